// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): a tagged logger to Android's log.
package jp.quatenex.common.android.notice.commons;

import android.util.Log;

import jp.quatenex.common.android.notice.LineNoticeConfig;

public class LogObject {
    private final String tag;

    public LogObject(String tag) {
        this.tag = tag;
    }

    /** Written only in debug mode (LineNoticeConfig.setDebug). */
    public void debug(String message) {
        if (LineNoticeConfig.isDebug()) {
            Log.d(tag, message);
        }
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
