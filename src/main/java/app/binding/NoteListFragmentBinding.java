/*
 * Binds the fragment_note_list layout, whose root is a LinearLayout, to typed fields for its
 * toolbar buttons, empty-folder message, swipe-to-refresh container and list. inflate creates the
 * tree and hands the root to bind. bind checks nine ids in field order and throws a
 * NullPointerException naming the first one it cannot find. contentLayout is taken from the root
 * rather than looked up, so it and getRoot return the same view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.CustomSwipeRefreshLayout;

public final class NoteListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView btnNavi;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final TextView folderNoteEmptyDesc;

  @NonNull
  public final LinearLayout folderNoteEmptyLayout;

  @NonNull
  public final TextView folderNoteEmptyTitle;

  @NonNull
  public final CustomSwipeRefreshLayout layoutSwipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller, after every lookup has succeeded.
   */
  private NoteListFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnMore,
      @NonNull ImageView btnNavi, @NonNull ImageView btnSearch,
      @NonNull TextView folderNoteEmptyDesc, @NonNull LinearLayout folderNoteEmptyLayout,
      @NonNull TextView folderNoteEmptyTitle, @NonNull CustomSwipeRefreshLayout layoutSwipeRefresh,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout contentLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnNavi = btnNavi;
    this.btnSearch = btnSearch;
    this.folderNoteEmptyDesc = folderNoteEmptyDesc;
    this.folderNoteEmptyLayout = folderNoteEmptyLayout;
    this.folderNoteEmptyTitle = folderNoteEmptyTitle;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own root; inflating with attach would
    // return the parent, and the cast in bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.fragment_note_list, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteListFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // If every id is present the block returns; only a break reaches the throw below, with id
    // naming the view that was absent.
    missingId: {
      id = R.id.btn_more;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_navi;
      ImageView btnNavi = ViewBindings.findChildViewById(rootView, id);
      if (btnNavi == null) {
        break missingId;
      }

      // The search button is looked up under btn_serarch, the same id the home binding uses.
      id = R.id.btn_serarch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.folder_note_empty_desc;
      TextView folderNoteEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (folderNoteEmptyDesc == null) {
        break missingId;
      }

      id = R.id.folder_note_empty_layout;
      LinearLayout folderNoteEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (folderNoteEmptyLayout == null) {
        break missingId;
      }

      id = R.id.folder_note_empty_title;
      TextView folderNoteEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (folderNoteEmptyTitle == null) {
        break missingId;
      }

      id = R.id.layout_swipe_refresh;
      CustomSwipeRefreshLayout layoutSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipeRefresh == null) {
        break missingId;
      }

      // This list is found under R.id.recyclerview; the home binding's list uses the different id
      // R.id.recyclerView, so the two lookups are not interchangeable.
      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // findChildViewById never returns the starting view, so the root is cast directly; a root of
      // another type throws ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NoteListFragmentBinding((LinearLayout) rootView, btnMore, btnNavi, btnSearch,
          folderNoteEmptyDesc, folderNoteEmptyLayout, folderNoteEmptyTitle, layoutSwipeRefresh,
          recyclerView, contentLayout, toolbar);
    }
    // Converts the numeric id to its resource name; a missing toolbar yields a message ending in
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
