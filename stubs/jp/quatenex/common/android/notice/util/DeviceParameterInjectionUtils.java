// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): fills a customer-support form page with device
// values.
package jp.quatenex.common.android.notice.util;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class DeviceParameterInjectionUtils {
    private DeviceParameterInjectionUtils() {
    }

    public static boolean isCsFormUrl(String url) {
        return url != null && url.contains("/inquiry");
    }

    /** Sets the value of each form field with the given name. */
    public static void injectDeviceParameterToCsForm(WebView webView, String mid, String phoneNumber, String email,
                                                     String userHash, String udid) {
        Map<String, String> values = new HashMap<>();
        values.put("mid", mid);
        values.put("phoneNumber", phoneNumber);
        values.put("email", email);
        values.put("userHash", userHash);
        values.put("udid", udid);
        String json = new JSONObject(values).toString();
        webView.evaluateJavascript("(function(v){for(var k in v){var e=document.getElementsByName(k)[0];"
                + "if(e){e.value=v[k];}}})(" + json + ");", null);
    }
}
