package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-id library loader (not served on Maven): records that it was
 * initialised.
 */
public class JLibrary {
    static boolean initialised;

    public static void InitEntry(Context context) {
        initialised = true;
    }
}
