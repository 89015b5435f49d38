/*
 * Runs the screen for a device recording of a note: it starts or rejoins that recording, shows the
 * elapsed time, lets the user rename the note and add bookmarks, and then ends or cancels the
 * recording. Control moves through LiveData observers. postDeviceRecording or loadNote leads to
 * the first note response, which starts the one-second timer and a polling loop in which each
 * successful note fetch requests the next, until the note leaves INIT or RECORDING. Stopping
 * passes the timerCascading lambda to HealthCheckManager. That lambda saves the name, posts any
 * bookmarks and closes the device recording; the close result then opens the note, or deletes it
 * and finishes when isCanceled is set. Fields such as newNoteId, bookmarks, passedTime and
 * isCanceled are shared by these callbacks, and each new dialog first dismisses the one held in
 * permissionDialog.
 */
package app.clock

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.Selection
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsLogger
import app.analytics.RecordEvents
import app.binding.ActivityNewNoteBinding
import app.config.BaseApplication
import app.config.PermissionActivity
import app.database.NoteRepository
import app.healthcheck.HealthCheckManager
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.formatDuration
import app.newnote.NewNoteViewModel
import app.newnote.RecordingViewModel
import app.note.dialog.LanguageSelectorPopup
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.session.SessionErrorType
import com.naver.clova.minute.utils.StringUtils
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import app.folder.NoteViewModelFactory
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.auth.Korean
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.KeyboardVisibilityDetector
import com.naver.clova.minute.utils.MaxLengthInputFilter
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.escapeHtml
import com.naver.clova.minute.utils.hideKeyboard
import com.naver.clova.minute.utils.setOnSingleClickListener
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.truncateGraphemes
import com.naver.clova.minute.utils.throttleClick
import com.naver.clova.minute.utils.unescapeHtml
import java.util.Date
import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.text.Editable
import android.text.TextWatcher
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD_5_MIN_LEFT
import push.PushNotifications

class ClockRecordingActivity : PermissionActivity(), CoroutineScope {
    /**
     * Log tag prefix: the simple class name followed by an underscore, used by every log call in
     * this class.
     */
    private val className: String = ClockRecordingActivity::class.java.simpleName + "_"

    /**
     * Coroutines launched with this activity as their scope, such as the title debounce in
     * NoteNameTextWatcher, run on the main thread, so they can touch views and fields directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Server note id for this recording. It comes from saved state or the intent, is replaced by
     * every non-null note response, and is an empty string when neither supplies a value.
     */
    private var newNoteId: String = ""
    /**
     * Id of the temp note that holds the name and the bookmark list. It is restored the same way
     * as newNoteId and replaced by the tempNoteLiveDataMerged observer.
     */
    private var newTempNoteId: String = ""
    /**
     * Last known note name. Both the note observer and the temp-note observer write it, so
     * whichever fired last wins. NoteNameTextWatcher compares against it to skip resending an
     * unchanged name, and the title sync shows it.
     */
    private var noteName: String = ""
    private var tempFolderId: String = ""
    private var tempFolderName: String = ""

    /**
     * Null until onCreate inflates the layout. Every view access goes through binding?., so a
     * callback that runs before inflation does nothing instead of throwing.
     */
    private var binding: ActivityNewNoteBinding? = null
    private var createdDate: Date? = null
    /**
     * Sent with each updateNote call. It is refreshed by note responses and by the result of a
     * bookmark post.
     */
    private var updatedDate: Date? = null
    /**
     * Recording start as reported in the note response; the timer measures elapsed time from it.
     * While it is null, each tick computes an elapsed time of 0.
     */
    private var recordingStartDate: Date? = null

    /**
     * Lazily built repository shared by both view model factories. It is created with the
     * application context, so it does not hold on to this activity.
     */
    private val viewModelFactoryProvider: NoteRepository by lazy {
        NoteRepository(applicationContext)
    }

    private var noteViewModel: NewNoteViewModel? = null
    private var recordingViewModel: RecordingViewModel? = null

    // The recording timer starts with the first note response after onCreate
    private var isTimerStartPending: Boolean = false
    /**
     * Lets the note observer, which runs later, tell a fresh launch (null) from a restore.
     * Tutorials are checked only on a fresh launch.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Wall-clock times of bookmark taps, in tap order. The temp-note observer replaces the whole
     * list with the stored one, and in timerCascading its emptiness decides whether bookmarks are
     * posted before the recording closes.
     */
    private var bookmarks: ArrayList<Date> = arrayListOf()

    /**
     * Timer from kotlin.concurrent that updates passedTime once per second on its own thread. It
     * is cancelled on stop, when the recording ends outside this screen, and in onDestroy.
     */
    private var timer: Timer? = null
    /**
     * Coroutine that waits for the five-minutes-left point; see launchTimerJob.
     */
    private var timerJob: Job? = null

    /**
     * Milliseconds since recordingStartDate. It is written on the timer thread and read on the
     * main thread for the bookmark toast, the time display and the duration passed to
     * NoteActivity.
     */
    private var passedTime: Long = 0

    /**
     * Uses the config value when it is positive, otherwise 100; for example, a configured 0 or a
     * missing config gives 100. The same limit feeds the input filter and the truncation done when
     * the keyboard closes.
     */
    val nameMaxLength: Int = AppPrefs.config?.noteNameMaxTextSize?.takeIf { it > 0 } ?: 100
    /**
     * Held as a single instance so that onDestroy unregisters the same receiver object that
     * onCreate registered.
     */
    private val logoutBroadcastResolver = LogoutBroadcastReceiver()
    private var keyboardVisibilityDetector: KeyboardVisibilityDetector? = null

    /**
     * Starts true and is cleared by every branch of checkUserStatus, so the memo and language
     * prompts only run while no other tutorial has taken the turn.
     */
    private var isFirstStatusCheck: Boolean = true
    private var handler: Handler? = null
    /**
     * False while the title is being edited and for 2.5 s after the keyboard closes, so a polled
     * server name cannot overwrite what the user just typed. forceTitleSync sets it back to true.
     */
    private var isTitleSyncable: Boolean = true
    /**
     * Lazy, so the same Runnable instance is both posted to handler and removed from it.
     */
    private val forceTitleSync: Runnable by lazy {
        Runnable {
            AppLogger.debug(className, "2.5seconds delay title sync end!!!!!!")
            isTitleSyncable = true
            handler = null
        }
    }

    /**
     * Set by a confirmed cancel or by the error dialogs. After that the click handlers return
     * early, and the result of closing the device recording leads to deleting the note instead of
     * opening it.
     */
    private var isCanceled = false

    /**
     * Blink for the recording dot: it holds full alpha for 990 ms and then fades to 0 over 10 ms.
     * With REVERSE and INFINITE the next cycle fades it back, so the dot toggles about once per
     * second.
     */
    private val recordTimeBlinkAnim: Animation by lazy {
        AlphaAnimation(1f, 0f).apply {
            duration = 10L
            startOffset = 990L
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
    }

    /**
     * Single background thread used as the dispatcher of the five-minutes-left coroutine; it is
     * created on first use.
     */
    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    private val recordAnalyticsEvents = RecordEvents()

    companion object {
        // Opens the screen with the server and temp note ids. With isRecording false, onCreate
        // posts a new device recording; with true, it only loads the existing note.
        fun start(
            context: Context,
            noteId: String,
            tempNoteId: String,
            isRecording: Boolean = false
        ) {
            val intent = Intent(context, ClockRecordingActivity::class.java)
            intent.putExtra("CLOCK_NOTE_ID", noteId)
            intent.putExtra("CLOCK_TEMP_NOTE_ID", tempNoteId)
            intent.putExtra("CLOCK_IS_RECORDING", isRecording)
            context.startActivity(intent)
        }
    }

    /**
     * Stops both timers before the superclass teardown. An exception there is logged and does not
     * stop the logout receiver from being unregistered or the creating-by-recording flag from
     * being cleared.
     */
    override fun onDestroy() {
        try {
            timerJob?.cancel()
            timerJob = null
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            AppLogger.error(className, "onTaskRemoved : timer job got exception.")
        }
        unregisterLogoutReceiver()
        AppPrefs.isNoteCreatingByRecording = false
        super.onDestroy()
        AppLogger.debug(className, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.debug(className, "onResume")
    }

    override fun onPause() {
        // Closes the soft keyboard before the screen leaves the foreground.
        binding?.newNoteEditTitle?.hideKeyboard()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Keeps the display on only while the screen is visible; onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Paired with stopListening in onStop, so keyboard callbacks arrive only while the screen
        // is visible.
        keyboardVisibilityDetector?.startListening()
        AppLogger.debug(className, "onStart")
    }

    override fun onStop() {
        keyboardVisibilityDetector?.stopListening()
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // timerCascading is one stored lambda. The instance given to refreshPing is the same one
        // removed here when the activity leaves the foreground.
        HealthCheckManager.removeJobs(timerCascading)
        AppLogger.debug(className, "onStop")
    }

    override fun finish() {
        // Cleared on every finish path, as well as in onDestroy, because finish can be called from
        // the logout receiver, from dialogs and from delayed posts.
        AppPrefs.isNoteCreatingByRecording = false
        super.finish()
    }

    override fun onPermissionsReady() {}

    /**
     * Back never leaves the screen directly. It asks for confirmation, and a confirmed cancel sets
     * isCanceled and closes the device recording with isDone false; that result then deletes the
     * note and finishes.
     */
    override fun onBackPressed() {
        permissionDialog?.dismiss()
        permissionDialog = (
            ClovaAlertDialog.Builder(this@ClockRecordingActivity)
                .setTitle(R.string.recording_cancel_popup_title)
                .setMessage(R.string.recording_cancel_popup_dsc)
                .setPositiveButtonWithColor(
                    R.string.recording_cancel_popup_btn,
                    R.color.red
                ) { dialogInterface, _ ->
                    isCanceled = true
                    recordingViewModel?.deleteDeviceRecording(newNoteId, isDone = false)
                    dialogInterface.dismiss()
                    AnalyticsLogger.logRecordCancel()
                }
                .setNegativeButton(R.string.common_no) { dialogInterface, _ -> dialogInterface.dismiss() }
                .create()
        )
        if (!isFinishing) {
            permissionDialog?.show()
        }
    }

    /**
     * Confirmation for the stop button. Yes calls onRecordingDeleted, which stops the seconds
     * timer and hands on the save lambda timerCascading.
     */
    private fun showRecordingEndDialog() {
        permissionDialog?.dismiss()
        permissionDialog = (
            ClovaAlertDialog.Builder(this@ClockRecordingActivity)
                .setMessage(R.string.recording_end_popup_title)
                .setPositiveButton(R.string.common_yes) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    onRecordingDeleted()
                }
                .setNegativeButton(R.string.common_no) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .create()
        )
        if (!isFinishing) {
            permissionDialog?.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored because the note observer runs later and needs to know whether this start is a
        // restore.
        this.savedInstanceState = savedInstanceState
        val newBinding = ActivityNewNoteBinding.inflate(layoutInflater)
        setContentView(newBinding.root)
        binding = newBinding

        // Marks a recording screen as active. It is reset in finish, in onDestroy, on both
        // delete-note results and on logout.
        AppPrefs.isNoteCreatingByRecording = true
        AppLogger.debug(
            className,
            "onCreate isNoteCreatingByRecording=${AppPrefs.isNoteCreatingByRecording}"
        )

        // Saved state wins over the intent, so a recreated activity keeps ids that observers may
        // have replaced since launch. A missing value becomes an empty string.
        newNoteId = (if (savedInstanceState != null) {
            savedInstanceState.getString("clock_new_note_id") ?: ""
        } else {
            intent.getStringExtra("CLOCK_NOTE_ID")
        }) ?: ""

        newTempNoteId = (if (savedInstanceState != null) {
            savedInstanceState.getString("clock_new_temp_note_id") ?: ""
        } else {
            intent.getStringExtra("CLOCK_TEMP_NOTE_ID")
        }) ?: ""
        // A restore always counts as recording, so recreation reloads the existing note instead of
        // posting a second device recording.
        val isRecording = savedInstanceState != null || intent.getBooleanExtra(
            "CLOCK_IS_RECORDING", false
        )

        // Views and observers are set up before the request below is sent, because its results
        // come back only through those observers.
        registerLogoutReceiver()
        setUpComponents()
        setUpObservers()
        setUpInputCallbacks()

        // Arms the one-time start in the note observer. Both branches end in a note response:
        // loadNote directly, and postDeviceRecording through its success handler, which calls
        // loadNote.
        isTimerStartPending = true
        if (isRecording) {
            noteViewModel?.loadNote(newNoteId)
        } else {
            recordingViewModel?.postDeviceRecording(newNoteId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("clock_new_note_id", newNoteId)
        outState.putString("clock_new_temp_note_id", newTempNoteId)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setUpComponents() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)

        // toast is shared by every message on this screen. Each show cancels the current toast
        // first, so messages replace each other instead of queuing.
        toast = Toast(applicationContext)

        binding?.run {
            wrapperState.run {
                // Touching the status area closes an open keyboard. Returning false leaves the
                // touch unconsumed, so child views still receive it.
                setOnTouchListener { _, _ ->
                    keyboardVisibilityDetector?.let {
                        if (it.isKeyboardVisible()) {
                            binding?.newNoteEditTitle?.hideKeyboard()
                        }
                    }
                    return@setOnTouchListener false
                }
            }

            newNoteTitle.run {
                // The title stays disabled until startRecordingTimer enables it, so it cannot be
                // edited before the recording is confirmed.
                isEnabled = false
                // Swaps the label for the edit field and requests the keyboard 50 ms later, once
                // the field is visible and focused. The keyboard callback then completes the
                // switch.
                setOnClickListener {
                    if (isCanceled) return@setOnClickListener
                    binding?.newNoteTitle?.setVisible(false)
                    binding?.newNoteEditTitle?.setVisible(true)
                    binding?.newNoteEditTitle?.requestFocus()
                    binding?.newNoteEditTitle?.postDelayed({
                        val inputMethodManager =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showSoftInput(
                            binding?.newNoteEditTitle,
                            InputMethodManager.SHOW_FORCED
                        )
                    }, 50L)
                }
            }

            newNoteEditTitle.run {
                // Enter only closes the keyboard. Returning false lets the key through, so a
                // newline can still reach the text; it is later replaced with a space.
                setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        binding?.newNoteEditTitle?.hideKeyboard()
                    }
                    false
                }
                // Debounced rename while typing; see NoteNameTextWatcher.
                addTextChangedListener(NoteNameTextWatcher())
                filters = arrayOf<InputFilter>(MaxLengthInputFilter(nameMaxLength))
            }

            cancel.run {
                // Goes through onBackPressed, so the cancel button and the back key share one
                // confirmation dialog.
                setOnSingleClickListener {
                    if (isCanceled) return@setOnSingleClickListener
                    AnalyticsLogger.logRecordCancelClick()

                    recordAnalyticsEvents.recordCancel.log()
                    onBackPressed()
                }
            }

            // The language button is shown only when more than one recognition language is
            // available.
            btnLanguage.visibility = if (AppPrefs.hasMultipleLanguages()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            btnLanguage.setOnSingleClickListener {
                recordAnalyticsEvents.recordLanguageSelect.log()

                // Current language from the view model, or Korean while it has no value yet. It is
                // passed to the action so that picking the same language again does nothing.
                val language = recordingViewModel?.languageLiveData?.value ?: Korean

                LanguageSelectorPopup(
                    this@ClockRecordingActivity,
                    it,
                    language,
                    LanguageSelectedAction(language, this@ClockRecordingActivity)
                )
            }

            // Starting layout before the recording is confirmed: status hidden, title row hidden,
            // description shown.
            recordState.visibility = View.GONE
            wrapperNewNoteTitle.setVisible(false)
            clockRecordingDescription.setVisible(true)
            stopNSave.run {
                // Dimmed and disabled until startRecordingTimer sets alpha to 1 and enables it.
                alpha = 0.2f
                isEnabled = false
                setOnSingleClickListener {
                    if (isCanceled) return@setOnSingleClickListener
                    AnalyticsLogger.logRecordEndClick()

                    recordAnalyticsEvents.recordEnd.log()

                    showRecordingEndDialog()
                }
            }

            // No pause happens on this screen: the button only shows a toast, with clicks
            // throttled by the 750 ms passed to throttleClick.
            playNPause.apply {
                isEnabled = false
                isActivated = false

                throttleClick({
                    showPauseMessageToast()
                }, 750L)
            }

            bookmark.run {
                isEnabled = false
                setOnSingleClickListener {
                    if (isCanceled) return@setOnSingleClickListener

                    // While the bookmark tutorial is visible, a tap only dismisses it and adds no
                    // bookmark.
                    if (tutorialBookmark.root.isVisible) {
                        bgTutorialBookmark.isGone = true
                        tutorialBookmark.root.isGone = true
                    } else {
                        // Adds the current wall-clock time, saves the whole list to the temp note
                        // and shows the elapsed time formatted by formatDuration. When
                        // formatDuration returns null, no toast is shown.
                        bookmarks.add(Date())
                        noteViewModel?.updateTempDatas(noteId = newTempNoteId, bookmarkList = bookmarks)
                        formatDuration(passedTime)?.let { showBookmarkToast(it) }
                        AnalyticsLogger.logRecordBookmark()
                        recordAnalyticsEvents.recordBookmark.log()
                    }
                }
            }

            // Closing the mic tutorial moves on to the bookmark tutorial when that one is still
            // pending. It is dismissed in the preferences at the same moment, so it is not offered
            // again.
            bgTutorialMic.setOnClickListener {
                it.visibility = View.GONE
                tutorialMic.root.visibility = View.GONE
                val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
                if (NoteDevicePreference.shouldShowNewNoteBookmarkTutorial(userId)) {
                    NoteDevicePreference.dismissNewNoteBookmarkTutorial(EncryptedAppPrefs.userInfo?.userId ?: "")
                    bgTutorialBookmark.visibility = View.VISIBLE
                    tutorialBookmark.root.visibility = View.VISIBLE
                }
            }

            bgTutorialBookmark.setOnClickListener {
                it.visibility = View.GONE
                tutorialBookmark.root.visibility = View.GONE
            }
        }
    }

    // Runs when the recording is stopped: saves the note and closes the device recording
    private val timerCascading: () -> Unit = {
        disableRecordingControls()
        noteViewModel?.updateNote(
            noteId = newNoteId,
            tempNoteId = newTempNoteId,
            noteName = getName(),
            updatedDate = updatedDate
        )
        if (bookmarks.isEmpty()) {
            // Without bookmarks, the device recording closes right away with isDone true. With
            // bookmarks, postBookmark runs first and its success or error observer then closes the
            // recording the same way, so both paths end in one close result.
            recordingViewModel?.deleteDeviceRecording(newNoteId, isDone = true)
        } else {
            recordingViewModel?.postBookmark(newNoteId, newTempNoteId, bookmarks)
        }
        AnalyticsLogger.logRecordEnd()
    }

    private fun showPauseMessageToast() {
        // Shown for play/pause clicks; the current toast is cancelled so the messages do not
        // stack.
        toast?.cancel()
        toast = ClovaToast(this@ClockRecordingActivity)
            .setMessage(getString(R.string.note_status_recording_clock_pause_toastpopup))
            .setDuration(3000)
            .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
            .show()
    }

    private fun showFiveMinutesLeftToast() {
        if (isStarted()) {
            toast?.cancel()
            toast = ClovaToast(this@ClockRecordingActivity)
                .setMessageRes(R.string.common_push_status_recording5minleft_dsc)
                .setDuration(3000)
                .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
                .show()
        }
    }

    /**
     * Stop path: cancels the seconds timer, so the displayed time freezes, then passes
     * timerCascading to HealthCheckManager.refreshPing. onStop removes that same lambda from
     * HealthCheckManager.
     */
    private fun onRecordingDeleted() {
        AppLogger.debug(className, "doOnRecordingDelete()")

        timer?.cancel()
        HealthCheckManager.refreshPing(timerCascading)
    }

    private fun setUpObservers() {
        // Both providers use this activity's ViewModelStore, so the view models and their LiveData
        // survive recreation and are the same objects after a restore.
        val newNoteViewModelFactory = ViewModelProvider(
            this@ClockRecordingActivity,
            NoteViewModelFactory(BaseApplication.instance, viewModelFactoryProvider)
        )

        noteViewModel = newNoteViewModelFactory.get(NewNoteViewModel::class.java).also { noteVm ->
            noteVm.noteResponseLiveData.observe(this) { note ->
                AppLogger.debug(className, "mediatorNoteResponse=$note")

                // A null response is ignored and leaves all the fields as they were.
                if (note == null) return@observe

                newNoteId = note.noteId
                noteName = note.noteName
                tempFolderId = note.folderId
                tempFolderName = note.folderName
                createdDate = note.createdDate
                updatedDate = note.updatedDate
                recordingStartDate = note.recordingStartDate

                AppLogger.debug(
                    className,
                    "newNoteId = $newNoteId, noteName = ${note.noteName}, folderId = $tempFolderId, folderName = $tempFolderName, updatedDate = $updatedDate"
                )
                // Runs once per activity instance. It shows tutorials (fresh launch only), starts
                // the timer and sends the first poll; later responses only refresh the fields
                // above.
                if (isTimerStartPending) {
                    isTimerStartPending = false
                    if (savedInstanceState == null) {
                        checkUserStatus()
                    }

                    startRecordingTimer()
                    // Starts the polling loop; every SuccessGetNote below requests the next poll.
                    noteViewModel?.pollingNote(note.noteId)
                }
            }

            noteVm.noteEventLiveData.observe(this) { noteState ->
                AppLogger.debug(className, "noteState=$noteState")

                when (noteState) {
                    NewNoteViewModel.NoteSuccess.SuccessGetNote -> {
                        // Any status other than INIT or RECORDING, including a missing response,
                        // means the recording ended outside this screen. Both timers stop, the
                        // controls are disabled and the user is offered the note. The return skips
                        // the poll at the end, so polling stops here.
                        if (noteVm.noteResponseLiveData.value?.noteStatus != "INIT" &&
                            noteVm.noteResponseLiveData.value?.noteStatus != "RECORDING"
                        ) {
                            timer?.cancel()
                            timerJob?.cancel()
                            disableRecordingControls()

                            permissionDialog?.dismiss()
                            permissionDialog = (
                                ClovaAlertDialog.Builder(this@ClockRecordingActivity)
                                    .setTitle(R.string.recording_clock_end_popup_title)
                                    .setMessage(R.string.recording_clock_end_popup_dsc)
                                    .setPositiveButton(R.string.common_ok) { dialogInterface, _ ->
                                        goToUploadActivity()
                                        dialogInterface.dismiss()
                                    }
                                    .create()
                            )
                            if (!isFinishing) {
                                permissionDialog?.show()
                            }
                            return@observe
                        }

                        // The server title is applied only while a network transport exists, the
                        // label (not the edit field) is showing, and no edit has happened in the
                        // last 2.5 s.
                        if (NetworkUtils.hasAnyTransport()) {
                            if (binding?.newNoteTitle?.isVisible == true && isTitleSyncable) {
                                // Names are saved escaped by getName and the text watcher, so the
                                // polled name is unescaped for display. A blank name, or one equal
                                // to the general name, shows the general name in white_20, the
                                // placeholder colour that the keyboard callback checks.
                                val noteTitle = noteName.trim().unescapeHtml()?.replace("\n", " ")
                                if (!StringUtils.isBlank(noteTitle) && noteTitle != getString(R.string.recording_notename_general)) {
                                    binding?.newNoteTitle?.setTextColor(
                                        ContextCompat.getColor(
                                            this@ClockRecordingActivity,
                                            androidx.browser.R.color.browser_actions_bg_grey
                                        )
                                    )
                                    binding?.newNoteTitle?.text = noteTitle
                                    binding?.newNoteEditTitle?.setText(noteTitle)
                                } else {
                                    binding?.newNoteTitle?.setTextColor(
                                        ContextCompat.getColor(
                                            this@ClockRecordingActivity,
                                            R.color.white_20
                                        )
                                    )
                                    binding?.newNoteTitle?.text =
                                        getString(R.string.recording_notename_general)
                                    binding?.newNoteEditTitle?.setText("")
                                }
                            }
                        }

                        // Requests the next poll with the current id, keeping the loop going while
                        // the note is still recording.
                        noteViewModel?.pollingNote(newNoteId)
                    }

                    NewNoteViewModel.NoteSuccess.SuccessDeleteDeviceNote -> {
                        // The note was deleted after a cancel, and the screen finishes after 500
                        // ms. The error branch below does the same, so a cancel closes the screen
                        // whether or not the delete succeeded.
                        AppPrefs.isNoteCreatingByRecording = false
                        Handler(Looper.getMainLooper()).postDelayed({
                            finish()
                        }, 500)
                    }

                    else -> {}
                }
            }

            noteVm.noteErrorLiveData.observe(this) { noteError ->
                AppLogger.debug(className, "errorNote=$noteError")

                when (noteError) {
                    NewNoteViewModel.NoteError.ErrorDeleteDeviceNote -> {
                        AppPrefs.isNoteCreatingByRecording = false
                        Handler(Looper.getMainLooper()).postDelayed({
                            finish()
                        }, 500)
                    }
                    // The note no longer exists on the server. Timers stop, and the dialog's only
                    // button sets isCanceled and closes the device recording with isDone false;
                    // the isCanceled branch of the close result then deletes the note.
                    NewNoteViewModel.NoteError.ErrorGetNoteNotFound -> {
                        timer?.cancel()
                        timerJob?.cancel()
                        disableRecordingControls()
                        permissionDialog?.dismiss()
                        permissionDialog = (
                            ClovaAlertDialog.Builder(this@ClockRecordingActivity)
                                .setTitle(R.string.recording_clock_otherdevice_cancel_popup_title)
                                .setMessage(R.string.recording_clock_otherdevice_cancel_popup_dsc)
                                .setPositiveButton(R.string.common_ok) { dialogInterface, _ ->
                                    isCanceled = true
                                    recordingViewModel?.deleteDeviceRecording(
                                        newNoteId,
                                        isDone = false
                                    )
                                    dialogInterface.dismiss()
                                }
                                .create()
                        )
                        if (!isFinishing) {
                            permissionDialog?.show()
                        }
                    }
                    else -> {}
                }
            }

            noteVm.tempNoteLiveDataMerged.observe(this) { tempNote ->
                AppLogger.debug(className, "mediatorTempNote=$tempNote")

                if (tempNote == null) return@observe

                // Replaces the local copies with the temp note, including the bookmark list. After
                // a restore, bookmarks taken earlier are kept and new taps add to them.
                newTempNoteId = tempNote.tempNoteId
                noteName = tempNote.tempNoteName
                tempFolderId = tempNote.tempFolderId
                tempFolderName = tempNote.tempFolderName
                createdDate = tempNote.tempCreatedDate
                bookmarks = tempNote.tempBookmarkList as ArrayList<Date>

                AppLogger.debug(
                    className,
                    "newTempNoteId = $newTempNoteId, noteName = $noteName, tempFolderId = $tempFolderId, tempFolderName = $tempFolderName, language ${tempNote.language}"
                )
            }
        }

        val recordingViewModelFactory = ViewModelProvider(
            this@ClockRecordingActivity,
            NoteViewModelFactory(BaseApplication.instance, viewModelFactoryProvider)
        )

        recordingViewModel = recordingViewModelFactory.get(RecordingViewModel::class.java).also { recordVm ->
            recordVm.bookmarkLiveData.observe(this) {
                // Keeps the updatedDate returned by the bookmark post for the next updateNote
                // call.
                updatedDate = it.updatedDate
            }

            recordVm.successLiveData.observe(this) { recordingState ->
                AppLogger.debug(className, "recordingState=$recordingState")
                when (recordingState) {
                    // The device recording was created: show the maximum length and load the note,
                    // whose response then starts the timer in the note observer.
                    RecordingViewModel.RecordingSuccess.SuccessPostDeviceRecording -> {
                        showMaxTimeToast()
                        noteViewModel?.loadNote(newNoteId)
                    }
                    // Closing the device recording ends both the stop path and the cancel path: a
                    // cancel deletes the note, otherwise the note is opened. The error branch
                    // below makes the same choice, so a failed close still leaves the screen.
                    RecordingViewModel.RecordingSuccess.SuccessDeleteDeviceRecording -> {
                        if (isCanceled) noteViewModel?.deleteDeviceNote(
                            this@ClockRecordingActivity,
                            newNoteId,
                            newTempNoteId
                        ) else goToUploadActivity()
                    }

                    // A bookmark post, whether it succeeds or fails, is followed by a close with
                    // isDone true.
                    RecordingViewModel.RecordingSuccess.SuccessPostBookmark ->
                        recordingViewModel?.deleteDeviceRecording(
                            newNoteId,
                            isDone = true
                        )

                    else -> Unit
                }
            }

            recordVm.errorLiveData.observe(this) { recordingError ->
                AppLogger.debug(className, "errorRecording=$recordingError")
                when (recordingError) {
                    RecordingViewModel.RecordingError.ErrorPostDeviceRecording -> {
                        // Starting the device recording failed; a dialog offers retry or cancel.
                        showStartError()
                    }
                    RecordingViewModel.RecordingError.ErrorDeleteDeviceRecording -> if (isCanceled) {
                        noteViewModel?.deleteDeviceNote(
                            this@ClockRecordingActivity,
                            newNoteId,
                            newTempNoteId
                        )
                    } else {
                        goToUploadActivity()
                    }

                    RecordingViewModel.RecordingError.ErrorPostBookmark ->
                        recordingViewModel?.deleteDeviceRecording(
                            newNoteId,
                            isDone = true
                        )

                    else -> Unit
                }
            }

            recordVm.languageLiveData.observe(this) {
                // The button text follows the language LiveData, so a pick in
                // LanguageSelectedAction shows here once the view model publishes it.
                binding?.btnLanguage?.text = it?.getNameString(this@ClockRecordingActivity)
            }
        }
    }

    private fun setUpInputCallbacks() {
        // The detector reports keyboard show and hide. It listens only between onStart and onStop.
        keyboardVisibilityDetector = KeyboardVisibilityDetector(
            window = window,
            callback = object : KeyboardVisibilityDetector.ImeStateListener {
                override fun onImeStateChanged(isShow: Boolean, keyboardHeight: Int) {
                    // Any keyboard change cancels a pending re-enable of title sync, so the 2.5 s
                    // window always counts from the last close.
                    handler?.removeCallbacks(forceTitleSync)
                    if (isShow) {
                        // Editing starts: server title sync is blocked and the edit field is
                        // shown. Focus and cursor are set 50 ms later, after the layout has
                        // changed.
                        isTitleSyncable = false
                        binding?.newNoteTitle?.setVisible(false)
                        binding?.newNoteEditTitle?.setVisible(true)
                        binding?.newNoteEditTitle?.postDelayed({
                            // The cursor goes to the start while the placeholder title is shown
                            val isPlaceholder = binding?.newNoteTitle?.currentTextColor ==
                                    ContextCompat.getColor(this@ClockRecordingActivity, R.color.white_20)
                            binding?.newNoteEditTitle?.requestFocus()
                            val position = if (isPlaceholder) {
                                0
                            } else {
                                binding?.newNoteEditTitle?.length() ?: 0
                            }
                            Selection.setSelection(binding?.newNoteEditTitle?.text, position)
                        }, 50L)
                    } else {
                        // Keyboard closed: the edited title is committed. The text is trimmed,
                        // newlines become spaces and it is cut to nameMaxLength with
                        // truncateGraphemes; the field is rewritten only when the cut changed it.
                        binding?.newNoteEditTitle?.clearFocus()
                        var inputNoteTitle = binding?.newNoteEditTitle?.text.toString()
                            .trim()
                            .replace("\n", " ")
                        val substringText =
                            inputNoteTitle.truncateGraphemes(nameMaxLength)
                        if (substringText != inputNoteTitle) {
                            binding?.newNoteEditTitle?.setText(substringText)
                            inputNoteTitle = substringText
                        }

                        // Same display rule as the polled title: a blank title or the general name
                        // shows the general name in the placeholder colour and clears the field.
                        if (!StringUtils.isBlank(inputNoteTitle) && inputNoteTitle != getString(R.string.recording_notename_general)) {
                            binding?.newNoteTitle?.setTextColor(
                                ContextCompat.getColor(
                                    this@ClockRecordingActivity,
                                    androidx.browser.R.color.browser_actions_bg_grey
                                )
                            )
                            binding?.newNoteTitle?.text = inputNoteTitle
                            binding?.newNoteEditTitle?.setText(inputNoteTitle)
                        } else {
                            binding?.newNoteTitle?.setTextColor(
                                ContextCompat.getColor(
                                    this@ClockRecordingActivity,
                                    R.color.white_20
                                )
                            )
                            binding?.newNoteTitle?.text =
                                getString(R.string.recording_notename_general)
                            binding?.newNoteEditTitle?.setText("")
                        }

                        binding?.newNoteEditTitle?.setVisible(false)
                        binding?.newNoteTitle?.setVisible(true)
                        // A new handler each time; forceTitleSync re-enables sync 2.5 s later and
                        // then clears handler.
                        handler = Handler(Looper.getMainLooper())
                        handler?.postDelayed(forceTitleSync, 2500)
                    }
                }
            }
        )

        // An empty click listener makes the banner clickable, so taps on it are consumed instead
        // of reaching the views behind it.
        binding?.layout?.setOnSingleClickListener {}
    }

    private fun goToUploadActivity() {
        try {
            // A missing note response is thrown into the catch, which logs the ids and the current
            // LiveData values.
            val newNote = noteViewModel?.noteResponseLiveData?.value ?: throw NullPointerException()

            // The duration is passedTime at this moment. The name comes from getName, so text
            // still in the edit field is used even if it was never saved.
            NoteActivity.launch(
                context = this@ClockRecordingActivity,
                noteData = NoteData(
                    createdDate = newNote.createdDate,
                    folderId = newNote.folderId,
                    folderName = newNote.folderName,
                    noteId = newNote.noteId,
                    noteName = getName(),
                    updatedDate = newNote.updatedDate,
                    userUpdatedDate = newNote.userUpdatedDate,
                    noteStatus = newNote.noteStatus,
                    recordingDuration = passedTime,
                    recordingEnv = "4011",
                    uploadType = newNote.uploadType,
                    deviceId = newNote.deviceId
                ),
                isFromNewNote = true,
            )
        } catch (ex: NullPointerException) {
            NeloLogger.error(
                className,
                "goToUploadActivity newNoteId=$newNoteId, tempNote=${noteViewModel?.tempNoteLiveDataMerged?.value}, note=${noteViewModel?.noteResponseLiveData?.value}, getName=${getName()}"
            )
        } finally {
            // Runs whether the launch succeeded or failed, so this screen always closes after this
            // call.
            finish()
        }
    }

    private fun startRecordingTimer() {
        // The recording is confirmed: title editing, stop and play/pause are enabled, the display
        // is reset to 0 and the blink starts.
        binding?.newNoteTitle?.isEnabled = true
        binding?.stopNSave?.alpha = 1f
        binding?.stopNSave?.isEnabled = true
        binding?.playNPause?.isEnabled = true

        setElapsedTimeText(0L)
        setRecordingControls(true)

        // Ticks every 1000 ms on the Timer's own thread. Elapsed time comes from the wall clock,
        // not from a tick count: a start at 10:00:00 read at 10:01:05 gives 65,000 ms even if
        // ticks ran late. The text is then set on the UI thread.
        timer = kotlin.concurrent.timer(period = 1000L) {
            val currentTimeMillis = System.currentTimeMillis()
            passedTime = currentTimeMillis - (recordingStartDate?.time ?: currentTimeMillis)
            runOnUiThread { setElapsedTimeText(passedTime) }
        }
        // The five-minute notice is timed from the elapsed time computed here from the wall clock,
        // since the first tick runs on the timer thread and may not have updated passedTime yet.
        val nowMillis = System.currentTimeMillis()
        timerJob = launchTimerJob(nowMillis - (recordingStartDate?.time ?: nowMillis))
    }

    /**
     * Name sent to the server: trimmed, HTML-escaped, with newlines as spaces. Blank or missing
     * text falls back to the general name string.
     */
    private fun getName(): String {
        val title = binding
            ?.newNoteEditTitle
            ?.text
            ?.toString()
            ?.trim()
            ?.escapeHtml()
            ?.replace("\n", " ")

        return if (StringUtils.isNotBlank(title)) {
            title!!
        } else {
            getString(R.string.recording_notename_general)
        }
    }

    /**
     * Called once on a fresh launch. The mic and bookmark tutorials come first; the memo and
     * language prompts run only while isFirstStatusCheck is still true. At most one branch runs
     * per call, and none when nothing is pending.
     */
    private fun checkUserStatus() {
        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""

        when {
            NoteDevicePreference.shouldShowNewNoteMicTutorial(userId) -> {
                isFirstStatusCheck = false
                NoteDevicePreference.dismissNewNoteMicTutorial(userId)
                binding?.bgTutorialMic?.visibility = View.VISIBLE
                binding?.tutorialMic?.root?.visibility = View.VISIBLE
                binding?.bgTutorialBookmark?.visibility = View.GONE
                binding?.tutorialBookmark?.root?.visibility = View.GONE
            }
            NoteDevicePreference.shouldShowNewNoteBookmarkTutorial(userId) -> {
                isFirstStatusCheck = false
                NoteDevicePreference.dismissNewNoteBookmarkTutorial(userId)
                binding?.bgTutorialMic?.visibility = View.GONE
                binding?.tutorialMic?.root?.visibility = View.GONE
                binding?.bgTutorialBookmark?.visibility = View.VISIBLE
                binding?.tutorialBookmark?.root?.visibility = View.VISIBLE
            }
            isFirstStatusCheck && NoteDevicePreference.shouldShowNewNoteMemoCountTutorial(userId) -> {
                isFirstStatusCheck = false
                showPcMemoDialog(userId)
            }
            isFirstStatusCheck && NoteDevicePreference.shouldShowNewNoteSelectLanguageTutorial(userId) -> {
                isFirstStatusCheck = false
                showLanguageSelectDialog(userId)
            }
        }
    }

    /**
     * Each showing increments the memo count, and "do not show again" sets it through
     * setNewNoteMemoCount. The dialog cannot be cancelled, so one of its two buttons must close
     * it; the transparent window background lets the layout's own background show.
     */
    private fun showPcMemoDialog(userId: String) {
        AnalyticsLogger.logMemoBoostingPopup()
        permissionDialog?.dismiss()
        NoteDevicePreference.incrementNewNoteMemoCount(userId)

        // The parent is passed only for layout params; attachToRoot false leaves attaching the
        // view to the dialog.
        val pcMemoDialogView = LayoutInflater.from(this).inflate(
            R.layout.dialog_clova_alert_pcmemo,
            binding?.wrapperState,
            false
        )
        pcMemoDialogView.findViewById<View>(R.id.btn_do_not_show_again).setOnSingleClickListener {
            NoteDevicePreference.setNewNoteMemoCount(userId)
            permissionDialog?.dismiss()
        }

        pcMemoDialogView.findViewById<View>(R.id.btn_confirm).setOnSingleClickListener {
            permissionDialog?.dismiss()
        }

        permissionDialog = (
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(pcMemoDialogView)
                .create()
        )

        permissionDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        permissionDialog?.show()
    }

    /**
     * Shows the banner view instead of a dialog and counts the showing for the language tutorial.
     */
    private fun showLanguageSelectDialog(userId: String) {
        permissionDialog?.dismiss()
        binding?.layout?.let { noticeBanner ->
            NoteDevicePreference.incrementNewNoteSelectLanguageCount(userId)
            noticeBanner.visibility = View.VISIBLE
        }
    }

    // Shows the five-minutes-left notice before the maximum recording time is reached
    private fun launchTimerJob(passedTime: Long): Job {
        // Limit in seconds from config, 10800 by default, which is 180 minutes.
        val maxRecordingTime = AppPrefs.config?.maxRecordingTime ?: 10800L
        return CoroutineScope(executor.asCoroutineDispatcher()).launch {
            // Delay until the limit minus five minutes minus the elapsed time. With the default
            // limit and 600,000 ms elapsed: 10,800,000 − 300,000 − 600,000 = 9,900,000 ms. A
            // result of 0 or less shows no toast.
            val untilFiveMinutesLeft = TimeUnit.SECONDS.toMillis(maxRecordingTime) -
                    TimeUnit.MINUTES.toMillis(5) - passedTime
            if (untilFiveMinutesLeft > 0) {
                delay(untilFiveMinutesLeft)
                // The wait runs on the executor thread, and the toast is switched to the main
                // thread.
                withContext(Dispatchers.Main) {
                    showFiveMinutesLeftToast()
                }
            }
        }
    }

    private fun registerLogoutReceiver() {
        // Local broadcasts inside this process only. The action strings are the enum names, so a
        // sender must use the same names.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                logoutBroadcastResolver, IntentFilter().apply {
                    addAction(SessionErrorType.ConnectionFull.name)
                    addAction(SessionErrorType.LeftUser.name)
                }
            )
    }

    private fun unregisterLogoutReceiver() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(logoutBroadcastResolver)
    }

    private fun setElapsedTimeText(d: Long) {
        // The limit is maxRecordingTime scaled by MILLIS_PER_SECOND. An elapsed time d above it
        // shows the limit, so the display never runs past the maximum.
        val maxRecordingTime = (AppPrefs.config?.maxRecordingTime ?: 10800L) * MILLIS_PER_SECOND

        val elapsedFormatted = if (d > maxRecordingTime) {
            formatDuration(maxRecordingTime)
        } else {
            formatDuration(d)
        }

        binding?.recordTime?.text = elapsedFormatted
    }

    private fun showBookmarkToast(elapsedFormatted: String) {
        toast?.cancel()
        toast = ClovaToast(this@ClockRecordingActivity)
            .setMessage(getString(R.string.recording_bookmark, elapsedFormatted))
            .setDuration(3000)
            .setIcon(
                R.drawable.icon_recording_bookmark_small,
                resources.getDimensionPixelSize(R.dimen.toast_bookmark_drawable_padding)
            )
            .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
            .show()
    }

    /**
     * True enables bookmarks, marks play/pause as selected, shows the status dot blinking and
     * turns the time white; false stops the blink and greys the time.
     */
    private fun setRecordingControls(isRecording: Boolean) {
        binding?.run {
            bookmark.isEnabled = isRecording
            playNPause.isSelected = isRecording
        }
        binding?.recordState?.run {
            visibility = View.VISIBLE
            isEnabled = isRecording
            if (isRecording) {
                startAnimation(recordTimeBlinkAnim)
            } else {
                clearAnimation()
            }
        }
        binding?.recordTime?.setTextColor(
            ContextCompat.getColor(
                this@ClockRecordingActivity, if (isRecording) {
                    R.color.white
                } else {
                    R.color.gray_66
                }
            )
        )
    }

    /**
     * Freezes the screen after a stop or an outside end: every button is disabled, the blink stops
     * and the time turns grey. Title editing is left as it is.
     */
    private fun disableRecordingControls() {
        binding?.run {
            cancel.isEnabled = false
            stopNSave.isEnabled = false
            playNPause.isEnabled = false
            bookmark.isEnabled = false
            recordState.run {
                isEnabled = false
                clearAnimation()
            }
            recordTime.run {
                setTextColor(
                    ContextCompat.getColor(
                        this@ClockRecordingActivity,
                        R.color.gray_66
                    )
                )
            }
        }
    }

    /**
     * Retry posts the device recording again with the same id. Cancel takes the same path as back:
     * isCanceled, then a close with isDone false.
     */
    private fun showStartError() {
        permissionDialog?.dismiss()
        permissionDialog = (
            ClovaAlertDialog.Builder(this@ClockRecordingActivity)
                .setTitle(R.string.recording_clock_start_error_popup_title)
                .setMessage(R.string.recording_clock_start_error_popup_dsc)
                .setPositiveButtonWithColor(
                    R.string.common_retry,
                    R.color.green
                ) { dialogInterface, _ ->
                    recordingViewModel?.postDeviceRecording(newNoteId)
                    dialogInterface.dismiss()
                }
                .setNegativeButton(R.string.recording_cancel) { dialogInterface, _ ->
                    isCanceled = true
                    recordingViewModel?.deleteDeviceRecording(newNoteId, isDone = false)
                    dialogInterface.dismiss()
                    AnalyticsLogger.logRecordCancel()
                }
                .create()
        )
        if (!isFinishing) {
            permissionDialog?.show()
        }
    }

    private fun showMaxTimeToast() {
        toast?.cancel()
        // Converts the limit to whole minutes for the message; for example, 10800 s becomes 180.
        val time = TimeUnit.SECONDS.toMinutes(
            AppPrefs.config?.maxRecordingTime ?: 10800L
        )

        toast = ClovaToast(this@ClockRecordingActivity)
            .setMessage(getString(R.string.recording_maxtime_toastpopup, time))
            .setDuration(3000)
            .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
            .show()
    }

    /**
     * Closes the screen when the session reports ConnectionFull or LeftUser. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    inner class LogoutBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.debug(className, "LogoutBroadcastReceiver : action=${intent?.action}")
            when (intent?.action) {
                SessionErrorType.ConnectionFull.name,
                SessionErrorType.LeftUser.name,
                -> {
                    AppLogger.debug(
                        className,
                        "LogoutBroadcastReceiver : action=${intent?.action}"
                    )

                    AppPrefs.isNoteCreatingByRecording = false

                    finish()
                }
            }
        }
    }

    /**
     * Suspends until five minutes before the limit, measured from totalRecordingTimeInMillis, then
     * shows the push notification and the toast. It waits the remaining five minutes and removes
     * the notification. A non-positive first delay returns at once.
     */
    private suspend fun forceStopTimerTask(totalRecordingTimeInSec: Long, totalRecordingTimeInMillis: Long) {

        // Wait until five minutes (300 s) before the recording limit
        delay(((totalRecordingTimeInSec - 300) * MILLIS_PER_SECOND - totalRecordingTimeInMillis))
        AppLogger.instance.debug(className, "newNoteId = $newNoteId,\tfiveMinLeftTimerTask run() calculateTotalRecodingTime=$passedTime")
        NeloLogger.debug(className, "[$className fiveMinLeftTimerTask] : newNoteId=$newNoteId, calculateTotalRecodingTime=$passedTime")
        PushNotifications.showRecordingFiveMinLeftNotification(this@ClockRecordingActivity)

        // The toast is posted to the main looper because this suspend function may resume on
        // another thread.
        Handler(Looper.getMainLooper()).post{ showFiveMinutesLeftToast()}

        delay(300 * MILLIS_PER_SECOND)
        AppLogger.instance.debug(className,"newNoteId = $newNoteId,\tforceStopRecordingTimerTask run() calculateTotalRecodingTime=$passedTime")
        NeloLogger.debug(className, "[$className forceStopRecordingTimerTask] : newNoteId=$newNoteId, calculateTotalRecodingTime=$passedTime")

        PushNotifications.cancelNotification(this@ClockRecordingActivity, NOTIFICATION_ID_RECORD_5_MIN_LEFT)
    }

    /**
     * Runnable that redraws the elapsed time from the current passedTime.
     */
    private inner class TimeUpdateTask : Runnable {
        override fun run() {
            setElapsedTimeText(passedTime)
        }
    }

    /**
     * Each invoke returns a new pool with one thread.
     */
    private object SingleThreadExecutorProvider : () -> ExecutorService {
        override fun invoke(): ExecutorService = Executors.newFixedThreadPool(1)
    }

    /**
     * Function object that hides the view it receives by setting GONE.
     */
    private object HideViewAction : (View) -> Unit {
        override fun invoke(view: View) {
            view.visibility = View.GONE
        }
    }

    /**
     * Debounces title edits. Each change starts a one-second coroutine, and only the one whose
     * text is still the latest saves it.
     */
    private inner class NoteNameTextWatcher : TextWatcher {
        private var lastText = ""

        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

            val textString = text.toString()
            // Skips notifications that repeat the last text, such as the title sync setting the
            // same value again.
            if (textString == lastText) return
            lastText = textString

            launch {
                // Apply the name only once the text has stayed unchanged for a second
                delay(1000)
                // For example, typing "a" and then "ab" within a second: the first coroutine finds
                // lastText is "ab" and stops, and the second saves "ab" after its own second.
                if (textString != lastText) return@launch

                val newNoteName = textString.trim().escapeHtml()?.replace("\n", " ")
                // A name that came in through the server sync equals noteName once escaped again,
                // so it is not sent back.
                if (noteName == newNoteName) {
                    AppLogger.instance.debug(className, "changed note name and before note name is same")
                    return@launch
                }

                // A blank name is saved as the general name string, on both the server note and
                // the temp note.
                noteViewModel?.updateNote(
                    noteId = newNoteId,
                    tempNoteId = newTempNoteId,
                    noteName = if (StringUtils.isNullOrEmpty(newNoteName)) getString(R.string.recording_notename_general) else newNoteName,
                    updatedDate = updatedDate
                )

                noteViewModel?.updateTempDatas(
                    noteId = newTempNoteId,
                    noteName = if (StringUtils.isNullOrEmpty(newNoteName)) getString(R.string.recording_notename_general) else newNoteName
                )
            }
        }
    }

    /**
     * Callback for the language popup. It keeps the language that was current when the popup
     * opened.
     */
    private class LanguageSelectedAction(
        private val language: RecognitionLanguage,
        private val activity: ClockRecordingActivity
    ) : (RecognitionLanguage) -> Unit {
        override fun invoke(selectedLanguage: RecognitionLanguage): Unit = applyLanguage(selectedLanguage)

        private fun applyLanguage(selectedLanguage: RecognitionLanguage) {
            // Picking the language that was already selected changes nothing and shows no toast.
            if (selectedLanguage == language) return

            activity.recordingViewModel?.updateDeviceRecognitionLanguage(activity.newNoteId, selectedLanguage)

            AnalyticsLogger.instance.logRecordLanguageClick(selectedLanguage)

            // The button shows the new language through the languageLiveData observer.

            val languageString = selectedLanguage.getNameString(activity)

            activity.toast?.cancel()
            activity.toast = ClovaToast(activity).setMessage(activity.getString(R.string.recording_recognition_language_change_toastpopup, languageString))
                .setDuration(3000)
                .setYOffsetRes(R.dimen.toast_new_note_bottom_margin)
                .show()
        }
    }

    /**
     * Click callback that ignores the view it receives.
     */
    private class DialogDismissAction(
        private val userId: String,
        private val activity: ClockRecordingActivity
    ) : (View) -> Unit {
        override fun invoke(p1: View): Unit = onDialogButtonClick(p1)

        private fun onDialogButtonClick(view: View?) {
            // The memo count is recorded before the dialog closes. A null dialog still records it.
            // The memo-count tutorial is keyed by user id (this passed a note id).
            NoteDevicePreference.setNewNoteMemoCount(userId)
            activity.permissionDialog?.dismiss()
        }
    }
}
