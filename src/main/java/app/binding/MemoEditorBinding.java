/*
 * Binds a memo editing panel, with its text editor, scroll container, action texts, icon buttons
 * and two menu layouts, under a ConstraintLayout root. There is no inflate method, so the caller
 * must build the tree and pass its root to bind. bind resolves the twelve children in declaration
 * order, and the first missing one aborts it with a NullPointerException naming that id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.note.memo.MemoEditText;

/**
 * All references are final and set once in the private constructor, so instances come only from
 * bind.
 */
public final class MemoEditorBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * A Barrier is a layout helper, but being a View it is found by id and required like the
     * others.
     */
    @NonNull
    public final Barrier memoEditorBarrierBottom;

    @NonNull
    public final TextView memoEditorButtonCancel;

    @NonNull
    public final TextView memoEditorButtonSave;

    /**
     * Typed as the custom MemoEditText, so callers get that class's API without casting.
     */
    @NonNull
    public final MemoEditText memoEditorEdittextMain;

    @NonNull
    public final ScrollView memoEditorEdittextScroll;

    @NonNull
    public final ImageButton memoEditorImagebuttonIconClose;

    @NonNull
    public final ImageButton memoEditorImagebuttonIconDelete;

    @NonNull
    public final ImageButton memoEditorImagebuttonIconEdit;

    @NonNull
    public final ConstraintLayout memoEditorLayoutEditmenu;

    @NonNull
    public final ConstraintLayout memoEditorLayoutViewMenu;

    /**
     * A Space draws nothing, yet it is still a required child, and bind fails without it.
     */
    @NonNull
    public final Space memoEditorSpaceHidden;

    /**
     * Found through the generic id view; the field takes its name from that id.
     */
    @NonNull
    public final View view;

    private MemoEditorBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier memoEditorBarrierBottom,
            @NonNull TextView memoEditorButtonCancel, @NonNull TextView memoEditorButtonSave,
            @NonNull MemoEditText memoEditorEdittextMain, @NonNull ScrollView memoEditorEdittextScroll,
            @NonNull ImageButton memoEditorImagebuttonIconClose,
            @NonNull ImageButton memoEditorImagebuttonIconDelete,
            @NonNull ImageButton memoEditorImagebuttonIconEdit,
            @NonNull ConstraintLayout memoEditorLayoutEditmenu,
            @NonNull ConstraintLayout memoEditorLayoutViewMenu, @NonNull Space memoEditorSpaceHidden,
            @NonNull View view) {
        this.rootView = rootView;
        this.memoEditorBarrierBottom = memoEditorBarrierBottom;
        this.memoEditorButtonCancel = memoEditorButtonCancel;
        this.memoEditorButtonSave = memoEditorButtonSave;
        this.memoEditorEdittextMain = memoEditorEdittextMain;
        this.memoEditorEdittextScroll = memoEditorEdittextScroll;
        this.memoEditorImagebuttonIconClose = memoEditorImagebuttonIconClose;
        this.memoEditorImagebuttonIconDelete = memoEditorImagebuttonIconDelete;
        this.memoEditorImagebuttonIconEdit = memoEditorImagebuttonIconEdit;
        this.memoEditorLayoutEditmenu = memoEditorLayoutEditmenu;
        this.memoEditorLayoutViewMenu = memoEditorLayoutViewMenu;
        this.memoEditorSpaceHidden = memoEditorSpaceHidden;
        this.view = view;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be this layout's ConstraintLayout, since the constructor call casts it. A root
     * of another type throws only after all twelve lookups have succeeded.
     */
    @NonNull
    public static MemoEditorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Setting id before each search is what lets the code after the block report the right
            // view. If memo_editor_button_save is absent, for instance, the break happens while id
            // equals that resource id.
            id = R.id.memo_editor_barrier_bottom;
            Barrier memoEditorBarrierBottom = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorBarrierBottom == null) {
                break missingId;
            }

            id = R.id.memo_editor_button_cancel;
            TextView memoEditorButtonCancel = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorButtonCancel == null) {
                break missingId;
            }

            id = R.id.memo_editor_button_save;
            TextView memoEditorButtonSave = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorButtonSave == null) {
                break missingId;
            }

            // findChildViewById is generic, so a view with this id but of another type fails with
            // ClassCastException at this assignment rather than returning null.
            id = R.id.memo_editor_edittext_main;
            MemoEditText memoEditorEdittextMain = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorEdittextMain == null) {
                break missingId;
            }

            id = R.id.memo_editor_edittext_scroll;
            ScrollView memoEditorEdittextScroll = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorEdittextScroll == null) {
                break missingId;
            }

            id = R.id.memo_editor_imagebutton_icon_close;
            ImageButton memoEditorImagebuttonIconClose = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorImagebuttonIconClose == null) {
                break missingId;
            }

            id = R.id.memo_editor_imagebutton_icon_delete;
            ImageButton memoEditorImagebuttonIconDelete = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorImagebuttonIconDelete == null) {
                break missingId;
            }

            id = R.id.memo_editor_imagebutton_icon_edit;
            ImageButton memoEditorImagebuttonIconEdit = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorImagebuttonIconEdit == null) {
                break missingId;
            }

            id = R.id.memo_editor_layout_editmenu;
            ConstraintLayout memoEditorLayoutEditmenu = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorLayoutEditmenu == null) {
                break missingId;
            }

            id = R.id.memo_editor_layout_view_menu;
            ConstraintLayout memoEditorLayoutViewMenu = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorLayoutViewMenu == null) {
                break missingId;
            }

            id = R.id.memo_editor_space_hidden;
            Space memoEditorSpaceHidden = ViewBindings.findChildViewById(rootView, id);
            if (memoEditorSpaceHidden == null) {
                break missingId;
            }

            id = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            return new MemoEditorBinding((ConstraintLayout) rootView, memoEditorBarrierBottom,
                    memoEditorButtonCancel, memoEditorButtonSave, memoEditorEdittextMain,
                    memoEditorEdittextScroll, memoEditorImagebuttonIconClose,
                    memoEditorImagebuttonIconDelete, memoEditorImagebuttonIconEdit,
                    memoEditorLayoutEditmenu, memoEditorLayoutViewMenu, memoEditorSpaceHidden, view);
        }
        // Reached only through a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
