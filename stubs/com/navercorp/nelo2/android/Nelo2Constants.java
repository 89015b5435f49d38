// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): the defaults of unset settings.
package com.navercorp.nelo2.android;

public final class Nelo2Constants {
    public static final CrashReportMode defaultNelo2CrashReportMode = CrashReportMode.SLIENT;
    public static final boolean defaultNelo2Debug = false;
    public static final boolean defaultNelo2Enable = true;
    public static final NeloSessionMode defaultNelo2SendInitLog = NeloSessionMode.NONE;
    public static final NeloSendMode defaultNelo2SendMode = NeloSendMode.ALL;
    public static final Nelo2LogLevel defaultLogLevelFilter = Nelo2LogLevel.DEBUG;
    public static final boolean defaultNelo2EnableLogcat = false;

    private Nelo2Constants() {
    }
}
