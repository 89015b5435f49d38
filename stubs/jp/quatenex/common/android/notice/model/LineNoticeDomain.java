// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the server domain.
package jp.quatenex.common.android.notice.model;

public enum LineNoticeDomain {
    LINE3RD
}
