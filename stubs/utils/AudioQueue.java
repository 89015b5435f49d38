// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): a bounded queue of 16-bit PCM samples.
// frameSize is the number of samples of one window of contextSize + strideSize feature frames; each take returns a window and
// moves on by the strideSize share of frameSize, so the next window starts with the contextSize frames just heard. When a put
// would overflow the capacity, the oldest samples are dropped.
package utils;

public class AudioQueue {
    private final short[] buffer;
    private final int advance;
    private int head;
    private int size;

    public AudioQueue(int capacity, int frameSize, int contextSize, int strideSize) {
        this.buffer = new short[capacity];
        int frames = contextSize + strideSize;
        this.advance = frames > 0 ? (int) ((long) frameSize * strideSize / frames) : frameSize;
    }

    public int getCapacity() {
        return buffer.length;
    }

    public synchronized int size() {
        return size;
    }

    public synchronized void put(short[] samples) {
        int count = samples.length;
        int from = 0;
        if (count > buffer.length) {
            from = count - buffer.length;
            count = buffer.length;
        }
        int overflow = size + count - buffer.length;
        if (overflow > 0) {
            drop(overflow);
        }
        int tail = (head + size) % buffer.length;
        int first = Math.min(count, buffer.length - tail);
        System.arraycopy(samples, from, buffer, tail, first);
        System.arraycopy(samples, from + first, buffer, 0, count - first);
        size += count;
    }

    /** The first n samples; the queue moves on by at least one sample and at most n. */
    public synchronized short[] take(int n) {
        if (n > size) {
            throw new IllegalStateException("only " + size + " samples queued, " + n + " asked");
        }
        short[] window = new short[n];
        int first = Math.min(n, buffer.length - head);
        System.arraycopy(buffer, head, window, 0, first);
        System.arraycopy(buffer, 0, window, first, n - first);
        drop(Math.max(1, Math.min(n, advance)));
        return window;
    }

    private void drop(int count) {
        head = (head + count) % buffer.length;
        size -= count;
    }
}
