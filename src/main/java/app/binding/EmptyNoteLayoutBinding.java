/*
 * Wraps an inflated view whose root is a LinearLayout; bind creates it without looking up any
 * children.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class EmptyNoteLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private EmptyNoteLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyNoteLayoutBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");

        // A view that is not a LinearLayout fails this cast with ClassCastException.
        return new EmptyNoteLayoutBinding((LinearLayout) rootView);
    }
}
