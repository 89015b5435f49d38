/*
 * Fills a list row for a note that is still being recorded: title, a state text chosen by client
 * type, and an elapsed time that keeps counting on screen. The count starts from
 * recordingStartDate and advances on each repeat of an animation that never changes the view's
 * look, capped at recordingLimit. A tap on a "4011" note opens ClockRecordingActivity. Other notes
 * log a click and show an access-error dialog. A long press passes the row to onMoreClick.
 */
package notelist

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import app.analytics.AnalyticsLogger
import app.clock.ClockRecordingActivity
import app.healthcheck.formatDuration
import app.healthcheck.MILLIS_PER_SECOND
import app.home.NoteListAdapter.NoteListListener
import app.prefs.AppPrefs
import app.ui.widget.ClovaAlertDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.unescapeHtml

class RecordingViewHolder(view: View, private val actionListener: NoteListListener?)
    : BaseNoteViewHolder(view) {
    private val rootView: View = view
    private val fileIcon: ImageView = view.findViewById(R.id.img_file)
    private val titleView: TextView = view.findViewById(R.id.note_title)
    private val stateView: TextView = view.findViewById(R.id.recording_state)
    private val timeView: TextView = view.findViewById(R.id.recording_time)
    /**
     * Alpha runs from 1 to 1, so the text never visibly changes and only the repeat callbacks
     * matter. Each holder owns its own instance.
     */
    private val blinkAnimation: Animation = AlphaAnimation(1.0f, 1.0f).apply {
        duration = 990 //time in milis
        repeatCount = Animation.INFINITE
    }

    companion object {
        /**
         * Read once, when the companion is first loaded, so later config changes are not picked
         * up. Without a config, the limit is 10800 seconds times MILLIS_PER_SECOND.
         */
        private val maxRecordingMillis: Long =
            (AppPrefs.instance.config?.maxRecordingTime ?: 10800L) * MILLIS_PER_SECOND

        /**
         * Read-only access to the cached limit, which is compared with the elapsed time on every
         * tick.
         */
        val recordingLimit: Long
            get() = maxRecordingMillis
    }

    override fun bind(
        filter: String,
        data: NoteList,
    ) {
        setIcon(fileIcon, data)
        titleView.text = data.noteName.unescapeHtml();
        // Any client type other than the two listed gets the generic recording text.
        stateView.text = when(data.clientType) {
            // 4011: clova clock
            // 3011: zoom
            "4011" -> itemView.context.getString(R.string.notelist_note_status_recording_clock)
            "3011" -> itemView.context.getString(R.string.notelist_note_status_recording_zoom)
            else -> itemView.context.getString(R.string.notelist_note_status_recording)
        }

        // Without a start date, no animation or listener is set up here, and the time text keeps
        // whatever it held before.
        data.recordingStartDate?.let {
            val startTs = it.time
            val now = System.currentTimeMillis()
            // A start date in the future shows 0 rather than a negative time.
            var timeAlreadyRecording = if(startTs > now) 0 else now - startTs //can be over the limit
            timeView.text = formatDuration(timeAlreadyRecording)
            /*
                Repeating animation used as a timer to update the recording time
             */
            timeView.startAnimation(blinkAnimation)
            //Call listener on each animation repeat (about every 1000 millis)
            timeView.animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation?) {}
                override fun onAnimationRepeat(aninmation: Animation?) {
                    // Only a count under the limit is advanced. With limit L and a count of L
                    // minus 400, one tick gives L plus 600, which is clamped to L. A count already
                    // above L is left as it is and shown unchanged.
                    if(recordingLimit > timeAlreadyRecording) {
                        timeAlreadyRecording += 1000
                        if (timeAlreadyRecording > recordingLimit) {//clamp to the limit
                            timeAlreadyRecording = recordingLimit
                        }
                    }
                    timeView.text = formatDuration(timeAlreadyRecording)
                }
                override fun onAnimationStart(animation: Animation?) {
                    //no op
                }
            })
        }


        rootView.setOnClickAction {
            // Only "4011" notes can be opened while recording; their noteId goes to
            // ClockRecordingActivity.start.
            if( data.clientType.equals("4011") ) {
                ClockRecordingActivity.start(rootView.context, data.noteId, "", true)
            } else {
                AnalyticsLogger.instance.logNoteClick(5)
                ClovaAlertDialog.Builder(rootView.context)
                    .setTitle(R.string.common_error_noteaccess_popup_title)
                    .setMessage(R.string.common_error_noteaccess_popup_dsc)
                    .setPositiveButton(R.string.common_ok) { di, _ ->
                        di.dismiss()
                    }
                    .show()
            }
        }
        rootView.setOnLongClickListener {
            actionListener?.onMoreClick(rootView, data)
            true
        }
    }
}
