/*
 * Binds a ConstraintLayout-rooted popup row that exposes a language text view and a background
 * view. Both inflate overloads inflate the layout and pass the root to bind. bind looks up the two
 * children in order and either builds the binding or throws naming the first view it could not
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class DownloadScriptPopupViewholderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLanguage;

  @NonNull
  public final View viewFileChoiceBackground;

  private DownloadScriptPopupViewholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnLanguage, @NonNull View viewFileChoiceBackground) {
    this.rootView = rootView;
    this.btnLanguage = btnLanguage;
    this.viewFileChoiceBackground = viewFileChoiceBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadScriptPopupViewholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadScriptPopupViewholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.layout_download_script_popup_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadScriptPopupViewholderBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.btnLanguage;
      TextView btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.view_file_choice_bckground;
      View viewFileChoiceBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewFileChoiceBackground == null) {
        break missingId;
      }

      return new DownloadScriptPopupViewholderBinding((ConstraintLayout) rootView, btnLanguage,
          viewFileChoiceBackground);
    }
    // The failure is reported as a NullPointerException carrying the resource name of the missing
    // id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
