/*
 * Builds the memo menu's view tree, or wraps an existing one, and exposes four text views used as
 * cancel, copy, edit and play entries. inflate feeds bind, which resolves each entry in order,
 * throws on the first missing one, and casts the root to LinearLayout before building the
 * instance. Unlike most of the other bindings, only the three-argument inflate is offered, so
 * callers always state the parent and attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

/**
 * The four entries are AppCompatTextView rather than Button, so any click handling is attached to
 * text views by the owner.
 */
public final class MemoMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final AppCompatTextView btnCopy;

  @NonNull
  public final AppCompatTextView btnEdit;

  @NonNull
  public final AppCompatTextView btnPlay;

  private MemoMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnCancel, @NonNull AppCompatTextView btnCopy,
      @NonNull AppCompatTextView btnEdit, @NonNull AppCompatTextView btnPlay) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCopy = btnCopy;
    this.btnEdit = btnEdit;
    this.btnPlay = btnPlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call so it returns the root; the caller's flag is honored
    // just below.
    View root = inflater.inflate(R.layout.fragment_dialog_note_memo_menu, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemoMenuBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Checked as btnCancel, btnCopy, btnEdit, btnPlay; a break leaves id at the first one not
    // found.
    missingId: {
      id = R.id.btnCancel;
      AppCompatTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      AppCompatTextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      AppCompatTextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      AppCompatTextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, but only once all four
      // entries exist.
      return new MemoMenuBinding((LinearLayout) rootView, btnCancel, btnCopy, btnEdit, btnPlay);
    }
    // Looks up the name of the ID still held in id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
