/*
 * Holds typed, final references to the views of the activity_note layout, so callers reach them
 * without repeated findViewById calls. Instances are created through inflate, which inflates the
 * layout, optionally attaches it to a parent and then hands the root to bind. bind can also be
 * called directly on a view hierarchy that already exists. It looks up each required child by id
 * in a fixed order, stops at the first one not found and throws with that id's resource name;
 * otherwise it passes every found view to the private constructor. Once built, the object does not
 * change, because every field is final and no method looks a view up again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.linecorp.clova.note.R;
import com.naver.clova.minute.note.highlight.HighlighterLayout;
import com.naver.clova.minute.note.view.MemoEditView;
import com.naver.clova.minute.note.view.NoteMiniPlayer;
import com.naver.clova.minute.note.view.ReturnToPlaybackPositionButton;
import com.naver.clova.minute.view.CustomSwipeRefreshLayout;
import com.naver.clova.minute.view.WordBreakTransformEditText;
import com.naver.clova.minute.view.WordBreakTransformTextView;

/**
 * Implements ViewBinding, whose one required method is getRoot. Because the constructor is
 * private, instances only come from bind, so each one reflects a completed lookup of all the
 * fields below.
 */
public final class ActivityNoteBinding implements ViewBinding {
  /**
   * The view that bind received, cast to ConstraintLayout. getRoot returns it, and it is the same
   * object as the public root field, so both refer to the layout's top view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is filled once in bind from the child with the matching id and is
   * never reassigned. If that view is later removed from or replaced in the hierarchy, the field
   * still points at the old object.
   */
  @NonNull
  public final RecyclerView attendee;

  /**
   * Barrier and the Guideline fields are ConstraintLayout helpers used to position other views.
   * They are still required, so a layout without them makes bind throw like any other missing
   * view.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View bgTutorialBottom;

  @NonNull
  public final View bgTutorialTop;

  @NonNull
  public final Guideline bottomGuideLine;

  @NonNull
  public final RelativeLayout bottomSpaceSearchView;

  @NonNull
  public final Guideline bottomTutorialGuideLine;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final AppCompatImageButton btnDisplayFolder;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final AppCompatImageView btnOpenKeywordMenuInfo;

  @NonNull
  public final ReturnToPlaybackPositionButton btnReturnToPosition;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ImageButton btnShare;

  /**
   * Bound from R.id.btn_talk_share rather than from an id named after the field, so searching the
   * layout for this field's name will not find it.
   */
  @NonNull
  public final ImageButton btnTalreRen;

  @NonNull
  public final TextView details;

  @NonNull
  public final Guideline guideLineTutorial;

  @NonNull
  public final HighlighterLayout highlighter;

  @NonNull
  public final RecyclerView keywordList;

  @NonNull
  public final LinearLayout keywordTitleLayout;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final CustomSwipeRefreshLayout layoutSwipeRefresh;

  @NonNull
  public final ConstraintLayout linearLayoutAppBar;

  @NonNull
  public final MemoEditView memoEditor;

  @NonNull
  public final ImageView memoEditorTouchDetector;

  @NonNull
  public final NoteMiniPlayer miniPlayer;

  @NonNull
  public final ConstraintLayout noteAppBar;

  @NonNull
  public final ConstraintLayout noteSearchAppBar;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Not looked up by id: bind takes it from the cast rootView. It is therefore identical to what
   * getRoot returns and can never be the cause of a missing-view error.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageButton searchBtnBack;

  @NonNull
  public final Button searchCancel;

  @NonNull
  public final AppCompatEditText searchEditText;

  @NonNull
  public final TextView searchMoveCount;

  @NonNull
  public final ImageView searchMoveDown;

  @NonNull
  public final ImageView searchMoveUp;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView titleExpiredLayout;

  @NonNull
  public final TextView titleFolder;

  @NonNull
  public final WordBreakTransformTextView titleNote;

  @NonNull
  public final WordBreakTransformEditText titleNoteEdit;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout tutorialBtnEditNote;

  @NonNull
  public final AppCompatTextView tvEmptyKeyword;

  @NonNull
  public final AppCompatTextView tvKeywordTitle;

  @NonNull
  public final LinearLayout wrapperFolder;

  @NonNull
  public final ConstraintLayout wrapperKeyword;

  @NonNull
  public final ConstraintLayout wrapperNoteTitle;

  /**
   * Private so that only bind builds instances. It stores each argument as given, without checks,
   * and relies on bind having already rejected nulls. The argument order must match the call in
   * bind exactly. Many parameters share a type, such as the several ImageButton or
   * ConstraintLayout arguments, so a swap would compile and silently wire the wrong view to a
   * field.
   */
  private ActivityNoteBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView attendee,
      @NonNull Barrier barrier, @NonNull View bgTutorialBottom, @NonNull View bgTutorialTop,
      @NonNull Guideline bottomGuideLine, @NonNull RelativeLayout bottomSpaceSearchView,
      @NonNull Guideline bottomTutorialGuideLine, @NonNull ImageButton btnBack,
      @NonNull AppCompatImageButton btnDisplayFolder, @NonNull ImageButton btnEdit,
      @NonNull ImageButton btnMore, @NonNull AppCompatImageView btnOpenKeywordMenuInfo,
      @NonNull ReturnToPlaybackPositionButton btnReturnToPosition, @NonNull ImageButton btnSearch,
      @NonNull ImageButton btnShare, @NonNull ImageButton btnTalreRen, @NonNull TextView details,
      @NonNull Guideline guideLineTutorial, @NonNull HighlighterLayout highlighter,
      @NonNull RecyclerView keywordList, @NonNull LinearLayout keywordTitleLayout,
      @NonNull AppBarLayout layoutAppBar, @NonNull CustomSwipeRefreshLayout layoutSwipeRefresh,
      @NonNull ConstraintLayout linearLayoutAppBar, @NonNull MemoEditView memoEditor,
      @NonNull ImageView memoEditorTouchDetector, @NonNull NoteMiniPlayer miniPlayer,
      @NonNull ConstraintLayout noteAppBar, @NonNull ConstraintLayout noteSearchAppBar,
      @NonNull ViewPager2 pager, @NonNull ConstraintLayout root, @NonNull ImageButton searchBtnBack,
      @NonNull Button searchCancel, @NonNull AppCompatEditText searchEditText,
      @NonNull TextView searchMoveCount, @NonNull ImageView searchMoveDown,
      @NonNull ImageView searchMoveUp, @NonNull TabLayout tab,
      @NonNull TextView titleExpiredLayout, @NonNull TextView titleFolder,
      @NonNull WordBreakTransformTextView titleNote,
      @NonNull WordBreakTransformEditText titleNoteEdit, @NonNull Toolbar toolbar,
      @NonNull LinearLayout tutorialBtnEditNote, @NonNull AppCompatTextView tvEmptyKeyword,
      @NonNull AppCompatTextView tvKeywordTitle, @NonNull LinearLayout wrapperFolder,
      @NonNull ConstraintLayout wrapperKeyword, @NonNull ConstraintLayout wrapperNoteTitle) {
    // Assignment order carries no meaning; each line only copies one parameter into its field.
    this.rootView = rootView;
    this.attendee = attendee;
    this.barrier = barrier;
    this.bgTutorialBottom = bgTutorialBottom;
    this.bgTutorialTop = bgTutorialTop;
    this.bottomGuideLine = bottomGuideLine;
    this.bottomSpaceSearchView = bottomSpaceSearchView;
    this.bottomTutorialGuideLine = bottomTutorialGuideLine;
    this.btnBack = btnBack;
    this.btnDisplayFolder = btnDisplayFolder;
    this.btnEdit = btnEdit;
    this.btnMore = btnMore;
    this.btnOpenKeywordMenuInfo = btnOpenKeywordMenuInfo;
    this.btnReturnToPosition = btnReturnToPosition;
    this.btnSearch = btnSearch;
    this.btnShare = btnShare;
    this.btnTalreRen = btnTalreRen;
    this.details = details;
    this.guideLineTutorial = guideLineTutorial;
    this.highlighter = highlighter;
    this.keywordList = keywordList;
    this.keywordTitleLayout = keywordTitleLayout;
    this.layoutAppBar = layoutAppBar;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.linearLayoutAppBar = linearLayoutAppBar;
    this.memoEditor = memoEditor;
    this.memoEditorTouchDetector = memoEditorTouchDetector;
    this.miniPlayer = miniPlayer;
    this.noteAppBar = noteAppBar;
    this.noteSearchAppBar = noteSearchAppBar;
    this.pager = pager;
    this.root = root;
    this.searchBtnBack = searchBtnBack;
    this.searchCancel = searchCancel;
    this.searchEditText = searchEditText;
    this.searchMoveCount = searchMoveCount;
    this.searchMoveDown = searchMoveDown;
    this.searchMoveUp = searchMoveUp;
    this.tab = tab;
    this.titleExpiredLayout = titleExpiredLayout;
    this.titleFolder = titleFolder;
    this.titleNote = titleNote;
    this.titleNoteEdit = titleNoteEdit;
    this.toolbar = toolbar;
    this.tutorialBtnEditNote = tutorialBtnEditNote;
    this.tvEmptyKeyword = tvEmptyKeyword;
    this.tvKeywordTitle = tvKeywordTitle;
    this.wrapperFolder = wrapperFolder;
    this.wrapperKeyword = wrapperKeyword;
    this.wrapperNoteTitle = wrapperNoteTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly in addView.
   * With a null parent and false, this behaves like the one-argument overload.
   */
  @NonNull
  public static ActivityNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false for attachment. Passing the parent still lets it create
    // layout params suited to that parent. Attaching through the inflater would make it return the
    // parent rather than the inflated layout, so the manual addView below attaches the root and
    // keeps root pointing at the inflated view.
    View root = inflater.inflate(R.layout.activity_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so a failed lookup throws with the view already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityNoteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing breaks out
    // with its id so that the error can name it.
    int id;
    // The labeled block lets each failed check jump past the return to the error code below, with
    // id still holding the failing lookup. Control cannot leave the block any other way, because
    // its last statement returns.
    missingId: {
      id = R.id.attendee;
      // findChildViewById searches the descendants of rootView but not rootView itself. Its
      // generic result takes the type of the variable, so a view with the right id but the wrong
      // class fails here with ClassCastException rather than with the missing-view error.
      RecyclerView attendee = ViewBindings.findChildViewById(rootView, id);
      if (attendee == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bg_tutorial_bottom;
      View bgTutorialBottom = ViewBindings.findChildViewById(rootView, id);
      if (bgTutorialBottom == null) {
        break missingId;
      }

      id = R.id.bg_tutorial_top;
      View bgTutorialTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTutorialTop == null) {
        break missingId;
      }

      id = R.id.bottom_guide_line;
      Guideline bottomGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideLine == null) {
        break missingId;
      }

      id = R.id.bottom_space_search_view;
      RelativeLayout bottomSpaceSearchView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpaceSearchView == null) {
        break missingId;
      }

      id = R.id.bottom_tutorial_guide_line;
      Guideline bottomTutorialGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomTutorialGuideLine == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDisplayFolder;
      AppCompatImageButton btnDisplayFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnDisplayFolder == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnOpenKeywordMenuInfo;
      AppCompatImageView btnOpenKeywordMenuInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenKeywordMenuInfo == null) {
        break missingId;
      }

      id = R.id.btnReturnToPosition;
      ReturnToPlaybackPositionButton btnReturnToPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnToPosition == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // The id here is btn_talk_share; its view is stored in btnTalreRen.
      id = R.id.btn_talk_share;
      ImageButton btnTalreRen = ViewBindings.findChildViewById(rootView, id);
      if (btnTalreRen == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.guide_line_tutorial;
      Guideline guideLineTutorial = ViewBindings.findChildViewById(rootView, id);
      if (guideLineTutorial == null) {
        break missingId;
      }

      id = R.id.highlighter;
      HighlighterLayout highlighter = ViewBindings.findChildViewById(rootView, id);
      if (highlighter == null) {
        break missingId;
      }

      id = R.id.keywordList;
      RecyclerView keywordList = ViewBindings.findChildViewById(rootView, id);
      if (keywordList == null) {
        break missingId;
      }

      id = R.id.keywordTitleLayout;
      LinearLayout keywordTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (keywordTitleLayout == null) {
        break missingId;
      }

      id = R.id.layout_app_bar;
      AppBarLayout layoutAppBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppBar == null) {
        break missingId;
      }

      id = R.id.layout_swipe_refresh;
      CustomSwipeRefreshLayout layoutSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.linear_layout_app_bar;
      ConstraintLayout linearLayoutAppBar = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAppBar == null) {
        break missingId;
      }

      id = R.id.memo_editor;
      MemoEditView memoEditor = ViewBindings.findChildViewById(rootView, id);
      if (memoEditor == null) {
        break missingId;
      }

      id = R.id.memo_editor_touch_detector;
      ImageView memoEditorTouchDetector = ViewBindings.findChildViewById(rootView, id);
      if (memoEditorTouchDetector == null) {
        break missingId;
      }

      id = R.id.mini_player;
      NoteMiniPlayer miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }

      id = R.id.note_app_bar;
      ConstraintLayout noteAppBar = ViewBindings.findChildViewById(rootView, id);
      if (noteAppBar == null) {
        break missingId;
      }

      id = R.id.note_search_app_bar;
      ConstraintLayout noteSearchAppBar = ViewBindings.findChildViewById(rootView, id);
      if (noteSearchAppBar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // No id lookup: the root itself is cast, since findChildViewById never returns rootView. If
      // the root is not a ConstraintLayout, this throws ClassCastException, not the
      // NullPointerException at the end.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // Lookups resume after the root. The order of checks decides only which id is reported when
      // several are missing; for example, if both search_cancel and toolbar were absent, only
      // search_cancel would be named.
      id = R.id.search_btn_back;
      ImageButton searchBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBtnBack == null) {
        break missingId;
      }

      id = R.id.search_cancel;
      Button searchCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_move_count;
      TextView searchMoveCount = ViewBindings.findChildViewById(rootView, id);
      if (searchMoveCount == null) {
        break missingId;
      }

      id = R.id.search_move_down;
      ImageView searchMoveDown = ViewBindings.findChildViewById(rootView, id);
      if (searchMoveDown == null) {
        break missingId;
      }

      id = R.id.search_move_up;
      ImageView searchMoveUp = ViewBindings.findChildViewById(rootView, id);
      if (searchMoveUp == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.title_expired_layout;
      TextView titleExpiredLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleExpiredLayout == null) {
        break missingId;
      }

      id = R.id.title_folder;
      TextView titleFolder = ViewBindings.findChildViewById(rootView, id);
      if (titleFolder == null) {
        break missingId;
      }

      id = R.id.title_note;
      WordBreakTransformTextView titleNote = ViewBindings.findChildViewById(rootView, id);
      if (titleNote == null) {
        break missingId;
      }

      id = R.id.title_note_edit;
      WordBreakTransformEditText titleNoteEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleNoteEdit == null) {
        break missingId;
      }

      // This Toolbar is the AndroidX appcompat widget, so a platform android.widget.Toolbar with
      // this id would fail the type check at this assignment.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tutorial_btn_edit_note;
      LinearLayout tutorialBtnEditNote = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBtnEditNote == null) {
        break missingId;
      }

      id = R.id.tvEmptyKeyword;
      AppCompatTextView tvEmptyKeyword = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyKeyword == null) {
        break missingId;
      }

      id = R.id.tvKeywordTitle;
      AppCompatTextView tvKeywordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKeywordTitle == null) {
        break missingId;
      }

      id = R.id.wrapperFolder;
      LinearLayout wrapperFolder = ViewBindings.findChildViewById(rootView, id);
      if (wrapperFolder == null) {
        break missingId;
      }

      id = R.id.wrapperKeyword;
      ConstraintLayout wrapperKeyword = ViewBindings.findChildViewById(rootView, id);
      if (wrapperKeyword == null) {
        break missingId;
      }

      // Last required lookup; a missing wrapperNoteTitle is reported only when every earlier view
      // was found.
      id = R.id.wrapperNoteTitle;
      ConstraintLayout wrapperNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (wrapperNoteTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter and is also passed as root, so both constructor arguments are the same object.
      return new ActivityNoteBinding((ConstraintLayout) rootView, attendee, barrier,
          bgTutorialBottom, bgTutorialTop, bottomGuideLine, bottomSpaceSearchView,
          bottomTutorialGuideLine, btnBack, btnDisplayFolder, btnEdit, btnMore,
          btnOpenKeywordMenuInfo, btnReturnToPosition, btnSearch, btnShare, btnTalreRen, details,
          guideLineTutorial, highlighter, keywordList, keywordTitleLayout, layoutAppBar,
          layoutSwipeRefresh, linearLayoutAppBar, memoEditor, memoEditorTouchDetector, miniPlayer,
          noteAppBar, noteSearchAppBar, pager, root, searchBtnBack, searchCancel, searchEditText,
          searchMoveCount, searchMoveDown, searchMoveUp, tab, titleExpiredLayout, titleFolder,
          titleNote, titleNoteEdit, toolbar, tutorialBtnEditNote, tvEmptyKeyword, tvKeywordTitle,
          wrapperFolder, wrapperKeyword, wrapperNoteTitle);
    }
    // id still holds the value set just before the failing check. getResourceName returns the full
    // package:type/entry form, so if the first lookup fails the name ends in :id/attendee after
    // the app package. If the id had no resource entry, getResourceName itself would throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is signalled with a plain NullPointerException, not a
    // dedicated exception type, so code that catches exceptions around bind or inflate should
    // expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
