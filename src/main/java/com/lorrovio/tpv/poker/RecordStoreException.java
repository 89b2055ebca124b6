/*
 * Checked exception with no fields; RecordStore throws it when deleting or writing a store file
 * fails.
 */
package com.lorrovio.tpv.poker;

public class RecordStoreException extends Exception {
}
