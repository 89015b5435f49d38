// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): shown over a page that failed to load, with a
// reload button.
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.res.NoticeLanguage;

public class WebViewErrorView extends LinearLayout {
    private final Button reloadButton;

    public WebViewErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView message = new TextView(context);
        message.setText(NoticeLanguage.getString("network_error"));
        addView(message);
        reloadButton = new Button(context);
        reloadButton.setText(NoticeLanguage.getString("reload"));
        addView(reloadButton);
    }

    public void setReloadOnClickListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }
}
