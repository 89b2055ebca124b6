/*
 * Checked exception with no fields; openRecordStore throws it when creation is off and no such
 * file exists.
 */
package com.lorrovio.tpv.poker;

public class RecordStoreNotFoundException extends Exception {
}
