// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): told when the notice screen is done or sent to
// the background.
package jp.quatenex.common.android.notice;

public abstract class AbstractLineNoticeListener {
    public void onFinishShowNotifications() {
    }

    public void onMoveTaskToBack() {
    }
}
