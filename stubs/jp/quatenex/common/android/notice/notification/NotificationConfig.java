// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the orientation of the notice screen, set through
// LineNoticeConfig.setNotificationOrientation (-1: the Activity's own).
package jp.quatenex.common.android.notice.notification;

public final class NotificationConfig {
    private static int orientation = -1;

    private NotificationConfig() {
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int value) {
        orientation = value;
    }
}
