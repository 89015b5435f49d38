/*
 * Binds a dialog layout with a LinearLayout root: a title, a cancel button, a radio group with
 * three radio buttons, a list, a background view and a bottom bar with a divider and a change
 * button. inflate hands the unattached root to bind, which finds each child by id in order and
 * throws on the first missing one. The root view is exposed twice, through getRoot() and as
 * contentLayout, and both refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.HorizontalDividerView;

public final class NoteAttendeeListBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull
    public final View background;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final HorizontalDividerView bottomLine;

    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final Button btnSpeakerChange;

    /**
     * Same object as the root: bind assigns rootView here instead of searching by id.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final RadioButton rbAllBlock;

    @NonNull
    public final RadioButton rbBlock;

    @NonNull
    public final RadioButton rbStartBlock;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView txtTitle;

    private NoteAttendeeListBinding(@NonNull LinearLayout rootView, @NonNull View background,
            @NonNull LinearLayout bottomLayout, @NonNull HorizontalDividerView bottomLine,
            @NonNull ImageButton btnCancel, @NonNull Button btnSpeakerChange,
            @NonNull LinearLayout contentLayout, @NonNull RadioGroup radioGroup,
            @NonNull RadioButton rbAllBlock, @NonNull RadioButton rbBlock,
            @NonNull RadioButton rbStartBlock, @NonNull RecyclerView recyclerView,
            @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.background = background;
        this.bottomLayout = bottomLayout;
        this.bottomLine = bottomLine;
        this.btnCancel = btnCancel;
        this.btnSpeakerChange = btnSpeakerChange;
        this.contentLayout = contentLayout;
        this.radioGroup = radioGroup;
        this.rbAllBlock = rbAllBlock;
        this.rbBlock = rbBlock;
        this.rbStartBlock = rbStartBlock;
        this.recyclerView = recyclerView;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoteAttendeeListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached inflation keeps root as the layout itself. attachToParent true requires a
        // non-null parent, since addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_dialog_note_attendee_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoteAttendeeListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.bottom_line;
            HorizontalDividerView bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            // findChildViewById only looks inside this rootView, so an id name such as btn_cancel
            // that other layouts also use does not clash.
            id = R.id.btn_cancel;
            ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_speaker_change;
            Button btnSpeakerChange = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeakerChange == null) {
                break missingId;
            }

            // The root's own id cannot be found with findChildViewById, which searches only below
            // the root, so the root is cast directly. A root that is not a LinearLayout throws
            // ClassCastException here, before the remaining lookups run.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.radioGroup;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.rb_all_block;
            RadioButton rbAllBlock = ViewBindings.findChildViewById(rootView, id);
            if (rbAllBlock == null) {
                break missingId;
            }

            id = R.id.rb_block;
            RadioButton rbBlock = ViewBindings.findChildViewById(rootView, id);
            if (rbBlock == null) {
                break missingId;
            }

            id = R.id.rb_start_block;
            RadioButton rbStartBlock = ViewBindings.findChildViewById(rootView, id);
            if (rbStartBlock == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The same root is passed as both rootView and contentLayout.
            return new NoteAttendeeListBinding((LinearLayout) rootView, background, bottomLayout,
                    bottomLine, btnCancel, btnSpeakerChange, contentLayout, radioGroup, rbAllBlock,
                    rbBlock, rbStartBlock, recyclerView, txtTitle);
        }
        // id here is the last one assigned before the break, which is the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
