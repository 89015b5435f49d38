/*
 * Builds the keyword suggestion screen's view tree, or wraps an existing one, and exposes its
 * recycler view, toolbar and guide text as typed fields. Each inflate path ends in bind, which
 * resolves the children in order, casts the root to ConstraintLayout and hands everything to the
 * private constructor. If a child is absent, bind throws before any instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

public final class KeywordSuggestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvSuggestedKeyword;

  @NonNull
  public final ClovaToolbar toolbar;

  @NonNull
  public final TextView tvGuide;

  private KeywordSuggestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvSuggestedKeyword, @NonNull ClovaToolbar toolbar,
      @NonNull TextView tvGuide) {
    this.rootView = rootView;
    this.rvSuggestedKeyword = rvSuggestedKeyword;
    this.toolbar = toolbar;
    this.tvGuide = tvGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeywordSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root is neither attached nor given
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeywordSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done separately so the same path serves both
    // flag values. A true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_keyword_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeywordSuggestionBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run as rvSuggestedKeyword, toolbar, tvGuide; the first null breaks out, so if
    // toolbar and tvGuide are both missing only toolbar is reported.
    missingId: {
      id = R.id.rvSuggestedKeyword;
      RecyclerView rvSuggestedKeyword = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestedKeyword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      // The root cast runs last and throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new KeywordSuggestionBinding((ConstraintLayout) rootView, rvSuggestedKeyword, toolbar,
          tvGuide);
    }
    // id still holds the ID of the lookup that broke out, which is the only way the error path
    // knows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
