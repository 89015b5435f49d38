/*
 * Inflates or binds a profile-edit screen and gives typed access to its complete button, name
 * error text, toolbar and editable user-name field. inflate creates the LinearLayout-rooted
 * layout, optionally adds it to a parent and hands it to bind. bind resolves the four children in
 * a fixed order and either returns a fully populated binding or throws naming the first missing
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

public final class SettingProfileEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final TextView nameErrorLayout;

  @NonNull
  public final ClovaToolbar toolbar;

  /**
   * Typed as AppCompatEditText here, while the drawer binding reads the same txt_user_name id as a
   * TextView; each binding types the view found in its own layout.
   */
  @NonNull
  public final AppCompatEditText txtUserName;

  private SettingProfileEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnComplete,
      @NonNull TextView nameErrorLayout, @NonNull ClovaToolbar toolbar,
      @NonNull AppCompatEditText txtUserName) {
    this.rootView = rootView;
    this.btnComplete = btnComplete;
    this.nameErrorLayout = nameErrorLayout;
    this.toolbar = toolbar;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_profile_edit, parent, false);
    // The root is added only after inflating with attachToRoot false, so bind receives the layout
    // itself rather than parent. parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingProfileEditBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_complete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.name_error_layout;
      TextView nameErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameErrorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar id is also looked up by the service-improvement binding as an appcompat
      // Toolbar; here the found view must be of the imported toolbar class or the assignment
      // throws ClassCastException.
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      AppCompatEditText txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      return new SettingProfileEditBinding((LinearLayout) rootView, btnComplete, nameErrorLayout,
          toolbar, txtUserName);
    }
    // Reached only through a break; e.g. with btn_complete present but name_error_layout absent,
    // id still holds name_error_layout and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
