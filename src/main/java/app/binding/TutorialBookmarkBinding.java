/*
 * Wraps a LinearLayout root that has no child views bound by id; bind only checks for null and
 * casts.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialBookmarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TutorialBookmarkBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialBookmarkBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new TutorialBookmarkBinding((LinearLayout) rootView);
  }
}
