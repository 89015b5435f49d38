// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the event page of a notice of a given type.
package jp.quatenex.common.android.notice.notification.view;

import android.app.Activity;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

public class EventPageView extends EventPageBaseView {
    private NotificationType type;

    public EventPageView(Activity activity) {
        super(activity);
    }

    public void setType(NotificationType type) {
        this.type = type;
    }
}
