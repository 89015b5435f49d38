/*
 * Builds one CookieStore and one small thread pool per factory, then passes both to every
 * AceClient that createCache returns. All clients from the same factory therefore share cookie
 * state and worker threads.
 */
package cookie;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import client.AceClient;

public class CacheFactory {
    private Context context;
    private CookieStore cookieStore;
    private ExecutorService executor;

    public CacheFactory(Context context, String cookiePath) {
        this.context = context;
        cookieStore = new CookieStore(cookiePath, context);
        executor = createExecutor();
    }

    /**
     * Two fixed threads with a queue of four. When both threads are busy and four tasks are
     * waiting, DiscardOldestPolicy drops the oldest queued task to make room for the new one
     * instead of throwing.
     */
    protected ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor.DiscardOldestPolicy rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(4);
        return new ThreadPoolExecutor(2, 2, 0L,
                TimeUnit.SECONDS, queue, rejectedHandler);
    }

    public AceClient createCache(String cachePath) {
        return new AceClient(context, cachePath, cookieStore, executor, true);
    }
}
