// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the WebView cookies of the board.
package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.webkit.CookieManager;

public final class NoticeCookieManager {
    private NoticeCookieManager() {
    }

    public static void createCookieSyncManager(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** CookieManager keeps itself in sync; nothing to start. */
    public static void startCookieSync() {
    }

    public static void stopCookieSync() {
        CookieManager.getInstance().flush();
    }

    /** The stand-in sets no cookies of its own, so there are none to clear. */
    public static void clearNoticeCookie() {
    }
}
