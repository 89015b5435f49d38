/*
 * Binds a layout with a LinearLayout root to typed references for its cancel Button and its
 * RecyclerView. inflate builds the view tree and hands its root to bind. bind looks up each child
 * by id and fails on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class AudioFileLanguageSettingBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final RecyclerView rvRecognitionLanguage;

    private AudioFileLanguageSettingBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnCancel, @NonNull RecyclerView rvRecognitionLanguage) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.rvRecognitionLanguage = rvRecognitionLanguage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioFileLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is the inflated layout itself rather than
        // the parent; the parent only supplies layout params. When attachToParent is true, the
        // parent must be non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_dialog_audio_file_language_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioFileLanguageSettingBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the first
        // missing view, in the order written below.
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.rvRecognitionLanguage;
            RecyclerView rvRecognitionLanguage = ViewBindings.findChildViewById(rootView, id);
            if (rvRecognitionLanguage == null) {
                break missingId;
            }

            return new AudioFileLanguageSettingBinding((LinearLayout) rootView, btnCancel,
                    rvRecognitionLanguage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
