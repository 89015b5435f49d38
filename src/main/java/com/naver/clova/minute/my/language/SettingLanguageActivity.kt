/*
 * Shows the recognition languages as a radio-style list and saves whichever one the user taps.
 * Nothing loads until PermissionActivity reports readiness and initUserInfo runs. Each userInfo
 * emission parses the stored language: the first emission builds the LanguageAdapter and toolbar
 * handler, and later ones only move the selection. Each tap goes to the view model and to two
 * analytics loggers. The screen enters from the left and leaves to the right.
 */
package com.naver.clova.minute.my.language

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.auth.UserInfo
import app.language.SettingLanguageViewModel
import app.config.PermissionActivity
import app.binding.SettingLanguageBinding
import app.language.LanguageAdapter
import app.analytics.AnalyticsLogger
import app.analytics.LanguageEvents

class SettingLanguageActivity : PermissionActivity() {
    private var binding: SettingLanguageBinding? = null
    private var viewModel: SettingLanguageViewModel? = null

    private val languageTracker = LanguageEvents()

    companion object {
    }

    /**
     * Runs only while the list has no adapter, so the adapter and the back handler are set once
     * per activity.
     */
    private fun setupViews(preSelectedLanguage: RecognitionLanguage) {
        binding?.let {
            with(it) {
                rvLanguageList.adapter = LanguageAdapter(LanguageAdapter.Style.Radio, preSelectedLanguage) { language ->
                    viewModel?.updateRecognitionLanguage(language)
                    languageTracker.logLanguage(language)
                    // Logs the language just tapped, not preSelectedLanguage (the one selected when
                    // the adapter was first built).
                    AnalyticsLogger.instance.logChangeLanguageSetting(language)
                }
            }
        }
        binding?.toolbar?.let {
            it.setBtnBackClickListener {
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
        binding = SettingLanguageBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Uses the default factory; unlike the interest screen, no navigator callback is passed,
        // and saving does not close the screen.
        viewModel = ViewModelProvider(this).get(SettingLanguageViewModel::class.java)
        viewModel?.userInfo?.observe(this, ::onUserInfoLoaded)
    }

    private fun onUserInfoLoaded(userInfo: UserInfo) {
        val language = RecognitionLanguage.parse(userInfo.recognitionLanguage)
        // A null adapter marks the first emission, which falls through to setupViews; after that
        // an emission only updates the selection on the existing adapter.
        binding?.rvLanguageList?.adapter?.let {
            updateSelectedLanguage(language)
        } ?: setupViews(language)
    }

    private fun updateSelectedLanguage(language: RecognitionLanguage) {
        (binding?.rvLanguageList?.adapter as? LanguageAdapter)?.apply {
            setSelectedLanguage(language)
        }?.run {
            // Redraws every row, because moving the selection changes both the old and the new
            // radio row.
            notifyDataSetChanged()
        }
    }

    override fun onPermissionsReady() {
        viewModel?.initUserInfo()
    }
}
