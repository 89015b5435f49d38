/*
 * Binds the license screen layout, a LinearLayout root holding a toolbar and a web view. inflate
 * builds the tree from its resource, optionally attaches it, and delegates to bind. bind looks up
 * both children in order and wraps them with the root, so callers read public fields instead of
 * searching the tree themselves.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.view.ClovaToolbar;

public final class LicenseActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClovaToolbar toolbar;

  @NonNull
  public final WebView webLicense;

  private LicenseActivityBinding(@NonNull LinearLayout rootView, @NonNull ClovaToolbar toolbar,
      @NonNull WebView webLicense) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webLicense = webLicense;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order and the first absent view ends the block. For example, with the
    // toolbar present but no web_license child, id still holds R.id.web_license at the break, so
    // the exception names that id.
    missingId: {
      id = R.id.toolbar;
      ClovaToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_license;
      WebView webLicense = ViewBindings.findChildViewById(rootView, id);
      if (webLicense == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed; a root that is not a LinearLayout
      // raises ClassCastException.
      return new LicenseActivityBinding((LinearLayout) rootView, toolbar, webLicense);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
