/*
 * Gives typed access to the arrow image, close button, text view and wrapper layout inside an
 * already-inflated tooltip view. bind looks up each child by id under the given root in a fixed
 * order, and builds the binding only once all four are found. Otherwise it throws, naming the
 * first missing id. No inflate method is offered, so the caller must inflate the layout before
 * calling bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class KeywordTooltipBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView arrowTooltip;

  @NonNull
  public final AppCompatImageButton btnCloseTooltip;

  @NonNull
  public final AppCompatTextView tvTooltip;

  @NonNull
  public final ConstraintLayout wrapperKeywordTooltip;

  private KeywordTooltipBinding(@NonNull View rootView, @NonNull AppCompatImageView arrowTooltip,
      @NonNull AppCompatImageButton btnCloseTooltip, @NonNull AppCompatTextView tvTooltip,
      @NonNull ConstraintLayout wrapperKeywordTooltip) {
    this.rootView = rootView;
    this.arrowTooltip = arrowTooltip;
    this.btnCloseTooltip = btnCloseTooltip;
    this.tvTooltip = tvTooltip;
    this.wrapperKeywordTooltip = wrapperKeywordTooltip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KeywordTooltipBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, so the return
    // inside is reached only when every lookup succeeded.
    missingId: {
      id = R.id.arrowTooltip;
      AppCompatImageView arrowTooltip = ViewBindings.findChildViewById(rootView, id);
      if (arrowTooltip == null) {
        break missingId;
      }

      id = R.id.btnCloseTooltip;
      AppCompatImageButton btnCloseTooltip = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTooltip == null) {
        break missingId;
      }

      id = R.id.tvTooltip;
      AppCompatTextView tvTooltip = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltip == null) {
        break missingId;
      }

      id = R.id.wrapperKeywordTooltip;
      ConstraintLayout wrapperKeywordTooltip = ViewBindings.findChildViewById(rootView, id);
      if (wrapperKeywordTooltip == null) {
        break missingId;
      }

      return new KeywordTooltipBinding(rootView, arrowTooltip, btnCloseTooltip, tvTooltip,
          wrapperKeywordTooltip);
    }
    // Runs only after a break, so id holds the failing lookup's id; getResourceName turns it into
    // a package:id/entry string, ending in id/btnCloseTooltip when the close button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
