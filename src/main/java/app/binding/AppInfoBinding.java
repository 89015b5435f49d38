/*
 * Binds the app info layout's LinearLayout root and its eleven child views into typed fields.
 * inflate inflates the layout without attaching it, adds the root to the parent itself when asked,
 * then passes the root to bind. bind looks every id up under the root and fails on the first one
 * it cannot find, and the private constructor then only casts the found views in a fixed order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

/**
 * Holds activity_app_info: the toolbar, the app icon, the version texts, the update button, the
 * license/terms/privacy rows and the three debug buttons.
 */
public final class AppInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClovaToolbar toolbar;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView versionStatusText;

  @NonNull
  public final TextView upToDateText;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final TextView licenseButton;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final Button firstItemButton;

  @NonNull
  public final Button secondItemButton;

  @NonNull
  public final Button thirdItemButton;

  /**
   * views must follow the order of the ids array in bind: index 0 is the toolbar and index 10 the
   * third item button. A view of the wrong class fails here with ClassCastException rather than
   * with the missing-view message.
   */
  private AppInfoBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.toolbar = (ClovaToolbar) views[0];
    this.appIcon = (ImageView) views[1];
    this.versionStatusText = (TextView) views[2];
    this.upToDateText = (TextView) views[3];
    this.updateButton = (Button) views[4];
    this.licenseButton = (TextView) views[5];
    this.termsButton = (TextView) views[6];
    this.privacyButton = (TextView) views[7];
    this.firstItemButton = (Button) views[8];
    this.secondItemButton = (Button) views[9];
    this.thirdItemButton = (Button) views[10];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root attributes get no LayoutParams from one; the caller
    // attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout root rather than
    // the parent. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppInfoBinding bind(@NonNull View rootView) {
    // Looked up in field order; the first missing one is reported.
    int[] ids = {R.id.toolbar, R.id.app_icon, R.id.version_status_text, R.id.up_to_date_text,
        R.id.update_button, R.id.license_button, R.id.terms_button, R.id.privacy_button,
        R.id.first_item_button, R.id.second_item_button, R.id.third_item_button};
    // views[i] is filled for each id in turn, so the array is complete only when the loop runs to
    // the end without throwing.
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view as written in the layout.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root itself must be a LinearLayout; any other view class fails at this cast.
    return new AppInfoBinding((LinearLayout) rootView, views);
  }
}
