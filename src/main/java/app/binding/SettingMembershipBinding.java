/*
 * Binds the membership settings screen: a LinearLayout root with a back button, a toolbar, a list,
 * and text views and wrappers for used time, refresh date, time limit and additional time. inflate
 * creates the layout without attaching it, adds it to parent only when asked, and then bind
 * resolves all eleven children by id in a fixed order. The first child not found ends the search
 * and throws NullPointerException naming its resource. Only when every child is found is the root
 * cast and the binding built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class SettingMembershipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a TextView even though its name ends in Layout; the view with this id must be a
   * TextView, or the assignment from findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final TextView additionalTimeEmptyLayout;

  @NonNull
  public final TextView additionalTimeGuide;

  @NonNull
  public final ImageButton backButton;

  /**
   * A LinearLayout, looked up by the id frameAdditionalTime.
   */
  @NonNull
  public final LinearLayout frameAdditionalTime;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Looked up by the snake_case id txt_refresh_date; the text fields below map the same way to
   * txt_time_limit_guide and txt_used_time.
   */
  @NonNull
  public final TextView txtRefreshDate;

  @NonNull
  public final TextView txtTimeLimitGuide;

  @NonNull
  public final TextView txtUsedTime;

  /**
   * Looked up by wrapper_refresh_date; wrapperUsedTime likewise maps to wrapper_used_time.
   */
  @NonNull
  public final LinearLayout wrapperRefreshDate;

  @NonNull
  public final LinearLayout wrapperUsedTime;

  private SettingMembershipBinding(@NonNull LinearLayout rootView,
      @NonNull TextView additionalTimeEmptyLayout, @NonNull TextView additionalTimeGuide,
      @NonNull ImageButton backButton, @NonNull LinearLayout frameAdditionalTime,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull TextView txtRefreshDate, @NonNull TextView txtTimeLimitGuide,
      @NonNull TextView txtUsedTime, @NonNull LinearLayout wrapperRefreshDate,
      @NonNull LinearLayout wrapperUsedTime) {
    this.rootView = rootView;
    this.additionalTimeEmptyLayout = additionalTimeEmptyLayout;
    this.additionalTimeGuide = additionalTimeGuide;
    this.backButton = backButton;
    this.frameAdditionalTime = frameAdditionalTime;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.txtRefreshDate = txtRefreshDate;
    this.txtTimeLimitGuide = txtTimeLimitGuide;
    this.txtUsedTime = txtUsedTime;
    this.wrapperRefreshDate = wrapperRefreshDate;
    this.wrapperUsedTime = wrapperUsedTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither given container layout parameters nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_membership, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingMembershipBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from additionalTimeEmptyLayout to wrapperUsedTime; if the first ten are present
    // and wrapper_used_time is absent, id holds R.id.wrapper_used_time at the break, and the
    // message names it.
    missingId: {
      id = R.id.additionalTimeEmptyLayout;
      TextView additionalTimeEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalTimeEmptyLayout == null) {
        break missingId;
      }

      id = R.id.additionalTimeGuide;
      TextView additionalTimeGuide = ViewBindings.findChildViewById(rootView, id);
      if (additionalTimeGuide == null) {
        break missingId;
      }

      // btn_back and recycler_view reuse the id names from the accounts screen; each lookup
      // searches only within this rootView, so the two screens do not clash.
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.frameAdditionalTime;
      LinearLayout frameAdditionalTime = ViewBindings.findChildViewById(rootView, id);
      if (frameAdditionalTime == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_refresh_date;
      TextView txtRefreshDate = ViewBindings.findChildViewById(rootView, id);
      if (txtRefreshDate == null) {
        break missingId;
      }

      id = R.id.txt_time_limit_guide;
      TextView txtTimeLimitGuide = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeLimitGuide == null) {
        break missingId;
      }

      id = R.id.txt_used_time;
      TextView txtUsedTime = ViewBindings.findChildViewById(rootView, id);
      if (txtUsedTime == null) {
        break missingId;
      }

      id = R.id.wrapper_refresh_date;
      LinearLayout wrapperRefreshDate = ViewBindings.findChildViewById(rootView, id);
      if (wrapperRefreshDate == null) {
        break missingId;
      }

      id = R.id.wrapper_used_time;
      LinearLayout wrapperUsedTime = ViewBindings.findChildViewById(rootView, id);
      if (wrapperUsedTime == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all eleven lookups succeed, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new SettingMembershipBinding((LinearLayout) rootView, additionalTimeEmptyLayout,
          additionalTimeGuide, backButton, frameAdditionalTime, recyclerView, toolbar,
          txtRefreshDate, txtTimeLimitGuide, txtUsedTime, wrapperRefreshDate, wrapperUsedTime);
    }
    // The message is the fixed prefix followed by the resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
