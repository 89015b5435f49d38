/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * Callers get an instance from inflate, which builds the view tree and hands it to bind, or from
 * bind directly on a tree they already have. bind looks up each required child by id and throws a
 * NullPointerException naming the first one it cannot find. The constructor is private, so every
 * instance has passed those lookups, and its public fields stay fixed for the instance's life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.HorizontalDividerView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as drawerLayout, because bind takes both from the
   * cast root view.
   */
  @NonNull
  private final DrawerLayout root;

  @NonNull
  public final View bgTutorial;

  @NonNull
  public final ImageView btnNewNote;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Button homeTabLayout;

  @NonNull
  public final LinearLayout layoutBottomButtons;

  /**
   * Not looked up by id: bind fills it by casting the root itself, so it always equals getRoot().
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final HorizontalDividerView line;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final Button myTabLayout;

  @NonNull
  public final NavigationView naviView;

  @NonNull
  public final LinearLayout tutorial;

  @NonNull
  public final TextView tutorialDescription;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull View bgTutorial,
      @NonNull ImageView btnNewNote, @NonNull FrameLayout container, @NonNull Button homeTabLayout,
      @NonNull LinearLayout layoutBottomButtons, @NonNull DrawerLayout drawerLayout,
      @NonNull HorizontalDividerView line, @NonNull RelativeLayout mainContent,
      @NonNull Button myTabLayout, @NonNull NavigationView naviView,
      @NonNull LinearLayout tutorial, @NonNull TextView tutorialDescription) {
    this.root = rootView;
    this.bgTutorial = bgTutorial;
    this.btnNewNote = btnNewNote;
    this.container = container;
    this.homeTabLayout = homeTabLayout;
    this.layoutBottomButtons = layoutBottomButtons;
    this.drawerLayout = drawerLayout;
    this.line = line;
    this.mainContent = mainContent;
    this.myTabLayout = myTabLayout;
    this.naviView = naviView;
    this.tutorial = tutorial;
    this.tutorialDescription = tutorialDescription;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and uses parent only to build layout params; attaching happens
    // separately below, so bind sees the same tree either way. If attachToParent is true and
    // parent is null, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id set to the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, and a null result breaks out with that id still
    // set. Example: if bg_tutorial and btn_new_note exist but container does not, id holds the
    // container id and the message names it.
    missingId: {
      id = R.id.bg_tutorial;
      // findChildViewById searches the children of rootView, not rootView itself, which is why the
      // root is cast below instead of looked up.
      View bgTutorial = ViewBindings.findChildViewById(rootView, id);
      if (bgTutorial == null) {
        break missingId;
      }

      id = R.id.btn_new_note;
      ImageView btnNewNote = ViewBindings.findChildViewById(rootView, id);
      if (btnNewNote == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.home_tab_layout;
      Button homeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeTabLayout == null) {
        break missingId;
      }

      id = R.id.layout_bottom_buttons;
      LinearLayout layoutBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomButtons == null) {
        break missingId;
      }

      // The cast runs only after the first five lookups succeed, so a root that is not a
      // DrawerLayout throws ClassCastException here rather than the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.line;
      HorizontalDividerView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.my_tab_layout;
      Button myTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (myTabLayout == null) {
        break missingId;
      }

      id = R.id.navi_view;
      NavigationView naviView = ViewBindings.findChildViewById(rootView, id);
      if (naviView == null) {
        break missingId;
      }

      id = R.id.tutorial;
      LinearLayout tutorial = ViewBindings.findChildViewById(rootView, id);
      if (tutorial == null) {
        break missingId;
      }

      id = R.id.tutorial_description;
      TextView tutorialDescription = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDescription == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bgTutorial, btnNewNote, container,
          homeTabLayout, layoutBottomButtons, drawerLayout, line, mainContent, myTabLayout,
          naviView, tutorial, tutorialDescription);
    }
    // Turns the stored id into its full resource name for the message; getResourceName throws
    // Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
