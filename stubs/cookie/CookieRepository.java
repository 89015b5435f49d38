// Stand-in for the analytics SDK's internal cookie source (the app maker's own, served by no registry), which the in-tree
// cookie/WebkitCookieRepository implements.
package cookie;

public interface CookieRepository {
    String getCookie2();
}
