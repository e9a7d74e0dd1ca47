/*
 * Shares a log tag and a verbose flag fixed at class load.
 */
package com.fenbelix.huiju.view;

import android.util.Log;

public class SlideDebug {
    public static final String TAG = "slide";
    public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);
}
