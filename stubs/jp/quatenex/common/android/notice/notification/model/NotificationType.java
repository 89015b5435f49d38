// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the kinds of notice.
package jp.quatenex.common.android.notice.notification.model;

public enum NotificationType {
    system,
    update,
    forceupdate,
    maintenance,
    page,
    banner2
}
