// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): read marks and date checks of notices.
package jp.quatenex.common.android.notice.notification.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public final class NotificationUtil {
    public enum ValidDateOption {
        BETWEEN_OPEN_CLOSE,
        AFTER_OPEN,
        BEFORE_CLOSE
    }

    private static final Set<Long> readIds = Collections.synchronizedSet(new HashSet<Long>());

    private NotificationUtil() {
    }

    /** A notice read once is not shown again, unless it repeats. */
    public static void notifytReadNotification(long id, boolean repeat) {
        if (!repeat) {
            readIds.add(id);
        }
    }

    public static boolean isRead(long id) {
        return readIds.contains(id);
    }

    /** Whether this user may pass a maintenance notice; the stand-in has no white list. */
    public static boolean isWhiteListMaintenance(NotificationData data) {
        return false;
    }

    /** open and close are epoch milliseconds; 0 means no bound. */
    public static boolean isValidDate(long open, long close, ValidDateOption option) {
        long now = System.currentTimeMillis();
        boolean opened = open == 0 || now >= open;
        boolean notClosed = close == 0 || now < close;
        switch (option) {
            case AFTER_OPEN:
                return opened;
            case BEFORE_CLOSE:
                return notClosed;
            default:
                return opened && notClosed;
        }
    }
}
