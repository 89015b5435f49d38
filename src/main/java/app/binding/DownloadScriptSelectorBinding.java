/*
 * Binds a LinearLayout-rooted selector that holds one RecyclerView of file types. inflate always
 * goes through bind, which looks up the list by id and throws with the id's resource name if the
 * layout lacks it.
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

public final class DownloadScriptSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvFileTypeList;

  private DownloadScriptSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvFileTypeList) {
    this.rootView = rootView;
    this.rvFileTypeList = rvFileTypeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadScriptSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadScriptSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_download_script_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadScriptSelectorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs straight through on success and is left by break only when the lookup
    // returns null, which leads to the throw below.
    missingId: {
      id = R.id.rvFileTypeList;
      RecyclerView rvFileTypeList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileTypeList == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's root is not a LinearLayout.
      return new DownloadScriptSelectorBinding((LinearLayout) rootView, rvFileTypeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
