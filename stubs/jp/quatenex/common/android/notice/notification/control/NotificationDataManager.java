// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the notices the notice screen still has to show.
package jp.quatenex.common.android.notice.notification.control;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public final class NotificationDataManager {
    private static final List<NotificationData> lastNoticeList = new CopyOnWriteArrayList<>();

    private NotificationDataManager() {
    }

    public static List<NotificationData> getLastNoticeList() {
        return lastNoticeList;
    }

    public static void setLastNoticeList(List<NotificationData> notices) {
        lastNoticeList.clear();
        lastNoticeList.addAll(notices == null ? Collections.<NotificationData>emptyList() : notices);
    }
}
