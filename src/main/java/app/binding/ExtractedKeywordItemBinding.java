/*
 * Wraps a keyword list item whose root is a FrameLayout holding one text view, and gives typed
 * access to both. inflate builds the item from its layout and passes the new root to bind. bind
 * finds the text view by id and throws a named error if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class ExtractedKeywordItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvKeyword;

  private ExtractedKeywordItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvKeyword) {
    this.rootView = rootView;
    this.tvKeyword = tvKeyword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtractedKeywordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout parameters; attaching is
    // done separately so bind receives the item root rather than the parent.
    View root = inflater.inflate(R.layout.layout_extracted_keyword_list_item, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtractedKeywordItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvKeyword;
      AppCompatTextView tvKeyword = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyword == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast after the child is
      // found.
      return new ExtractedKeywordItemBinding((FrameLayout) rootView, tvKeyword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
