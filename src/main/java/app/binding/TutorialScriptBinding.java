/*
 * Binds an existing tree with a root of any View type to its bookmark ConstraintLayout and a
 * custom HighlighterLayout child. There is no inflate path. bind looks up the two children in
 * order and throws a NullPointerException naming the first id that is not found.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.note.highlight.HighlighterLayout;

public final class TutorialScriptBinding implements ViewBinding {
    @NonNull private final View rootView;

    @NonNull
    public final ConstraintLayout bookmarkLayout;

    @NonNull
    public final HighlighterLayout tutorialScript;

    private TutorialScriptBinding(@NonNull View rootView,
            @NonNull ConstraintLayout bookmarkLayout,
            @NonNull HighlighterLayout tutorialScript) {
        this.rootView = rootView;
        this.bookmarkLayout = bookmarkLayout;
        this.tutorialScript = tutorialScript;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TutorialScriptBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Looked up before tutorial_script, so when both are absent the error names
            // bookmark_layout.
            id = R.id.bookmark_layout;
            ConstraintLayout bookmarkLayout = ViewBindings.findChildViewById(rootView, id);
            if (bookmarkLayout == null) {
                break missingId;
            }

            id = R.id.tutorial_script;
            HighlighterLayout tutorialScript = ViewBindings.findChildViewById(rootView, id);
            if (tutorialScript == null) {
                break missingId;
            }

            // The root is not cast. A root that is not a ViewGroup never reaches here, because
            // findChildViewById returns null for it and bind fails on bookmark_layout.
            return new TutorialScriptBinding(rootView, bookmarkLayout, tutorialScript);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
