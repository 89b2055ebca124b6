/*
 * Checked exception with no fields, declared by RecordStore's open and write methods.
 */
package com.lorrovio.tpv.poker;

public class RecordStoreFullException extends Exception {
}
