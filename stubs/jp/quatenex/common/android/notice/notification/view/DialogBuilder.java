// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): builds the dialog of a popup notice.
package jp.quatenex.common.android.notice.notification.view;

import android.app.Dialog;
import android.content.DialogInterface;

public abstract class DialogBuilder {
    public abstract DialogBuilder setTitle(String title);

    public abstract DialogBuilder setMessage(String message);

    public abstract DialogBuilder setCancelable(boolean cancelable);

    public abstract DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener);

    public abstract DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener);

    public abstract DialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener listener);

    public abstract DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    public abstract Dialog create();
}
