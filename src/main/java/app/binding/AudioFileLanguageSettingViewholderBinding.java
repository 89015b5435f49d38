/*
 * Wraps a layout whose root view is itself a Button, so the binding keeps that one view under two
 * names. Both inflate overloads end in bind, which checks for null and casts the root; no child
 * lookup is done.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.clova.note.R;

public final class AudioFileLanguageSettingViewholderBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button languageButton;

  private AudioFileLanguageSettingViewholderBinding(@NonNull Button rootView,
      @NonNull Button languageButton) {
    this.rootView = rootView;
    this.languageButton = languageButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFileLanguageSettingViewholderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioFileLanguageSettingViewholderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand afterwards, so the parent only supplies
    // layout params; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_audio_file_language_setting_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFileLanguageSettingViewholderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the button, so a root that is not a Button fails here with ClassCastException.
    Button languageButton = (Button) rootView;

    return new AudioFileLanguageSettingViewholderBinding((Button) rootView, languageButton);
  }
}
