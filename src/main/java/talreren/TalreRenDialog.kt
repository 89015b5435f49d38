/*
 * Shows a bottom sheet listing how much each speaker talked. The caller sets attendees and
 * noteBlocks before showing it. onCreateView adds up block durations per speaker, sorts the totals
 * and hands them to TalreRenAdapter, and onViewCreated expands the sheet to full height. If the
 * fragment is rebuilt from saved state, those lists come back empty, so it shows an error toast
 * and dismisses.
 */
package talreren

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.linecorp.linesdk.R as LineSdkR
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setVisible
import app.ui.widget.ClovaToast
import app.ui.widget.SpacingItemDecoration

class TalreRenDialog: BottomSheetDialogFragment() {
    /**
     * The arguments are swapped, so the sort is descending in TalreRenInfo order and the longest
     * talker comes first.
     */
    class SpeakerTimeComparator: Comparator<Pair<String, TalreRenInfo>> {
        override fun compare(o1: Pair<String, TalreRenInfo>, o2: Pair<String, TalreRenInfo>) = compareValues(o2.second, o1.second)
    }

    /**
     * Kept so that an earlier toast is cancelled before a new one is shown.
     */
    private var toast: Toast? = null
    var attendees = emptyList<Attendee>()
    var noteBlocks = emptyList<NoteBlock>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dialog_note_talk_share, container, false)
        // Empty lists together with a saved state mean the fields set by the caller were lost on
        // recreation, because nothing here writes them to the Bundle.
        if (noteBlocks.isEmpty() && attendees.isEmpty() && savedInstanceState != null) {
            toast?.cancel()
            toast = ClovaToast(context)
                .setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()
            AppLogger.instance.error(TAG, "fragment re-create instance")
            dismiss()
        }
        val speakerTimeMap = mutableMapOf<String, TalreRenInfo>()
        val adapter = TalreRenAdapter()
        var totalTime = 0L
        noteBlocks.forEach {
            // Anonymous blocks are keyed by sttLabel and named ones by speakerId, so both kinds
            // share one string-keyed map.
            val speakerId = if (it.isAnonymousSpeaker) {
                it.sttLabel
            } else {
                it.speakerId
            }
            // A speaker's first block creates an entry with zero time. Its name comes from the
            // matching attendee, or from the key itself if none matches. Later blocks reuse the
            // stored object.
            val speakerInfo = speakerTimeMap.getOrDefault(speakerId,
                TalreRenInfo(attendees.firstOrNull { attendee -> attendee.attendeeId == speakerId }?.attendeeName ?: speakerId, 0L, it.isAnonymousSpeaker))
            val time = it.end - it.start
            // speakingTime is mutable, so the entry is updated in place. Example: A has blocks
            // 0–3000 and 4000–6000 and B has 3000–4000, which gives A 5000, B 1000 and totalTime
            // 6000.
            speakerInfo.speakingTime += time
            speakerTimeMap[speakerId] = speakerInfo
            totalTime += time
        }
        adapter.attendees = attendees
        adapter.speakers = speakerTimeMap.toList().sortedWith(SpeakerTimeComparator())
        adapter.totalTime = totalTime

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                bottom = recyclerView.context.resources.getDimensionPixelSize(
                    R.dimen.dialog_bookmark_bottom_decoration
                )
            )
        )
        // With no blocks, the list is hidden and the empty view is shown instead.
        recyclerView.setVisible(noteBlocks.size > 0)

        val emptyView = view.findViewById<View>(R.id.empty_view)
        emptyView.setVisible(noteBlocks.size == 0)

        view.findViewById<ImageButton>(R.id.btn_cancel).setOnClickListener { dismiss() }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(LineSdkR.id.design_bottom_sheet)?.let { bottomSheet ->
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // A full-height layout, the expanded state and a peek height equal to the screen
            // height keep the sheet open at full size. It can still be dragged down to hide it.
            BottomSheetBehavior.from(bottomSheet).apply {
                isDraggable = true
                isHideable = true
                state = BottomSheetBehavior.STATE_EXPANDED
                peekHeight = Resources.getSystem().displayMetrics.heightPixels
            }
        }
    }

    companion object {
        private const val TAG = "NoteTalreRenDialog"

        /**
         * Gives callers the tag to use when showing this fragment.
         */
        fun getTag() = TAG
    }
}
