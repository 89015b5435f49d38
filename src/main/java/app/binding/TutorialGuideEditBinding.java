/*
 * Wraps an existing view tree and exposes a linear layout, a constraint layout and a text view
 * used for a tutorial edit guide. Only bind is offered, so the root must come from elsewhere, such
 * as an enclosing layout. bind resolves the three children in order and throws naming the first
 * missing one.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class TutorialGuideEditBinding implements ViewBinding {
  /**
   * Kept as a plain View because bind never casts the root; any view type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout tutorialGuideEdit;

  @NonNull
  public final ConstraintLayout tutorialGuideEditBookmark;

  @NonNull
  public final TextView tvTutorialEdit;

  /**
   * Private so that every instance passes through bind's lookups first.
   */
  private TutorialGuideEditBinding(@NonNull View rootView,
      @NonNull LinearLayout tutorialGuideEdit,
      @NonNull ConstraintLayout tutorialGuideEditBookmark, @NonNull TextView tvTutorialEdit) {
    this.rootView = rootView;
    this.tutorialGuideEdit = tutorialGuideEdit;
    this.tutorialGuideEditBookmark = tutorialGuideEditBookmark;
    this.tvTutorialEdit = tvTutorialEdit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialGuideEditBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Checked as tutorial_guide_edit, tutorial_guide_edit_bookmark, tv_tutorial_edit; any break
    // leaves id at the view that was not found.
    missingId: {
      id = R.id.tutorial_guide_edit;
      LinearLayout tutorialGuideEdit = ViewBindings.findChildViewById(rootView, id);
      if (tutorialGuideEdit == null) {
        break missingId;
      }

      id = R.id.tutorial_guide_edit_bookmark;
      ConstraintLayout tutorialGuideEditBookmark = ViewBindings.findChildViewById(rootView, id);
      if (tutorialGuideEditBookmark == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_edit;
      TextView tvTutorialEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialEdit == null) {
        break missingId;
      }

      // No cast is done on the root, so unlike the inflating bindings no ClassCastException can
      // come from this step.
      return new TutorialGuideEditBinding(rootView, tutorialGuideEdit, tutorialGuideEditBookmark,
          tvTutorialEdit);
    }
    // Resolves the name of the ID still held in id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
