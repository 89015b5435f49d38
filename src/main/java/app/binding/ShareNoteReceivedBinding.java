/*
 * Inflates or binds the screen for a received shared note. Its ConstraintLayout root holds a
 * password-entry scroll view, an inaccessible-note layout, a wrong-link layout, a toolbar, a
 * cancel button and caution texts. Both inflate overloads lead to bind, which checks twelve child
 * ids in declaration order before casting the root and constructing the binding. A missing child
 * ends the lookup at once with a NullPointerException naming that id, so a partially filled
 * binding is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.linecorp.clova.note.R;

public final class ShareNoteReceivedBinding implements ViewBinding {
  /**
   * bind casts the incoming View to ConstraintLayout only after every child id resolves.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Button btnPasswordConfirm;

  @NonNull
  public final TextView passwordErrorWarningDescription;

  /**
   * Typed as the Material TextInputEditText, so the view carrying password_input_box must be of
   * that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextInputEditText passwordInputBox;

  /**
   * Held as a plain View, so a view of any class carrying password_input_box_under_line satisfies
   * the lookup.
   */
  @NonNull
  public final View passwordInputBoxUnderLine;

  @NonNull
  public final ConstraintLayout shareNoteInaccessibleLayout;

  /**
   * Unlike the other two panel fields, which are ConstraintLayouts, this one is a ScrollView, so
   * the view under share_note_password_input_layout must be a ScrollView.
   */
  @NonNull
  public final ScrollView shareNotePasswordInputLayout;

  @NonNull
  public final ConstraintLayout shareNoteWrongLinkLayout;

  @NonNull
  public final TextView sharePasswordDescription;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvShareCautionMessage;

  @NonNull
  public final AppCompatTextView tvShareCautionTitle;

  private ShareNoteReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull Button btnPasswordConfirm,
      @NonNull TextView passwordErrorWarningDescription,
      @NonNull TextInputEditText passwordInputBox, @NonNull View passwordInputBoxUnderLine,
      @NonNull ConstraintLayout shareNoteInaccessibleLayout,
      @NonNull ScrollView shareNotePasswordInputLayout,
      @NonNull ConstraintLayout shareNoteWrongLinkLayout,
      @NonNull TextView sharePasswordDescription, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvShareCautionMessage,
      @NonNull AppCompatTextView tvShareCautionTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPasswordConfirm = btnPasswordConfirm;
    this.passwordErrorWarningDescription = passwordErrorWarningDescription;
    this.passwordInputBox = passwordInputBox;
    this.passwordInputBoxUnderLine = passwordInputBoxUnderLine;
    this.shareNoteInaccessibleLayout = shareNoteInaccessibleLayout;
    this.shareNotePasswordInputLayout = shareNotePasswordInputLayout;
    this.shareNoteWrongLinkLayout = shareNoteWrongLinkLayout;
    this.sharePasswordDescription = sharePasswordDescription;
    this.toolbar = toolbar;
    this.tvShareCautionMessage = tvShareCautionMessage;
    this.tvShareCautionTitle = tvShareCautionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareNoteReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching; the inflated
    // layout gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareNoteReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated root rather than parent. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_share_note_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareNoteReceivedBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The twelve lookups run in this order; e.g. if the toolbar and both caution text views are
    // absent, the break occurs at toolbar and the message names only that id.
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_password_confirm;
      Button btnPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.password_error_warning_description;
      TextView passwordErrorWarningDescription = ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorWarningDescription == null) {
        break missingId;
      }

      id = R.id.password_input_box;
      TextInputEditText passwordInputBox = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputBox == null) {
        break missingId;
      }

      id = R.id.password_input_box_under_line;
      View passwordInputBoxUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputBoxUnderLine == null) {
        break missingId;
      }

      id = R.id.share_note_inaccessible_layout;
      ConstraintLayout shareNoteInaccessibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareNoteInaccessibleLayout == null) {
        break missingId;
      }

      id = R.id.share_note_password_input_layout;
      ScrollView shareNotePasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareNotePasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.share_note_wrong_link_layout;
      ConstraintLayout shareNoteWrongLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareNoteWrongLinkLayout == null) {
        break missingId;
      }

      id = R.id.share_password_description;
      TextView sharePasswordDescription = ViewBindings.findChildViewById(rootView, id);
      if (sharePasswordDescription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvShareCautionMessage;
      AppCompatTextView tvShareCautionMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCautionMessage == null) {
        break missingId;
      }

      id = R.id.tvShareCautionTitle;
      AppCompatTextView tvShareCautionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCautionTitle == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, so a root of another class passes all
      // twelve child checks and then throws ClassCastException instead of the missing-view error.
      return new ShareNoteReceivedBinding((ConstraintLayout) rootView, btnCancel,
          btnPasswordConfirm, passwordErrorWarningDescription, passwordInputBox,
          passwordInputBoxUnderLine, shareNoteInaccessibleLayout, shareNotePasswordInputLayout,
          shareNoteWrongLinkLayout, sharePasswordDescription, toolbar, tvShareCautionMessage,
          tvShareCautionTitle);
    }
    // Reached only through a break; getResourceName turns the id left in id into a
    // package:id/entry string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
