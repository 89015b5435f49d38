/*
 * Binds a settings screen made of a LinearLayout root with a language list and a toolbar. Each
 * inflate builds the screen from its layout and passes the new root to bind. bind finds the list
 * and the toolbar by id, throws on the first one missing, and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

public final class SettingLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLanguageList;

  @NonNull
  public final ClovaToolbar toolbar;

  private SettingLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvLanguageList, @NonNull ClovaToolbar toolbar) {
    this.rootView = rootView;
    this.rvLanguageList = rvLanguageList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not
    // attached; the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_language, parent, false);
    // A true attachToParent needs a non-null parent. The root is inflated detached and added only
    // here, so bind still receives the screen root and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvLanguageList;
      RecyclerView rvLanguageList = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguageList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SettingLanguageBinding((LinearLayout) rootView, rvLanguageList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
