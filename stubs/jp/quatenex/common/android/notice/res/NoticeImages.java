// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the images of the notice screens. The SDK's
// bundled images are not here, so each is a plain colour.
package jp.quatenex.common.android.notice.res;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class NoticeImages {
    private NoticeImages() {
    }

    public static Drawable getDrawable(Context context, String path) {
        return new ColorDrawable(Color.parseColor("#2B3547"));
    }
}
