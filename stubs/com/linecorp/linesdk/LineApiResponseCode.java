// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the outcome of a sign-in or API call.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
