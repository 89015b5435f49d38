// Stand-in for the analytics SDK ace.* (the app maker's own, served by no registry): holds the app's client. It records nothing
// and sends nothing.
package ace;

public final class AceClientManager {
    private static final AceClientManager INSTANCE = new AceClientManager();

    private volatile AceClient client;

    private AceClientManager() {
    }

    public static void init(AceClient client) {
        INSTANCE.client = client;
    }

    public static AceClientManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        AceClient current = client;
        if (current != null) {
            current.flush();
        }
    }
}
