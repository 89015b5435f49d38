// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): the default handler of uncaught exceptions while
// it runs. It logs the crash through NeloLog (unless the mode is NONE), then hands the exception on to the handler it replaced.
package com.navercorp.nelo2.android;

import android.app.Application;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final CrashReportMode crashReportMode;
    private final String instanceName;
    private final boolean debug;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Application application, CrashReportMode crashReportMode, String instanceName, boolean debug) {
        this.crashReportMode = crashReportMode;
        this.instanceName = instanceName;
        this.debug = debug;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (crashReportMode != CrashReportMode.NONE) {
            Log.e("[NELO2] CrashHandler", "[" + instanceName + "] uncaught exception in " + thread.getName(), throwable);
            NeloLog.crash(throwable, "Crash", thread.getName());
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    /** Puts the replaced handler back; false when another handler has replaced this one meanwhile. */
    public boolean stopCrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            return false;
        }
        Thread.setDefaultUncaughtExceptionHandler(previous);
        if (debug) {
            Log.d("[NELO2] CrashHandler", "stopped");
        }
        return true;
    }
}
