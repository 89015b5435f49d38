/*
 * Wraps an already inflated empty-state view as a typed binding. bind does no child lookups and
 * the class offers no inflate method, so it only wraps a view obtained elsewhere and exposes
 * nothing beyond the root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

/**
 * Binding of the home empty view (fragment_home home_note_empty_layout); only the root is held.
 */
public final class HomeNoteEmptyViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private HomeNoteEmptyViewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeNoteEmptyViewBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView. A root that is not a LinearLayout
        // fails at the cast below.
        Objects.requireNonNull(rootView, "rootView");

        return new HomeNoteEmptyViewBinding((LinearLayout) rootView);
    }
}
