// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the links in notices and board pages: web links
// go to the browser, store links to the store, notice-scheme links (lan://host?query) are handled here, and any other link is
// handed to the app itself.
package jp.quatenex.common.android.notice.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.model.LanSchmePair;

public final class LanLinkUtil {
    private static final String LAN_SCHEME = "lan";
    private static final LogObject log = new LogObject("LAN-Link");

    private LanLinkUtil() {
    }

    public static boolean isHttpsWebLink(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isHttpWebLink(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isPdfFileLink(Uri uri) {
        String path = uri.getPath();
        return path != null && path.toLowerCase().endsWith(".pdf");
    }

    public static boolean isMarketLink(Uri uri) {
        return "market".equalsIgnoreCase(uri.getScheme()) || "play.google.com".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isLanLink(Uri uri) {
        return LAN_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /** Null when the link has no host. */
    public static LanSchmePair getLanSchemePair(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return new LanSchmePair(uri.getScheme(), uri.getHost(), uri.getQuery());
    }

    /** lan://browser?url opens url in the browser. */
    public static boolean isLanHostBrowser(String host) {
        return "browser".equalsIgnoreCase(host);
    }

    /** lan://userinfo?url loads url in the page's own WebView. */
    public static boolean isLanHostLanUserInfo(String host) {
        return "userinfo".equalsIgnoreCase(host);
    }

    /** lan://close closes the screen. */
    public static boolean isLanHostClose(String host) {
        return "close".equalsIgnoreCase(host);
    }

    public static void setCookieNLoadUrl(WebView webView, String url) {
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public static void sendToBrowser(Context context, String url) {
        startView(context, url, true);
    }

    public static void sendToBrowserInCurrentTask(Context context, String url) {
        startView(context, url, !(context instanceof Activity));
    }

    /** Hands the link to the app itself. */
    public static void sendLinkToApp(String url) {
        Context context = LineNoticeConfig.getContext();
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.error("sendLinkToApp: nothing handles " + url);
        }
    }

    public static boolean checkAndExecuteWebLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (isHttpWebLink(uri) || isHttpsWebLink(uri)) {
            sendToBrowser(context, url);
            return true;
        }
        return false;
    }

    public static boolean checkAndExecuteLanLink(Context context, String url) {
        if (!isLanLink(Uri.parse(url))) {
            return false;
        }
        LanSchmePair pair = getLanSchemePair(url);
        if (pair == null) {
            return true;
        }
        if (isLanHostBrowser(pair.host)) {
            sendToBrowser(context, pair.query);
        } else if (isLanHostClose(pair.host)) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            sendLinkToApp(pair.getFullScheme());
        }
        return true;
    }

    /** False when there is no store link or nothing opens it. */
    public static boolean checkAndExecutePlayStore(Context context, String marketUrl) {
        if (context == null || StringUtils.isEmpty(marketUrl)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static void startView(Context context, String url, boolean newTask) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.error("nothing opens " + url);
        }
    }
}
