/*
 * Implements the view model's Navigator callbacks against the dictionary settings activity. It
 * turns view-model requests into screen actions: it opens the suggestion screen, opens the sort
 * dialog and sends the chosen key back to the activity's view model, shows a toast and acts on the
 * keyword input field. The binding and view model are reached through safe calls, so a call made
 * while either is null does nothing.
 */
package app.dictionary.ui

import android.app.Activity
import android.content.Intent
import androidx.annotation.StringRes
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.KeywordSortKey
import com.naver.clova.minute.my.dictionary.KeywordSuggestionActivity
import com.naver.clova.minute.my.dictionary.SettingCustomDictionaryActivity
import com.naver.clova.minute.utils.hideKeyboard

internal class ActivityNavigator(val activity: SettingCustomDictionaryActivity) : CustomDictionaryViewModel.Navigator {
    override fun showSuggestedKeywords() {
        Intent(activity, KeywordSuggestionActivity::class.java).run {
            activity.startActivity(this)
        }
    }

    override fun showSortOptions(sortKey: KeywordSortKey) {
        // The listener reads activity.viewModel only when a key is picked, so a pick made while it
        // is null is dropped.
        SortKeyDialog.show(sortKey, object : SortKeyDialog.KeySelectListener {
            override fun onKeySelected(keywordSortKey: KeywordSortKey) {
                activity.viewModel?.changeSortKey(keywordSortKey)
            }
        }, activity.supportFragmentManager)
    }

    /**
     * Every toast also sets RESULT_OK with REGISTERED, whichever message is shown.
     */
    override fun showToast(@StringRes result: Int, vararg args: Any?) {
        // The varargs are spread into getString as format arguments for the resource.
        ClovaToast(activity)
            .setMessage(activity.getString(result, *args))
            .setYOffsetRes(R.dimen.toast_default_bottom_margin)
            .show()

        Intent().apply {
            putExtra(SettingCustomDictionaryActivity.REGISTERED, true)
        }.apply {
            activity.setResult(Activity.RESULT_OK, this)
        }
    }

    /**
     * Hiding the progress only hides the keyboard from the keyword input.
     */
    override fun hideProgress() {
        activity.binding?.inputKeyword?.hideKeyboard()
    }

    override fun clearInputField() {
        activity.binding?.inputKeyword?.setText("")
    }
}
