/*
 * Coordinates one recording between this screen, two view models and AudioService.
 * onPermissionsReady leads to startRecording, which asks the view model to create the note, and
 * either result of that create starts AudioService once. From then on the service's local
 * broadcasts drive setRecording and the timer, and the buttons send pause, resume and stop actions
 * back. The stopped broadcast leads to the category dialog and then saveAndOpenNote. The state
 * needed after recreation is saved in NewNoteSaveInstance and restored in onCreate, which marks
 * the start as already requested.
 */
package com.naver.clova.minute.newnote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.ActivityNewNoteBinding
import app.config.BaseApplication
import app.config.PermissionActivity
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.healthcheck.formatDuration
import app.healthcheck.formatIso8601Basic
import app.newnote.CallStateManager
import app.newnote.NewNoteViewModel
import app.newnote.RecordingViewModel
import app.note.dialog.LanguageSelectorPopup
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.session.SessionErrorType
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.audio.AudioService
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NoteUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Records a new note with the phone's microphone into the folder it was opened from. The server
 * note is created first; AudioService then records into the note's audio directory (the temp
 * note's when the server note could not be created) and reports time and level by local
 * broadcasts. Stopping saves the note, starts the upload of its audio and opens it.
 */
class NewNoteActivity : PermissionActivity(), CoroutineScope {

    /**
     * Main dispatcher, so coroutines launched on this scope can touch views directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    val logTag = NewNoteActivity::class.java.simpleName

    var binding: ActivityNewNoteBinding? = null
    var viewModel: NewNoteViewModel? = null
    private var recordingViewModel: RecordingViewModel? = null

    /**
     * Empty until the server note arrives through noteResponseLiveData; until then recordingId()
     * uses tempNoteId.
     */
    var newNoteId: String = ""
    /**
     * A new temp id on each creation, replaced by the saved one on recreation, so the same local
     * note lasts through a rotation.
     */
    var tempNoteId: String = ""
    var isRecording = false
    var noteName: String? = null
    var updatedDate: Date? = null
    private var folderId: String = ""
    private var folderName: String = ""
    private var createdDate: Date? = null
    /**
     * One entry per start and per resume. While it is empty, the create observers know the service
     * has not been started yet.
     */
    private var recordingStartedDateList = ArrayList<Date>()
    /**
     * Wall-clock time of each bookmark tap; the whole list is sent each time.
     */
    private var bookMarkTimeStampList = ArrayList<Date>()
    /**
     * Milliseconds of recording reported by AudioService; pause, bookmarks, stop and save all read
     * it.
     */
    private var noteRecordingTime = 0L
    /**
     * Set by startRecording or by a restored state, so a recreated screen never starts a second
     * recording.
     */
    private var isStartRequested = false
    /**
     * Makes onRecordingStopped run once, even though the stopped broadcast and the time-limit
     * dialog's OK both call it; cancelling also sets it.
     */
    private var isStopped = false
    /**
     * Null until setUpComponents sets it; the language button does nothing while it is null.
     */
    private var language: RecognitionLanguage? = null

    /**
     * One mutable holder shared with both call actions; while its element is true, setRecording
     * leaves the buttons' enabled state alone.
     */
    private val callControlsLocked = Ref.BooleanRef()
    /**
     * lazy, so the actions are built with this activity only when onCreate starts listening.
     */
    private val callStateManager by lazy {
        CallStateManager(CallIdleAction(this, callControlsLocked), CallStateAction(this, callControlsLocked), TrueBooleanMapper)
    }

    /**
     * Shows the recognition language chosen for this recording.
     */
    inner class RecordingStatus {
        fun setLanguage(language: RecognitionLanguage) {
            this@NewNoteActivity.language = language
            binding?.btnLanguage?.text = language.getNameString(this@NewNoteActivity)
        }
    }

    val recordingStatus = RecordingStatus()

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts arrive for as long as
     * this screen exists, also while it is in the background.
     */
    private val audioReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                AudioService.ACTION_UPDATE_UI -> {
                    // Each value is read only when present, so an update can carry any subset of
                    // display time, origin time and level.
                    if (intent.hasExtra(AudioService.KEY_DISPLAY_RECORDING_TIME)) {
                        // Display time and origin time are separate extras; only the origin time
                        // is kept, and the server calls and the save use it.
                        binding?.recordTime?.text = formatDuration(intent.getLongExtra(AudioService.KEY_DISPLAY_RECORDING_TIME, 0))
                    }
                    if (intent.hasExtra(AudioService.KEY_ORIGIN_RECORDING_TIME)) {
                        noteRecordingTime = intent.getLongExtra(AudioService.KEY_ORIGIN_RECORDING_TIME, 0)
                    }
                    if (intent.hasExtra(AudioService.KEY_ENERGY_LEVEL)) {
                        binding?.energyLevel?.progress = intent.getIntExtra(AudioService.KEY_ENERGY_LEVEL, 0)
                    }
                }
                // Start and resume both mean recording; the controls follow the service's report,
                // not the tap.
                AudioService.ACTION_ON_RECORDING_STARTED, AudioService.ACTION_ON_RECORDING_RESUMED -> setRecording(true)
                AudioService.ACTION_ON_RECORDING_PAUSED -> setRecording(false)
                AudioService.ACTION_ON_RECORDING_STOPPED -> onRecordingStopped()
                AudioService.ACTION_ON_RECORDING_START_ERROR -> {
                    // A start error leaves the screen paused with its controls enabled, unless a
                    // call has locked them.
                    setRecording(false)
                    showToast(getString(R.string.common_etc_error_toastpopup))
                }
                AudioService.ACTION_ON_FIVE_MINUTE_LEFT -> showToast(getString(R.string.common_push_status_recording5minleft_dsc))
                AudioService.ACTION_ON_RECORDING_FORCE_STOPPED -> {
                    // The dialog field holds one dialog at a time, so an open one is closed before
                    // this one replaces it.
                    permissionDialog?.dismiss()
                    permissionDialog = ClovaAlertDialog.Builder(this@NewNoteActivity)
                        .setTitle(R.string.recording_error_recordtimelimit_popup_title)
                        .setMessage(R.string.recording_error_recordtimelimit_popup_dsc)
                        // The stop path replaces this dialog with the category choice, so it follows OK.
                        .setCancelable(false)
                        .setPositiveButton(R.string.common_ok) { dialog, _ -> dialog.dismiss(); onRecordingStopped() }
                        .show()
                }
                // These session errors arrive as actions named after the enum constants; the
                // service stops and the screen closes without saving.
                SessionErrorType.ConnectionFull.name, SessionErrorType.LeftUser.name -> {
                    sendToAudioService(AudioService.ACTION_STOP_SERVICE)
                    finish()
                }
            }
        }
    }

    companion object {
        private const val KEY_FOLDER_ID = "key_folder_id"
        private const val KEY_FOLDER_NAME = "key_folder_name"
        private const val KEY_SAVE_INSTANCE = "key_new_note_save_instance"

        /**
         * Null folder values become empty strings in onCreate.
         */
        fun startActivity(context: Context, folderId: String?, folderName: String?) {
            context.startActivity(
                Intent(context, NewNoteActivity::class.java)
                    .putExtra(KEY_FOLDER_ID, folderId)
                    .putExtra(KEY_FOLDER_NAME, folderName)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val newBinding = ActivityNewNoteBinding.inflate(layoutInflater)
        setContentView(newBinding.root)
        binding = newBinding
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        // Raised while a recording screen exists; both finish and onDestroy clear it.
        AppPrefs.isNoteCreatingByRecording = true

        folderId = intent.getStringExtra(KEY_FOLDER_ID) ?: ""
        folderName = intent.getStringExtra(KEY_FOLDER_NAME) ?: ""
        // Every creation makes a new temp id first; a restored state overwrites it below.
        tempNoteId = "tempNoteId-" + NoteUtils.generateUuid()
        (savedInstanceState?.getSerializable(KEY_SAVE_INSTANCE) as? NewNoteSaveInstance)?.let {
            isStartRequested = true
            isRecording = it.isRecording
            newNoteId = it.newNoteId
            tempNoteId = it.newTempNoteId
            noteName = it.noteName
            folderId = it.folderId
            folderName = it.folderName
            createdDate = it.createdDate
            updatedDate = it.updatedDate
            recordingStartedDateList = it.recordingStartedDateList
            bookMarkTimeStampList = it.bookMarkTimeStampList
            noteRecordingTime = it.noteRecordingTime
        }

        setUpViewModels()
        setUpComponents()
        // A restored screen shows its saved recording state at once instead of waiting for the
        // next broadcast.
        if (isStartRequested) setRecording(isRecording)
        // Only the listed actions reach audioReceiver, so a new service action must be added here
        // as well.
        LocalBroadcastManager.getInstance(this).registerReceiver(audioReceiver, IntentFilter().apply {
            addAction(AudioService.ACTION_UPDATE_UI)
            addAction(AudioService.ACTION_ON_RECORDING_STARTED)
            addAction(AudioService.ACTION_ON_RECORDING_RESUMED)
            addAction(AudioService.ACTION_ON_RECORDING_PAUSED)
            addAction(AudioService.ACTION_ON_RECORDING_STOPPED)
            addAction(AudioService.ACTION_ON_RECORDING_START_ERROR)
            addAction(AudioService.ACTION_ON_FIVE_MINUTE_LEFT)
            addAction(AudioService.ACTION_ON_RECORDING_FORCE_STOPPED)
            addAction(SessionErrorType.ConnectionFull.name)
            addAction(SessionErrorType.LeftUser.name)
        })
        // Call state changes go to the two call actions until onDestroy stops listening.
        callStateManager.startListening(this)
    }

    private fun setUpViewModels() {
        // Both view models come from one provider with the shared factory and live in this
        // activity's store, so they last through recreation.
        val provider = ViewModelProvider(this, NoteViewModelFactory(BaseApplication.instance, NoteRepository(applicationContext)))
        viewModel = provider.get(NewNoteViewModel::class.java).also { vm ->
            vm.noteResponseLiveData.observe(this) { note ->
                if (note == null) return@observe
                // From here on recordingId() uses the server id; updatedDate is kept for the save.
                newNoteId = note.noteId
                updatedDate = note.updatedDate
            }
            vm.noteEventLiveData.observe(this) { event ->
                when (event) {
                    // A recreated screen gets the event again; its recording has started already.
                    NewNoteViewModel.NoteSuccess.SuccessCreateNote -> if (recordingStartedDateList.isEmpty()) {
                        // The server is told the recording started, with createdDate as ISO-8601
                        // basic text, before the service starts on the server note's id.
                        recordingViewModel?.postRecording(newNoteId, createdDate.formatIso8601Basic())
                        startAudioService()
                    }
                    // Closes the screen once the delete requested by cancelRecording succeeds.
                    NewNoteViewModel.NoteSuccess.SuccessDeleteNote -> finish()
                    else -> {}
                }
            }
            vm.noteErrorLiveData.observe(this) { error ->
                when (error) {
                    // The note stays a local temp note; the recording still goes on.
                    NewNoteViewModel.NoteError.ErrorCreateNote -> if (recordingStartedDateList.isEmpty()) startAudioService()
                    NewNoteViewModel.NoteError.ErrorDeleteNote -> finish()
                    else -> {}
                }
            }
        }
        recordingViewModel = provider.get(RecordingViewModel::class.java)
    }

    private fun setUpComponents() {
        // toast keeps the last toast so showToast can cancel it before showing the next one.
        toast = Toast(applicationContext)
        binding?.run {
            clockRecordingDescription.visibility = android.view.View.GONE
            // A restored name takes the place of the default title.
            newNoteEditTitle.setText(noteName ?: getString(R.string.recording_notename_general))
            newNoteEditTitle.addTextChangedListener(NoteNameWatcher(this@NewNoteActivity))
            // Without stored user info, the language comes from parse(null).
            recordingStatus.setLanguage(EncryptedAppPrefs.getUserInfo()?.getRecognitionLanguageType() ?: RecognitionLanguage.parse(null))
            btnLanguage.setOnClickListener {
                // The popup starts from the current language and reports the choice to
                // LanguageSelectedAction.
                val current = language ?: return@setOnClickListener
                LanguageSelectorPopup(this@NewNoteActivity, it, current, LanguageSelectedAction(current, this@NewNoteActivity))
            }
            // All three controls stay disabled until the first recording broadcast reaches
            // setRecording.
            playNPause.isEnabled = false
            stopNSave.isEnabled = false
            bookmark.isEnabled = false
            playNPause.setOnClickListener { togglePause() }
            bookmark.setOnClickListener { addBookmark() }
            stopNSave.setOnClickListener { showStopDialog() }
            cancel.setOnClickListener { showCancelDialog() }
        }
    }

    override fun onPermissionsReady() {
        // A restored or already started screen skips both the permission check and the start.
        if (isStartRequested) return
        checkRecordNPhoneStatePermission(false, object : PermissionCallback {
            override fun onGranted() {
                startRecording()
            }
        }) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
    }

    private fun startRecording() {
        // Repeated calls return here, so one screen creates one note.
        if (isStartRequested) return
        isStartRequested = true
        createdDate = Date()
        // A null text falls back to the default name; a blank text stays blank here and is
        // replaced only at save time.
        noteName = binding?.newNoteEditTitle?.text?.toString()?.trim() ?: getString(R.string.recording_notename_general)
        // With no language set, startNewNote is skipped and only createNote runs.
        language?.let { viewModel?.startNewNote(tempNoteId, it) }
        // The note is created under the temp id with status RECORDING; either the success or the
        // error observer then starts AudioService.
        viewModel?.createNote(tempNoteId, noteName ?: "", folderId, folderName, createdDate, "RECORDING")
    }

    /**
     * The server id once it is known, otherwise the temp id, e.g. tempNoteId-<uuid> before the
     * create succeeds; every service intent and directory lookup uses it.
     */
    private fun recordingId(): String = newNoteId.ifEmpty { tempNoteId }

    private fun startAudioService() {
        // The first entry marks the first start; the create observers check this list before
        // starting again.
        recordingStartedDateList.add(Date())
        // startForegroundService lets the service start on newer Android versions, where the
        // service must then call startForeground soon after.
        ContextCompat.startForegroundService(
            this,
            Intent(this, AudioService::class.java)
                .setAction(AudioService.ACTION_START_RECORDING)
                .putExtra(AudioService.KEY_NEW_NOTE_ID, recordingId())
        )
    }

    /**
     * Every control action carries the recording id and the current total time in ms.
     */
    private fun sendToAudioService(action: String) {
        startService(
            Intent(this, AudioService::class.java)
                .setAction(action)
                .putExtra(AudioService.KEY_NEW_NOTE_ID, recordingId())
                .putExtra(AudioService.KEY_TOTAL_RECORDING_TIME, noteRecordingTime)
        )
    }

    // isRecording's own setter already has the JVM name setRecording.
    @JvmName("updateRecording")
    private fun setRecording(recording: Boolean) {
        isRecording = recording
        binding?.run {
            // The toggle is checked while paused.
            playNPause.isChecked = !recording
            // While a call holds the controls, only the checked state changes here; the enabled
            // states are left as they are.
            if (!callControlsLocked.element) {
                playNPause.isEnabled = true
                stopNSave.isEnabled = true
                // Bookmarks are allowed only while recording.
                bookmark.isEnabled = recording
            }
        }
    }

    /**
     * Keeps the play/pause button showing the current recording state while a call locks or
     * releases the controls.
     */
    fun setCallControlsEnabled() {
        binding?.playNPause?.isChecked = !isRecording
    }

    private fun togglePause() {
        // Whole seconds, truncated: 61500 ms gives 61.
        val seconds = (noteRecordingTime / 1000).toInt()
        if (isRecording) {
            // The service's paused broadcast, not this tap, updates the button.
            sendToAudioService(AudioService.ACTION_PAUSE_RECORDING)
            recordingViewModel?.updateRecording(newNoteId, seconds, "PAUSE")
        } else {
            // Each resume adds a start time, so the list has one entry per segment, and the upload
            // receives them all.
            recordingStartedDateList.add(Date())
            sendToAudioService(AudioService.ACTION_RESUME_RECORDING)
            recordingViewModel?.updateRecording(newNoteId, seconds, "RECORDING")
        }
    }

    private fun addBookmark() {
        // Bookmarks are stored as wall-clock times; the toast shows the recording offset from
        // noteRecordingTime.
        bookMarkTimeStampList.add(Date())
        // The whole list goes to the server and to the temp note each time, so the latest call
        // holds every bookmark.
        recordingViewModel?.postBookmark(newNoteId, tempNoteId, bookMarkTimeStampList)
        viewModel?.updateTempDatas(tempNoteId, bookmarkList = bookMarkTimeStampList)
        showToast(getString(R.string.recording_bookmark, formatDuration(noteRecordingTime)))
    }

    private fun showStopDialog() {
        // One dialog field serves every prompt, so any open dialog is closed first.
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setMessage(R.string.recording_end_popup_title)
            .setPositiveButton(R.string.common_yes) { dialog, _ ->
                dialog.dismiss()
                // Yes only asks the service to stop; the save path starts when the stopped
                // broadcast arrives.
                sendToAudioService(AudioService.ACTION_STOP_RECORDING)
            }
            .setNegativeButton(R.string.common_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showCancelDialog() {
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.recording_cancel_popup_title)
            .setMessage(R.string.recording_cancel_popup_dsc)
            .setPositiveButton(R.string.recording_cancel_popup_btn) { dialog, _ ->
                dialog.dismiss()
                cancelRecording()
            }
            .setNegativeButton(R.string.common_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun cancelRecording() {
        // Set first, so a stopped broadcast that follows cannot open the category dialog.
        isStopped = true
        sendToAudioService(AudioService.ACTION_STOP_SERVICE)
        // finish() follows the delete's result, so the request is not cancelled with the screen.
        viewModel?.deleteNote(this, newNoteId, tempNoteId, true)
    }

    override fun onBackPressed() {
        // Back never leaves directly; it always asks whether to cancel the recording.
        showCancelDialog()
    }

    /**
     * The segment is closed: the recording ends on the server, the category is asked, then the
     * note is saved and opened.
     */
    private fun onRecordingStopped() {
        // The stop path runs once per screen.
        if (isStopped) return
        isStopped = true
        setRecording(false)
        // The server segment is closed with whole seconds before the category is asked.
        recordingViewModel?.deleteRecording(newNoteId, tempNoteId, (noteRecordingTime / 1000).toInt())
        // The array holds resource names. Each name is looked up as a string resource to get its
        // label, and the raw name is what saveAndOpenNote stores.
        val categories = resources.getStringArray(R.array.recording_category)
        val labels = categories.map { name ->
            getString(resources.getIdentifier(name, "string", packageName))
        }.toTypedArray()
        permissionDialog?.dismiss()
        // The dialog cannot be cancelled, so choosing a category is the only way on; which is the
        // index of the tapped row, the same in categories and labels.
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setTitle(R.string.recording_end_category_popup_title)
            .setItems(labels) { dialog, which ->
                dialog.dismiss()
                saveAndOpenNote(categories[which])
            }
            .setCancelable(false)
            .show()
    }

    private fun saveAndOpenNote(conversationType: String) {
        // A blank title becomes the default name here.
        val name = binding?.newNoteEditTitle?.text?.toString()?.trim().takeUnless { it.isNullOrEmpty() }
            ?: getString(R.string.recording_notename_general)
        // The note is updated before the service stops, with the bookmarks, the segment start
        // times and the duration in ms.
        viewModel?.updateNote(
            newNoteId, tempNoteId, conversationType = conversationType, noteName = name, updatedDate = Date(),
            bookmarkList = bookMarkTimeStampList, recordingStartedDateList = recordingStartedDateList,
            recordingDuration = noteRecordingTime
        )
        sendToAudioService(AudioService.ACTION_STOP_SERVICE)
        // The latest note the view model holds; it is null if the create never succeeded.
        val note = viewModel?.noteResponseLiveData?.value
        if (newNoteId.isEmpty() || note == null) {
            // Not created on the server: the recording stays a local temp note.
            finish()
            return
        }
        // Uploads every audio file in the note's directory, listed by number, with the segment
        // start times as ISO-8601 basic strings.
        startService(
            Intent(this, FileUploadService::class.java)
                .setAction("START_UPLOADING")
                .putExtra("KEY_UPLOAD_NOTE_ID", newNoteId)
                .putExtra("KEY_UPLOAD_TYPE", "RECORDING")
                .putExtra("KEY_UPLOAD_FILE_LIST", NoteUtils.listFilesByNumberAt(NoteUtils.getAudioFileDirectory(this, newNoteId)))
                .putStringArrayListExtra("KEY_RECORDING_STARTED_DATE_LIST", ArrayList(recordingStartedDateList.map { it.formatIso8601Basic() }))
        )
        // The note screen opens with the server fields, plus the name from the title field and the
        // duration counted here.
        NoteActivity.launch(
            context = this,
            noteData = NoteData(
                createdDate = note.createdDate,
                folderId = note.folderId,
                folderName = note.folderName,
                noteId = note.noteId,
                noteName = name,
                updatedDate = note.updatedDate,
                userUpdatedDate = note.userUpdatedDate,
                noteStatus = note.noteStatus,
                recordingDuration = noteRecordingTime,
                uploadType = note.uploadType,
                deviceId = note.deviceId
            ),
            isFromNewNote = true,
        )
        finish()
    }

    private fun showToast(message: String) {
        // Cancels the previous toast so quick messages do not pile up.
        toast?.cancel()
        toast = ClovaToast(this)
            .setMessage(message)
            .setDuration(3000)
            .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
            .show()
    }

    override fun onStart() {
        super.onStart()
        // The screen stays on while visible; onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The note and audio directories are saved for recordingId(), which is the server note's
        // id once it exists.
        outState.putSerializable(
            KEY_SAVE_INSTANCE,
            NewNoteSaveInstance(
                isRecording, newNoteId, tempNoteId, noteName ?: "", folderId, folderName, createdDate, updatedDate,
                NoteUtils.getNoteDirectory(this, recordingId()), NoteUtils.getAudioFileDirectory(this, recordingId()),
                recordingStartedDateList, bookMarkTimeStampList, noteRecordingTime
            )
        )
        super.onSaveInstanceState(outState)
    }

    override fun finish() {
        // Cleared in finish as well as in onDestroy, so it drops as soon as the screen starts
        // leaving.
        AppPrefs.isNoteCreatingByRecording = false
        super.finish()
    }

    override fun onDestroy() {
        // Stops the call listening and removes the receiver that onCreate set up.
        callStateManager.stopListening(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(audioReceiver)
        AppPrefs.isNoteCreatingByRecording = false
        AppLogger.debug(logTag, "onDestroy")
        super.onDestroy()
    }
}
