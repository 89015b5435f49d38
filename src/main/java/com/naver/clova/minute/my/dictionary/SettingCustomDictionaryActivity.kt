/*
 * Screen for viewing and editing a user's custom keyword dictionary. onCreate binds the layout,
 * then builds the view model, the two list adapters and the keyboard detector, sets the input
 * length limit, and attaches the click handlers. The view model's userKeywords and
 * suggestedKeywords LiveData feed the two adapters, and each keyword update also rewrites the
 * count text. Loading the dictionary is requested from onPermissionsReady. The keyboard detector
 * listens only between onStart and onStop.
 */
package com.naver.clova.minute.my.dictionary

import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsLogger.KeywordClickTarget
import app.analytics.CustomDictionaryEvents
import app.binding.KeywordBindingBase
import app.config.PermissionActivity
import app.dictionary.ui.ActivityNavigator
import app.dictionary.ui.CustomDictionaryViewModel
import app.dictionary.ui.GuideTextHolder
import app.dictionary.ui.KeywordAdapter
import app.dictionary.ui.KeywordSuggestionAdapter
import app.dictionary.ui.KeywordViewType
import app.dictionary.ui.NavigatorViewModelFactory
import app.prefs.AppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.KeyboardVisibilityDetector
import com.naver.clova.minute.utils.setClickListener

class SettingCustomDictionaryActivity : PermissionActivity() {

    private val eventHelper = CustomDictionaryEvents()
    var binding: KeywordBindingBase? = null
        private set
    var viewModel: CustomDictionaryViewModel? = null
        private set
    private var keywordAdapter: KeywordAdapter? = null
    private var suggestionAdapter: KeywordSuggestionAdapter? = null
    private var keyboardHelper: KeyboardVisibilityDetector? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)

        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_setting_custom_dictionary
        )
        // Needed so LiveData expressions in the bound layout update with this activity's
        // lifecycle.
        binding?.lifecycleOwner = this

        setupViewModel()
        initViews()
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) {
            viewModelStore.clear()
        }
    }

    override fun onStart() {
        super.onStart()
        keyboardHelper?.startListening()
    }

    override fun onStop() {
        super.onStop()
        keyboardHelper?.stopListening()
    }

    override fun onPermissionsReady() {
        viewModel?.loadCustomDictionaryData()
    }

    private fun setupViewModel() {
        // The navigator wraps this activity, so the view model can drive screen actions such as
        // hiding progress.
        val factory = NavigatorViewModelFactory(ActivityNavigator(this))
        val vm = ViewModelProvider(this, factory)[CustomDictionaryViewModel::class.java]

        binding?.viewModel = vm

        // Observers are registered before the adapters exist; this works because LiveData delivers
        // nothing until the activity is started, and the adapters are assigned by then.
        observeViewModel(vm)
        setupRecyclerViews(vm)
        setupKeyboardListener(vm)

        // Assigned last, so the helpers above must use the vm parameter because this field is
        // still null while they run.
        viewModel = vm
    }

    private fun observeViewModel(viewModel: CustomDictionaryViewModel) {
        viewModel.userKeywords.observe(this) { keywords ->
            keywordAdapter?.submitKeywords(keywords)
            // A null list shows a count of 0.
            updateKeywordCount(keywords?.size ?: 0)
        }

        viewModel.suggestedKeywords.observe(this) { suggestions ->
            suggestionAdapter?.submitKeywords(suggestions)
        }
    }

    private fun setupRecyclerViews(viewModel: CustomDictionaryViewModel) {
        suggestionAdapter = KeywordSuggestionAdapter(
            adapterType = KeywordViewType.Suggestion,
            callback = viewModel,
            useHeader = true,
            screenLogger = eventHelper
        )
        keywordAdapter = KeywordAdapter(viewModel)

        binding?.rvSuggestedKeyword?.adapter = suggestionAdapter
        binding?.rvKeywordList?.adapter = keywordAdapter

        // Item change animations are turned off for both lists.
        binding?.rvSuggestedKeyword?.itemAnimator = null
        binding?.rvKeywordList?.itemAnimator = null
    }

    private fun initViews() {
        binding?.tvGuide?.setText(GuideTextHolder.getGuideTextRes())
        binding?.inputKeyword?.let { input ->
            val maxLength = AppPrefs.getConfig()?.userKeywordMaxTextSize?.takeIf { it > 0 } ?: 20
            input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
    }

    private fun updateKeywordCount(count: Int) {
        binding?.tvEmptyHint?.let { emptyHint ->
            val maxCount = AppPrefs.getConfig()?.userKeywordMaxCount?.takeIf { it > 0 } ?: 500
            emptyHint.text = getString(
                R.string.customdictionary_setting_keywordlist_count,
                count,
                maxCount
            )
        }
    }

    private fun setupClickListeners() {
        binding?.toolbar?.apply {
            setBtnBackClickListener {
                finish()
            }
        }

        binding?.btnRegister?.setClickListener {
            // May be null if the input view is absent; registerKeyword receives the raw text as
            // typed.
            val keywordText = binding?.inputKeyword?.text?.toString()
            viewModel?.registerKeyword(keywordText)
            eventHelper.typeKeywordRegister.send()
            AnalyticsLogger.logCustomDictionaryTargetClick(KeywordClickTarget.TypeKeywordRegister)
        }

        // This button opens the sort dialog, not a cancel action, and logs a sorting event.
        binding?.btnCancel?.setClickListener {
            viewModel?.openSortDialog()
            eventHelper.sortingKeyword.send()
            AnalyticsLogger.logCustomDictionaryTargetClick(KeywordClickTarget.SortingKeyword)
        }

        binding?.inputKeyword?.setOnTouchListener { _, event ->
            if (MotionEvent.ACTION_UP == event.action) {
                eventHelper.typeKeyword.send()
                AnalyticsLogger.logCustomDictionaryTargetClick(KeywordClickTarget.TypeKeyword)
            }
            // Returning false leaves the touch unconsumed, so the field still gets its normal
            // focus and cursor handling; logging happens once per lift of the finger.
            false
        }

        binding?.inputKeyword?.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                viewModel?.registerKeyword(v.text.toString())
                // Only the Done action is consumed; any other editor action returns false and
                // keeps its default behaviour.
                true
            } else {
                false
            }
        }
    }

    private fun setupKeyboardListener(viewModel: CustomDictionaryViewModel) {
        keyboardHelper =
            KeyboardVisibilityDetector(window, KeyboardVisibilityListener(viewModel))
    }

    /**
     * Holds only the view model, not the activity, and asks its navigator to hide progress
     * whenever the keyboard closes.
     */
    private class KeyboardVisibilityListener(
        private val viewModel: CustomDictionaryViewModel
    ) : KeyboardVisibilityDetector.ImeStateListener {

        override fun onImeStateChanged(visible: Boolean, height: Int) {
            if (!visible) {
                viewModel.navigator.hideProgress()
            }
        }
    }

    companion object {
        val REGISTERED = "registered"
    }
}
