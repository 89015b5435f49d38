/*
 * Binds the activity_notification_setting layout, whose root is a LinearLayout, to its back and
 * cancel buttons, toolbar, promotion frame, and three button and label pairs for the notification
 * options. inflate builds the tree, and bind finds ten required children by id, in field order,
 * before calling the private constructor. The first id not found ends bind with a
 * NullPointerException naming that resource, so a binding exists only when every view is present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class NotificationSettingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnNotifyMarketingPush;

  @NonNull
  public final ImageButton btnNotifyNoteStatePush;

  @NonNull
  public final ImageButton btnNotifyServicePush;

  /**
   * Typed as RelativeLayout; a view of another type under this id would fail with
   * ClassCastException at the assignment from findChildViewById.
   */
  @NonNull
  public final RelativeLayout frameEventPromotion;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtNotifyMarketingPush;

  @NonNull
  public final TextView txtNotifyNoteStatePush;

  @NonNull
  public final TextView txtNotifyServicePush;

  /**
   * Private, so instances come only from bind with all ten children found.
   */
  private NotificationSettingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnCancel,
      @NonNull ImageButton btnNotifyMarketingPush, @NonNull ImageButton btnNotifyNoteStatePush,
      @NonNull ImageButton btnNotifyServicePush, @NonNull RelativeLayout frameEventPromotion,
      @NonNull Toolbar toolbar, @NonNull TextView txtNotifyMarketingPush,
      @NonNull TextView txtNotifyNoteStatePush, @NonNull TextView txtNotifyServicePush) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnNotifyMarketingPush = btnNotifyMarketingPush;
    this.btnNotifyNoteStatePush = btnNotifyNoteStatePush;
    this.btnNotifyServicePush = btnNotifyServicePush;
    this.frameEventPromotion = frameEventPromotion;
    this.toolbar = toolbar;
    this.txtNotifyMarketingPush = txtNotifyMarketingPush;
    this.txtNotifyNoteStatePush = txtNotifyNoteStatePush;
    this.txtNotifyServicePush = txtNotifyServicePush;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching during inflation would return the parent, so the layout is inflated detached to
    // keep root as its own root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_notification_setting, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Lookups stop at the first null; reaching the return means all ten were found, while a break
    // carries id out to the message below.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById looks below rootView only, returning null when no descendant has the id.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_notify_marketing_push;
      ImageButton btnNotifyMarketingPush = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifyMarketingPush == null) {
        break missingId;
      }

      id = R.id.btn_notify_note_state_push;
      ImageButton btnNotifyNoteStatePush = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifyNoteStatePush == null) {
        break missingId;
      }

      id = R.id.btn_notify_service_push;
      ImageButton btnNotifyServicePush = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifyServicePush == null) {
        break missingId;
      }

      id = R.id.frameEventPromotion;
      RelativeLayout frameEventPromotion = ViewBindings.findChildViewById(rootView, id);
      if (frameEventPromotion == null) {
        break missingId;
      }

      // If the toolbar is the first view missing, id is R.id.toolbar here and the message ends in
      // id/toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_notify_marketing_push;
      TextView txtNotifyMarketingPush = ViewBindings.findChildViewById(rootView, id);
      if (txtNotifyMarketingPush == null) {
        break missingId;
      }

      id = R.id.txt_notify_note_state_push;
      TextView txtNotifyNoteStatePush = ViewBindings.findChildViewById(rootView, id);
      if (txtNotifyNoteStatePush == null) {
        break missingId;
      }

      id = R.id.txt_notify_service_push;
      TextView txtNotifyServicePush = ViewBindings.findChildViewById(rootView, id);
      if (txtNotifyServicePush == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after every lookup has
      // already succeeded.
      return new NotificationSettingActivityBinding((LinearLayout) rootView, btnBack, btnCancel,
          btnNotifyMarketingPush, btnNotifyNoteStatePush, btnNotifyServicePush, frameEventPromotion,
          toolbar, txtNotifyMarketingPush, txtNotifyNoteStatePush, txtNotifyServicePush);
    }
    // getResourceName gives the id's package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
