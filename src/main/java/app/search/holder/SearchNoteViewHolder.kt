/*
 * Shows one note in the search results. bind fills the title, summary, date, duration, attendees
 * and match labels, highlights the keyword, and sets a click listener that keeps this keyword and
 * note. A tap logs at most one analytics event, picked by which fields matched, and then passes
 * the note to the listener. The keyword goes along only when the transcript or a memo matched.
 * bind has to run before a tap so the listener points at the current item.
 */
package app.search.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.healthcheck.formatTimestampLabel
import app.search.SearchActionListener
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.search.SearchNote
import com.naver.clova.minute.search.viewholder.AttendeeView
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.highlightAllMatches
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.utils.stripEmTags
import com.naver.clova.minute.utils.StringUtils

class SearchNoteViewHolder(
        view: View,
        private val listener: SearchActionListener
) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(androidx.media.R.id.title)
    private val contentView: TextView = view.findViewById(androidx.biometric.R.id.content)
    private val createdDateView: TextView = view.findViewById(R.id.created_date)
    private val recordingTimeView: TextView = view.findViewById(R.id.recording_time)
    private val attendeeView: AttendeeView = view.findViewById(R.id.attendee)
    private val voiceView: TextView = view.findViewById(R.id.voice)
    private val memoView: TextView = view.findViewById(R.id.memo)

    fun bind(keyword: String, note: SearchNote) {
        // highlightAllMatches is given the view, not the text, so each call comes after that
        // view's text is set.
        titleView.text = note.noteName?.stripEmTags()
        highlightAllMatches(itemView.context, titleView, keyword)

        contentView.text = note.scriptSummary?.stripEmTags()
        // Whether the summary shows is decided on the raw scriptSummary, not on the stripped text
        // set above.
        contentView.setVisible(StringUtils.isNotEmpty(note.scriptSummary))
        highlightAllMatches(itemView.context, contentView, keyword)

        // A null createdDate is not skipped: it is passed as 0L and formatted like any other
        // timestamp.
        createdDateView.text = formatTimestampLabel(note.createdDate?.time ?: 0L)

        // Only a duration of exactly zero hides the label; any other value, negative included, is
        // formatted and shown.
        if (note.recordingDuration == 0L) {
            recordingTimeView.visibility = View.GONE
        } else {
            recordingTimeView.visibility = View.VISIBLE
            recordingTimeView.text = NoteUtils.formatRecordingDuration(itemView.context, note.recordingDuration)
        }

        // Attendees are set even when the list is empty; in that case the next line hides the
        // view.
        attendeeView.setAttendees(note.attendee, keyword)
        attendeeView.setVisible(note.attendee.size > 0)

        // This label is the resource string as it stands; scriptMatchedCount only decides whether
        // it shows, and the memo label below works the same way.
        voiceView.text = itemView.resources.getString(R.string.common_search_result_notelist_transcriptcount)
        voiceView.setVisible(note.scriptMatchedCount > 0)

        memoView.text = itemView.context.getString(R.string.common_search_result_notelist_memocount)
        memoView.setVisible(note.memoMatchedCount > 0)

        // The listener is replaced on every bind, so a reused holder always reports the note and
        // keyword from its latest bind.
        itemView.setOnClickListener { onItemClick(keyword, note, it) }
    }

    private fun onItemClick(keyword: String, note: SearchNote, v: View) {
        reportMatches(keyword, note)

        // A match only in the title or the attendees sends null as the keyword; any transcript or
        // memo match sends the keyword.
        val highlightKeyword = note.scriptMatchedCount > 0 || note.memoMatchedCount > 0
        listener.onNoteClicked(if (highlightKeyword) keyword else null, note)
    }

    /**
     * Four flags pick one event. Within each leading flag, branches go from most flags to fewest,
     * so the first true branch is the exact combination. For example, title, transcript and memo
     * true with no attendees skips every participant branch and logs the title, transcript and
     * memo event. With no flag true, nothing is logged.
     */
    private fun reportMatches(keyword: String, note: SearchNote) {
        // The title check ignores case, and a null noteName counts as no match.
        val titleMatches = note.noteName?.contains(keyword, true) == true
        // Having any attendee counts as a participant match, whether or not an attendee contains
        // the keyword.
        val participantMatches = note.attendee.isNotEmpty()
        val transcriptMatches = note.scriptMatchedCount > 0
        val memoMatches = note.memoMatchedCount > 0

        when {
            titleMatches && participantMatches && transcriptMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultTitleParticipantTranscriptMemo()
            titleMatches && participantMatches && transcriptMatches ->
                AnalyticsLogger.instance.logSearchResultTitleParticipantTranscript()
            titleMatches && participantMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultTitleParticipantMemo()
            titleMatches && participantMatches ->
                AnalyticsLogger.instance.logSearchResultTitleParticipant()
            titleMatches && transcriptMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultTitleTranscriptMemo()
            titleMatches && transcriptMatches ->
                AnalyticsLogger.instance.logSearchResultTitleTranscript()
            titleMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultTitleMemo()
            titleMatches ->
                AnalyticsLogger.instance.logSearchResultTitle()
            participantMatches && transcriptMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultParticipantTranscriptMemo()
            participantMatches && transcriptMatches ->
                AnalyticsLogger.instance.logSearchResultParticipantTranscript()
            participantMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultParticipantMemo()
            participantMatches ->
                AnalyticsLogger.instance.logSearchResultParticipant()
            transcriptMatches && memoMatches ->
                AnalyticsLogger.instance.logSearchResultTranscriptMemo()
            transcriptMatches ->
                AnalyticsLogger.instance.logSearchResultTranscript()
            memoMatches ->
                AnalyticsLogger.instance.logSearchResultMemo()
        }
    }
}
