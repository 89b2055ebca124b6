package com.lorrovio.tpv.poker;

/**
 * Abstract subclass of Canvas that adds no members of its own.
 */
abstract class MyCanvas extends Canvas{
}
