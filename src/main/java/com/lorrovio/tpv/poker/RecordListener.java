package com.lorrovio.tpv.poker;

/**
 * Empty class; RecordStore's listener methods take it and only print a message.
 */
public class RecordListener {
}
