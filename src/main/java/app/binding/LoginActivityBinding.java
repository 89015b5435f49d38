/*
 * Binds the login screen layout, whose ConstraintLayout root contains a login button area, an
 * email login button, a group, a tab indicator, an icon, a splash layout, a pager with its layout,
 * and a text. inflate builds the tree from its resource, optionally attaches it to parent, and
 * passes the root to bind. bind looks up each child in a fixed order and fails on the first one
 * absent. On success the private constructor stores the root and every child as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.linecorp.clova.note.R;

public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout loginButton;

  @NonNull
  public final AppCompatButton emailLoginButton;

  /**
   * This is not a child view: bind fills it with the root itself, so it and getRoot return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout loginContainer;

  /**
   * Group is a ConstraintLayout helper, so changing its visibility affects the views it
   * references, not just itself.
   */
  @NonNull
  public final Group loginGroup;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final AppCompatImageView loginIcon;

  @NonNull
  public final RelativeLayout splashLayout;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout pagerLayout;

  @NonNull
  public final AppCompatTextView loginText;

  private LoginActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loginButton, @NonNull AppCompatButton emailLoginButton,
      @NonNull ConstraintLayout loginContainer, @NonNull Group loginGroup,
      @NonNull TabLayout indicator, @NonNull AppCompatImageView loginIcon,
      @NonNull RelativeLayout splashLayout, @NonNull ViewPager2 pager,
      @NonNull LinearLayout pagerLayout, @NonNull AppCompatTextView loginText) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.emailLoginButton = emailLoginButton;
    this.loginContainer = loginContainer;
    this.loginGroup = loginGroup;
    this.indicator = indicator;
    this.loginIcon = loginIcon;
    this.splashLayout = splashLayout;
    this.pager = pager;
    this.pagerLayout = pagerLayout;
    this.loginText = loginText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root instead of parent; parent, when given, still
    // provides layout params for the root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so on a break id names the missing view. For
      // example, with every view up to layout_splash present but no pager, id is left as
      // R.id.pager and the message ends in ":id/pager".
      id = R.id.btn_login;
      ConstraintLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.btnLoginEmail;
      AppCompatButton emailLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginButton == null) {
        break missingId;
      }

      // This cast runs before most lookups and cannot break out, so a root that is not a
      // ConstraintLayout throws ClassCastException here, ahead of the remaining missing-view
      // checks.
      ConstraintLayout loginContainer = (ConstraintLayout) rootView;

      id = R.id.groupLogin;
      Group loginGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginGroup == null) {
        break missingId;
      }

      id = R.id.indicator;
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivLogin;
      AppCompatImageView loginIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.layout_splash;
      RelativeLayout splashLayout = ViewBindings.findChildViewById(rootView, id);
      if (splashLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_layout;
      LinearLayout pagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagerLayout == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      AppCompatTextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      return new LoginActivityBinding(loginContainer, loginButton, emailLoginButton,
          loginContainer, loginGroup, indicator, loginIcon, splashLayout, pager, pagerLayout,
          loginText);
    }
    // getResourceName turns the numeric id into a "package:type/entry" name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
