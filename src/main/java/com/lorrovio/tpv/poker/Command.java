package com.lorrovio.tpv.poker;

/**
 * A soft-button command; the labels live in BaseClass.currentLabels.
 */
public class Command {
}
