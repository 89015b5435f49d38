// Stand-in for androidx.databinding (the data-binding runtime, which no registry here serves).
package androidx.databinding;

import android.view.View;

/** Maps a layout id to its binding class; the app's androidx.databinding.DataBinderMapperImpl extends it. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
