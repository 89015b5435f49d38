/*
 * Binds a LinearLayout-rooted list screen with a toolbar, navigation, search and more buttons, a
 * help button, a swipe-refresh list and an empty-state block. inflate always goes through bind,
 * which looks up each required child by id in a fixed order and throws naming the first one
 * missing. Only the three-argument inflate is offered, so callers must supply a parent argument
 * and an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ReceivedElsaRexListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView btnNavi;

  @NonNull
  public final Button btnReceivedElsaRexHelp;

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
  public final RecyclerView recyclerview;

  /**
   * Holds the same object as rootView, exposed publicly under this name; getRoot returns it too.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind.
   */
  private ReceivedElsaRexListBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnMore,
      @NonNull ImageView btnNavi, @NonNull Button btnReceivedElsaRexHelp,
      @NonNull ImageView btnSearch, @NonNull TextView folderNoteEmptyDesc,
      @NonNull LinearLayout folderNoteEmptyLayout, @NonNull TextView folderNoteEmptyTitle,
      @NonNull CustomSwipeRefreshLayout layoutSwipeRefresh, @NonNull RecyclerView recyclerview,
      @NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnNavi = btnNavi;
    this.btnReceivedElsaRexHelp = btnReceivedElsaRexHelp;
    this.btnSearch = btnSearch;
    this.folderNoteEmptyDesc = folderNoteEmptyDesc;
    this.folderNoteEmptyLayout = folderNoteEmptyLayout;
    this.folderNoteEmptyTitle = folderNoteEmptyTitle;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.recyclerview = recyclerview;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceivedElsaRexListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the view is added by hand below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_received_shared_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceivedElsaRexListBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup so that, on a break, it holds the id of the view that
    // was not found and the message below can name it.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first missing view; if btn_navi is absent,
      // btn_more is still found and the error names btn_navi.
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

      id = R.id.btn_received_shared_note_help;
      Button btnReceivedElsaRexHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnReceivedElsaRexHelp == null) {
        break missingId;
      }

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

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // rootLayout needs no lookup: it is the root view itself, cast, so a root that is not a
      // LinearLayout fails here before the toolbar is looked up.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The toolbar is the last required view and is checked after the root cast.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast repeats the one above, so rootView and rootLayout end up holding the same
      // view.
      return new ReceivedElsaRexListBinding((LinearLayout) rootView, btnMore, btnNavi,
          btnReceivedElsaRexHelp, btnSearch, folderNoteEmptyDesc, folderNoteEmptyLayout,
          folderNoteEmptyTitle, layoutSwipeRefresh, recyclerview, rootLayout, toolbar);
    }
    // The message carries the resource name of the missing id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
