/*
 * Wraps a FrameLayout-rooted screen that has a back button, a tab strip with a pager, a settings
 * icon, tooltip views and two tutorial overlays. One of the overlays is itself a nested binding.
 * Both inflate overloads funnel into bind, which finds each child in a fixed order and throws on
 * the first missing id. The nested binding is built from its own subtree during bind, so its inner
 * views are reached through that object rather than through fields here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.linecorp.clova.note.R;

public final class FileChooserBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ImageView setting;

    @NonNull
    public final TabLayout tab;

    @NonNull
    public final TextView tooltip;

    @NonNull
    public final ImageView tooltipTop;

    @NonNull
    public final LinearLayout tutorialEmptyCall;

    /**
     * Not a view but a binding object over the included subtree whose id is
     * tutorialSelectLanguage.
     */
    @NonNull
    public final MockupLanguageBinding tutorialSelectLanguage;

    private FileChooserBinding(@NonNull FrameLayout rootView, @NonNull Button btnBack,
            @NonNull ViewPager2 pager, @NonNull ImageView setting, @NonNull TabLayout tab,
            @NonNull TextView tooltip, @NonNull ImageView tooltipTop,
            @NonNull LinearLayout tutorialEmptyCall,
            @NonNull MockupLanguageBinding tutorialSelectLanguage) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.pager = pager;
        this.setting = setting;
        this.tab = tab;
        this.tooltip = tooltip;
        this.tooltipTop = tooltipTop;
        this.tutorialEmptyCall = tutorialEmptyCall;
        this.tutorialSelectLanguage = tutorialSelectLanguage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FileChooserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileChooserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so bind receives the layout's root.
        // With attachToParent true, the parent must be non-null.
        View root = inflater.inflate(R.layout.activity_file_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileChooserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_back;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.setting;
            ImageView setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
                break missingId;
            }

            id = R.id.tab;
            TabLayout tab = ViewBindings.findChildViewById(rootView, id);
            if (tab == null) {
                break missingId;
            }

            id = R.id.tooltip;
            TextView tooltip = ViewBindings.findChildViewById(rootView, id);
            if (tooltip == null) {
                break missingId;
            }

            id = R.id.tooltip_top;
            ImageView tooltipTop = ViewBindings.findChildViewById(rootView, id);
            if (tooltipTop == null) {
                break missingId;
            }

            id = R.id.tutorial_empty_call;
            LinearLayout tutorialEmptyCall = ViewBindings.findChildViewById(rootView, id);
            if (tutorialEmptyCall == null) {
                break missingId;
            }

            // The included subtree is first found as a plain View and then handed to
            // MockupLanguageBinding.bind to resolve its inner views. Any exception thrown by that
            // call is not caught here and propagates as is.
            id = R.id.tutorialSelectLanguage;
            View tutorialSelectLanguage = ViewBindings.findChildViewById(rootView, id);
            if (tutorialSelectLanguage == null) {
                break missingId;
            }
            MockupLanguageBinding binding_tutorialSelectLanguage = MockupLanguageBinding.bind(tutorialSelectLanguage);

            // The root must be a FrameLayout for this cast to succeed.
            return new FileChooserBinding((FrameLayout) rootView, btnBack, pager, setting, tab,
                    tooltip, tooltipTop, tutorialEmptyCall, binding_tutorialSelectLanguage);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
