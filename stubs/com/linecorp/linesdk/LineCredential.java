// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the credential a sign-in yields.
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
