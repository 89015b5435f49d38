// Stand-in for androidx.viewbinding (the view-binding runtime, which no registry here serves):
// the interface that the binding classes in app/binding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
