// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the addresses of the board pages. There is no
// notice server, so they name a host that never resolves (.invalid), and the board shows its error view.
package jp.quatenex.common.android.notice.api;

import android.net.Uri;

import jp.quatenex.common.android.notice.LineNoticeConfig;

public final class ApiHelper {
    private static final String BOARD_BASE = "https://notice.invalid/board/";

    private ApiHelper() {
    }

    public static String getBoardWebUrl(String category) {
        return BOARD_BASE + Uri.encode(category) + query();
    }

    public static String getBoardWebHelpUrl(boolean pcView) {
        return BOARD_BASE + "help" + query() + "&pcView=" + pcView;
    }

    public static String getBoardWebTermsUrl(String documentId) {
        return BOARD_BASE + "terms/" + Uri.encode(documentId) + query();
    }

    private static String query() {
        return "?appId=" + Uri.encode(LineNoticeConfig.getAppId()) + "&lang=" + Uri.encode(LineNoticeConfig.getLanguage())
                + "&country=" + Uri.encode(LineNoticeConfig.getCountry());
    }
}
