/*
 * Binds the views of the fragment_dialog_select_new_note_type layout, which is rooted at a
 * ConstraintLayout. inflate creates the tree and passes it to bind. bind finds three buttons and
 * two text views by id and throws a NullPointerException naming the first one missing. Only a
 * fully resolved tree reaches the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class FragmentDialogSelectNewNoteTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final Button btnUploadFile;

  @NonNull
  public final Button btnClock;

  @NonNull
  public final TextView description;

  /**
   * Filled from the cast root rather than from an id lookup, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView title;

  private FragmentDialogSelectNewNoteTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRecord, @NonNull Button btnUploadFile, @NonNull Button btnClock,
      @NonNull TextView description,
      @NonNull ConstraintLayout container, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.btnUploadFile = btnUploadFile;
    this.btnClock = btnClock;
    this.description = description;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSelectNewNoteTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This class has only the three-argument inflate. The root is inflated detached and attached
    // afterwards when asked; if parent is null and attachToParent is true, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dialog_select_new_note_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run btn_record, btn_upload_file, btn_clock, description, then title, and the first one
   * absent is the one reported.
   */
  @NonNull
  public static FragmentDialogSelectNewNoteTypeBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_record;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btn_upload_file;
      Button btnUploadFile = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadFile == null) {
        break missingId;
      }

      id = R.id.btn_clock;
      Button btnClock = ViewBindings.findChildViewById(rootView, id);
      if (btnClock == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The cast runs after the three button lookups and the description lookup; a root that is
      // not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The id constant for title is read from the androidx.media package's resource class rather
      // than the one imported for the other ids, so the layout's title view must carry that id
      // value for the lookup to succeed.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentDialogSelectNewNoteTypeBinding((ConstraintLayout) rootView, btnRecord,
          btnUploadFile, btnClock, description, container, title);
    }
    // id holds the last value set before the break, and getResourceName turns it into the name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
