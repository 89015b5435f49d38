/*
 * Builds the interest screen's view tree, or wraps one that is already built, and exposes a save
 * button, the divider behind it, a radio group and a toolbar as typed fields. Both inflate
 * overloads funnel into bind, which looks up each child in a fixed order and throws on the first
 * one missing. The root must be a LinearLayout, since bind casts to that type after all lookups
 * succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;
import com.naver.clova.minute.view.HorizontalDividerView;

public final class InterestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalDividerView bgBtnSave;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final RadioGroup groupInterest;

  @NonNull
  public final ClovaToolbar toolbar;

  private InterestBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalDividerView bgBtnSave, @NonNull Button btnSave,
      @NonNull RadioGroup groupInterest, @NonNull ClovaToolbar toolbar) {
    this.rootView = rootView;
    this.bgBtnSave = bgBtnSave;
    this.btnSave = btnSave;
    this.groupInterest = groupInterest;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a container and
   * is left unattached.
   */
  @NonNull
  public static InterestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater derive layout params from the parent
    // without adding the view; the add happens below only if the caller asked. With attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterestBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // A break from any check leaves id at the view that was not found and jumps past the return to
    // the error path.
    missingId: {
      id = R.id.bg_btn_save;
      HorizontalDividerView bgBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (bgBtnSave == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.group_interest;
      RadioGroup groupInterest = ViewBindings.findChildViewById(rootView, id);
      if (groupInterest == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; it runs only after
      // all four children were found.
      return new InterestBinding((LinearLayout) rootView, bgBtnSave, btnSave, groupInterest,
          toolbar);
    }
    // With bg_btn_save present but btn_save missing, id is btn_save here, so the message names
    // that view rather than a later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
