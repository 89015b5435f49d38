// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): a full-screen event page: the page in a WebView
// under a close button. Finishing the page load counts as reading it.
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.res.NoticeLanguage;

public class EventPageBaseView extends FrameLayout {
    public interface EventPageListener {
        void onClickClose();

        void onReadEvent();
    }

    private EventPageListener eventListener;

    public EventPageBaseView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /** Notice ids are longs, view ids ints. */
    public void setId(long id) {
        setId((int) id);
    }

    public void setEventListener(EventPageListener listener) {
        eventListener = listener;
    }

    public void showView(String url) {
        removeAllViews();
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                if (eventListener != null) {
                    eventListener.onReadEvent();
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView close = new TextView(getContext());
        close.setText(NoticeLanguage.getString("close"));
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClickClose();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
