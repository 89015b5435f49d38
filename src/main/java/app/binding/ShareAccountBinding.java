/*
 * Builds the share-account dialog's view tree, or wraps an existing one, and exposes a description
 * text, an empty-state text, a list container and its recycler view as typed fields. inflate ends
 * in bind, which resolves the four children in order, throws naming the first missing one, and
 * casts the root to ConstraintLayout. Nothing here switches between the empty text and the list;
 * callers use the fields to do so.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

/**
 * Only the three-argument inflate exists, so callers must state the parent and whether to attach.
 */
public final class ShareAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView shareUserDescription;

  /**
   * A TextView despite its layout-like name, so the empty state is set as text rather than by
   * adding child views.
   */
  @NonNull
  public final TextView sharedUserEmptyLayout;

  @NonNull
  public final LinearLayout sharedUserListLayout;

  /**
   * Required like the rest; the binding creates no adapter or layout manager for it.
   */
  @NonNull
  public final RecyclerView sharedUserRecyclerview;

  private ShareAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView shareUserDescription, @NonNull TextView sharedUserEmptyLayout,
      @NonNull LinearLayout sharedUserListLayout,
      @NonNull RecyclerView sharedUserRecyclerview) {
    this.rootView = rootView;
    this.shareUserDescription = shareUserDescription;
    this.sharedUserEmptyLayout = sharedUserEmptyLayout;
    this.sharedUserListLayout = sharedUserListLayout;
    this.sharedUserRecyclerview = sharedUserRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call so it returns the dialog's root; the caller's flag is
    // applied just below.
    View root = inflater.inflate(R.layout.fragment_dialog_note_share_account, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareAccountBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Checked as share_user_description, shared_user_empty_layout, shared_user_list_layout,
    // shared_user_recyclerview; a break stops at the first absent one.
    missingId: {
      id = R.id.share_user_description;
      TextView shareUserDescription = ViewBindings.findChildViewById(rootView, id);
      if (shareUserDescription == null) {
        break missingId;
      }

      id = R.id.shared_user_empty_layout;
      TextView sharedUserEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (sharedUserEmptyLayout == null) {
        break missingId;
      }

      id = R.id.shared_user_list_layout;
      LinearLayout sharedUserListLayout = ViewBindings.findChildViewById(rootView, id);
      if (sharedUserListLayout == null) {
        break missingId;
      }

      id = R.id.shared_user_recyclerview;
      RecyclerView sharedUserRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (sharedUserRecyclerview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, but only once all four
      // children are present.
      return new ShareAccountBinding((ConstraintLayout) rootView, shareUserDescription,
          sharedUserEmptyLayout, sharedUserListLayout, sharedUserRecyclerview);
    }
    // Builds the message from the ID left in id by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
