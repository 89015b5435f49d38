/*
 * Binds an account settings screen rooted at a ScrollView, exposing leave and logout buttons, two
 * frames, a toolbar and two user text views. Either inflate ends in bind, which looks up all seven
 * children in a fixed order. It then either returns a binding or throws a NullPointerException
 * naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

public final class SettingAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLeave;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final LinearLayout frameAccount;

  @NonNull
  public final LinearLayout frameName;

  @NonNull
  public final ClovaToolbar toolbar;

  @NonNull
  public final TextView txtUserId;

  @NonNull
  public final TextView txtUserName;

  private SettingAccountBinding(@NonNull ScrollView rootView, @NonNull Button btnLeave,
      @NonNull Button btnLogout, @NonNull LinearLayout frameAccount,
      @NonNull LinearLayout frameName, @NonNull ClovaToolbar toolbar, @NonNull TextView txtUserId,
      @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnLeave = btnLeave;
    this.btnLogout = btnLogout;
    this.frameAccount = frameAccount;
    this.frameName = frameName;
    this.toolbar = toolbar;
    this.txtUserId = txtUserId;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; addView attaches it afterwards when asked, so a true
    // flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_setting_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAccountBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first; a null result breaks out of this block to the throw and skips
    // all later lookups.
    missingId: {
      id = R.id.btn_leave;
      Button btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.frameAccount;
      LinearLayout frameAccount = ViewBindings.findChildViewById(rootView, id);
      if (frameAccount == null) {
        break missingId;
      }

      id = R.id.frameName;
      LinearLayout frameName = ViewBindings.findChildViewById(rootView, id);
      if (frameName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findChildViewById casts to the declared toolbar type, so a view of another type with this
      // id fails with ClassCastException.
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_user_id;
      TextView txtUserId = ViewBindings.findChildViewById(rootView, id);
      if (txtUserId == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // Casting the root to ScrollView fails with ClassCastException if the layout root is another
      // type; the constructor stores the views in this argument order.
      return new SettingAccountBinding((ScrollView) rootView, btnLeave, btnLogout, frameAccount,
          frameName, toolbar, txtUserId, txtUserName);
    }
    // getResourceName turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
