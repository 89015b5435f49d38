/*
 * Collects a PIN before a device recording starts. The user types it into a masked field, and
 * confirming stores it and asks the status view model for a fresh account status. The status
 * observer reacts only to that requested refresh. If the network is up and no other device is
 * recording or uploading, the note view model is asked to create a device note in the RECORDING
 * state with that PIN. Its success event opens the recording screen and closes this one. Its error
 * events either reject the PIN in place or show an error dialog. Note fields loaded from the same
 * view model supply the id passed to the recording screen.
 */
package app.clock

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setClickListener
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.showKeyboard
import app.binding.ClockConnectBinding
import app.binding.FullScreenLoadingBinding
import app.config.BaseApplication
import app.config.PermissionActivity
import app.config.StatusViewModel
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.newnote.NewNoteViewModel
import app.ui.widget.ClovaAlertDialog
import elsarex.MaskingTransformationMethod
import java.util.Date

class PinCodeActivity : PermissionActivity() {
    private val tag = "ClockPinCodeActivity_"

    private var noteId: String?= null
    /**
     * Generated once per activity instance. It is used both as the id of the device note to create
     * and as the second id handed to the recording screen, so the two refer to the same note.
     */
    private var tempNoteId: String = "tempNoteId-${NoteUtils.generateUuid()}"
    private var noteName: String? = ""
    private var folderId: String? = ""
    private var folderName: String? = ""
    private var createdDate: Date? = null
    private var updatedDate: Date? = null
    /**
     * Holds the PIN as it was at confirm time, so the value sent later does not change if the
     * field is edited while the status request is pending.
     */
    private var pinCodeInput = ""
    /**
     * Set on confirm and cleared by the first status emission after it. Emissions arriving while
     * it is false are ignored, such as a value the LiveData already holds when the observer
     * attaches.
     */
    private var awaitingStatus = false

    private var binding: ClockConnectBinding? = null
    /**
     * Bound to the same root as the main binding; its loading layout covers the screen while
     * device-note creation is pending.
     */
    private var overlayBinding: FullScreenLoadingBinding? = null

    private var noteViewModel: NewNoteViewModel? = null
    private var statusViewModel: StatusViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ClockConnectBinding.inflate(layoutInflater)
        overlayBinding = FullScreenLoadingBinding.bind(binding.root)
        setContentView(binding.root)
        this.binding = binding

        val noteNameDefault = getString(R.string.recording_notename_general)
        // Default name, replaced by the loaded note's name once onNoteLoaded runs.
        this.noteName = noteNameDefault
        setupListeners()
        setupViewModels()
    }

    override fun onPermissionsReady() {
    }

    private fun setupListeners() {
        binding?.btnCancel?.setOnClickListener(::onBackClicked)
        binding?.pincodeInputBox?.run {
            setOnEditorActionListener(::onEditorAction)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: return
                    // Confirm is enabled for any non-empty text; the length check below only
                    // drives the hint, so a 3-character PIN can still be submitted.
                    binding?.btnPincodeConfirm?.isEnabled = !text.isNullOrEmpty()
                    val binding = binding ?: return
                    // Exactly four characters hides the hint, and any other length, including
                    // zero, shows the gray input guide. For example, typing a third character
                    // shows it and the fourth hides it.
                    if (text.length == 4) {
                        binding.pincodeWarningDescription?.visibility = View.INVISIBLE
                    } else {
                        binding.pincodeWarningDescription?.run {
                            setTextColor(ContextCompat.getColor(this@PinCodeActivity, R.color.gray_99))
                            setText(getString(R.string.common_clockxnote_pincode_inputpincode_guide))
                            visibility = View.VISIBLE
                        }
                    }
                }
            })
            transformationMethod = MaskingTransformationMethod()
            // Focus and keyboard are requested 1000 ms after setup, posted on the main looper
            // rather than run immediately.
            Handler(Looper.getMainLooper()).postDelayed({ focusInput(this@run) }, 1000)
        }
        binding?.btnPincodeConfirm?.run {
            isEnabled = false
            setClickListener {
                binding?.pincodeInputBox?.run {
                    // Hides any earlier red wrong-PIN message before the new attempt.
                    binding?.pincodeWarningDescription?.visibility = View.INVISIBLE
                    setPinCode(text.toString())
                    awaitingStatus = true
                    // The answer arrives through the status observer in setupViewModels, which
                    // decides whether to create the device note.
                    statusViewModel?.refreshStatus()
                }
            }
        }
    }

    private fun focusInput(editText: TextInputEditText) {
        editText.requestFocus()
        editText.showKeyboard()
    }

    private fun setupViewModels() {
        val noteRepository = NoteRepository(applicationContext)
        val noteViewModelFactory =  NoteViewModelFactory(BaseApplication.getInstance(), noteRepository)
        // Both view models come from factories sharing one repository instance. Their observers
        // are tied to this activity's lifecycle, so callbacks stop once it is destroyed.
        val noteViewModel = ViewModelProvider(this, noteViewModelFactory).get(NewNoteViewModel::class.java)
        noteViewModel.noteResponseLiveData.observe(this) {
            onNoteLoaded(it)
        }
        noteViewModel.noteEventLiveData.observe(this) {
            onDeviceNoteResult(it)
        }
        noteViewModel.noteErrorLiveData.observe(this) {
            onPinCodeResult(it)
        }
        this.noteViewModel = noteViewModel


        val statusViewModelFactory = NoteViewModelFactory(BaseApplication.getInstance(), noteRepository)
        val statusViewModel = ViewModelProvider(this, statusViewModelFactory).get(StatusViewModel::class.java)
        statusViewModel.statusLiveData.observe(this) {
            if (awaitingStatus) {
                // Cleared before handling, so one confirm leads to at most one device-note attempt
                // even if the status LiveData emits again.
                awaitingStatus = false
                onStatusChanged(it)
            }
        }
        this.statusViewModel = statusViewModel
    }

    private fun onBackClicked(view: View) = finish()

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Routes the keyboard Done action through the confirm button's click handler, so both
            // paths run the same code. Returning true consumes the action; other actions fall
            // through to default handling.
            binding?.btnPincodeConfirm?.callOnClick()
            return true
        }
        return false
    }

    private fun setPinCode(pinCode: String) {
        pinCodeInput = pinCode
    }

    private fun updateRecordingState(pinCode: String) {
        // The overlay is shown only here. onPinCodeResult hides it on either error, and on success
        // the activity finishes.
        overlayBinding?.loadingLayout?.setVisible(true)
        noteViewModel?.createDeviceNote(
            tempNoteId,
            noteName,
            folderId,
            folderName,
            null,
            "RECORDING",
            pinCode)
    }

    private fun onDeviceNoteResult(success: NewNoteViewModel.NoteSuccess?) {
        when (success) {
            NewNoteViewModel.NoteSuccess.SuccessCreateDeviceNote -> {
                // noteId comes from onNoteLoaded; tempNoteId is the same id just passed to
                // createDeviceNote.
                ClockRecordingActivity.start(this, noteId!!, tempNoteId)
                finish()
            }
            else -> {}
        }
    }

    private fun onPinCodeResult(error: NewNoteViewModel.NoteError?) {
        when (error) {
            NewNoteViewModel.NoteError.ErrorCreateDeviceInvalidNote -> {
                // Clearing must come first. It fires the text watcher synchronously, which
                // disables confirm and shows the gray guide, and the red wrong-PIN text set next
                // then overrides that guide. In the reverse order the gray guide would remain.
                binding?.pincodeInputBox?.text?.clear()
                binding?.pincodeWarningDescription?.run {
                    setTextColor(ContextCompat.getColor(this@PinCodeActivity, R.color.red))
                    setVisible(true)
                    text = getString(R.string.common_clockxnote_pincode_wrongpincode_guide)
                }
                overlayBinding?.loadingLayout?.setVisible(false)
            }
            NewNoteViewModel.NoteError.ErrorCreateDeviceNote -> {
                showUnknownErrorDialog()
                overlayBinding?.loadingLayout?.setVisible(false)
            }
            else -> {}
        }
    }

    private fun onNoteLoaded(note: NoteResponse) {
        noteId = note.noteId
        noteName = note.noteName
        folderId = note.folderId
        // The loaded note's folder name (this assigned the field to itself).
        folderName = note.folderName
        createdDate = note.createdDate
        updatedDate = note.updatedDate
    }

    private fun onStatusChanged(status: Status?) {
        // Connectivity is checked before the status value, so an offline device gets the network
        // dialog even when a status arrived.
        if (!NetworkUtils.hasAnyTransport()) {
            showNetworkErrorDialog()
            return
        }

        // A null status ends silently; the loading overlay is never shown on this path, so nothing
        // needs hiding.
        status ?: return

        // RECORDING and UPLOADING mean another device is busy, and the attempt is blocked with a
        // dialog: true selects the recording texts, false the uploading ones. Any other status
        // goes on to create the device note with the stored PIN.
        when (status.userStatusInfo.userStatus) {
            "RECORDING" -> showOtherDeviceRecordingDialog(true)
            "UPLOADING" -> showOtherDeviceRecordingDialog(false)
            else -> updateRecordingState(pinCodeInput!!)
        }
    }

    private fun showOtherDeviceRecordingDialog(isRecording: Boolean) {
        // Any dialog held in the inherited permissionDialog field is dismissed before the field is
        // replaced, so at most one of these dialogs is tracked and shown from here.
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setTitle(if (isRecording) R.string.recording_error_otherdevicerecording_popup_title else R.string.uploading_error_otherdevicerecording_popup_title)
            .setMessage(if (isRecording) R.string.recording_error_otherdevicerecording_popup_dsc else R.string.uploading_error_otherdevicerecording_popup_dsc)
            .setPositiveButton(R.string.common_ok, ::dismissOtherDeviceDialog)
            .create()
        permissionDialog?.show()
    }

    /**
     * OK only closes the dialog; to retry, the user must confirm again, which requests a fresh
     * status.
     */
    private fun dismissOtherDeviceDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun showNetworkErrorDialog() {
        // Same replace-then-show pattern as the other-device dialog.
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_clockxnote_networkdisconnected_title)
            .setMessage(R.string.common_clockxnote_networkdisconnected_dsc)
            .setPositiveButton(R.string.common_ok, ::dismissNetworkErrorDialog)
            .create()
        permissionDialog?.show()
    }

    private fun dismissNetworkErrorDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun showUnknownErrorDialog() {
        // Same replace-then-show pattern as the other-device dialog.
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.common_clockxnote_unknown_title)
            .setMessage(R.string.common_clockxnote_unknown_dsc)
            .setPositiveButton(R.string.common_ok, ::dismissUnknownErrorDialog)
            .create()
        permissionDialog?.show()
    }

    private fun dismissUnknownErrorDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
