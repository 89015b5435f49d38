/*
 * Gives typed access to the views of a screen built around a pin-code input box, its confirm
 * button and a toolbar, under a ConstraintLayout root. Callers use one of the two inflate
 * overloads or bind an already-built tree. Both inflate paths end in bind, which resolves all
 * eight children in a fixed order and then casts the root. Nothing is cached beyond the final
 * fields, so each call yields a new, independent binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.linecorp.clova.note.R;

public final class ClockConnectBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final Button btnPincodeConfirm;

    @NonNull
    public final View picodeInputBoxUnderLine;

    @NonNull
    public final TextView pincodeDescription;

    @NonNull
    public final TextInputEditText pincodeInputBox;

    @NonNull
    public final ConstraintLayout pincodeInputLayout;

    @NonNull
    public final TextView pincodeWarningDescription;

    @NonNull
    public final Toolbar toolbar;

    private ClockConnectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnCancel,
            @NonNull Button btnPincodeConfirm, @NonNull View picodeInputBoxUnderLine,
            @NonNull TextView pincodeDescription, @NonNull TextInputEditText pincodeInputBox,
            @NonNull ConstraintLayout pincodeInputLayout,
            @NonNull TextView pincodeWarningDescription, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnPincodeConfirm = btnPincodeConfirm;
        this.picodeInputBoxUnderLine = picodeInputBoxUnderLine;
        this.pincodeDescription = pincodeDescription;
        this.pincodeInputBox = pincodeInputBox;
        this.pincodeInputLayout = pincodeInputLayout;
        this.pincodeWarningDescription = pincodeWarningDescription;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ClockConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ClockConnectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so root is always the layout's own root, and attaching is
        // done by hand afterwards when asked. Passing attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.activity_clock_connect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ClockConnectBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // findChildViewById searches the views below rootView, not rootView itself, and yields
            // null when nothing matches.
            id = R.id.btn_cancel;
            ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_pincode_confirm;
            Button btnPincodeConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnPincodeConfirm == null) {
                break missingId;
            }

            id = R.id.picode_input_box_under_line;
            View picodeInputBoxUnderLine = ViewBindings.findChildViewById(rootView, id);
            if (picodeInputBoxUnderLine == null) {
                break missingId;
            }

            id = R.id.pincode_description;
            TextView pincodeDescription = ViewBindings.findChildViewById(rootView, id);
            if (pincodeDescription == null) {
                break missingId;
            }

            id = R.id.pincode_input_box;
            TextInputEditText pincodeInputBox = ViewBindings.findChildViewById(rootView, id);
            if (pincodeInputBox == null) {
                break missingId;
            }

            id = R.id.pincode_input_layout;
            ConstraintLayout pincodeInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (pincodeInputLayout == null) {
                break missingId;
            }

            id = R.id.pincode_warning_description;
            TextView pincodeWarningDescription = ViewBindings.findChildViewById(rootView, id);
            if (pincodeWarningDescription == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root type throws
            // ClassCastException here, only after all eight children were found.
            return new ClockConnectBinding((ConstraintLayout) rootView, btnCancel, btnPincodeConfirm,
                    picodeInputBoxUnderLine, pincodeDescription, pincodeInputBox,
                    pincodeInputLayout, pincodeWarningDescription, toolbar);
        }
        // Reached only through a break, with id still holding the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
