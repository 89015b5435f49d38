/*
 * Binds the activity_note_edit layout, whose root is a ConstraintLayout, to typed fields for its
 * buttons, title, control bars and edit list. The one-argument inflate delegates to the
 * three-argument form with no parent. That form inflates the tree, and bind finds each child by id
 * in field order before calling the private constructor. The first child not found stops bind with
 * a NullPointerException that names its resource. contentLayout is not looked up: it is the root
 * view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class NoteEditActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBlockPlay;

  @NonNull
  public final ImageView btnBookmark;

  @NonNull
  public final TextView btnEditCancel;

  @NonNull
  public final TextView btnEditSave;

  @NonNull
  public final ImageView btnHideKeyboard;

  @NonNull
  public final RelativeLayout editControlLayout;

  @NonNull
  public final RelativeLayout noteEditAppBar;

  @NonNull
  public final LinearLayout noteEditLayout;

  @NonNull
  public final RecyclerView noteEditRecyclerView;

  /**
   * Same object as rootView; getRoot and this field return one view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtEditTitle;

  /**
   * Only bind calls this constructor, so every field refers to a view that was found or to the
   * root.
   */
  private NoteEditActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBlockPlay,
      @NonNull ImageView btnBookmark, @NonNull TextView btnEditCancel,
      @NonNull TextView btnEditSave, @NonNull ImageView btnHideKeyboard,
      @NonNull RelativeLayout editControlLayout, @NonNull RelativeLayout noteEditAppBar,
      @NonNull LinearLayout noteEditLayout, @NonNull RecyclerView noteEditRecyclerView,
      @NonNull ConstraintLayout contentLayout, @NonNull Toolbar toolbar,
      @NonNull TextView txtEditTitle) {
    this.rootView = rootView;
    this.btnBlockPlay = btnBlockPlay;
    this.btnBookmark = btnBookmark;
    this.btnEditCancel = btnEditCancel;
    this.btnEditSave = btnEditSave;
    this.btnHideKeyboard = btnHideKeyboard;
    this.editControlLayout = editControlLayout;
    this.noteEditAppBar = noteEditAppBar;
    this.noteEditLayout = noteEditLayout;
    this.noteEditRecyclerView = noteEditRecyclerView;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.txtEditTitle = txtEditTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a parent and is never attached;
    // the caller decides where to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would make inflate return the parent, so the layout is inflated detached and
    // added afterwards, keeping root the view bind expects.
    View root = inflater.inflate(R.layout.activity_note_edit, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteEditActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Across the eleven lookups, id holds the one that failed; if btn_edit_save is absent,
    // btn_block_play through btn_edit_cancel were found and the message names btn_edit_save.
    missingId: {
      id = R.id.btn_block_play;
      // findChildViewById searches below rootView, not rootView itself, and returns null for an
      // absent id.
      ImageView btnBlockPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnBlockPlay == null) {
        break missingId;
      }

      id = R.id.btn_bookmark;
      ImageView btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btn_edit_cancel;
      TextView btnEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCancel == null) {
        break missingId;
      }

      id = R.id.btn_edit_save;
      TextView btnEditSave = ViewBindings.findChildViewById(rootView, id);
      if (btnEditSave == null) {
        break missingId;
      }

      id = R.id.btn_hide_keyboard;
      ImageView btnHideKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnHideKeyboard == null) {
        break missingId;
      }

      id = R.id.edit_control_layout;
      RelativeLayout editControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (editControlLayout == null) {
        break missingId;
      }

      id = R.id.note_edit_app_bar;
      RelativeLayout noteEditAppBar = ViewBindings.findChildViewById(rootView, id);
      if (noteEditAppBar == null) {
        break missingId;
      }

      id = R.id.note_edit_layout;
      LinearLayout noteEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteEditLayout == null) {
        break missingId;
      }

      id = R.id.note_edit_recyclerview;
      RecyclerView noteEditRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (noteEditRecyclerView == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which skips the view it starts from, so the
      // root is cast and reused as contentLayout; this step sets no id, so a failure after it
      // still reports the right one.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_edit_title;
      TextView txtEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEditTitle == null) {
        break missingId;
      }

      return new NoteEditActivityBinding((ConstraintLayout) rootView, btnBlockPlay, btnBookmark,
          btnEditCancel, btnEditSave, btnHideKeyboard, editControlLayout, noteEditAppBar,
          noteEditLayout, noteEditRecyclerView, contentLayout, toolbar, txtEditTitle);
    }
    // Resolves the id to its full resource name, such as package:id/toolbar, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
