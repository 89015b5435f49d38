/*
 * Binds the toolbar layout's FrameLayout root, its back ImageButton and its title TextView.
 * inflate inflates the layout unattached, adds the root to a given parent on request and defers to
 * bind. bind throws, naming the first of the two ids it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

/**
 * Holds layout_clova_toolbar: the content ClovaToolbar adds to itself, a back button and a title.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView title;

  private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the binding is built on the layout root. When attachToParent is
    // true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_clova_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so the message after the block names whichever lookup broke out
    // of it.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when both views were found; a root that is not a FrameLayout throws at this
      // cast.
      return new ToolbarBinding((FrameLayout) rootView, btnBack, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
