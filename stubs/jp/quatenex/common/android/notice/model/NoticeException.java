// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): why a request failed.
package jp.quatenex.common.android.notice.model;

public class NoticeException extends Exception {
    public enum Type {
        NETWORK_ERROR,
        SERVER_ERROR,
        PARSE_ERROR,
        UNKNOWN_ERROR
    }

    private final Type type;

    public NoticeException(Type type, String message) {
        super(message);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
