/*
 * Returns a KeywordBindingImpl built on the given view and component when layoutId is the custom
 * dictionary layout; any other layout id returns null, which tells the caller that no data binding
 * exists for it.
 */
package androidx.databinding;

import android.view.View;

import app.binding.KeywordBindingImpl;
import com.linecorp.clova.note.R;

/**
 * The app's layout-to-binding map that DataBindingUtil reads. Only the custom dictionary screen
 * uses data binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_setting_custom_dictionary) {
            return new KeywordBindingImpl(bindingComponent, view);
        }
        return null;
    }
}
