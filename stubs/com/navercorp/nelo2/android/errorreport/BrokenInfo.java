// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): a report of a broken earlier run.
package com.navercorp.nelo2.android.errorreport;

public class BrokenInfo {
    private final String message;

    public BrokenInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
