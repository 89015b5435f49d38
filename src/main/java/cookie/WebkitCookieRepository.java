/*
 * Returns the WebView cookie string for one fixed URL. Before that, the constructor checks that a
 * WebView database can be opened and then creates the CookieSyncManager. If that check fails,
 * getCookie2 always returns an empty string.
 */
package cookie;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class WebkitCookieRepository implements CookieRepository {
    /**
     * Written inside the synchronized init and read without a lock in getCookie2; volatile makes
     * the written value visible to other threads.
     */
    private volatile boolean syncReady = false;

    private String url;

    public WebkitCookieRepository(String url, Context context) {
        this.url = url;
        initCookieSync(context);
    }

    /**
     * Opens the database and closes it again at once. It returns false only when a non-null
     * database came back; a null result or any Throwable counts as unavailable.
     */
    private static final boolean isDatabaseUnavailable(Context context) {
        try {
            SQLiteDatabase webviewDatabase = context.openOrCreateDatabase("webviewCache.db", 0, null);
            if (null != webviewDatabase) {
                webviewDatabase.close();
                return false;
            }
        } catch (Throwable e) {
            Log.w("WebkitCookieRepository", e);
        }
        return true;
    }

    private synchronized void initCookieSync(Context context) {
        if (isDatabaseUnavailable(context)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        syncReady = true;
    }

    @Override
    public String getCookie2() {
        if (!syncReady) {
            return "";
        }
        try {
            // Any Throwable from the cookie manager is logged and the method falls through to the
            // empty string.
            return CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            Log.w("WebkitCookieRepository", e);
        }
        return "";
    }
}
