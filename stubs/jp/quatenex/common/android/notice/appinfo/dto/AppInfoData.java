// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the app's store links and version.
package jp.quatenex.common.android.notice.appinfo.dto;

public class AppInfoData {
    private final String marketAppLink;
    private final String marketBrowserLink;
    private final String version;

    public AppInfoData(String marketAppLink, String marketBrowserLink, String version) {
        this.marketAppLink = marketAppLink;
        this.marketBrowserLink = marketBrowserLink;
        this.version = version;
    }

    public String getMarketAppLink() {
        return marketAppLink;
    }

    public String getMarketBrowserLink() {
        return marketBrowserLink;
    }

    public String getVersion() {
        return version;
    }
}
