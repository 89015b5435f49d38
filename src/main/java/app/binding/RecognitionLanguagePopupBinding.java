/*
 * Wraps a layout whose top element is itself a popup menu button, so binding needs no child
 * lookups at all. inflate produces the view and bind casts it; the root and the popupButton field
 * refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.PopupMenuButton;

public final class RecognitionLanguagePopupBinding implements ViewBinding {
  @NonNull
  private final PopupMenuButton rootView;

  @NonNull
  public final PopupMenuButton popupButton;

  private RecognitionLanguagePopupBinding(@NonNull PopupMenuButton rootView,
      @NonNull PopupMenuButton popupButton) {
    this.rootView = rootView;
    this.popupButton = popupButton;
  }

  @Override
  @NonNull
  public PopupMenuButton getRoot() {
    return rootView;
  }

  @NonNull
  public static RecognitionLanguagePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecognitionLanguagePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the root because attach is false; adding to parent is done separately
    // below.
    View root = inflater.inflate(R.layout.layout_recognition_language_popup_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecognitionLanguagePopupBinding bind(@NonNull View rootView) {
    // Checked explicitly because nothing else here would fail on null before the cast; the message
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a PopupMenuButton; there are no
    // children to search.
    PopupMenuButton popupButton = (PopupMenuButton) rootView;

    // Passes the same object twice, so getRoot and popupButton always return one view.
    return new RecognitionLanguagePopupBinding((PopupMenuButton) rootView, popupButton);
  }
}
