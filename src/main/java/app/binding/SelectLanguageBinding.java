/*
 * Binds the language selection guide layout, a ConstraintLayout root with an arrow image plus
 * message and title texts. Only bind is provided here, so the view must already be inflated and
 * passed in. bind fetches the three children in order and throws on the first one absent.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class SelectLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView guideArrow;

  @NonNull
  public final AppCompatTextView selectLanguageMessage;

  @NonNull
  public final AppCompatTextView selectLanguageTitle;

  private SelectLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView guideArrow, @NonNull AppCompatTextView selectLanguageMessage,
      @NonNull AppCompatTextView selectLanguageTitle) {
    this.rootView = rootView;
    this.guideArrow = guideArrow;
    this.selectLanguageMessage = selectLanguageMessage;
    this.selectLanguageTitle = selectLanguageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectLanguageBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // The labeled block is the single exit for missing views. Every failed lookup breaks out with
    // id set, and only full success returns from inside. With guideArrow found but
    // tvSelectLanguageMessage absent, the exception reports the message id, and
    // tvSelectLanguageTitle is never searched.
    missingId: {
      id = R.id.guideArrow;
      AppCompatImageView guideArrow = ViewBindings.findChildViewById(rootView, id);
      if (guideArrow == null) {
        break missingId;
      }

      id = R.id.tvSelectLanguageMessage;
      AppCompatTextView selectLanguageMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguageMessage == null) {
        break missingId;
      }

      id = R.id.tvSelectLanguageTitle;
      AppCompatTextView selectLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguageTitle == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups succeed; a non-ConstraintLayout root then
      // throws ClassCastException.
      return new SelectLanguageBinding((ConstraintLayout) rootView, guideArrow,
          selectLanguageMessage, selectLanguageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
