// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the permission scopes a sign-in asks for.
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OC_EMAIL = new Scope("email");
    public static final Scope OPENID_CONNECT = new Scope("openid");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
