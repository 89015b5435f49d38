// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): the events waiting for LogSendThread. When it
// is full the oldest event is dropped.
package com.navercorp.nelo2.android;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class LogQueue {
    private static final int CAPACITY = 1000;

    private final LinkedBlockingQueue<NeloEvent> queue = new LinkedBlockingQueue<>(CAPACITY);
    private volatile boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void put(NeloEvent event) {
        while (!queue.offer(event)) {
            NeloEvent dropped = queue.poll();
            if (debug && dropped != null) {
                Log.d("[NELO2] LogQueue", "queue full, dropped " + dropped.getBody());
            }
        }
    }

    public NeloEvent take() throws InterruptedException {
        return queue.take();
    }

    public int size() {
        return queue.size();
    }
}
