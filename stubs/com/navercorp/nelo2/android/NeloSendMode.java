// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): on which networks logs may be sent.
package com.navercorp.nelo2.android;

public enum NeloSendMode {
    ALL,
    WIFI
}
