/*
 * Lets the user pick one interest from a radio list built from Interest.getInterestList() and
 * saves the choice through InterestViewModel. A boolean intent extra picks one of two modes: in
 * the login flow a save button and the system back key store the choice, otherwise the toolbar
 * back button stores it and the system back key presses that button. Loading begins only in
 * onPermissionsReady, then each fieldOfInterest emission rebuilds the radio buttons with the
 * stored key checked. The view model answers through the Navigator callback, which closes the
 * screen, and the entry and exit animations match per mode.
 */
package com.naver.clova.minute.my.interest

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.model.Interest
import com.naver.clova.minute.utils.setVisible
import app.interest.InterestViewModel
import app.interest.InterestViewModelFactory
import app.config.PermissionActivity
import app.binding.InterestBinding
import app.analytics.AnalyticsLogger
import app.analytics.InterestEvents
import app.analytics.InterestSettingEvents
import app.ui.widget.ClovaToast

class SettingInterestActivity : PermissionActivity() {

    /**
     * Both are null until onCreate, so every use goes through a safe call.
     */
    private var binding: InterestBinding? = null
    private var viewModel: InterestViewModel? = null

    private val primaryTracker = InterestSettingEvents()
    private val secondaryTracker = InterestEvents()

    /**
     * Read once in onCreate and never changed; it drives button visibility, back handling,
     * analytics and both transitions.
     */
    private var isLoginFlow: Boolean = false

    companion object {
        private const val LOGIN_FLOW_EXTRA = "isLoginFlow"

        /**
         * Callers use this key to set the boolean extra that puts the screen into login mode.
         */
        fun getLoginFlowKey() : String {
            return LOGIN_FLOW_EXTRA
        }
    }

    private fun initViews() {
        binding?.let {
            with (it) {
                toolbar.setBtnBackClickListener {
                    // The lambda ends with return@let even when the tag is not a String, so it
                    // still yields Unit and finish() is skipped; only a missing checked button
                    // reaches finish().
                    groupInterest.findViewById<RadioButton>(groupInterest.checkedRadioButtonId)?.let {
                        val newInterest = it.tag as? String ?: return@let
                        AnalyticsLogger.instance.logChangeInterestSetting(newInterest)
                        viewModel?.updateInterest(newInterest, true)
                    } ?: finish() // Nothing checked: nothing to save, so the screen just closes.
                }
                // Login mode hides the toolbar back arrow and shows the save button with its
                // background instead, so exactly one of the two save paths is visible.
                toolbar.setBtnBackVisibility(!isLoginFlow)
                btnSave.setOnClickListener(::onConfirmClicked)
                btnSave.setVisible(isLoginFlow)
                bgBtnSave.setVisible(isLoginFlow)
                groupInterest.setOnCheckedChangeListener(::onInterestChecked)
            }
        }
    }

    private fun onConfirmClicked(v: View) {
        binding?.let {
            with(it) {
                // checkedRadioButtonId is -1 when nothing is checked, findViewById then returns
                // null, and the tap does nothing.
                groupInterest.findViewById<RadioButton>(groupInterest.checkedRadioButtonId)?.let {
                    val newInterest = it.tag as? String ?: return@let
                    AnalyticsLogger.instance.logLoginInterestSetting(newInterest)
                    viewModel?.updateInterest(newInterest, false)
                    // Only the login-flow tracker and the non-login tracker differ here; the other
                    // logging and the save call are the same in both modes.
                    if (isLoginFlow){
                        primaryTracker.selectInterest(newInterest)
                    } else {
                        secondaryTracker.logInterest(newInterest)
                    }
                }
            }
        }
    }

    private fun populateInterests(interest: String?){
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.radio_button_drawable_padding)
        binding?.let {
            // Each emission removes the old buttons and builds the whole list again, so the layout
            // always matches the latest value.
            it.groupInterest.removeAllViews()
            Interest.getInterestList().forEach { model ->
                RadioButton(this).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            context.resources.getDimensionPixelSize(R.dimen.radio_button_height))
                    // A fresh id per button lets checkedRadioButtonId be mapped back to the button
                    // with findViewById; the interest key is read from tag, not from the id.
                    id = View.generateViewId()
                    text = getString(model.nameResId)
                    // Setting isChecked before addView lets RadioGroup record this child as
                    // checked when it is added; a null or unknown interest leaves no button
                    // checked.
                    isChecked = interest == model.key
                    setPadding(horizontalPadding, 0, horizontalPadding, 0)
                    tag = model.key
                    setButtonDrawable(R.drawable.selector_radio_group_category)
                }.also (it.groupInterest::addView)
            }
            with(it) {
                btnSave?.apply {
                    // With no matching key, checkedRadioButtonId stays -1 and saving is disabled
                    // until the user picks one, which onInterestChecked then enables.
                    isEnabled = groupInterest.checkedRadioButtonId > -1
                }
            }
        }
    }

    private val callback = object: InterestViewModel.Navigator{
        override fun setLoading(isLoading: Boolean) {
            ClovaToast(this@SettingInterestActivity)
                    .setMessageRes(R.string.common_error_networkunstable)
                    .show()
            if (isLoading) {
                finish()
            }
        }

        override fun onInterestSaved() {
            finish()
        }
    }

    /**
     * Exit animations mirror the entry: the login flow slides in from the top and out to the
     * bottom, otherwise the screen enters from the left and leaves to the right.
     */
    override fun finish() {
        super.finish()
        if (isLoginFlow) {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
        } else {
            overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false, so an intent without the extra opens the settings mode.
        isLoginFlow = intent.getBooleanExtra(LOGIN_FLOW_EXTRA, false)
        if (isLoginFlow) {
            overridePendingTransition(R.anim.slide_in_top, R.anim.hold)
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.hold)
        }
        binding = InterestBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // The factory hands the Navigator callback to the view model, which is how save results
        // reach this activity.
        viewModel = ViewModelProvider(this,
                    InterestViewModelFactory(application,
                            callback)).get(InterestViewModel::class.java)
        // Bound to this activity's lifecycle, so updates stop once it is destroyed.
        viewModel?.fieldOfInterest?.observe(this, ::onInterestsUpdated)
        initViews()
    }

    private fun onInterestsUpdated(interest: String?){
        populateInterests(interest)
    }

    override fun onBackPressed() {
        // In the login flow, going back saves the current choice instead of leaving the screen
        if (isLoginFlow) {
            binding?.run {
                groupInterest.findViewById<RadioButton>(groupInterest.checkedRadioButtonId)?.let {
                    val newInterest = it.tag as? String ?: return@let
                    AnalyticsLogger.instance.logLoginInterestSetting(newInterest)
                    viewModel?.updateInterest(newInterest, false)
                }
            }
            return
        }
        binding?.let {
            // Pressing the toolbar button sends system back through the same save-or-close logic
            // as the toolbar.
            it.toolbar?.toolbarBinding?.btnBack?.callOnClick()
        }
    }

    private fun onInterestChecked(radioGroup: RadioGroup, checkedId: Int){
        binding?.let {
            with(it){
                btnSave.isEnabled = checkedId > -1
            }
        }
    }

    /**
     * Loading starts here rather than in onCreate, so no user request is made before
     * PermissionActivity reports readiness.
     */
    override fun onPermissionsReady() {
        viewModel?.getUser()
    }
}
