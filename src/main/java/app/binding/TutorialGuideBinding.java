/*
 * Binds a tree rooted at any View type and exposes its LinearLayout child with id tutorial_guide.
 * Only bind is offered, so the caller supplies an already-built tree. bind throws a
 * NullPointerException naming tutorial_guide when that child is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class TutorialGuideBinding implements ViewBinding {
    @NonNull private final View rootView;

    @NonNull
    public final LinearLayout tutorialGuide;

    private TutorialGuideBinding(@NonNull View rootView, @NonNull LinearLayout tutorialGuide) {
        this.rootView = rootView;
        this.tutorialGuide = tutorialGuide;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TutorialGuideBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tutorial_guide;
            LinearLayout tutorialGuide = ViewBindings.findChildViewById(rootView, id);
            if (tutorialGuide == null) {
                break missingId;
            }

            // rootView is kept as a plain View with no cast, so any root type is accepted.
            return new TutorialGuideBinding(rootView, tutorialGuide);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
