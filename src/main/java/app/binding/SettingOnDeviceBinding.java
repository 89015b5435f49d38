/*
 * Binds the on-device settings screen: a LinearLayout root with two toggle buttons and a toolbar.
 * inflate builds the layout detached, adds it to parent only when asked, and passes the new root
 * to bind. bind finds toggle_button_file_preview, toggle_button_push_noti and toolbar in that
 * order before casting the root.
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

public final class SettingOnDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by the id toggle_button_file_preview.
   */
  @NonNull
  public final ToggleButton toggleButtonFilePreview;

  /**
   * Looked up by the id toggle_button_push_noti.
   */
  @NonNull
  public final ToggleButton toggleButtonPushNoti;

  @NonNull
  public final ClovaToolbar toolbar;

  private SettingOnDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton toggleButtonFilePreview,
      @NonNull ToggleButton toggleButtonPushNoti, @NonNull ClovaToolbar toolbar) {
    this.rootView = rootView;
    this.toggleButtonFilePreview = toggleButtonFilePreview;
    this.toggleButtonPushNoti = toggleButtonPushNoti;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingOnDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither given container layout parameters nor attached; the
    // caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingOnDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_on_device, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingOnDeviceBinding bind(@NonNull View rootView) {
    int id;
    // If the file-preview toggle is found but the push-noti toggle is missing, the break leaves id
    // at R.id.toggle_button_push_noti, and the toolbar is never checked.
    missingId: {
      id = R.id.toggle_button_file_preview;
      ToggleButton toggleButtonFilePreview = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonFilePreview == null) {
        break missingId;
      }

      id = R.id.toggle_button_push_noti;
      ToggleButton toggleButtonPushNoti = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonPushNoti == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after all three children are found.
      return new SettingOnDeviceBinding((LinearLayout) rootView, toggleButtonFilePreview,
          toggleButtonPushNoti, toolbar);
    }
    // getResourceName turns the int id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
