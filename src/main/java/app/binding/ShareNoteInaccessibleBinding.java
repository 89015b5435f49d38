/*
 * Binds a back button and a ConstraintLayout found under a given root view. Only bind is offered,
 * so callers must pass an already inflated root. That root is stored as a plain View, with no
 * cast.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class ShareNoteInaccessibleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnShareBack;

  @NonNull
  public final ConstraintLayout shareNoteInaccessibleLayout;

  private ShareNoteInaccessibleBinding(@NonNull View rootView, @NonNull ImageButton btnShareBack,
      @NonNull ConstraintLayout shareNoteInaccessibleLayout) {
    this.rootView = rootView;
    this.btnShareBack = btnShareBack;
    this.shareNoteInaccessibleLayout = shareNoteInaccessibleLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareNoteInaccessibleBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id set to the first required view that is missing.
    int id;
    // Both ids are searched among the root's descendants, and the button is checked first. If the
    // root is not a ViewGroup, findChildViewById finds nothing and the back button id is reported
    // missing.
    missingId: {
      id = R.id.btn_share_back;
      ImageButton btnShareBack = ViewBindings.findChildViewById(rootView, id);
      if (btnShareBack == null) {
        break missingId;
      }

      id = R.id.share_note_inaccessible_layout;
      // This layout is a descendant found by id, not the root, so it is a different object from
      // the one getRoot() returns.
      ConstraintLayout shareNoteInaccessibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareNoteInaccessibleLayout == null) {
        break missingId;
      }

      return new ShareNoteInaccessibleBinding(rootView, btnShareBack, shareNoteInaccessibleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
