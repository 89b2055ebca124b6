/*
 * Checked exception with no fields; RecordStore's record methods declare it for invalid record
 * IDs.
 */
package com.lorrovio.tpv.poker;

public class InvalidRecordIDException extends Exception {
}
