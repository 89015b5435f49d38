// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): hands each queued event to its instance's
// transport, which writes it to Android's log.
package com.navercorp.nelo2.android;

import android.util.Log;

public class LogSendThread extends Thread {
    private final LogQueue queue;
    private volatile boolean debug;

    public LogSendThread(LogQueue queue) {
        super("NeloLogSendThread");
        this.queue = queue;
        setDaemon(true);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            NeloEvent event;
            try {
                event = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            Transport transport = NeloLog.getTransport(event.getInstanceName());
            if (transport != null) {
                transport.send(event);
            } else if (debug) {
                Log.d("[NELO2] LogSendThread", "no transport for " + event.getInstanceName());
            }
        }
    }
}
