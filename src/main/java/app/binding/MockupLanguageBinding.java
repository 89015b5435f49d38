/*
 * Binds a ConstraintLayout screen that holds a language-setting button, an inner frame, a guide
 * arrow image, and three text views for the title, the message and the shown language. There is
 * only bind, so the view must already be inflated. bind finds each child by id, stops at the first
 * one missing and reports it, and only then casts the root. Callers reach the children through the
 * public fields and the root through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class MockupLanguageBinding implements ViewBinding {
  /**
   * Holds the same object passed to bind, typed as ConstraintLayout so that getRoot returns it
   * without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnMockupLanguageSetting;

  @NonNull
  public final ConstraintLayout frameMockup;

  @NonNull
  public final AppCompatImageView guideArrow;

  @NonNull
  public final AppCompatTextView tvSelectLanguageMessage;

  @NonNull
  public final AppCompatTextView tvSelectLanguageTitle;

  @NonNull
  public final AppCompatTextView txtMockupLanguage;

  private MockupLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnMockupLanguageSetting, @NonNull ConstraintLayout frameMockup,
      @NonNull AppCompatImageView guideArrow,
      @NonNull AppCompatTextView tvSelectLanguageMessage,
      @NonNull AppCompatTextView tvSelectLanguageTitle,
      @NonNull AppCompatTextView txtMockupLanguage) {
    this.rootView = rootView;
    this.btnMockupLanguageSetting = btnMockupLanguageSetting;
    this.frameMockup = frameMockup;
    this.guideArrow = guideArrow;
    this.tvSelectLanguageMessage = tvSelectLanguageMessage;
    this.tvSelectLanguageTitle = tvSelectLanguageTitle;
    this.txtMockupLanguage = txtMockupLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MockupLanguageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; if btnMockupLanguageSetting and frameMockup are found but
    // guideArrow is not, the break leaves id at R.id.guideArrow, and the thrown message names it.
    missingId: {
      id = R.id.btnMockupLanguageSetting;
      Button btnMockupLanguageSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnMockupLanguageSetting == null) {
        break missingId;
      }

      id = R.id.frameMockup;
      ConstraintLayout frameMockup = ViewBindings.findChildViewById(rootView, id);
      if (frameMockup == null) {
        break missingId;
      }

      id = R.id.guideArrow;
      AppCompatImageView guideArrow = ViewBindings.findChildViewById(rootView, id);
      if (guideArrow == null) {
        break missingId;
      }

      id = R.id.tvSelectLanguageMessage;
      AppCompatTextView tvSelectLanguageMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLanguageMessage == null) {
        break missingId;
      }

      id = R.id.tvSelectLanguageTitle;
      AppCompatTextView tvSelectLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLanguageTitle == null) {
        break missingId;
      }

      id = R.id.txtMockupLanguage;
      AppCompatTextView txtMockupLanguage = ViewBindings.findChildViewById(rootView, id);
      if (txtMockupLanguage == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view error.
      return new MockupLanguageBinding((ConstraintLayout) rootView, btnMockupLanguageSetting,
          frameMockup, guideArrow, tvSelectLanguageMessage, tvSelectLanguageTitle,
          txtMockupLanguage);
    }
    // getResourceName turns the int id into its full resource name for the message. Because the
    // exception is a NullPointerException, callers that catch that type also catch missing views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
