/*
 * Builds the home note list from an optional notice row, a folder header, one row per note and,
 * for the "RECENT" filter, trailing extra rows. getItemCount and getItemViewType derive the row
 * layout from lineNotice, filter and the note count. onCreateViewHolder turns each view type into
 * a layout and holder, and onBindViewHolder maps positions back to notes. setFilter, setFolderId
 * and setLineNotice send no change notification, so they take effect only on a later notify call,
 * such as the one in updateNotes.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.clova.minute.utils.StringUtils
import app.config.BaseApplication
import app.config.ClientTypeChecker
import banner.ActionViewHolder
import banner.BannerViewHolder
import banner.NoticeBannerViewHolder
import banner.SpacerViewHolder
import com.linecorp.clova.note.R
import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.network.model.notelist.NoteList
import notelist.BaseNoteViewHolder
import notelist.FolderHeaderViewHolder
import notelist.NoteItemViewHolder
import notelist.NoteListViewHolder
import notelist.NoteSummaryViewHolder
import notelist.NoteViewHolder
import notelist.ProcessingViewHolder
import notelist.UploadingNoteViewHolder
import notelist.ProgressViewHolder
import notelist.RecordingViewHolder

/**
 * actionListener is handed to every holder built with a listener and may be null;
 * isRecentlyNoteList only reaches the header's bind.
 */
class NoteListAdapter(private val actionListener: app.home.NoteListAdapter.NoteListListener? = null, private val isRecentlyNoteList: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var noticeViewType = 0

    /**
     * Stays null until the first updateNotes call; clearNotes empties it but keeps it non-null.
     */
    private var noteList: ArrayList<NoteList>? = null
    private var selectedIndex = 0


    private var lineNotice: LineNoticeBanner? = null

    private val titleViewType = 1
    private val noteViewType = 2
    private val recordingViewType = 3
    private val initViewType = 4
    private val processingViewType = 5
    private val progressViewType = 6
    private val recognizingViewType = 7
    private val newViewType = 8
    private val errorViewType = 9
    private val bannerViewType = 10
    private val emptyViewType = 11
    private val allNotesViewType = 12

    /**
     * "RECENT" selects the layout with a 10-note cap, an "all notes" row and a banner row; any
     * other value lists every note under the header.
     */
    private var filter = ""
    private var folderId = ""


    private val banners = ArrayList<Banner>()

    private var folderName = ""


    /**
     * Rebinds the last row, which is where the banner row sits whenever the Recent layout shows
     * one.
     */
    fun setBanners(data: List<Banner>) {
        banners.clear()
        banners.addAll(data)
        notifyItemChanged(itemCount - 1)
    }


    /**
     * The first call copies data; later calls merge by noteId, replacing a match in place and
     * appending the rest. Example: [A, B] merged with [B', C] becomes [A, B', C]. An id repeated
     * inside data keeps its last copy at the first copy's position.
     */
    fun updateNotes(data: List<NoteList>) {

        if (noteList == null) {
            val list = ArrayList<NoteList>()
            list.addAll(data)
            noteList = list
        } else {
            noteList!!.let { list ->
                // if the note is already in the list, replace it at the same position
                for (item in data) {
                    var index = list.indexOfFirst { el -> el.noteId == item.noteId }

                    if (index == -1) {
                        list.add(item)
                    } else {
                        list.removeAt(index)
                        list.add(index, item)
                    }

                }
            }
        }

        // A full refresh is used because appends can change the row count and which trailing rows
        // appear.
        notifyDataSetChanged()
    }


    fun removeNoticeBanner() {
        lineNotice = null

        // With at least recentLimit notes only the notice row goes, so row 0 is removed and the
        // row moving into it is rebound; otherwise a full refresh runs.
        if ((noteList?.size ?: 0) >= app.home.NoteListAdapter.Companion.recentLimit) {
            notifyItemRemoved(0)
            notifyItemChanged(0)

        } else
            notifyDataSetChanged()

    }


    fun clearNotes() {
        noteList?.clear()
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {


        // Examples: "RECENT" with 12 notes and a notice gives 1 + 10 + 1 + 1 + 1 = 14 rows;
        // "RECENT" with 6 notes and no notice gives 8; another filter with 0 notes gives 1, the
        // header alone.
        val noticeCount = getNotificationDataCount()
        val noteCount = noteList?.size ?: 0

        var total = noticeCount

        // For "RECENT" with no notes the header is dropped and only the notice row, if any, is
        // counted.
        if (filter != SEL_RECENT || noteCount != 0) {

            // The 10-note test must come first, since 10 or more notes also meets recentLimit;
            // only the first 10 notes are then reachable as rows.
            if (filter == SEL_RECENT && noteCount >= 10) {
                // title, ten notes, the "all notes" row and the banner
                total = 1 + 10 + 1 + 1 + noticeCount
            } else if (filter == SEL_RECENT && noteCount >= app.home.NoteListAdapter.Companion.recentLimit) {
                // title, notes and the banner
                total = 1 + noteCount + 1 + noticeCount
            } else {

                if (filter == app.home.NoteListAdapter.Companion.SEL_RECENT) app.home.NoteListAdapter.Companion.recentLimit else 0
                total = 1 + noteCount + noticeCount
            }
        }

        return total


    }

    override fun getItemViewType(position: Int): Int {

        val noteCount = noteList?.size ?: 0

        // Each test relies on the earlier ones having claimed their positions: notice, header,
        // then the Recent trailing rows, then notes.
        return if (lineNotice != null && position == 0) {
            noticeViewType
        } else if (lineNotice == null && position == 0 || (lineNotice != null && position == 1)) {
            titleViewType
        } else if (filter == app.home.NoteListAdapter.Companion.SEL_RECENT && (this.noteList?.size
                ?: 0) >= 10 && (position == itemCount - 2)) {
            // With 12 notes and a notice, itemCount is 14, so position 12 is the "all notes" row
            // and position 13 falls to the banner test below.
            allNotesViewType
        } else if (filter == app.home.NoteListAdapter.Companion.SEL_RECENT && noteCount >= app.home.NoteListAdapter.Companion.recentLimit && (position == itemCount - 1)) {
            bannerViewType
        } else {
            val offset = getNotificationDataCount()
            // Remaining positions skip the header and the notice row, so with a notice position 2
            // maps to note index 0.
            val note = noteList!![position - 1 - offset]


            // A nonzero errCode shows the error row whatever the status.
            if (note.errCode == 0) {
                if (note.noteStatus == "INIT") {
                    initViewType
                } else if (note.noteStatus == "WAITING_UPLOAD" && StringUtils.isValidDeviceId(note.deviceId)) {

                    if (ClientTypeChecker.isSupportedClientType(note.clientType))
                        errorViewType
                    else
                        initViewType
                } else if (note.noteStatus == "RECORDING"
                        && note.deviceId != BaseApplication.getInstance().deviceUuid.toString()) {
                    recordingViewType
                } else if (note.noteStatus == "UPLOADING" ||
                        note.noteStatus == "UPLOADED") {
                    processingViewType
                } else if (note.noteStatus == "WAITING_RECOGNITION") {
                    progressViewType
                } else if (note.noteStatus == "RECOGNIZING") {

                    // A recognizing note in the DELAYED queue shares the waiting-for-recognition
                    // row.
                    if (note.recognitionQueue == "DELAYED") {
                        progressViewType
                    } else
                        recognizingViewType

                } else if (note.noteStatus == "DONE" && note.script?.readDone != false) {
                    noteViewType
                } else if (note.noteStatus == "DONE") {
                    newViewType
                } else {
                    errorViewType
                }

            } else {
                errorViewType
            }

        }
    }


    /**
     * Stores the name read by the header's bind and requests a rebind of row 0.
     */
    fun setFolderName(folderName: String) {
        this.folderName = folderName

        notifyItemChanged(0)
    }


    fun setSelectedIndex(newSel: Int) {
        this.selectedIndex = newSel
        notifyItemChanged(0)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val noticeCount = getNotificationDataCount()

        // Dispatches on the holder's class, not the view type; note rows use the same position - 1
        // - noticeCount mapping as getItemViewType, and holders matching none of these checks get
        // no binding here.
        if (holder is NoticeBannerViewHolder) {
            lineNotice?.let {
                holder.bind(it)
            }

        } else if (holder is FolderHeaderViewHolder) {
            holder.bind(filter, folderId, folderName, selectedIndex, isRecentlyNoteList)
        } else if (holder is BannerViewHolder) {
            holder.setBanners(banners)
        } else if (holder is BaseNoteViewHolder) {
            holder.bind(filter, noteList!![position - 1 - noticeCount])
        } else if (holder is RecordingViewHolder) {
            holder.bind(filter, noteList!![position - 1 - noticeCount])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder


        // Some layouts serve two types: note and INIT rows share layout_note_list_view, and
        // uploading and recognizing rows share layout_note_list_processing, each with its own
        // holder.
        if (viewType == noticeViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_line_notice_banner, parent, false)
            holder = NoticeBannerViewHolder(view, actionListener)

        } else if (viewType == titleViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_title, parent, false)
            holder = FolderHeaderViewHolder(view, actionListener)

        } else if (viewType == bannerViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_home_banner, parent, false)
            holder = BannerViewHolder(view)

        } else if (viewType == noteViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_view, parent, false)
            holder = NoteViewHolder(view, actionListener)

        } else if (viewType == initViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_view, parent, false)
            holder = NoteItemViewHolder(view, actionListener)

        } else if (viewType == recordingViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_recording, parent, false)
            holder = RecordingViewHolder(view, actionListener)

        } else if (viewType == processingViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_processing, parent, false)
            holder = UploadingNoteViewHolder(view, actionListener)

        } else if (viewType == progressViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_progress, parent, false)
            holder = ProgressViewHolder(view, actionListener)
        } else if (viewType == recognizingViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_processing, parent, false)
            holder = ProcessingViewHolder(view, actionListener)

        } else if (viewType == newViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_new, parent, false)
            holder = NoteSummaryViewHolder(view, actionListener)


        } else if (viewType == emptyViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_empty, parent, false)
            holder = SpacerViewHolder(view)

        } else if (viewType == allNotesViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_all_notes, parent, false)
            holder = ActionViewHolder(view, actionListener)


        } else {
            // errorViewType and any type not matched above get the error layout.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_note_list_error, parent, false)
            holder = NoteListViewHolder(view, actionListener)
        }

        return holder
    }

    private fun getNotificationDataCount(): Int {
        return if (lineNotice == null) 0 else 1
    }

    /**
     * Counts loaded notes, not rows, so it differs from itemCount by the header, notice and Recent
     * extra rows.
     */
    fun getNoteCount(): Int {
        return noteList?.size ?: 0

    }


    fun setFolderId(folderId: String) {
        this.folderId = folderId
    }

    fun setLineNotice(notice: LineNoticeBanner?) {
        this.lineNotice = notice
    }


    fun setFilter(filter: String) {
        this.filter = filter
    }


    /**
     * Callbacks handed to the header, note and action holders; the adapter itself calls none of
     * them.
     */
    interface NoteListListener {
        fun onRefresh()
        fun onItemSelected(position: Int)
        fun onNoteClick(item: NoteList, filter: String)
        fun onSearch(query: String)
        fun onMoreClick(v: View?, item: NoteList?)
        fun onFolderSelected(url: String?)
    }


    companion object {

        private const val SEL_RECENT = "RECENT"

        /**
         * Note count from which the Recent layout adds the trailing banner row; removeNoticeBanner
         * also uses it to pick a partial refresh.
         */
        val recentLimit = 4

    }
}
