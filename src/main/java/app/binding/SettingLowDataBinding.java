/*
 * Binds a settings screen whose LinearLayout root holds a single toggle button and a toolbar. The
 * one-argument inflate delegates with no parent. The three-argument form inflates detached,
 * optionally adds the root to parent, and then calls bind, which looks up toggle_button and then
 * toolbar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

public final class SettingLowDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by the id toggle_button.
   */
  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final ClovaToolbar toolbar;

  private SettingLowDataBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton toggleButton, @NonNull ClovaToolbar toolbar) {
    this.rootView = rootView;
    this.toggleButton = toggleButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLowDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLowDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_low_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLowDataBinding bind(@NonNull View rootView) {
    int id;
    // If toggle_button is missing, the break leaves id at that value and the toolbar lookup is
    // skipped, so only the first missing view is ever reported.
    missingId: {
      id = R.id.toggle_button;
      ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after both children are found.
      return new SettingLowDataBinding((LinearLayout) rootView, toggleButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
