// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the Activity that hosts the notice board, set
// through LineNoticeConfig, and its orientation (the Activity's own).
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public final class BoardConfig {
    private static Class<? extends Activity> boardActivity;

    private BoardConfig() {
    }

    public static Class<? extends Activity> getBoardActivity() {
        return boardActivity;
    }

    public static void setBoardActivity(Class<? extends Activity> activity) {
        boardActivity = activity;
    }

    public static int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
