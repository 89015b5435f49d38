/*
 * Binds the views of the fragment_dialog_sorting_dictionary layout, which is rooted at a
 * LinearLayout: a cancel button, two frames, and a radio group with two radio buttons. inflate
 * creates the tree and calls bind. bind finds all six views by id in a fixed order and throws a
 * NullPointerException naming the first one missing. The root is cast only when the instance is
 * built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;

public final class FragmentDialogSortingDictionaryBinding implements ViewBinding {
  /**
   * None of the public fields aliases the root, so callers reach it only through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final FrameLayout frameSortByCreated;

  @NonNull
  public final FrameLayout frameSortByText;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioSortByCreated;

  @NonNull
  public final RadioButton radioSortByText;

  private FragmentDialogSortingDictionaryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull FrameLayout frameSortByCreated,
      @NonNull FrameLayout frameSortByText, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioSortByCreated, @NonNull RadioButton radioSortByText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.frameSortByCreated = frameSortByCreated;
    this.frameSortByText = frameSortByText;
    this.radioGroup = radioGroup;
    this.radioSortByCreated = radioSortByCreated;
    this.radioSortByText = radioSortByText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSortingDictionaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using parent only for layout params, and is attached
    // afterwards only when attachToParent is true; a null parent in that case throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dialog_sorting_dictionary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSortingDictionaryBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps id set to the first required view that is missing.
    int id;
    // Lookups run btnCancel, then the two frames, then radioGroup, then the two radio buttons. For
    // example, if only radioSortByText is absent, the five earlier lookups succeed and the message
    // names radioSortByText.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.frameSortByCreated;
      FrameLayout frameSortByCreated = ViewBindings.findChildViewById(rootView, id);
      if (frameSortByCreated == null) {
        break missingId;
      }

      id = R.id.frameSortByText;
      FrameLayout frameSortByText = ViewBindings.findChildViewById(rootView, id);
      if (frameSortByText == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioSortByCreated;
      RadioButton radioSortByCreated = ViewBindings.findChildViewById(rootView, id);
      if (radioSortByCreated == null) {
        break missingId;
      }

      id = R.id.radioSortByText;
      RadioButton radioSortByText = ViewBindings.findChildViewById(rootView, id);
      if (radioSortByText == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step, so a root of another type throws
      // ClassCastException only after all six child views have been found.
      return new FragmentDialogSortingDictionaryBinding((LinearLayout) rootView, btnCancel,
          frameSortByCreated, frameSortByText, radioGroup, radioSortByCreated, radioSortByText);
    }
    // Builds the message from the resource name of the id left in place at the break; an id the
    // resources do not know makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
