/*
 * Builds the leave-service screen's view tree, or wraps an existing one, and exposes cancel and
 * confirm buttons, two toggle buttons, description and title text, and a toolbar as typed fields.
 * Both inflate overloads end in bind, which checks seven children in a fixed order and throws
 * naming the first absent one. Only after all are found is the root cast to LinearLayout and the
 * instance built, so every field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

/**
 * Holds references only; reading or changing toggle states and wiring button clicks is left to
 * whoever owns the binding.
 */
public final class LeaveServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ToggleButton btnToggle;

  @NonNull
  public final ToggleButton btnToggleDev;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  @NonNull
  public final ClovaToolbar toolbar;

  /**
   * Private so that bind's full set of lookups always runs before an instance can exist.
   */
  private LeaveServiceBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull ToggleButton btnToggle,
      @NonNull ToggleButton btnToggleDev, @NonNull TextView description, @NonNull TextView title,
      @NonNull ClovaToolbar toolbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnToggle = btnToggle;
    this.btnToggleDev = btnToggleDev;
    this.description = description;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaveServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaveServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflater returns the inflated root itself rather than the
    // parent; the optional add below keeps that return value the same either way.
    View root = inflater.inflate(R.layout.activity_leave_service, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaveServiceBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // The order is btn_cancel, btn_confirm, btn_toggle, btn_toggle_dev, description, title,
    // toolbar; if description and title are both missing, the message names description because it
    // is checked first.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_toggle;
      ToggleButton btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.btn_toggle_dev;
      ToggleButton btnToggleDev = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleDev == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast comes after every lookup, so a missing child is reported before a
      // wrong root type would be.
      return new LeaveServiceBinding((LinearLayout) rootView, btnCancel, btnConfirm, btnToggle,
          btnToggleDev, description, title, toolbar);
    }
    // Builds the message from the ID left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
