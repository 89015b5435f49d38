// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): debug output to Android's log.
package com.navercorp.nelo2.android.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void printDebugLog(boolean debug, String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
