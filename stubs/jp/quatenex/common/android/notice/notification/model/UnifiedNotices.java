// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the notices a request returns, held as
// notifications.notifications.
package jp.quatenex.common.android.notice.notification.model;

import java.util.List;

public class UnifiedNotices {
    private final Notifications notifications;

    public UnifiedNotices(List<NotificationData> notifications) {
        this.notifications = new Notifications(notifications);
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public static class Notifications {
        private final List<NotificationData> notifications;

        public Notifications(List<NotificationData> notifications) {
            this.notifications = notifications;
        }

        public List<NotificationData> getNotifications() {
            return notifications;
        }
    }
}
