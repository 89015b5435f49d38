// Stand-in for the analytics SDK's internal client (package client, made by cookie/CacheFactory; the app maker's own, served by
// no registry). It records nothing and sends nothing.
package client;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import cookie.CookieStore;

public class AceClient {
    private final String cachePath;
    private final CookieStore cookieStore;

    public AceClient(Context context, String cachePath, CookieStore cookieStore, ExecutorService executor, boolean enabled) {
        this.cachePath = cachePath;
        this.cookieStore = cookieStore;
    }

    public String getCachePath() {
        return cachePath;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
