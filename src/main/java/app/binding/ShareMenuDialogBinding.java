/*
 * Binds the note share menu dialog layout, a ConstraintLayout root that also serves as the menu
 * layout. It contains create, description, icon and title views plus a note message and note
 * title. inflate builds the tree from its resource, optionally attaches it, and calls bind. bind
 * looks up the six children in order and throws on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class ShareMenuDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root: bind assigns the root view here, so it is never a
   * separate child.
   */
  @NonNull
  public final ConstraintLayout shareMenuLayout;

  @NonNull
  public final TextView shareCreate;

  @NonNull
  public final TextView shareDescription;

  @NonNull
  public final ImageButton shareIcon;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final AppCompatTextView shareNoteMessage;

  @NonNull
  public final AppCompatTextView shareNoteTitle;

  private ShareMenuDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout shareMenuLayout, @NonNull TextView shareCreate,
      @NonNull TextView shareDescription, @NonNull ImageButton shareIcon,
      @NonNull TextView shareTitle, @NonNull AppCompatTextView shareNoteMessage,
      @NonNull AppCompatTextView shareNoteTitle) {
    this.rootView = rootView;
    this.shareMenuLayout = shareMenuLayout;
    this.shareCreate = shareCreate;
    this.shareDescription = shareDescription;
    this.shareIcon = shareIcon;
    this.shareTitle = shareTitle;
    this.shareNoteMessage = shareNoteMessage;
    this.shareNoteTitle = shareNoteTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root itself; parent only supplies layout params, and
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_dialog_note_share_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareMenuDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type throws ClassCastException
      // even when all children exist. Because this line cannot break, the label's exit is reached
      // only from the lookups below.
      ConstraintLayout shareMenuLayout = (ConstraintLayout) rootView;

      id = R.id.share_create;
      TextView shareCreate = ViewBindings.findChildViewById(rootView, id);
      if (shareCreate == null) {
        break missingId;
      }

      id = R.id.share_description;
      TextView shareDescription = ViewBindings.findChildViewById(rootView, id);
      if (shareDescription == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageButton shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      // The share info layout also has an id named share_title; searching only under this rootView
      // keeps the two apart.
      id = R.id.share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.tvCreateShareNoteMessage;
      AppCompatTextView shareNoteMessage = ViewBindings.findChildViewById(rootView, id);
      if (shareNoteMessage == null) {
        break missingId;
      }

      id = R.id.tvCreateShareNoteTitle;
      AppCompatTextView shareNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareNoteTitle == null) {
        break missingId;
      }

      return new ShareMenuDialogBinding(shareMenuLayout, shareMenuLayout, shareCreate,
          shareDescription, shareIcon, shareTitle, shareNoteMessage, shareNoteTitle);
    }
    // For example, if tvCreateShareNoteMessage is missing, id holds R.id.tvCreateShareNoteMessage,
    // the message ends with ":id/tvCreateShareNoteMessage", and tvCreateShareNoteTitle is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
