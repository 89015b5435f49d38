/*
 * Receives a shared-note string from an intent and turns it into a shared session, either by
 * requesting the session at once or by asking the user for a password first. onCreate rejects a
 * missing extra, then wires the views, subscribes to the view model's session and error-code
 * LiveData, and only then picks a layout, because one branch calls the view model immediately. A
 * session emitted by the view model opens ReceivedShareNoteActivity and closes this screen. An
 * error code instead swaps between the password, inaccessible and wrong-link layouts, or shows a
 * toast.
 */
package com.naver.clova.minute.elsarex

import com.naver.clova.minute.utils.StringUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.config.BaseApplication
import app.config.PermissionActivity
import app.binding.ShareNoteReceivedBinding
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.ui.widget.ClovaToast
import elsarex.MaskingTransformationMethod
import elsarex.ReceivedShareViewModel
import com.google.android.material.textfield.TextInputEditText
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.SharedSession
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.hideKeyboard
import com.naver.clova.minute.utils.setOnSingleClickListener
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.showKeyboard

class ElsaRexReceivedActivity : PermissionActivity() {
    private lateinit var sharedData: String
    private var binding: ShareNoteReceivedBinding? = null
    /**
     * Counts 4154 responses for the life of this activity; only the values 1 and 2 set a new
     * message, so from the third wrong password on, the second message stays on screen.
     */
    private var wrongPasswordCount = 0
    private val tag = "ElsaRexReceivedActivity_"
    private var viewModel: ReceivedShareViewModel? = null

    companion object {
        /**
         * Puts the data under "SHARED_DATA"; a null value is accepted here, but onCreate then
         * shows the error toast and finishes.
         */
        fun start(
            context: Context,
            sharedData: String?
        ) {
            val intent = Intent(context, ElsaRexReceivedActivity::class.java)
            intent.putExtra("SHARED_DATA", sharedData)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareNoteReceivedBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // Leaving before sharedData is assigned keeps the lateinit field from being read; the
        // return also skips view and view model setup.
        if (intent.getStringExtra("SHARED_DATA").isNullOrEmpty()) {
            toast?.cancel()
            toast = ClovaToast(this).setMessageRes(R.string.common_etc_error_toastpopup).setDuration(3000).show()
            finish()
            return
        }
        sharedData = intent.getStringExtra("SHARED_DATA")!!
        setupViews()
        initViewModel()
        // Must follow initViewModel: the direct-request branch calls viewModel, which stays null
        // until initViewModel assigns it, so the safe call would silently do nothing.
        updateLayoutState()
    }

    private fun updateLayoutState() {
        // Catches whitespace-only data such as "   ", which passes the isNullOrEmpty check in
        // onCreate; it shows the inaccessible layout and sends no request.
        if (StringUtils.isBlank(sharedData)) {
            binding?.shareNotePasswordInputLayout?.let { setVisible(it, false) }
            binding?.shareNoteInaccessibleLayout?.let { setVisible(it, true) }
            binding?.shareNoteWrongLinkLayout?.let { setVisible(it, false) }
        } else {
            // Data starting with 'k' is requested directly; anything else asks for a password first
            if (sharedData.first() == 'k') {
                // The data goes in the third argument with no password, while the confirm button
                // sends it as the first argument along with the typed password.
                viewModel?.postSharedSession(null, null, sharedData)
            } else {
                binding?.shareNotePasswordInputLayout?.let { setVisible(it, true) }
                binding?.shareNoteInaccessibleLayout?.let { setVisible(it, false) }
                binding?.shareNoteWrongLinkLayout?.let { setVisible(it, false) }
                binding?.passwordInputBox?.let { passwordInput ->
                    passwordInput.transformationMethod = MaskingTransformationMethod()
                    // Waits 1000 ms on the main looper before focusing the field and opening the
                    // keyboard.
                    Handler(Looper.getMainLooper()).postDelayed({
                        focusAndShowKeyboard(passwordInput)
                    }, 1000)
                }
            }
        }
    }

    private fun setupViews() {
        binding?.btnCancel?.setOnClickListener {
            finish()
        }

        binding?.passwordInputBox?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Keeps the confirm button enabled only while the field holds text, so an empty
            // password is never sent.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val data = s.toString()
                    binding?.btnPasswordConfirm?.isEnabled = data.isNotEmpty()
                }
            }
        })

        binding?.btnPasswordConfirm?.let { button ->
            button.isEnabled = false
            button.setOnSingleClickListener {
                binding?.passwordInputBox?.let { passwordInput ->
                    viewModel?.postSharedSession(sharedData, passwordInput.text.toString(), null)
                }
            }
        }

        binding?.tvShareCautionTitle?.text = Html.fromHtml(
            getString(R.string.client_common_receivedsharednote_password_notice_title_jp),
            Html.FROM_HTML_MODE_LEGACY
        )
        binding?.tvShareCautionMessage?.text = Html.fromHtml(
            getString(R.string.client_common_receivedsharednote_password_notice_jp),
            Html.FROM_HTML_MODE_LEGACY
        )
        binding?.tvShareCautionTitle?.visibility = View.VISIBLE
        binding?.tvShareCautionMessage?.visibility = View.VISIBLE
    }

    override fun onPermissionsReady() {
    }

    private fun initViewModel() {
        val noteRepository = NoteRepository(applicationContext)
        val application = BaseApplication.getInstance()
        val factory = NoteViewModelFactory(application, noteRepository)
        val viewModelProvider = ViewModelProvider(this, factory)
        val viewModel = viewModelProvider.get(ReceivedShareViewModel::class.java)

        // A successful session immediately launches the note screen, which also finishes this
        // activity.
        viewModel.sharedSessionLiveData.observe(this) { sharedSession ->
            navigateToNote(sharedSession = sharedSession)
        }

        // Every error code, including null, goes to handleStatusCode, which decides the layout.
        viewModel.errorCodeLiveData.observe(this) { errorCode ->
            handleStatusCode(errorCode)
        }

        this.viewModel = viewModel
    }

    private fun navigateToNote(sharedSession: SharedSession) {
        ReceivedShareNoteActivity.ShareNoteLauncher.start(
            activity = this,
            noteData = NoteData(
                sharedId = sharedSession.sharedId,
                sharedSessionKey = sharedSession.sharedSessionKey
            )
        )
        // Finishing removes this screen from the back stack, so Back from the note does not return
        // to the password prompt.
        finish()
    }

    /**
     * 4153 shows the inaccessible layout, 4154 keeps the password layout and shows a warning, 5000
     * only shows a toast and leaves the layout unchanged, and any other code or null shows the
     * wrong-link layout.
     */
    private fun handleStatusCode(statusCode: Int?) {
        when (statusCode) {
            4153 -> {
                binding?.passwordInputBox?.let { hideKeyboard(it) }
                binding?.shareNotePasswordInputLayout?.let { setVisible(it, false) }
                binding?.shareNoteInaccessibleLayout?.let { setVisible(it, true) }
                binding?.shareNoteWrongLinkLayout?.let { setVisible(it, false) }
            }

            4154 -> {
                // Clearing the field fires afterTextChanged, which disables the confirm button
                // until the user types again.
                binding?.passwordInputBox?.setText("")
                wrongPasswordCount++
                binding?.passwordErrorWarningDescription?.let { description ->
                    when {
                        wrongPasswordCount == 1 -> {
                            description.text = getString(R.string.common_receivedsharednote_password_wrongpassword1_guide)
                        }
                        wrongPasswordCount == 2 -> {
                            description.text = getString(R.string.common_receivedsharednote_password_wrongpassword2_guide)
                        }
                    }
                    // Shown on every 4154, even after the count passes 2, in which case the
                    // previous text stays.
                    setVisible(description, true)
                }
            }
            5000 -> {
                // Cancelling the previous toast keeps repeated 5000 responses from stacking
                // toasts.
                toast?.cancel()
                toast = ClovaToast(this)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setDuration(3000)
                    .show()
            }

            else -> {
                binding?.passwordInputBox?.let { hideKeyboard(it) }
                binding?.shareNotePasswordInputLayout?.let { setVisible(it, false) }
                binding?.shareNoteInaccessibleLayout?.let { setVisible(it, false) }
                binding?.shareNoteWrongLinkLayout?.let { setVisible(it, true) }
            }
        }
    }

    /**
     * Focus is requested before showing the keyboard so that the input goes to this field.
     */
    private fun focusAndShowKeyboard(view: TextInputEditText) {
        view.requestFocus()
        showKeyboard(view)
    }
}
