/*
 * Checked exception with no fields, declared by RecordStore's instance methods.
 */
package com.lorrovio.tpv.poker;

public class RecordStoreNotOpenException extends Exception {
}
