/*
 * Shows suggested dictionary keywords for the user's interest. onCreate inflates the layout, then
 * builds the view model through a factory that gets a toast-showing Navigator. It binds the
 * adapter, which also receives the view model and an events object, and observes the interest and
 * the suggestions. The interest fills the guide text. Suggestions go to the adapter. Loading
 * starts only from onPermissionsReady.
 */
package com.naver.clova.minute.my.dictionary

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import app.analytics.CustomDictionaryEvents
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.model.Interest
import app.config.PermissionActivity
import app.binding.KeywordSuggestionBinding
import app.dictionary.ui.KeywordSuggestionAdapter
import app.dictionary.ui.KeywordSuggestionViewModel
import app.dictionary.ui.KeywordSuggestionViewModelFactory
import app.dictionary.ui.KeywordViewType
import app.ui.widget.ClovaToast

class KeywordSuggestionActivity : PermissionActivity() {

    /**
     * Holds the activity, so view model messages appear as toasts raised by the default bottom
     * margin.
     */
    class ActivityToastListener(private val activity: KeywordSuggestionActivity) : KeywordSuggestionViewModel.Navigator {
        override fun showMessage(@StringRes resId: Int) {
            ClovaToast(activity).setYOffsetRes(R.dimen.toast_default_bottom_margin).setMessageRes(resId).show()
        }
    }

    private var suggestionAdapter: KeywordSuggestionAdapter? = null

    private var binding: KeywordSuggestionBinding? = null
    private var viewModel: KeywordSuggestionViewModel? = null

    /**
     * The same events object is handed to every adapter this screen creates.
     */
    private val suggestionListener = CustomDictionaryEvents()

    private fun bindSuggestionAdapter(viewModel: KeywordSuggestionViewModel) {
        val adapter = KeywordSuggestionAdapter(
            KeywordViewType.Suggestion,
            viewModel,
            false,
            suggestionListener
        )
        suggestionAdapter = adapter
        binding?.rvSuggestedKeyword?.adapter = adapter
        // Clearing the item animator turns off RecyclerView item animations when new lists are
        // submitted.
        binding?.rvSuggestedKeyword?.itemAnimator = null
    }

    /**
     * Both observers are tied to the activity lifecycle.
     */
    private fun observeViewModel(viewModel: KeywordSuggestionViewModel) {
        viewModel.interestLiveData.observe(this, ::showGuideText)
        viewModel.suggestionsLiveData.observe(this, ::updateSuggestions)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
        binding = KeywordSuggestionBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Runs after setContentView because binding the adapter reads the inflated binding.
        initViewModel()
        setupToolbar()
    }

    private fun setupToolbar() {
        binding?.toolbar?.setBtnBackClickListener { finish() }
    }

    private fun initViewModel() {
        val factory = KeywordSuggestionViewModelFactory(ActivityToastListener(this))
        val model = ViewModelProvider(this, factory).get(KeywordSuggestionViewModel::class.java)

        // The adapter is attached before observing, so the first emitted suggestions have
        // somewhere to go.
        bindSuggestionAdapter(model)
        observeViewModel(model)
        viewModel = model
    }

    override fun onPermissionsReady() {
        viewModel?.loadSuggestionData()
    }

    private fun showGuideText(interest: Interest) {
        // The interest carries a resource id. Its text is formatted into the guide string.
        val interestName = getString(interest.nameResId)
        binding?.tvGuide?.text = getString(R.string.customdictionary_setting_keywordsuggestion_guidetext, interestName)
    }

    private fun updateSuggestions(keywordList: List<Keyword>?) {
        // A null list is passed on unchanged to the adapter.
        suggestionAdapter?.submitKeywords(keywordList)
    }
}
