// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): log levels, lowest first.
package com.navercorp.nelo2.android;

public enum Nelo2LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL
}
