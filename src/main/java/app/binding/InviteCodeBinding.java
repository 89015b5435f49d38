/*
 * Binds the invite code dialog's root and five children: the cancel, resend and submit buttons,
 * the input field and the status text. inflate always inflates without a parent and passes the
 * root to bind. bind looks up each id in turn and either builds the binding or throws, naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

/**
 * Binding of invite_code_dialog. Only inflate with no parent is offered, since the dialog hands
 * the root to AlertDialog.setView.
 */
public final class InviteCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final Button resendButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button submitButton;

  private InviteCodeBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull EditText inputField, @NonNull Button resendButton, @NonNull TextView statusText,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.inputField = inputField;
    this.resendButton = resendButton;
    this.statusText = statusText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteCodeBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.invite_code_dialog, null, false);
    return bind(root);
  }

  @NonNull
  public static InviteCodeBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the missing view in the message
    // below the block.
    int id;
    // The labeled block lets each failed lookup jump straight to the shared throw; only a full set
    // of five views reaches the return inside it.
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById searches the root's descendants, and the result is cast to the local's
      // declared type. A view of another class therefore fails with ClassCastException, not with
      // the missing-id message.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.resend_button;
      Button resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout or this cast throws.
      return new InviteCodeBinding((LinearLayout) rootView, cancelButton, inputField, resendButton,
          statusText, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
