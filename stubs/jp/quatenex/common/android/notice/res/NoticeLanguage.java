// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the texts of the notice screens (English).
package jp.quatenex.common.android.notice.res;

import java.util.HashMap;
import java.util.Map;

public final class NoticeLanguage {
    private static final Map<String, String> texts = new HashMap<>();

    static {
        texts.put("ok", "OK");
        texts.put("close", "Close");
        texts.put("later", "Later");
        texts.put("update", "Update");
        texts.put("go_link", "Go");
        texts.put("do_not_show", "Don't show again");
        texts.put("show_contents", "Details");
        texts.put("terminate", "Exit");
        texts.put("reload", "Reload");
        texts.put("network_error", "Could not load the page.");
        texts.put("board_title_notice", "Notice");
    }

    private NoticeLanguage() {
    }

    /** The text of the key, or the key itself for an unknown one. */
    public static String getString(String key) {
        String text = texts.get(key);
        return text != null ? text : key;
    }
}
