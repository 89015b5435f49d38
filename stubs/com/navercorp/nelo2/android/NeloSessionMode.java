// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): whether a session-start log is written at init.
package com.navercorp.nelo2.android;

public enum NeloSessionMode {
    NONE,
    SESSION
}
