/*
 * Presents a bottom sheet of note actions and forwards each tap to a NoteMenuListener set by the
 * host. The host configures status, move target, restriction and listener through the setters
 * before the view is built, because onCreateView reads them once to decide which buttons appear
 * and whether they look active. Network-dependent actions are rechecked at tap time: downloads
 * ignore the tap offline, while move and delete show a single reused offline toast. Successful
 * actions call the listener, log analytics where applicable, then dismiss the sheet.
 */
package app.note.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.analytics.AnalyticsLogger
import app.analytics.NoteDetailEvents
import app.prefs.AppPrefs
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setVisible

class NoteMoreMenuDialog : BottomSheetDialogFragment() {

    private var offlineToast: Toast? = null
    private var listener: NoteMenuListener? = null
    /**
     * A value of -1 leaves the move button inert, 0 shows a no-folder alert, and any other value
     * lets the move go ahead.
     */
    private var moveTarget = -1
    private var restricted = false
    private var noteStatus = 0
    private val menuActions = NoteDetailEvents()

    companion object {
        private const val TAG = "NoteMoreMenuDialog"

        fun getTag(): String = TAG
    }

    interface NoteMenuListener {
        fun onDebug()
        fun onMemoDownload()
        fun onVoiceDownload()
        fun onTextSize()
        fun onDeleteNote()
        fun onAudioDownload()
        fun onMoveNote()
        fun onForceDelete()
    }

    /**
     * Cancels any pending offline toast so it does not stay on screen after the sheet closes.
     */
    override fun dismiss() {
        offlineToast?.cancel()
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_note_more_menu, container, false)

        // A null listener together with saved state means the fragment was restored, and its
        // listener, a plain field, was not carried over, so the sheet shows an error toast and
        // closes itself.
        if (listener == null && savedInstanceState != null) {
            ClovaToast(context)
                .setMessageRes(R.string.common_etc_error_toastpopup)
                .setDuration(3000)
                .show()
            AppLogger.error(TAG, "fragment re-create instance")
            dismiss()
        }

        view.findViewById<View?>(R.id.btn_debug)?.apply {
            // Debug rows appear only when isRealLine() is false and debug mode is on.
            setVisible(isRealLine().not() && AppPrefs.isDebugModeEnabled())
            setOnClickListener { onDebugClicked(it) }
        }

        view.findViewById<View?>(R.id.btn_debug_force_delete)?.apply {
            setVisible(isRealLine().not() && AppPrefs.isDebugModeEnabled())
            setOnClickListener { onForceDeleteClicked(it) }
        }

        view.findViewById<View>(R.id.btn_text_size).apply {
            isActivated = true
            setOnClickListener { onTextSizeClicked(it) }
        }

        view.findViewById<View>(R.id.btn_voice_record_download).apply {
            // Hidden when noteStatus is 6103 or 6104 or the note is restricted; the same rule
            // governs the memo download row.
            setVisible(noteStatus != 6103 && noteStatus != 6104 && !restricted)
            // isActivated reflects connectivity only at creation; taps check it again.
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onVoiceRecordDownloadClicked(it) }
        }

        view.findViewById<View>(R.id.btn_audio_download).apply {
            setVisible(!restricted)
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onAudioDownloadClicked(it) }
        }

        view.findViewById<View>(R.id.btn_memo_download).apply {
            setVisible(noteStatus != 6103 && noteStatus != 6104 && !restricted)
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onMemoDownloadClicked(it) }
        }

        view.findViewById<View>(R.id.btn_move_note).apply {
            setVisible(!restricted)
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onMoveNoteClicked(it) }
        }

        view.findViewById<View>(R.id.btn_delete_note).apply {
            isActivated = NetworkUtils.hasAnyTransport()
            setOnClickListener { onDeleteNoteClicked(it) }
        }

        view.findViewById<View?>(R.id.btn_cancel)?.setOnClickListener { onCancelClicked(it) }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sheet opens fully expanded and skips the collapsed state; 3 is
        // BottomSheetBehavior.STATE_EXPANDED.
        val layout = (dialog as? BottomSheetDialog)
            ?.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)
        layout?.let {
            BottomSheetBehavior.from(it).apply {
                skipCollapsed = true
                isFitToContents = true
                state = 3
            }
        }
    }

    private fun onDebugClicked(view: View) {
        listener?.onDebug()
    }

    private fun onMemoDownloadClicked(view: View) {
        // Offline taps on download rows are ignored without feedback and leave the sheet open.
        if (!NetworkUtils.hasAnyTransport()) return

        listener?.onMemoDownload()
        dismiss()
    }

    private fun onMoveNoteClicked(view: View) {
        if (moveTarget == -1) return

        // The alert is shown over the sheet, which stays open; any earlier offline toast is
        // cancelled first.
        if (moveTarget == 0) {
            offlineToast?.cancel()
            ClovaAlertDialog.Builder(requireContext())
                .setTitle(R.string.notemain_titlebar_more_movenote_nofolder_popup_title)
                .setMessage(R.string.notemain_titlebar_more_movenote_nofolder_popup_dsc)
                .setPositiveButton(R.string.common_ok) { dialog, which -> onMoveNoFolderDismissed(dialog, which) }
                .show()
            return
        }

        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineToast()
            return
        }

        // The order is listener, analytics log, event, then dismiss, so the host is notified
        // before the sheet closes.
        listener?.onMoveNote()
        AnalyticsLogger.logNoteMoreMoveNote()
        menuActions.moveNoteMoreEvent.send()
        dismiss()
    }

    private fun onMoveNoFolderDismissed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun onDeleteNoteClicked(view: View) {
        if (!NetworkUtils.hasAnyTransport()) {
            showOfflineToast()
            return
        }

        listener?.onDeleteNote()
        AnalyticsLogger.logNoteMoreDeleteNote()
        menuActions.deleteNoteMoreEvent.send()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        menuActions.cancelMoreEvent.send()
        dismiss()
    }

    private fun onForceDeleteClicked(view: View) {
        // Unlike most actions, force delete and debug leave the sheet open.
        listener?.onForceDelete()
    }

    /**
     * Text size has no network check before it is forwarded.
     */
    private fun onTextSizeClicked(view: View) {
        listener?.onTextSize()
        AnalyticsLogger.logNoteTextSize()
        menuActions.textSizeMoreEvent.send()
        dismiss()
    }

    private fun onVoiceRecordDownloadClicked(view: View) {
        if (!NetworkUtils.hasAnyTransport()) return

        listener?.onVoiceDownload()
        dismiss()
    }

    private fun onAudioDownloadClicked(view: View) {
        if (!NetworkUtils.hasAnyTransport()) return

        listener?.onAudioDownload()
        dismiss()
    }

    private fun showOfflineToast() {
        // Any earlier offline toast is cancelled, so repeated taps replace toasts instead of
        // stacking them.
        offlineToast?.cancel()
        offlineToast = ClovaToast(context)
            .setMessageRes(R.string.common_offline_error_cannotcreatefolder)
            .setDuration(3000)
            .show()
    }

    /**
     * Like the other setters, this only takes effect if called before onCreateView, since button
     * visibility and state are computed there once.
     */
    fun setNoteStatus(status: Int) {
        noteStatus = status
    }

    fun setMoveTarget(target: Int) {
        moveTarget = target
    }

    /**
     * The listener is a plain field and is lost when the fragment is recreated, which onCreateView
     * detects.
     */
    fun setListener(listener: NoteMenuListener?) {
        this.listener = listener
    }

    fun setRestricted(restricted: Boolean) {
        this.restricted = restricted
    }
}
