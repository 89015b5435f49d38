// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): what to do with an uncaught exception.
package com.navercorp.nelo2.android;

public enum CrashReportMode {
    NONE,
    SLIENT,
    DIALOG
}
