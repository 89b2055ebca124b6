/*
 * Declares three static native methods, each taking an Android Context.
 */
package com.lorrovio.tpv.poker;

import android.content.Context;

public class Helper {
    public static native void aB(Context c);

    public static native void ct(Context c);

    public static native void sN(Context c);
}
