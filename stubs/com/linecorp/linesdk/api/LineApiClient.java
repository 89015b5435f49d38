// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the API client, of which the app
// only signs out.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;

public interface LineApiClient {
    LineApiResponse<?> logout();
}
