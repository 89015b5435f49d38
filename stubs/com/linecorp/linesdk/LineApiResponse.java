// Stand-in for the sign-in SDK com.linecorp.linesdk (the app maker's own, served by no registry): the result of an API call.
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;

    public LineApiResponse(LineApiResponseCode responseCode, R responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public R getResponseData() {
        return responseData;
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    @Override
    public String toString() {
        return "LineApiResponse{responseCode=" + responseCode + ", responseData=" + responseData + "}";
    }
}
