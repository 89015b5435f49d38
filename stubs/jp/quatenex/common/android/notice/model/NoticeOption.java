// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): which notice types a request shows or returns.
package jp.quatenex.common.android.notice.model;

import java.util.EnumSet;
import java.util.Set;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public class NoticeOption {
    private final Set<NotificationType> showingTypes = EnumSet.noneOf(NotificationType.class);

    public void addShowingType(NotificationType type) {
        showingTypes.add(type);
    }

    /** True for every type when none was added. */
    public boolean isShowingType(NotificationType type) {
        return showingTypes.isEmpty() || showingTypes.contains(type);
    }
}
