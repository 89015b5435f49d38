/*
 * Creates a manager on the first getSharedInstance call and returns the stored object on later
 * calls.
 */
package app.healthcheck

internal class SharedOAuthApiManager : OAuthApiManager() {
    companion object {
        private var instance: SharedOAuthApiManager? = null

        fun getSharedInstance(): SharedOAuthApiManager {
            if (instance == null) {
                instance = SharedOAuthApiManager()
            }
            return instance!!
        }
    }
}
