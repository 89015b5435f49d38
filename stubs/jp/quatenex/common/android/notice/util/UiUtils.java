// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): unit conversion.
package jp.quatenex.common.android.notice.util;

import android.content.Context;

public final class UiUtils {
    private UiUtils() {
    }

    public static int dp2Px(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
