// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): told when a notice is shown.
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public interface LineNoticeStatListener {
    void onDisplayPopup(long id, NotificationType type);
}
