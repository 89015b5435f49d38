// Stand-in for the analytics SDK ace.* (the app maker's own, served by no registry): the client the app creates and flushes.
// It records nothing and sends nothing.
package ace;

public class AceClient {
    private final String appId;
    private final String cachePath;

    public AceClient(String appId, String cachePath) {
        this.appId = appId;
        this.cachePath = cachePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getCachePath() {
        return cachePath;
    }

    /** Nothing is queued, so there is nothing to send. */
    public void flush() {
    }
}
