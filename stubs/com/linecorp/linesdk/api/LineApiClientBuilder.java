// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): builds the API client. Signing
// out revokes nothing anywhere (the stand-in's tokens live only in the app) and always succeeds.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineApiClientBuilder {
    public LineApiClientBuilder(Context context, String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            throw new IllegalArgumentException("channel id is empty");
        }
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public LineApiResponse<?> logout() {
                return new LineApiResponse<Object>(LineApiResponseCode.SUCCESS, null);
            }
        };
    }
}
