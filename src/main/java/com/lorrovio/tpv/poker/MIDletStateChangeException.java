package com.lorrovio.tpv.poker;

/**
 * Checked exception with no fields, declared by MIDlet's startApp and destroyApp.
 */
public class MIDletStateChangeException extends Exception {
}
