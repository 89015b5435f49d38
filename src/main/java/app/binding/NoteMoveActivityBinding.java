/*
 * Binds the activity_note_move layout, whose root is a LinearLayout, to its title, its cancel and
 * move-folder text views and the list of folders. Either inflate overload builds the tree and
 * passes the root to bind. bind looks up four ids in field order and throws a NullPointerException
 * naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class NoteMoveActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RecyclerView folderListRecyclerView;

  @NonNull
  public final TextView moveFolder;

  @NonNull
  public final TextView noteMoveTitle;

  private NoteMoveActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull RecyclerView folderListRecyclerView, @NonNull TextView moveFolder,
      @NonNull TextView noteMoveTitle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.folderListRecyclerView = folderListRecyclerView;
    this.moveFolder = moveFolder;
    this.noteMoveTitle = noteMoveTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteMoveActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies no parent, so the root is neither given parent layout parameters nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteMoveActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the layout's own root; when attachToParent is true the
    // view is added to a parent that must be non-null.
    View root = inflater.inflate(R.layout.activity_note_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteMoveActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // For example, if move_folder is absent, cancel and folder_list_recyclerview were found, the
    // block breaks with id set to move_folder, and the message names it.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.folder_list_recyclerview;
      RecyclerView folderListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (folderListRecyclerView == null) {
        break missingId;
      }

      id = R.id.move_folder;
      TextView moveFolder = ViewBindings.findChildViewById(rootView, id);
      if (moveFolder == null) {
        break missingId;
      }

      id = R.id.note_move_title;
      TextView noteMoveTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteMoveTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NoteMoveActivityBinding((LinearLayout) rootView, cancel, folderListRecyclerView,
          moveFolder, noteMoveTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
