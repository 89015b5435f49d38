/*
 * Adds a token string to BaseModel; it is set once in the constructor and exposed read-only.
 */
package request;

import model.BaseModel;

public class CredentialedBase extends BaseModel {
    private String token;

    public CredentialedBase(boolean replacement, String s) {
        super(replacement);
        token = s;
    }

    public String getToken() {
        return token;
    }
}
