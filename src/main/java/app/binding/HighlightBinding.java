/*
 * Wraps an already-inflated view tree in typed references to two buttons, a relative layout, an
 * image and a linear layout, so callers reach them without repeated lookups. Only bind is offered,
 * so the root view must come from elsewhere, for example from an enclosing layout. bind resolves
 * every child first and only then calls the private constructor, so a returned instance never
 * holds a null view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

/**
 * Holds plain references and no other state; the views stay part of the tree they were found in,
 * and nothing here detaches or copies them.
 */
public final class HighlightBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnHighlightConfirm;

  @NonNull
  public final Button btnHighlightMore;

  @NonNull
  public final RelativeLayout highlightLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout layoutContent;

  /**
   * Private so that bind is the only way in, which keeps the non-null promise on every field.
   */
  private HighlightBinding(@NonNull View rootView, @NonNull Button btnHighlightConfirm,
      @NonNull Button btnHighlightMore, @NonNull RelativeLayout highlightLayout,
      @NonNull ImageView image, @NonNull LinearLayout layoutContent) {
    this.rootView = rootView;
    this.btnHighlightConfirm = btnHighlightConfirm;
    this.btnHighlightMore = btnHighlightMore;
    this.highlightLayout = highlightLayout;
    this.image = image;
    this.layoutContent = layoutContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HighlightBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Any break out of this labeled block skips the constructor and falls to the error path with
    // id still holding the lookup that failed; if btn_highlight_more is absent, id is that ID and
    // the message names it.
    missingId: {
      id = R.id.btn_highlight_confirm;
      Button btnHighlightConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnHighlightConfirm == null) {
        break missingId;
      }

      id = R.id.btn_highlight_more;
      Button btnHighlightMore = ViewBindings.findChildViewById(rootView, id);
      if (btnHighlightMore == null) {
        break missingId;
      }

      id = R.id.highlight_layout;
      RelativeLayout highlightLayout = ViewBindings.findChildViewById(rootView, id);
      if (highlightLayout == null) {
        break missingId;
      }

      id = androidx.biometric.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      return new HighlightBinding(rootView, btnHighlightConfirm, btnHighlightMore, highlightLayout,
          image, layoutContent);
    }
    // getResourceName turns the numeric ID into its full resource name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
