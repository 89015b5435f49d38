// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the server phase.
package jp.quatenex.common.android.notice.model;

public enum LineNoticePhase {
    REAL,
    BETA
}
