// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): what a request hands its callback: data on
// success (UnifiedNotices or AppInfoData), an error otherwise.
package jp.quatenex.common.android.notice.model;

public class NoticeCallbackResult {
    private final Object data;
    private final NoticeException error;

    public NoticeCallbackResult(Object data, NoticeException error) {
        this.data = data;
        this.error = error;
    }

    public Object getData() {
        return data;
    }

    public NoticeException getError() {
        return error;
    }
}
