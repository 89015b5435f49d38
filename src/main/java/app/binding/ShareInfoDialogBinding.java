/*
 * Binds the note share info dialog layout. A ConstraintLayout root holds a toggle button group, a
 * button row, link, password, title, guide and expiry texts, and copy, delete, password toggle and
 * view controls. inflate builds the tree from its resource, optionally adds it to parent, and
 * calls bind. bind resolves the thirteen children in alphabetical id order and throws
 * NullPointerException naming the first one not found. Only the three-argument inflate exists, so
 * callers supply parent and attachToParent explicitly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.linecorp.clova.note.R;

public final class ShareInfoDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialButtonToggleGroup, so checked state is read through its button-check methods
   * rather than a RadioGroup's.
   */
  @NonNull
  public final MaterialButtonToggleGroup radioGroup;

  @NonNull
  public final LinearLayout shareButtonLayout;

  @NonNull
  public final TextView shareCopy;

  @NonNull
  public final Button shareDelete;

  @NonNull
  public final TextView shareExpiredDate;

  @NonNull
  public final TextView shareExpiredDateDescription;

  @NonNull
  public final TextView shareExpiredPeriod;

  @NonNull
  public final TextView shareGuide;

  /**
   * Bound from R.id.share_include_password; the field name differs from the id.
   */
  @NonNull
  public final Button sharePasswordToggle;

  @NonNull
  public final TextView shareLink;

  @NonNull
  public final TextView sharePassword;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final Button shareView;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * view.
   */
  private ShareInfoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButtonToggleGroup radioGroup, @NonNull LinearLayout shareButtonLayout,
      @NonNull TextView shareCopy, @NonNull Button shareDelete, @NonNull TextView shareExpiredDate,
      @NonNull TextView shareExpiredDateDescription, @NonNull TextView shareExpiredPeriod,
      @NonNull TextView shareGuide, @NonNull Button sharePasswordToggle,
      @NonNull TextView shareLink, @NonNull TextView sharePassword, @NonNull TextView shareTitle,
      @NonNull Button shareView) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.shareButtonLayout = shareButtonLayout;
    this.shareCopy = shareCopy;
    this.shareDelete = shareDelete;
    this.shareExpiredDate = shareExpiredDate;
    this.shareExpiredDateDescription = shareExpiredDateDescription;
    this.shareExpiredPeriod = shareExpiredPeriod;
    this.shareGuide = shareGuide;
    this.sharePasswordToggle = sharePasswordToggle;
    this.shareLink = shareLink;
    this.sharePassword = sharePassword;
    this.shareTitle = shareTitle;
    this.shareView = shareView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent, while parent still supplies
    // layout params; attaching happens below through addView.
    View root = inflater.inflate(R.layout.fragment_dialog_note_share_info, parent, false);
    if (attachToParent) {
      // Callers must give a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareInfoDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Each step assigns id before looking it up, so a break leaves id on the view that was absent.
    // For example, if share_guide is missing, the message ends in ":id/share_guide", and
    // share_include_password, share_link and the rest are never searched.
    missingId: {
      id = R.id.radio_group;
      MaterialButtonToggleGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.share_btn_layout;
      LinearLayout shareButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonLayout == null) {
        break missingId;
      }

      id = R.id.share_copy;
      TextView shareCopy = ViewBindings.findChildViewById(rootView, id);
      if (shareCopy == null) {
        break missingId;
      }

      id = R.id.share_delete;
      Button shareDelete = ViewBindings.findChildViewById(rootView, id);
      if (shareDelete == null) {
        break missingId;
      }

      id = R.id.share_expired_date;
      TextView shareExpiredDate = ViewBindings.findChildViewById(rootView, id);
      if (shareExpiredDate == null) {
        break missingId;
      }

      id = R.id.share_expired_date_description;
      TextView shareExpiredDateDescription = ViewBindings.findChildViewById(rootView, id);
      if (shareExpiredDateDescription == null) {
        break missingId;
      }

      id = R.id.share_expired_period;
      TextView shareExpiredPeriod = ViewBindings.findChildViewById(rootView, id);
      if (shareExpiredPeriod == null) {
        break missingId;
      }

      id = R.id.share_guide;
      TextView shareGuide = ViewBindings.findChildViewById(rootView, id);
      if (shareGuide == null) {
        break missingId;
      }

      id = R.id.share_include_password;
      Button sharePasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (sharePasswordToggle == null) {
        break missingId;
      }

      id = R.id.share_link;
      TextView shareLink = ViewBindings.findChildViewById(rootView, id);
      if (shareLink == null) {
        break missingId;
      }

      id = R.id.share_password;
      TextView sharePassword = ViewBindings.findChildViewById(rootView, id);
      if (sharePassword == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.share_view;
      Button shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many are TextView or
      // Button, so a swap would still compile but bind the wrong view to a field.
      return new ShareInfoDialogBinding((ConstraintLayout) rootView, radioGroup, shareButtonLayout,
          shareCopy, shareDelete, shareExpiredDate, shareExpiredDateDescription,
          shareExpiredPeriod, shareGuide, sharePasswordToggle, shareLink, sharePassword, shareTitle,
          shareView);
    }
    // getResourceName yields a "package:type/entry" name, for example one ending in
    // ":id/share_view" when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
