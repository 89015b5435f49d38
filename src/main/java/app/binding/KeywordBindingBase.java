/*
 * Declares the view fields and the bindable view model for a data-bound keyword dictionary layout,
 * leaving the binding logic to a subclass. A subclass passes every view in through the constructor
 * together with the number of observed values, implements setViewModel, and reads mViewModel
 * whenever it rebinds. Callers then reach the views through the public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.CustomDictionaryViewModel;

import com.naver.clova.minute.view.ClovaProgressBar;
import com.naver.clova.minute.view.ClovaToolbar;
import com.naver.clova.minute.view.HorizontalDividerView;

public abstract class KeywordBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnRegister;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final HorizontalDividerView divider;

  @NonNull
  public final LinearLayout layoutKeywords;

  @NonNull
  public final AppCompatEditText inputKeyword;

  @NonNull
  public final ClovaProgressBar progressBar;

  @NonNull
  public final RecyclerView rvKeywordList;

  @NonNull
  public final RecyclerView rvSuggestedKeyword;

  @NonNull
  public final ClovaToolbar toolbar;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final AppCompatTextView tvEmptyMessage;

  @NonNull
  public final AppCompatTextView tvEmptyHint;

  @Bindable
  protected CustomDictionaryViewModel mViewModel;

  /**
   * _localFieldCount sizes the slots the parent class keeps for observed values, so the ids a
   * subclass uses for its registrations must fall below it.
   */
  protected KeywordBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnRegister, AppCompatButton btnCancel, HorizontalDividerView divider,
      LinearLayout layoutKeywords, AppCompatEditText inputKeyword, ClovaProgressBar progressBar,
      RecyclerView rvKeywordList, RecyclerView rvSuggestedKeyword, ClovaToolbar toolbar,
      TextView tvGuide, AppCompatTextView tvEmptyMessage, AppCompatTextView tvEmptyHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRegister = btnRegister;
    this.btnCancel = btnCancel;
    this.divider = divider;
    this.layoutKeywords = layoutKeywords;
    this.inputKeyword = inputKeyword;
    this.progressBar = progressBar;
    this.rvKeywordList = rvKeywordList;
    this.rvSuggestedKeyword = rvSuggestedKeyword;
    this.toolbar = toolbar;
    this.tvGuide = tvGuide;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyHint = tvEmptyHint;
  }

  /**
   * In KeywordBindingImpl this stores the model, marks it dirty and requests a rebind; null is
   * allowed.
   */
  public abstract void setViewModel(@Nullable CustomDictionaryViewModel viewModel);

  @Nullable
  public CustomDictionaryViewModel getViewModel() {
    return mViewModel;
  }
}
