// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the OpenID Connect ID token of a sign-in.
package com.linecorp.linesdk;

public class LineIdToken {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    public String getRawString() {
        return rawString;
    }
}
