/*
 * Gives typed access to a LinearLayout-rooted drawer layout: its navigation text buttons, a
 * new-folder button, a folder RecyclerView and text views for the user's name and email. bind
 * finds the nine children by id in declaration order and stops at the first absent one, throwing
 * with its resource name. Only when all nine are found does it cast the root and build the
 * binding. There is no inflate helper, so the drawer view must already exist when bind is called.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class NotesDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAllNotes;

  @NonNull
  public final LinearLayout btnAllNotesLayout;

  /**
   * Handled as a TextView despite its layout-style name; findChildViewById returns a generic type,
   * so a view of another class under this id would fail with ClassCastException at the assignment
   * in bind.
   */
  @NonNull
  public final TextView btnDeleteNotesLayout;

  @NonNull
  public final TextView btnHomeNotes;

  @NonNull
  public final ImageButton btnNewFolder;

  @NonNull
  public final TextView btnReceivedSharedNotes;

  @NonNull
  public final RecyclerView myFolderRecyclerview;

  @NonNull
  public final TextView txtUserEmail;

  @NonNull
  public final TextView txtUserName;

  private NotesDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAllNotes,
      @NonNull LinearLayout btnAllNotesLayout, @NonNull TextView btnDeleteNotesLayout,
      @NonNull TextView btnHomeNotes, @NonNull ImageButton btnNewFolder,
      @NonNull TextView btnReceivedSharedNotes, @NonNull RecyclerView myFolderRecyclerview,
      @NonNull TextView txtUserEmail, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnAllNotes = btnAllNotes;
    this.btnAllNotesLayout = btnAllNotesLayout;
    this.btnDeleteNotesLayout = btnDeleteNotesLayout;
    this.btnHomeNotes = btnHomeNotes;
    this.btnNewFolder = btnNewFolder;
    this.btnReceivedSharedNotes = btnReceivedSharedNotes;
    this.myFolderRecyclerview = myFolderRecyclerview;
    this.txtUserEmail = txtUserEmail;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesDrawerBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides the error message: with both btn_new_folder and txt_user_name missing,
    // the break happens at btn_new_folder, so only that id is reported.
    missingId: {
      id = R.id.btn_all_notes;
      TextView btnAllNotes = ViewBindings.findChildViewById(rootView, id);
      if (btnAllNotes == null) {
        break missingId;
      }

      id = R.id.btn_all_notes_layout;
      LinearLayout btnAllNotesLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnAllNotesLayout == null) {
        break missingId;
      }

      id = R.id.btn_delete_notes_layout;
      TextView btnDeleteNotesLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteNotesLayout == null) {
        break missingId;
      }

      id = R.id.btn_home_notes;
      TextView btnHomeNotes = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeNotes == null) {
        break missingId;
      }

      id = R.id.btn_new_folder;
      ImageButton btnNewFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnNewFolder == null) {
        break missingId;
      }

      id = R.id.btn_received_shared_notes;
      TextView btnReceivedSharedNotes = ViewBindings.findChildViewById(rootView, id);
      if (btnReceivedSharedNotes == null) {
        break missingId;
      }

      id = R.id.my_folder_recyclerview;
      RecyclerView myFolderRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (myFolderRecyclerview == null) {
        break missingId;
      }

      id = R.id.txt_user_email;
      TextView txtUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEmail == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // The root is cast only after the nine lookups, so a root that is not a LinearLayout passes
      // every child check and then fails here with ClassCastException rather than the missing-view
      // error.
      return new NotesDrawerBinding((LinearLayout) rootView, btnAllNotes, btnAllNotesLayout,
          btnDeleteNotesLayout, btnHomeNotes, btnNewFolder, btnReceivedSharedNotes,
          myFolderRecyclerview, txtUserEmail, txtUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
