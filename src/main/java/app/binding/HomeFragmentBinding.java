/*
 * Binds the fragment_home layout to typed fields. inflate builds the view tree and hands its root
 * to bind, which finds each required child by id in field order and passes them to the private
 * constructor. The first view not found stops bind with a NullPointerException that names its
 * resource. The nested empty-note section is wrapped in a HomeNoteEmptyViewBinding stored in
 * homeNoteEmptyLayout, and each field is assigned once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.CustomSwipeRefreshLayout;

public final class HomeFragmentBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows the return type to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton btnNavi;

    @NonNull
    public final ImageButton btnNoti;

    @NonNull
    public final ImageButton btnSearch;

    @NonNull
    public final RecyclerView homeBottomBannerView;

    /**
     * Holds a child binding rather than a raw view; it is built from the view found under
     * home_note_empty_layout.
     */
    @NonNull
    public final HomeNoteEmptyViewBinding homeNoteEmptyLayout;

    @NonNull
    public final ImageView ivNotiDot;

    @NonNull
    public final CustomSwipeRefreshLayout layoutSwipeRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private so that only bind creates instances, which means every field refers to a view that
     * was found.
     */
    private HomeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnNavi,
            @NonNull ImageButton btnNoti, @NonNull ImageButton btnSearch,
            @NonNull RecyclerView homeBottomBannerView,
            @NonNull HomeNoteEmptyViewBinding homeNoteEmptyLayout, @NonNull ImageView ivNotiDot,
            @NonNull CustomSwipeRefreshLayout layoutSwipeRefresh,
            @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnNavi = btnNavi;
        this.btnNoti = btnNoti;
        this.btnSearch = btnSearch;
        this.homeBottomBannerView = homeBottomBannerView;
        this.homeNoteEmptyLayout = homeNoteEmptyLayout;
        this.ivNotiDot = ivNotiDot;
        this.layoutSwipeRefresh = layoutSwipeRefresh;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent supply layout parameters
        // while the call still returns the layout's own root, which bind needs; attaching here
        // would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // Attaching requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeFragmentBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id for the error below.
        int id;
        // Lookups run in field order, so when several views are absent only the first is reported;
        // reaching the end of the block returns the binding, so the throw below runs only after a
        // break.
        missingId: {
            id = R.id.btn_navi;
            // findChildViewById skips rootView itself and searches its descendants, returning null
            // when nothing has this id.
            ImageButton btnNavi = ViewBindings.findChildViewById(rootView, id);
            if (btnNavi == null) {
                break missingId;
            }

            id = R.id.btn_noti;
            ImageButton btnNoti = ViewBindings.findChildViewById(rootView, id);
            if (btnNoti == null) {
                break missingId;
            }

            id = R.id.btn_serarch;
            ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.home_bottom_banner_view;
            RecyclerView homeBottomBannerView = ViewBindings.findChildViewById(rootView, id);
            if (homeBottomBannerView == null) {
                break missingId;
            }

            id = R.id.home_note_empty_layout;
            View homeNoteEmptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (homeNoteEmptyLayout == null) {
                break missingId;
            }
            // The nested binding is built as soon as its view is found, before the remaining ids
            // are checked.
            HomeNoteEmptyViewBinding binding_homeNoteEmptyLayout = HomeNoteEmptyViewBinding.bind(homeNoteEmptyLayout);

            id = R.id.iv_noti_dot;
            ImageView ivNotiDot = ViewBindings.findChildViewById(rootView, id);
            if (ivNotiDot == null) {
                break missingId;
            }

            id = R.id.layout_swipe_refresh;
            CustomSwipeRefreshLayout layoutSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (layoutSwipeRefresh == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException rather
            // than the missing-view error.
            return new HomeFragmentBinding((ConstraintLayout) rootView, btnNavi, btnNoti, btnSearch,
                    homeBottomBannerView, binding_homeNoteEmptyLayout, ivNotiDot,
                    layoutSwipeRefresh, recyclerView, toolbar);
        }
        // getResourceName turns the numeric id into its package:type/entry name; for a missing
        // toolbar the message ends in id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
