// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the host and the query of a notice-scheme link.
package jp.quatenex.common.android.notice.model;

public class LanSchmePair {
    public final String scheme;
    public final String host;
    public final String query;

    public LanSchmePair(String scheme, String host, String query) {
        this.scheme = scheme;
        this.host = host;
        this.query = query;
    }

    public String getFullScheme() {
        return scheme + "://" + host + (query == null || query.isEmpty() ? "" : "?" + query);
    }
}
