/*
 * Shows the bookmark list as a bottom sheet and turns a tapped bookmark into a seek request for
 * the hosting activity. The caller fills blocks, master and attendees before the dialog is shown.
 * onCreateView then builds a BookmarkAdapter from them, with this dialog as its click listener,
 * and onViewCreated opens the sheet fully expanded. A selection dismisses the sheet, then forwards
 * position, start time and duration to the NoteActionListener taken in onAttach.
 */
package app.bookmark

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.NoteDetailEvents
import app.ui.widget.ClovaToast
import app.ui.widget.SpacingItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.Master
import com.naver.clova.minute.network.model.note.NoteBlock
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.setVisible
import note.list.NoteActionListener

class BookmarkListDialog : BottomSheetDialogFragment(), BookmarkAdapter.OnItemClickListener {

    private var listener: NoteActionListener? = null
    /**
     * Kept so that a new error toast can cancel the one still showing.
     */
    private var toast: Toast? = null

    /**
     * These three are plain properties, not arguments, so they are lost when the fragment is
     * recreated and fall back to these empty defaults.
     */
    var blocks: List<Pair<Int, NoteBlock>> = arrayListOf()

    var master: Master? = null

    var attendees: List<Attendee> = emptyList()

    /**
     * Receives the Int from the adapter's Pair, not the row index, along with the block's start
     * and the null duration the view holder sends.
     */
    override fun onBookmarkSelected(position: Int, toSeek: Long, playingDuration: Long?) {
        dismiss()
        listener?.onSeekRequested(position, toSeek, playingDuration)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a NoteActionListener host, a selection only closes the sheet.
        if (context is NoteActionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_dialog_note_bookmark_list, container, false)

        // All-empty data after a state restore means the fragment was recreated without its data,
        // so an error toast is shown and the sheet dismissed. On a first creation, the same empty
        // data just leads to the empty view below.
        if (blocks.isEmpty() && master == null && attendees.isEmpty()) {
            if (savedInstanceState != null) {
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setDuration(3000)
                    .show()
                AppLogger.logError(TAG, "fragment re-create instance")
                dismiss()
            }
        }

        val adapter = BookmarkAdapter(blocks, master, attendees).apply {
            listener = this@BookmarkListDialog
        }
        view.findViewById<TextView>(R.id.txt_item_counts).text =
            requireContext().getString(R.string.notemain_player_bookmarklist_title, adapter.itemCount)

        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.adapter = adapter
            this.layoutManager = LinearLayoutManager(context)
            this.addItemDecoration(
                SpacingItemDecoration(
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.dialog_bookmark_bottom_decoration),
                    0,
                    1
                )
            )
            // Exactly one of the list and empty_view is visible, and both depend on blocks alone.
            setVisible(blocks.size > 0)
        }

        view.findViewById<View>(R.id.empty_view).setVisible(blocks.isEmpty())

        view.findViewById<ImageButton>(R.id.btn_cancel).setOnClickListener {
            onCancelClicked(it)
        }

        return view
    }

    private fun onCancelClicked(view: View) {
        NoteDetailEvents().bookmarkListCloseEvent.send()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).apply {
                skipCollapsed = true
                isFitToContents = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    companion object {
        private const val TAG = "NoteBookmarkListDialog"

        /**
         * Lets Java callers read the tag through a static getter.
         */
        @JvmStatic
        val logTag: String
            get() = TAG
    }
}
