// Stand-in for the analytics SDK's internal cookie store (the app maker's own, served by no registry), made by the in-tree
// cookie/CacheFactory: it reads the cookies of its URL from the WebView's cookie store, through WebkitCookieRepository.
package cookie;

import android.content.Context;

public class CookieStore implements CookieRepository {
    private final CookieRepository repository;

    public CookieStore(String url, Context context) {
        repository = new WebkitCookieRepository(url, context);
    }

    @Override
    public String getCookie2() {
        return repository.getCookie2();
    }
}
