// Stand-in for the analytics SDK ace.* (the app maker's own, served by no registry): makes the app's client. It records nothing
// and sends nothing.
package ace.factory;

import android.content.Context;

import ace.AceClient;

public class AceClientFactory {
    private final String appId;

    public AceClientFactory(Context context, String appId) {
        this.appId = appId;
    }

    public AceClient createAceClient(String cachePath) {
        return new AceClient(appId, cachePath);
    }
}
