// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the board settings of a category: those given to
// LineNoticeConfig.setBoardInfo for it, else the defaults.
package jp.quatenex.common.android.notice.board;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.model.BoardInfo;

public final class BoardManager {
    private BoardManager() {
    }

    public static BoardInfo getBoardInfo(String category) {
        BoardInfo info = LineNoticeConfig.getBoardInfo();
        if (info != null && category != null && category.equals(info.category)) {
            return info;
        }
        BoardInfo defaults = new BoardInfo();
        defaults.category = category;
        defaults.headerTitle = "";
        return defaults;
    }
}
