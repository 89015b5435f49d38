/*
 * Binds a keyword dictionary layout to a CustomDictionaryViewModel, observing three LiveData
 * values on it: loading, the user keyword list and the sort key. Each observed change or setter
 * call sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears
 * those bits under the lock, reads only the values those bits call for, and updates button text
 * and view visibility. The loading value decides most of the result: while loading, the keyword
 * list is neither read nor shown.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.dictionary.ui.CustomDictionaryViewModel;
import app.ui.widget.VisibilityBindings;

import com.linecorp.clova.note.R;
import com.naver.clova.minute.my.dictionary.Keyword;
import com.naver.clova.minute.my.dictionary.KeywordSortKey;

import java.util.List;

@SuppressWarnings("unchecked")
public class KeywordBindingImpl extends KeywordBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 7 to 12 of the bindings array; those six views are handed to the base
     * class but never touched in executeBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.tvGuide, 8);
        sViewsWithIds.put(R.id.inputKeyword, 9);
        sViewsWithIds.put(R.id.btnRegister, 10);
        sViewsWithIds.put(R.id.rvSuggestedKeyword, 11);
        sViewsWithIds.put(R.id.divider, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public KeywordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 13 slots: the root in slot 0 plus the twelve views the base class
        // takes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private KeywordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves one observer slot per LiveData, 0 loading, 1 keywords and 2 sort key,
        // matching onFieldChange; each cast must match the view type at its slot, and argument
        // order differs from slot order.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (com.naver.clova.minute.view.HorizontalDividerView) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
            , (com.naver.clova.minute.view.ClovaProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.naver.clova.minute.view.ClovaToolbar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Views from slots 0 to 6 have their tags cleared, except the progress bar, which is given
        // the string tag "progressBar" instead.
        this.btnCancel.setTag(null);
        this.layoutKeywords.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag("progressBar");
        this.rvKeywordList.setTag(null);
        this.tvEmptyMessage.setTag(null);
        this.tvEmptyHint.setTag(null);
        setRootTag(root);
        // Runs after every view is assigned; it replaces the all-ones initial value of mDirtyFlags
        // with only the invalidateAll bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x10 is enough because every mask checked in executeBindings
                // includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the view model, the same id passed to notifyPropertyChanged; other ids return
        // false so the caller knows the variable does not belong here.
        if (1 == variableId) {
            setViewModel((app.dictionary.ui.CustomDictionaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.dictionary.ui.CustomDictionaryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in the loading (0x1b), spinner (0x19) and sort key (0x1c) masks, so a new
            // model rereads all three LiveData and re-registers on its objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; unknown ids return false
        // and nothing is rebound.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEmpty((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelKeywords((androidx.lifecycle.MutableLiveData<java.util.List<com.naver.clova.minute.my.dictionary.Keyword>>) object, fieldId);
            case 2 :
                return onChangeViewModelSortKey((androidx.lifecycle.MutableLiveData<com.naver.clova.minute.my.dictionary.KeywordSortKey>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEmpty(androidx.lifecycle.MutableLiveData<java.lang.Boolean> androidXLifecycleMutableLiveDataJavaLangBooleanViewModelEmpty, int fieldId) {
        // Only fieldId 0, a whole-value change, marks slot 0 (registered with the loading
        // LiveData) dirty; returning true makes the parent schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelKeywords(androidx.lifecycle.MutableLiveData<java.util.List<com.naver.clova.minute.my.dictionary.Keyword>> androidXLifecycleMutableLiveDataJavaUtilListComNaverClovaMinuteMyDictionaryKeywordViewModelKeywords, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSortKey(androidx.lifecycle.MutableLiveData<com.naver.clova.minute.my.dictionary.KeywordSortKey> androidXLifecycleMutableLiveDataComNaverClovaMinuteMyDictionaryKeywordSortKeyViewModelSortKey, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock means a change arriving during binding sets fresh bits
        // and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomDictionaryViewModel viewModel = mViewModel;
        boolean stateLoading;
        boolean stateNotLoading;
        boolean stateNotLoadingUnboxed;
        int viewModelSortKeyGetKeyNameResourceId;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1b covers loading, keywords, model and invalidateAll, so a keyword change also
            // rereads loading, which decides whether the list is shown.
            long loadingDirtyFlags = dirtyFlags & 0x1bL;
            if (loadingDirtyFlags != 0) {
                LiveData<Boolean> viewModelLoading;
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                } else {
                    viewModelLoading = null;
                }
                // Registering on each pass keeps the observer on the current model's LiveData; a
                // null model passes null and the observer is dropped.
                updateLiveDataRegistration(0, viewModelLoading);
                // read safeUnbox(viewModel.loading.getValue())
                stateLoading = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
                if (loadingDirtyFlags != 0) {
                    dirtyFlags |= stateLoading ? 0x100L : 0x80L;
                }
                // read !stateLoading
                stateNotLoading = !stateLoading;
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (stateNotLoading) {
                        // Only the not-loading path sets 0x400, which lets the keyword block run;
                        // loading true gives 0x100, 0x20 and 0x200, none of which is in 0x4c0.
                        dirtyFlags = dirtyFlags | 0x40L | 0x400L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x20L | 0x200L;
                    }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    stateNotLoadingUnboxed = ViewDataBinding.safeUnbox(Boolean.valueOf(stateNotLoading));
                } else {
                    stateNotLoadingUnboxed = false;
                }
            } else {
                stateNotLoading = false;
                stateLoading = false;
                stateNotLoadingUnboxed = false;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                LiveData<KeywordSortKey> viewModelSortKey;
                if (viewModel != null) {
                    // read viewModel.sortKey
                    viewModelSortKey = viewModel.getSortKey();
                } else {
                    viewModelSortKey = null;
                }
                updateLiveDataRegistration(2, viewModelSortKey);
                KeywordSortKey viewModelSortKeyValue;
                if (viewModelSortKey != null) {
                    // read viewModel.sortKey.getValue()
                    viewModelSortKeyValue = viewModelSortKey.getValue();
                } else {
                    viewModelSortKeyValue = null;
                }
                if (viewModelSortKeyValue != null) {
                    // read viewModel.sortKey.getValue().getKeyNameResourceId()
                    viewModelSortKeyGetKeyNameResourceId = viewModelSortKeyValue.getKeyNameResourceId();
                } else {
                    // A null model, LiveData or value leaves the resource id at 0, which is still
                    // passed to setText below.
                    viewModelSortKeyGetKeyNameResourceId = 0;
                }
            } else {
                viewModelSortKeyGetKeyNameResourceId = 0;
            }
        } else {
            stateNotLoading = false;
            viewModelSortKeyGetKeyNameResourceId = 0;
            stateLoading = false;
            stateNotLoadingUnboxed = false;
        }
        // Starts true so that while loading, when the keyword block is skipped, btnCancel still
        // gets true for setInvisible.
        boolean stateLoadingOrKeywordsEmpty = true;
        boolean keywordsEmpty;
        boolean stateHasKeywords;
        if ((dirtyFlags & 0x4c0L) != 0) {
            LiveData<List<Keyword>> viewModelKeywords;
            if (viewModel != null) {
                // read viewModel.keywords
                viewModelKeywords = viewModel.getUserKeywords();
            } else {
                viewModelKeywords = null;
            }
            updateLiveDataRegistration(1, viewModelKeywords);
            List<Keyword> viewModelKeywordsValue;
            if (viewModelKeywords != null) {
                // read viewModel.keywords.getValue()
                viewModelKeywordsValue = viewModelKeywords.getValue();
            } else {
                viewModelKeywordsValue = null;
            }
            if (viewModelKeywordsValue != null) {
                keywordsEmpty = viewModelKeywordsValue.isEmpty();
            } else {
                // A null list counts as not empty, so with loading false and a null list the
                // keyword list is shown rather than the empty layout.
                keywordsEmpty = false;
            }
            if ((dirtyFlags & 0x400L) != 0) {
                stateHasKeywords = !keywordsEmpty;
            } else {
                stateHasKeywords = false;
            }
        } else {
            keywordsEmpty = false;
            stateHasKeywords = false;
        }
        long visibilityDirtyFlags = dirtyFlags & 0x1bL;
        boolean showEmptyLayout;
        boolean showKeywordList;
        if (visibilityDirtyFlags != 0) {
            // With loading false, an empty list gives showEmptyLayout true,
            // stateLoadingOrKeywordsEmpty true and showKeywordList false, while three keywords
            // give false, false and true. While loading, both show flags are false and
            // stateLoadingOrKeywordsEmpty stays true.
            showEmptyLayout = stateNotLoading ? keywordsEmpty : false;
            if (!stateLoading) {
                stateLoadingOrKeywordsEmpty = keywordsEmpty;
            }
            showKeywordList = stateNotLoading ? stateHasKeywords : false;
        } else {
            showKeywordList = false;
            showEmptyLayout = false;
            stateLoadingOrKeywordsEmpty = false;
        }

        if ((dirtyFlags & 0x1cL) != 0) {
            // btnCancel shows the name resource of the current sort key.
            this.btnCancel.setText(viewModelSortKeyGetKeyNameResourceId);
        }
        if (visibilityDirtyFlags != 0) {
            VisibilityBindings.setInvisible(this.btnCancel, stateLoadingOrKeywordsEmpty);
            VisibilityBindings.setVisible(this.layoutKeywords, showEmptyLayout);
            VisibilityBindings.setVisible(this.rvKeywordList, showKeywordList);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The progress bar follows loading, while both empty-text views follow not-loading
            // alone, whether or not the list is empty.
            VisibilityBindings.setVisible(this.progressBar, stateLoading);
            VisibilityBindings.setVisible(this.tvEmptyMessage, stateNotLoadingUnboxed);
            VisibilityBindings.setVisible(this.tvEmptyHint, stateNotLoadingUnboxed);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x10. Every
     * read and write happens under this object's lock.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel.keywords
        flag 2 (0x4L): viewModel.sortKey
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidateAll
        flags 5 to 10 (0x20L to 0x400L): branches taken on the loading state
    flag mapping end*/
}
