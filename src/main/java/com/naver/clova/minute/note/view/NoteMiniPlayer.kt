/*
 * A ConstraintLayout control bar for playing a note's audio; it plays nothing itself, but sends
 * Intents to MediaPlayerService and is driven back by the host through handleCompletion,
 * onPrepared, setTotalDuration, onPlayerPositionChanged and onUpdatePlayStatus. initAudioPlayer
 * has to come first, because it sets the note id, title, description, file list and listener that
 * later Intents and canPlay read. Positions and the duration are kept in whole seconds, and
 * bookmark, memo and highlight ranges in milliseconds. Dragging over a touch overlay previews a
 * second with a floating label and mark icon, and lifting the finger commits a seek. The waveform
 * comes from a NoteRepository string or is computed with Amplituda on an IO coroutine.
 */
package com.naver.clova.minute.note.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.analytics.AnalyticsLogger
import app.analytics.NoteDetailEvents
import app.config.PermissionActivity
import app.database.NoteRepository
import app.healthcheck.MILLIS_PER_SECOND
import app.healthcheck.MINUTES_PER_HOUR
import app.healthcheck.SECONDS_PER_MINUTE
import app.healthcheck.formatCreatedLabel
import app.note.dialog.PlaybackSpeedDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.note.player.MediaPlayerService
import com.naver.clova.minute.elsarex.ReceivedShareNoteActivity
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.fadeOutInvisible
import com.naver.clova.minute.utils.isAppInForeground
import com.naver.clova.minute.utils.setOnClick
import com.naver.clova.minute.utils.unescapeHtml
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import linc.com.amplituda.Amplituda
import linc.com.amplituda.callback.AmplitudaSuccessListener
import kotlin.math.log10

/**
 * The touch listener on seekBarTouchView consumes every event and never calls performClick, which
 * this lint suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
class NoteMiniPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Host callbacks: onPositionChanged gets the second reported through onPlayerPositionChanged,
     * showToast gets the string resource chosen by canPlay or onBookmarkClick, and the listener is
     * also handed to waveformSeekBar once a waveform has been computed.
     */
    interface MiniPlayerProgressListener {
        fun onPositionChanged(current: Int)
        fun showToast(resId: Int)

        fun onNoteInfoChanged(noteName: String?, noteDesc: String?)

        fun onSampleChanged(noteId: String, samples: String)
    }

    private val logTag = "NoteMiniPlayer"

    /**
     * Stays empty until initAudioPlayer, and is sent as KEY_NOTE_ID with each service Intent and
     * used as the waveform lookup key.
     */
    private var noteId = ""
    private var noteTitle = ""
    private var noteDesc = ""

    /**
     * Holds a copy of the list passed to setAudioSources; the same list is resent with
     * ACTION_SPEED.
     */
    private val audioFiles = ArrayList<File>()
    /**
     * Zero makes canPlay reject play, speed and seek actions.
     */
    private var audioFileCount = 0

    /**
     * Mirrors the last value given to setPlaying, so onPlayClick uses it to choose between pause
     * and play.
     */
    private var playing = false
    private var preparedFlag = false
    /**
     * True between touch down and up, so that onPlayerPositionChanged ignores service positions
     * while the user drags.
     */
    private var isTouching = false
    private var downloadError = false
    /**
     * Once true, loadWaveform does nothing until setWaveformLoaded(false) is called.
     */
    private var waveformLoaded = false

    private val popupMargin = context.resources.getDimensionPixelSize(R.dimen.mini_player_popup_margin)
    private val bookmarkDrawablePadding = context.resources.getDimensionPixelSize(R.dimen.mini_player_bookmark_drawable_margin)

    /**
     * Skip length in seconds: the service gets it as 5000 ms, and the paused view shift uses the
     * value in seconds.
     */
    private val seekSeconds = 5
    /**
     * The setter keeps the button label in step, so "1.5" shows as "1.5x"; the string is parsed
     * with toFloat before it goes to the service.
     */
    private var speedValue = "1"
        set(value) {
            field = value
            btnSpeed.text = "${field}x"
        }

    /**
     * Each pair is a start and end in milliseconds; isInAnyRange and isEdgeCrossed compare them
     * with positions in seconds.
     */
    private var bookmarkPositions = LinkedList<Pair<Long, Long>>()
    private var memoPositions = LinkedList<Pair<Long, Long>>()
    private var highlightPositions = LinkedList<Pair<Long, Long>>()
    private var progressListener: MiniPlayerProgressListener? = null
    /**
     * Whole seconds; setDuration also copies it into the max of both seek bars.
     */
    private var durationSec = 0L

    fun getDuration(): Long = durationSec

    private var currentPos = 0L

    fun getCurrent(): Long = currentPos

    private var seekPending = false
    /**
     * Last second that was shown, which starts at 0; it drops repeated touch or service updates
     * and serves as the previous position for isEdgeCrossed.
     */
    private var lastProgress: Int = (currentPos / MILLIS_PER_SECOND).toInt()

    private var waveformJob: Job? = null
    /**
     * Only smoothAmplitude writes it, so the running average carries over from one sample, file
     * and load to the next.
     */
    private var averagedAmplitude = .0
    private val smoothingFactor = .6

    /**
     * Must run before the findViewById initializers below, since Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_note_mini_player, this, true)
    }

    private val txtDuration: TextView = findViewById(R.id.txt_duration)
    private val txtCurrent: TextView = findViewById(R.id.current_time)
    private val txtSeekTime: TextView = findViewById(R.id.txt_seek_time)
    private val seekGuideLine: Guideline = findViewById(R.id.seek_guide_line)
    private val btnSpeed: Button = findViewById(R.id.btn_speed)
    private val layoutMark: MiniPlayerMarkView = findViewById(R.id.layout_mark)
    private val seekBar: SeekBar = findViewById(R.id.seek_bar)
    private var waveformSeekBar: WaveformProgressBar = findViewById(R.id.waveform_seek_bar)
    private val seekBarTouchView: View = findViewById(R.id.seek_bar_touch_view)
    val btnPlay: ImageButton = findViewById(R.id.btn_play)
    private val bookmark: ConstraintLayout = findViewById(R.id.bookmark)
    private val txtCount: TextView = findViewById(R.id.txt_count)
    val btnBeforeTime: ImageButton = findViewById(R.id.btn_before_time)
    val btnNextTime: ImageButton = findViewById(R.id.btn_next_time)
    val speed get() = speedValue

    private val noteDetailEvents = NoteDetailEvents()

    /**
     * Opens the speed dialog only when audio files exist. A chosen speed is sent as ACTION_SPEED
     * with the same note id, files, title and description as ACTION_INIT_PLAYER, then shown on the
     * button. The cast below requires the host to be a PermissionActivity. The analytics events
     * fire when the dialog opens, whether or not a speed is then picked.
     */
    private fun onSpeedClick(context: Context, view: View) {
        if (!canPlay()) {
            return
        }

        val dialog = PlaybackSpeedDialog()
        dialog.setSpeed(speedValue.toFloat())
        dialog.setListener(object : PlaybackSpeedDialog.SpeedListener {
            override fun onSpeedSelected(s: String) {
                // The Intent is skipped when the app is in the background; Android restricts
                // starting services from the background.
                if (!context.isAppInForeground()) {
                    return
                }
                val speedIntent = Intent(context, MediaPlayerService::class.java)
                        .apply {
                                action = MediaPlayerService.ACTION_SPEED
                                putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
                                putExtra(MediaPlayerService.KEY_FILE_LIST, audioFiles)
                                putExtra(MediaPlayerService.KEY_NOTE_TITLE, noteTitle)
                            putExtra(MediaPlayerService.KEY_NOTE_DESC, noteDesc)
                                putExtra(MediaPlayerService.KEY_SPEED, s.toFloat())
                        }
                context.startService(speedIntent)
                setSpeed(s)
            }
        })

        dialog.show((context as PermissionActivity).supportFragmentManager, "PlayBackSpeedDialog")

        AnalyticsLogger.instance.logNotePlayerSpeed()
        noteDetailEvents.playerSpeedEvent.send()
    }

    /**
     * Both seek bars are disabled, so all seeking goes through seekBarTouchView and onSeekTouch.
     */
    init {
        btnSpeed.setOnClickListener {
            onSpeedClick(context, it)
        }

        seekBar.isEnabled = false
        waveformSeekBar.isEnabled = false
        seekBarTouchView.setOnTouchListener { v, event ->
            onSeekTouch(context, v, event)
        }

        btnPlay.setOnClickListener { view ->
            onPlayClick(context, view)
        }
        btnPlay.setImageResource(R.drawable.icon_player_play)

        bookmark.setOnClickListener {
            onBookmarkClick(context, it)
        }
        bookmark.isActivated = false

        // Asks the service to rewind 5000 ms. When paused, the host is also moved at once, clamped
        // at 0: progress 3 gives 0, and progress 20 gives 15.
        btnBeforeTime.setOnClick {
            if (!context.isAppInForeground()) {
                return@setOnClick
            }

            val playIntent = Intent(context, MediaPlayerService::class.java)
                .apply {
                    action = MediaPlayerService.ACTION_REWIND
                    putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
                    putExtra(MediaPlayerService.KEY_MOVE_TIME, seekSeconds * 1000L)
                }
            context.startService(playIntent)

            // While paused, the note view is moved to the new position directly
            if (!isPlaying()) {
                val seconds = if (seekBar.progress - seekSeconds < 0) {
                    0
                } else {
                    seekBar.progress - seekSeconds
                }
                (context as? NoteActivity)?.showPosition(seconds, true)
                (context as? ReceivedShareNoteActivity)?.seekToPosition(seconds, true)
            }
        }
        btnBeforeTime.setImageResource(R.drawable.ico_player_before_5)
        // Fast-forwards 5000 ms; when paused, the host target is clamped to seekBar.max, so
        // progress 58 of max 60 gives 60.
        btnNextTime.setOnClick {
            if (!context.isAppInForeground()) {
                return@setOnClick
            }

            val playIntent = Intent(context, MediaPlayerService::class.java)
                .apply {
                    action = MediaPlayerService.ACTION_FAST_FORWARD
                putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
                    putExtra(
                        MediaPlayerService.KEY_MOVE_TIME,
                        seekSeconds * 1000L
                    )
                }
            context.startService(playIntent)

            // While paused, the note view is moved to the new position directly
            if (!isPlaying()) {
                val seconds = if (seekBar.progress + seekSeconds > seekBar.max) {
                    seekBar.max
                } else {
                    seekBar.progress + seekSeconds
                }
                (context as? NoteActivity)?.showPosition(seconds, true)
                (context as? ReceivedShareNoteActivity)?.seekToPosition(seconds, true)
            }
        }
        btnNextTime.setImageResource(R.drawable.ico_player_next_5)
    }

    /**
     * Down and move only preview a position: they update the label, both bars and the current
     * time. Up commits it through seekTo and the host activity. Returning true keeps the overlay
     * receiving the whole gesture.
     */
    private fun onSeekTouch(context: Context, view: View, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                seekPending = true
                isTouching = true
                val p = positionFromX(ev.x)
                // A finger that stays within one second produces no new work, which also keeps the
                // haptic from repeating.
                if (p == lastProgress) {
                    return true
                }
                updateSeekText(p, true)
                seekBar.progress = p
                waveformSeekBar.progress = p
                lastProgress = p
                setCurrent(p.toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                val p = positionFromX(ev.x)
                if (p == lastProgress) {
                    return true
                }
                updateSeekText(p, true)
                seekBar.progress = p
                waveformSeekBar.progress = p
                lastProgress = p
                setCurrent(p.toLong())
            }
            MotionEvent.ACTION_UP -> {
                // With no duration there is nothing to seek to, so the release is ignored.
                if (seekBar.max == 0) {
                    return true
                }
                val p = positionFromX(ev.x)
                seekBar.progress = p
                waveformSeekBar.progress = p
                setCurrent(p.toLong())
                // Converts seconds to milliseconds and passes the current playing state, so a seek
                // made during playback asks the service to keep playing.
                seekTo(seekBar.progress * 1000L, playing)
                (context as? NoteActivity)?.showPosition(seekBar.progress, true)
                (context as? ReceivedShareNoteActivity)?.seekToPosition(seekBar.progress, true)
                lastProgress = p
                isTouching = false
                // The label stays up for 400 ms after release before it fades out.
                view.postDelayed({
                    hideSeekTime()
                }, 400L)
            }
        }
        return true
    }

    /**
     * Ranges are truncated to whole seconds and are half-open: 5000 to 8000 ms covers seconds 5, 6
     * and 7, while a range such as 5200 to 5900 ms covers none.
     */
    private fun isInAnyRange(p: Int, ranges: List<Pair<Long, Long>>): Boolean {
        return ranges.any { range ->
            val start = range.first / MILLIS_PER_SECOND
            val end = range.second / MILLIS_PER_SECOND
            p in start until end
        }
    }

    // True when p lies inside a range that the previous position was outside of
    private fun isEdgeCrossed(ranges: List<Pair<Long, Long>>, p: Long): Boolean {
        // With the range 5000 to 8000 ms and p 5, a previous value of 4 returns true and a
        // previous value of 6 returns false, so the haptic fires only on entry.
        return ranges.any { range ->
            val start = range.first / MILLIS_PER_SECOND
            val end = range.second / MILLIS_PER_SECOND
            val prev = lastProgress.toLong()
            p in start until end && prev !in start until end
        }
    }

    /**
     * Shows the time for a preview second, with an icon for the first matching mark type in the
     * order highlight, memo, bookmark. It moves the guideline under the label and vibrates when
     * entering a bookmark or memo range, but not a highlight. The zero-duration return also keeps
     * getGuideX from dividing by zero.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSeekText(progress: Int, isVisible: Boolean) {
        if (durationSec == 0L) {
            return
        }
        val p = progress.toLong()
        txtSeekTime.text = formatTime(p)

        val drawableRes = when {
            isInAnyRange(progress, highlightPositions) -> R.drawable.icon_recording_highlight_small
            isInAnyRange(progress, memoPositions) -> R.drawable.icon_recording_memo_small
            isInAnyRange(progress, bookmarkPositions) -> R.drawable.icon_recording_bookmark_small
            else -> 0
        }
        txtSeekTime.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)

        // Without an icon the padding is dropped, so the text does not sit off-center.
        val padding = if (drawableRes == 0) 0 else bookmarkDrawablePadding
        txtSeekTime.compoundDrawablePadding = padding

        val guideX = getGuideX(width, progress)

        seekGuideLine.setGuidelineBegin(guideX)

        if (isEdgeCrossed(bookmarkPositions, p) || isEdgeCrossed(memoPositions, p)) {
            seekBar.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }

        if (isVisible) {
            txtSeekTime.visibility = View.VISIBLE
        }
    }

    /**
     * Maps a second to an x offset proportional to the duration, then keeps the centered label at
     * least popupMargin from each edge. With width 1000, duration 60, progress 30, label width 100
     * and margin 16, the result is 500. At progress 1 the raw value is 16, which is pushed to 50 +
     * 16 = 66.
     */
    private fun getGuideX(
        layoutWidth: Int,
        progress: Int
    ): Int {
        var guideX = (layoutWidth * progress / durationSec).toInt()

        val halfTextWidth = (txtSeekTime.width / 2)
        if (guideX - halfTextWidth < popupMargin) {
            guideX = (txtSeekTime.width / 2) + popupMargin
        } else if ((txtSeekTime.width / 2) + guideX > layoutWidth - popupMargin) {
            guideX = layoutWidth - popupMargin - (txtSeekTime.width / 2)
        }
        return guideX
    }

    /**
     * With preparing set, the button only returns to play. With preparingPause instead, the bars
     * and current time are also moved to the end of the duration. With neither flag, nothing
     * changes.
     */
    fun handleCompletion(preparing: Boolean, preparingPause: Boolean) {
        AppLogger.instance.debug(logTag, "setOnCompletionListener()")
        if (preparing) {
            setPlaying(false)
        } else if (preparingPause) {
            setPlaying(false)
            seekPending = true
            seekBar.progress = durationSec.toInt()
            waveformSeekBar.progress = durationSec.toInt()
            setCurrent(durationSec)
        }
    }

    /**
     * Milliseconds are truncated to seconds, so 90500 ms gives 90; the position is reset to 0.
     */
    fun setTotalDuration (totalTimeMilliSecond : Long){
        AppLogger.instance.debug(logTag, "total duration for sec = $totalTimeMilliSecond")
        setDuration(totalTimeMilliSecond / 1000)
        seekBar.progress = 0
        waveformSeekBar.progress = 0
        setCurrent(0)
    }

    /**
     * Called with the service position in seconds; -1 is ignored. During a drag the bars are left
     * alone, so the thumb does not jump back. The listener and label update only when the second
     * differs from lastProgress.
     */
    fun onPlayerPositionChanged(progress : Int){
        AppLogger.instance.debug(logTag, "onPlayerPositionChanged $progress")
        if(progress == -1){
            return
        }

        try {
            if (!isTouching) {
                seekBar.progress = progress
                waveformSeekBar.progress = progress
                setCurrent(progress.toLong())
                if(currentPos != lastProgress.toLong()) {
                    updateSeekText(progress, false)
                    progressListener?.onPositionChanged(progress)
                    lastProgress = progress
                }
            }
        } catch (e: Exception) {
            AppLogger.instance.error(logTag, "mUpdateTimeTask: ${e.message}")
        }
    }

    /**
     * The touch overlay becomes usable from here on.
     */
    fun onPrepared(isPlaying : Boolean) {
        AppLogger.instance.debug(logTag, "setOnPreparedListener()")
        preparedFlag = true
        seekBarTouchView.isEnabled = true
        setPlaying(isPlaying)
    }

    /**
     * A true flag, meaning playing, hides the seek label. At position 0 the host is told to show
     * position 0 with the flag false.
     */
    fun onUpdatePlayStatus(updateFlag : Boolean){
        AppLogger.instance.debug(logTag, "onUpdatePlayStatus() isPlaying=$updateFlag")
        txtDuration.visibility = View.VISIBLE
        txtCurrent.visibility = View.VISIBLE

        if(updateFlag){
            txtSeekTime.visibility = View.INVISIBLE
        }

        if(seekBar.progress == 0){
            (context as? NoteActivity)?.showPosition(0, false)
            (context as? ReceivedShareNoteActivity)?.seekToPosition(0, false)
        }

        setPlaying(updateFlag)
    }

    /**
     * Pausing goes through the play button click, so onPlayClick sends ACTION_PAUSE before
     * ACTION_REMOVE_NOTIFICATION is sent.
     */
    fun removeNotification(){
        if(playing) {
            btnPlay.performClick()
        }

        if(!context.isAppInForeground()){
            return
        }
        val playIntent = Intent(context, MediaPlayerService::class.java)
            .apply {
                action = MediaPlayerService.ACTION_REMOVE_NOTIFICATION
                putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
            }
        context.startService(playIntent)
    }

    fun pauseIfPlaying() {
        if (playing) {
            btnPlay.performClick()
        }
    }

    /**
     * Cancels waveform loading and clears the prepared flag; no Intent is sent to the service.
     */
    fun releaseMiniPlayer(){
        AppLogger.instance.debug(logTag, "releaseMiniPlayer()")
        preparedFlag = false

        waveformJob?.cancel()
    }

    /**
     * The time is in milliseconds. Like the other actions, it is dropped when no audio files exist
     * or the app is in the background.
     */
    fun seekTo(time: Long, play: Boolean) {
        AppLogger.instance.debug(logTag, "seekTo position=$time, requestToPlay=$play")
        if (!canPlay()) {
            return
        }

        if(!context.isAppInForeground()){
            return
        }
        val seekIntent = Intent(context, MediaPlayerService::class.java)
            .apply {
                action = MediaPlayerService.ACTION_SEEK_TO
                putExtra(MediaPlayerService.KEY_POSITION, time)
                putExtra(MediaPlayerService.KEY_PLAY_REQUESTED, play)
                putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
            }
        context.startService(seekIntent)
    }

    /**
     * Replaces the stored ranges and the mark view's copy. The badge text is capped, so 1500
     * bookmarks shows "999", and the count is activated only below 10. The button becomes
     * activated even for an empty list, which lets onBookmarkClick pass.
     */
    fun setBookmarks(bookmarks: ArrayList<Pair<Long, Long>>) {
        bookmarkPositions.clear()
        bookmarkPositions.addAll(bookmarks)
        layoutMark.setBookmarks(bookmarks)

        bookmark.apply {
            txtCount.isActivated = bookmarks.size < 10
            txtCount.text = if (bookmarks.size > 999) "999" else bookmarks.size.toString()

            txtCount.visibility = View.VISIBLE
            isActivated = true
        }
    }

    fun setMemos(memos: ArrayList<Pair<Long, Long>>) {
        memoPositions.clear()
        memoPositions.addAll(memos)
        layoutMark.setMemos(memos)
    }

    /**
     * Before setBookmarks has been called, the button is inactive and a click only shows an error
     * toast.
     */
    private fun onBookmarkClick(context: Context, view: View) {
        if (!view.isActivated) {
            progressListener?.showToast(R.string.notemain_player_bookmarklist_error_toastpopup)
            return
        }

        (context as? NoteActivity)?.showShareDialog()
        (context as? ReceivedShareNoteActivity)?.showInfoDialog()
        AnalyticsLogger.instance.logNotePlayerBookmarkList()
        noteDetailEvents.bookmarkEvent.send()
    }

    /**
     * The title is HTML-unescaped but the description is stored as given. Both are kept even in
     * the background, so later Intents carry them.
     */
    fun setNoteInfo(title: String, desc: String){
        this.noteTitle = title.unescapeHtml().orEmpty()
        this.noteDesc = desc

        if(!context.isAppInForeground()){
            return
        }
        val playIntent = Intent(context, MediaPlayerService::class.java)
            .apply {
                action = MediaPlayerService.ACTION_UPDATE_TITLE
                putExtra(MediaPlayerService.KEY_NOTE_TITLE, this@NoteMiniPlayer.noteTitle)
                putExtra(MediaPlayerService.KEY_NOTE_DESC, this@NoteMiniPlayer.noteDesc)
                putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
            }
        context.startService(playIntent)
    }

    fun setHighlights(highlights: ArrayList<Pair<Long, Long>>) {
        highlightPositions.clear()
        highlightPositions.addAll(highlights)
        layoutMark.setHighlights(highlights)
    }

    /**
     * Value in seconds; the mark view gets the same position.
     */
    fun setCurrent(value: Long) {
        currentPos = value
        txtCurrent.text = formatTime(value)
        layoutMark.current = currentPos
    }

    fun setDuration(value: Long) {
        durationSec = value
        layoutMark.duration = value
        txtDuration.text = formatTime(durationSec)
        seekBar.max = durationSec.toInt()
        waveformSeekBar.max = durationSec.toInt()
    }

    fun setPlaying(value: Boolean) {
        playing = value
        btnPlay.setImageResource(
            if (value) R.drawable.icon_player_pause
            else R.drawable.icon_player_play
        )
    }

    fun setSpeed(value: String) {
        speedValue = value
    }

    /**
     * The action is chosen from the local playing flag. onUpdatePlayStatus then flips the button
     * at once, before the service reports back.
     */
    private fun onPlayClick(context: Context, view: View) {
        if (!canPlay()) {
            return
        }

        if(!context.isAppInForeground()){
            return
        }
        val playIntent = Intent(context, MediaPlayerService::class.java)
            .apply {
                putExtra(MediaPlayerService.KEY_NOTE_TITLE, noteTitle)
                putExtra(MediaPlayerService.KEY_NOTE_DESC, noteDesc)
            putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
            action = if (playing) {
                    MediaPlayerService.ACTION_PAUSE
                } else {
                    MediaPlayerService.ACTION_PLAY
                }
            }
        context.startService(playIntent)
        onUpdatePlayStatus(!playing)

    }

    /**
     * An empty audio list blocks every playback action. The toast shows why, checking in order: no
     * network transport, then isBlockedByDataSaving, then a recorded download error.
     */
    private fun canPlay(): Boolean {
        if (audioFileCount == 0) {
            when {
                NetworkUtils.hasAnyTransport().not() -> {
                    progressListener?.showToast(R.string.notemain_play_toastpopup_networkerror)
                }
                NetworkUtils.isBlockedByDataSaving(context) -> {
                    progressListener?.showToast(R.string.notemain_play_toastpopup_datasavemodeerror)
                }
                else -> {
                    progressListener?.showToast(
                        if (downloadError) {
                            R.string.notemain_play_audioconverting_error_toastpopup
                        } else {
                            R.string.notemain_play_toastpopup_audiodownload
                        }
                    )
                }
            }
            return false
        }
        return true
    }

    // Each half of the touch view maps to half of the seek range
    private fun positionFromX(x: Float): Int {
        // Example with width 1000, padding 50 and max 60: the half width is 500 and each half
        // spans 450 px. x = 275 gives 225 * 0.5 * 60 / 450 = 15, x = 500 gives 30, and x = 950
        // gives 60. Touches in the padding fall outside the range and are clamped.
        val padding = resources.getDimensionPixelSize(R.dimen.mini_player_voice_layout_touch_side_margin)
        val viewWidth = measuredWidth
        val seekBarLength = seekBar.max.toDouble()
        val halfViewWidth = viewWidth / 2f
        val rawPosition = if (x < halfViewWidth) {
            val realDragPx = x - padding
            val widthOfMiddleView = halfViewWidth - padding
            realDragPx * 0.5 * seekBarLength / widthOfMiddleView
        } else {
            val realDragPx = x - halfViewWidth
            val widthOfMiddleView = halfViewWidth - padding
            seekBarLength / 2 + realDragPx * 0.5 * seekBarLength / widthOfMiddleView
        }

        // Math.rint rounds to the nearest integer and breaks ties toward the even one; the result
        // is then clamped to 0..max.
        val finalPosition = Math.rint(rawPosition)
        return when {
            finalPosition <= 0 -> 0
            finalPosition > seekBarLength -> seekBarLength.toInt()
            else -> finalPosition.toInt()
        }
    }

    private fun hideSeekTime() {
        txtSeekTime.fadeOutInvisible()
    }

    /**
     * Takes seconds. Hours appear only when nonzero, so 3725 formats as "01:02:05" and 125 as
     * "02:05".
     */
    private fun formatTime(time: Long): String {
        val hour = time / (MINUTES_PER_HOUR * SECONDS_PER_MINUTE)
        val min = time % (MINUTES_PER_HOUR * SECONDS_PER_MINUTE) / SECONDS_PER_MINUTE
        val sec = time % SECONDS_PER_MINUTE
        return if (hour > 0) {
            "%02d".format(hour) + ":" + "%02d".format(min) + ":" + "%02d".format(sec)
        } else {
            "%02d".format(min) + ":" + "%02d".format(sec)
        }
    }

    /**
     * Sets note state before setAudioSources and loadWaveform, because both read noteId and the
     * listener. The description becomes the formatted creation-date label.
     */
    fun initAudioPlayer(
        noteData: NoteData,
        audioFileList : ArrayList<File>,
        miniPlayerProgressListener: MiniPlayerProgressListener
        ) {
        AppLogger.instance.debug(logTag, "initAudioPlayer()")
        // The note id comes from the note data, so the player service and the waveform cache
        // are keyed by this note.
        this.noteId = noteData.noteId
        noteTitle = noteData.noteName ?: ""
        noteDesc = formatCreatedLabel(noteData.createdDate)
        progressListener = miniPlayerProgressListener
        setAudioSources(audioFileList)
        loadWaveform(audioFileList)
    }

    /**
     * The file count is recorded before the foreground check. In the background canPlay therefore
     * allows actions even though ACTION_INIT_PLAYER was not sent. An empty list sets duration 0
     * and disables touch.
     */
    private fun setAudioSources(audioFileList: ArrayList<File>) {
        AppLogger.instance.debug(logTag, "addAudioDataSource()")

        audioFiles.clear()
        audioFiles.addAll(audioFileList)

        val audioCount = audioFileList.size
        this.audioFileCount = audioCount

        if(audioFileList.isEmpty()){
            setDuration(0)
            seekBarTouchView.isEnabled = false
            preparedFlag = false
            return
        }
        if(!context.isAppInForeground()){
            return
        }

        val intent = Intent(context, MediaPlayerService::class.java).apply {
            action = MediaPlayerService.ACTION_INIT_PLAYER
            putExtra(MediaPlayerService.KEY_NOTE_ID, noteId)
            putExtra(MediaPlayerService.KEY_FILE_LIST, audioFileList)
            putExtra(MediaPlayerService.KEY_NOTE_TITLE, noteTitle)
            putExtra(MediaPlayerService.KEY_NOTE_DESC, noteDesc)
            putExtra(MediaPlayerService.KEY_SPEED, speedValue.toFloat())
        }

        context.startService(intent)
    }

    /**
     * Declared after the init blocks and built from the application context; it is read only
     * inside the waveform coroutine.
     */
    private val noteRepository = NoteRepository(context.applicationContext)

    /**
     * A stored string is tried first; otherwise each file is run through Amplituda in list order.
     * Results are applied on the main thread. The scope is standalone, so only releaseMiniPlayer
     * or a new load cancels the job, and any exception is only logged.
     */
    private fun loadWaveform(audioArray: ArrayList<File>) {
        if (!audioArray.isEmpty() && !waveformLoaded) {
            AppLogger.instance.debug(logTag,"waveformDataLoading(), start to loading the waveform of audio file.")
            val startTime = System.currentTimeMillis()
            waveformJob?.cancel()
            waveformJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val dbWaveform = noteRepository.getWaveformData(noteId)
                    AppLogger.instance.debug(logTag,"DB waveform = $dbWaveform")
                    if(!dbWaveform.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            waveformSeekBar.max = getDuration().toInt()
                            // The stored form is a bracketed, comma-separated list of floats; an
                            // unparsable element throws and ends in the outer catch.
                            val waveformArray = dbWaveform.removeSurrounding("[", "]")
                                .split(",").map { it.toFloat() }.toFloatArray()
                            waveformSeekBar.sample = waveformArray
                            setWaveformLoaded(true)
                        }
                    }else{
                        var amplituda: Amplituda
                        // A native or class load failure ends the load silently, and
                        // waveformLoaded stays false.
                        try {
                            amplituda = Amplituda(context)
                        }catch (e: UnsatisfiedLinkError){
                            e.printStackTrace()
                            return@launch
                        }catch (e: NoClassDefFoundError){
                            e.printStackTrace()
                            return@launch
                        }

                        val totalAmplitudeList = ArrayList<Int>()
                        for (file in audioArray) {
                            amplituda.processAudio(file)
                                .get(AmplitudaSuccessListener {
                                        // Inserting at the current size appends, so file order is
                                        // kept in the combined list.
                                        val location = totalAmplitudeList.size
                                        val addedAmplitudeList = it.amplitudesAsList()
                                        totalAmplitudeList.addAll(location, addedAmplitudeList)
                                })
                        }

                        //로딩 완료
                        if (totalAmplitudeList.isNotEmpty()) {
                            // Each amplitude becomes an integer dB value relative to the running
                            // average before it is handed to the seek bar.
                            val dbList = ArrayList<Int>()
                            for(amplitude in totalAmplitudeList){
                                dbList.add(amplitudeToDb(amplitude.toDouble()).toInt())
                            }
                            val endTime = System.currentTimeMillis()
                            AppLogger.instance.debug(logTag,"waveformDataLoading(), finish to loading the waveform of audio file. load duration = ${(endTime - startTime)}ms")
                            withContext(Dispatchers.Main) {
                                waveformSeekBar.miniPlayerChangedListener = progressListener
                                waveformSeekBar.setNoteSamples(noteId, dbList.toIntArray())
                                setWaveformLoaded(true)
                            }
                        }
                    }

                } catch (e: Exception) {
                    AppLogger.instance.error(logTag,e.toString())
                }
            }
        }else{
            AppLogger.instance.debug(logTag,"waveformDataLoading(), audioArray.isEmpty()=${audioArray.isEmpty()}, isWaveformLoaded=${waveformLoaded}")
        }
    }

    /**
     * Returns 20 * log10(smoothed / raw). Starting from an average of 0, a raw 10 smooths to 6,
     * and log10(0.6) * 20 is about -4.4, stored as -4.
     */
    private fun amplitudeToDb(ampl: Double): Double {
        return (20f * log10(smoothAmplitude(ampl) / ampl).toFloat()).toDouble()
    }

    // Exponential moving average of the amplitude
    fun smoothAmplitude(amplitude: Double): Double {
        // With factor 0.6, the new sample weighs 60% and the previous average 40%; after 6, a raw
        // 20 gives 0.6 * 20 + 0.4 * 6 = 14.4.
        averagedAmplitude = smoothingFactor * amplitude.toFloat() + (1.0 - smoothingFactor) * averagedAmplitude
        return averagedAmplitude
    }

    fun isPrepared(): Boolean {
        return preparedFlag
    }

    fun setAudioFileDownloadError(downloadError: Boolean) {
        this.downloadError = downloadError
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun setPrepared(prepared: Boolean) {
        this.preparedFlag = prepared
    }

    /**
     * Passing false lets a later initAudioPlayer load the waveform again.
     */
    fun setWaveformLoaded(waveformLoaded: Boolean) {
        this.waveformLoaded = waveformLoaded
    }
}
