// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the sign-in screen. It signs in
// at once, without a layout, and returns a successful result (a profile with a user id kept per install, an access token and an
// ID token shaped as an unsigned JWT) to the caller.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.linecorp.linesdk.LineApiResponseCode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = getIntent().getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID);
        if (channelId == null) {
            setResult(RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE,
                    LineApiResponseCode.INTERNAL_ERROR.name()));
            finish();
            return;
        }
        String userId = userId();
        long now = System.currentTimeMillis();
        // The display name is always "User", and the access token is a random UUID made on the
        // device. LINE instead returns the account's own name and a token its server issued.
        Intent data = new Intent()
                .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name())
                .putExtra(LineLoginApi.EXTRA_USER_ID, userId)
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "User")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putExtra(LineLoginApi.EXTRA_EXPIRES_IN, EXPIRES_IN_MILLIS)
                .putExtra(LineLoginApi.EXTRA_ISSUED_AT, now);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(LineLoginApi.EXTRA_SCOPES);
        if (scopes != null && scopes.contains("openid")) {
            data.putExtra(LineLoginApi.EXTRA_ID_TOKEN, idToken(channelId, userId, now / 1000));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** The same user id for every sign-in on this install. */
    private String userId() {
        SharedPreferences prefs = getSharedPreferences("linesdk_stand_in", MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = "U" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    private static String idToken(String channelId, String userId, long issuedAtSeconds) {
        String header = "{\"typ\":\"JWT\",\"alg\":\"none\"}";
        // The iss claim is fixed text rather than LINE's issuer, and the name claim is always
        // "User".
        String payload = "{\"iss\":\"stand-in\",\"sub\":\"" + userId + "\",\"aud\":\"" + channelId
                + "\",\"exp\":" + (issuedAtSeconds + EXPIRES_IN_MILLIS / 1000) + ",\"iat\":" + issuedAtSeconds
                + ",\"name\":\"User\"}";
        return base64Url(header) + "." + base64Url(payload) + ".";
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
