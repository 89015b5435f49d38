/*
 * Wraps the language setting item layout, whose root is itself a button, so bind does no child
 * lookup and both fields refer to one view. inflate builds the view from its resource, optionally
 * attaches it to parent, and passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.linecorp.clova.note.R;

public final class LanguageSettingViewHolderBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  @NonNull
  public final AppCompatButton button;

  private LanguageSettingViewHolderBinding(@NonNull AppCompatButton rootView,
      @NonNull AppCompatButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageSettingViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageSettingViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_recognition_language_setting_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSettingViewHolderBinding bind(@NonNull View rootView) {
    // Java callers can still pass null despite the annotation; the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the button itself, so a root of any other type fails here with
    // ClassCastException.
    AppCompatButton button = (AppCompatButton) rootView;

    return new LanguageSettingViewHolderBinding((AppCompatButton) rootView, button);
  }
}
