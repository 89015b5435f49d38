/*
 * Binds the note share creation dialog layout. It has a ConstraintLayout root with two button
 * layouts, each paired with a title text and an underline view, plus a close image and a pager.
 * inflate builds the tree from the resource, optionally attaches it, and passes the root to bind.
 * bind resolves the eight children in a fixed order and throws on the first one absent. Only the
 * three-argument inflate exists, so callers always pass parent and attachToParent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.clova.note.R;

public final class ShareCreateDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout shareAccountLayout;

  @NonNull
  public final TextView shareAccountTitle;

  /**
   * Declared as a plain View, so only View methods such as setVisibility are usable without a
   * cast.
   */
  @NonNull
  public final View shareAccountUnderline;

  @NonNull
  public final LinearLayout shareInfoLayout;

  @NonNull
  public final TextView shareInfoTitle;

  @NonNull
  public final View shareInfoUnderline;

  @NonNull
  public final ImageView noteShareClose;

  @NonNull
  public final ViewPager2 pager;

  private ShareCreateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout shareAccountLayout, @NonNull TextView shareAccountTitle,
      @NonNull View shareAccountUnderline, @NonNull LinearLayout shareInfoLayout,
      @NonNull TextView shareInfoTitle, @NonNull View shareInfoUnderline,
      @NonNull ImageView noteShareClose, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.shareAccountLayout = shareAccountLayout;
    this.shareAccountTitle = shareAccountTitle;
    this.shareAccountUnderline = shareAccountUnderline;
    this.shareInfoLayout = shareInfoLayout;
    this.shareInfoTitle = shareInfoTitle;
    this.shareInfoUnderline = shareInfoUnderline;
    this.noteShareClose = noteShareClose;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCreateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root itself; parent only contributes layout params,
    // and attaching is left to addView below.
    View root = inflater.inflate(R.layout.fragment_dialog_note_share_create, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareCreateDialogBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Each lookup records id first, so a break leaves id on the failing view. For instance, if the
    // account layout, title and underline exist but btn_note_share_info does not, id is
    // R.id.btn_note_share_info and the info title, underline, close and pager lookups are skipped.
    missingId: {
      id = R.id.btn_note_share_account;
      LinearLayout shareAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareAccountLayout == null) {
        break missingId;
      }

      id = R.id.btn_note_share_account_title;
      TextView shareAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareAccountTitle == null) {
        break missingId;
      }

      id = R.id.btn_note_share_account_underline;
      View shareAccountUnderline = ViewBindings.findChildViewById(rootView, id);
      if (shareAccountUnderline == null) {
        break missingId;
      }

      id = R.id.btn_note_share_info;
      LinearLayout shareInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareInfoLayout == null) {
        break missingId;
      }

      id = R.id.btn_note_share_info_title;
      TextView shareInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareInfoTitle == null) {
        break missingId;
      }

      id = R.id.btn_note_share_info_underline;
      View shareInfoUnderline = ViewBindings.findChildViewById(rootView, id);
      if (shareInfoUnderline == null) {
        break missingId;
      }

      id = R.id.note_share_close;
      ImageView noteShareClose = ViewBindings.findChildViewById(rootView, id);
      if (noteShareClose == null) {
        break missingId;
      }

      // The login layout uses the same id name; the search is limited to this rootView, so only
      // this tree is examined.
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all eight children are found, so a missing child
      // is reported before a wrong root type would be.
      return new ShareCreateDialogBinding((ConstraintLayout) rootView, shareAccountLayout,
          shareAccountTitle, shareAccountUnderline, shareInfoLayout, shareInfoTitle,
          shareInfoUnderline, noteShareClose, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
