/*
 * Replaces the coroutine library's time source for the whole JVM with one shared instance.
 * skipMillis adds to an offset that both clock methods add to the real clocks. parkNanos never
 * parks longer than 10 ms, so a parked timer thread rechecks the shifted time soon after a skip.
 * The task-tracking and thread-registration hooks do nothing, and wrapTask runs each task as
 * given.
 */
package com.naver.clova.minute.audio;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import kotlinx.coroutines.AbstractTimeSource;

/**
 * The clock of kotlinx.coroutines' delays (its time source hook), moved forward on request: a
 * delay waiting on the default executor ends as soon as the skipped time covers it. Install it
 * before the delay starts; the executor then parks in short slices and sees each skip. It stays
 * installed for the tests that follow: the executor never sets its time back, so a clock going back
 * would hold their delays behind the ones it timed on the skipped time.
 */
public final class SkippingClock extends AbstractTimeSource {
    /**
     * Set on the first install and never cleared.
     */
    private static SkippingClock installed;
    /**
     * Volatile so a skip written on the test thread is seen by the executor thread that reads the
     * clock.
     */
    private volatile long skippedNanos;

    /**
     * Synchronized so that two first calls cannot install two clocks.
     */
    public static synchronized SkippingClock install() {
        if (installed == null) {
            installed = new SkippingClock();
            set(installed);
        }
        return installed;
    }

    private static void set(AbstractTimeSource source) {
        try {
            // The static field timeSource of the library's file class is loaded through the class
            // loader of AbstractTimeSource, the same one the library's own classes use under the
            // test runner. A reflection failure surfaces as IllegalStateException.
            Field field = Class.forName("kotlinx.coroutines.AbstractTimeSourceKt", true, AbstractTimeSource.class.getClassLoader())
                .getDeclaredField("timeSource");
            field.setAccessible(true);
            field.set(null, source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void skipMillis(long millis) {
        // Example: skipMillis(60_000) adds 60_000_000_000 ns, a minute, to both clocks.
        skippedNanos += millis * 1_000_000L;
    }

    /**
     * The offset is turned back into milliseconds by integer division. Skips come in whole
     * milliseconds, so nothing is lost.
     */
    @Override public long currentTimeMillis() { return System.currentTimeMillis() + skippedNanos / 1_000_000L; }
    @Override public long nanoTime() { return System.nanoTime() + skippedNanos; }
    @Override public Runnable wrapTask(Runnable block) { return block; }
    @Override public void trackTask() { }
    @Override public void unTrackTask() { }
    @Override public void registerTimeLoopThread() { }
    @Override public void unregisterTimeLoopThread() { }
    /**
     * Example: a delay of five minutes is waited out in slices of at most 10 ms, so it ends within
     * about 10 ms of a skip that covers it.
     */
    @Override public void parkNanos(Object blocker, long nanos) { LockSupport.parkNanos(blocker, Math.min(nanos, 10_000_000L)); }
    @Override public void unpark(Thread thread) { LockSupport.unpark(thread); }
}
