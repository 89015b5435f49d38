// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the state of the notice screen.
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;

import jp.quatenex.common.android.notice.commons.LogObject;

public final class NotificationManager {
    private static final LogObject log = new LogObject("LAN-NotificationManager");
    private static volatile boolean showingNotification;
    private static Activity notificationInstance;

    private NotificationManager() {
    }

    /** There is no notice server: the notices LineNotice holds are all there is, so nothing changes. */
    public static void syncNoticeWithServer() {
        log.debug("syncNoticeWithServer: no notice server");
    }

    public static boolean isShowingNotification() {
        return showingNotification;
    }

    public static void setShowingNotification(boolean showing) {
        showingNotification = showing;
    }

    public static synchronized Activity getNotificationInstance() {
        return notificationInstance;
    }

    public static synchronized void setNotificationInstance(Activity activity) {
        notificationInstance = activity;
    }
}
