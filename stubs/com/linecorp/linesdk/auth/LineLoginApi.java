// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the sign-in intent, which opens
// LineAuthenticationActivity, and the reading of the result it returns.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public final class LineLoginApi {
    static final String EXTRA_CHANNEL_ID = "linesdk.channel_id";
    static final String EXTRA_SCOPES = "linesdk.scopes";
    static final String EXTRA_RESPONSE_CODE = "linesdk.response_code";
    static final String EXTRA_USER_ID = "linesdk.user_id";
    static final String EXTRA_DISPLAY_NAME = "linesdk.display_name";
    static final String EXTRA_ACCESS_TOKEN = "linesdk.access_token";
    static final String EXTRA_EXPIRES_IN = "linesdk.expires_in";
    static final String EXTRA_ISSUED_AT = "linesdk.issued_at";
    static final String EXTRA_ID_TOKEN = "linesdk.id_token";

    private LineLoginApi() {
    }

    /**
     * Unlike the SDK, which hands the whole config and params to its sign-in screen, this stub
     * passes only the channel id and the scope codes, so the flag set by
     * disableLineAppAuthentication is never read.
     */
    public static Intent getLoginIntent(Context context, LineAuthenticationConfig config,
                                        LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, config.getChannelId())
                .putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR);
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(intent.getStringExtra(EXTRA_RESPONSE_CODE));
        if (code != LineApiResponseCode.SUCCESS) {
            return LineLoginResult.error(code);
        }
        LineProfile profile = new LineProfile(intent.getStringExtra(EXTRA_USER_ID),
                intent.getStringExtra(EXTRA_DISPLAY_NAME));
        LineCredential credential = new LineCredential(new LineAccessToken(
                intent.getStringExtra(EXTRA_ACCESS_TOKEN),
                intent.getLongExtra(EXTRA_EXPIRES_IN, 0L),
                intent.getLongExtra(EXTRA_ISSUED_AT, 0L)));
        String idToken = intent.getStringExtra(EXTRA_ID_TOKEN);
        return new LineLoginResult(code, profile, credential, idToken == null ? null : new LineIdToken(idToken));
    }
}
