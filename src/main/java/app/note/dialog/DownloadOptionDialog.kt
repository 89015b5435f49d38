/*
 * Builds the note-download dialog. createDialog turns the configured file type codes into (code,
 * label) pairs, and createDialogView inflates the option layout around them. A file type popup
 * anchored in that layout changes the shown label and hides options the chosen format does not
 * take. On confirm, the positive handler maps the shown label back to its code and reads only the
 * option toggles whose rows are visible. It passes the four values to externalNoteFileDownload and
 * then logs analytics. The pair list is shared by all three methods, and the label text on screen
 * is the only link between the popup choice and the final result.
 */
package app.note.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsLogger
import app.analytics.NoteDetailEvents
import app.prefs.AppPrefs
import app.ui.widget.ClovaAlertDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.setOnClickAction

/**
 * externalNoteFileDownload receives the timestamp, attendee and highlight flags and then the file
 * type code, in that order; parentView is only used as the inflation parent for layout params.
 */
class DownloadOptionDialog(act: Activity, private val externalNoteFileDownload: (Boolean, Boolean, Boolean, String) -> Unit, parentView: ViewGroup) {
    private val container = parentView
    private val downloadLogs = NoteDetailEvents()
    private val activity = act

    /***
     * 노트 다운로드 시 파일 형식 및 추가 정보(타임스탬프/참석자/하이라이트) 선택을 위한 다이얼로그 생성
     */
    @SuppressLint("InflateParams")
    fun createDialog(): AlertDialog {
        // Each pair is (code, label); list order follows the config and sets both the popup order
        // and the index reported to analytics.
        val fileFormats: ArrayList<Pair<String, String>> = arrayListOf()
        // If config or its type list is null the list stays empty, but createDialogView reads
        // fileFormats[0], so at least one configured type is expected here.
        AppPrefs.config?.noteDownloadFileType?.forEach {
            val fileFormatToText = when (it) {
                "hwp" -> Pair(it, activity.resources.getString(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_fileformat_hwp))
                "srt" -> Pair(it, activity.resources.getString(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_fileformat_srt))
                "txt" -> Pair(it, activity.resources.getString(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_fileformat_txt))
                "docx" -> Pair(it, activity.resources.getString(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_fileformat_word))
                "xlsx" -> Pair(it, activity.resources.getString(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_fileformat_excel))
                else -> Pair(it, it)
            }
            fileFormats.add(fileFormatToText)
        }

        val rootView = createDialogView(fileFormats)

        val build = ClovaAlertDialog.Builder(activity)
                .setTitle(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_title)
                .setNegativeButton(R.string.common_cancel) { dialog: DialogInterface, _: Int ->
                    downloadLogs.downloadTranscriptCancelEvent.send()
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.common_download) { dialog: DialogInterface, _: Int ->
                    downloadLogs.downloadTranscriptDownloadEvent.send()
                    dialog.dismiss()

                    // A toggle counts only while its row is visible, so an option hidden for the
                    // chosen format (timestamps for srt, highlight for txt) is sent as false even
                    // if it was checked before.
                    val timeVisibility = rootView?.findViewById<LinearLayout>(R.id.download_dialog_group_time)?.visibility
                    val hasTimeStamp = (timeVisibility == View.VISIBLE &&
                            rootView?.findViewById<ToggleButton>(R.id.toggle_hastimestamp)?.isChecked == true)

                    val attendedVisibility = rootView?.findViewById<LinearLayout>(R.id.download_dialog_group_attended)?.visibility
                    val hasAttendee = (attendedVisibility == View.VISIBLE &&
                            rootView?.findViewById<ToggleButton>(R.id.toggle_hasattendee)?.isChecked == true)

                    val highLightVisibility = rootView?.findViewById<LinearLayout>(R.id.download_dialog_group_highlight)?.visibility
                    val hasHighLight = (highLightVisibility == View.VISIBLE &&
                            rootView?.findViewById<ToggleButton>(R.id.toggle_hashighlight)?.isChecked == true)

                    // The chosen type is carried only as the label on screen, so it is mapped back
                    // to its code here.
                    val fileTypeText = rootView?.findViewById<TextView>(R.id.download_dialog_current_type)?.text.toString()
                    var fileIndex = 0
                    // Example: with config [txt, docx] and the docx label shown, fileIndex becomes
                    // 1 and fileType "docx"; if no label matches, fileIndex stays 0 and the raw
                    // text is used as the type.
                    val fileType = fileFormats.find { it.second == fileTypeText }?.let {
                        fileIndex = fileFormats.indexOf(it)
                        it.first
                    } ?: fileTypeText
                    // Bit set of enabled options for analytics; e.g. timestamp and highlight on
                    // gives flagOne or flagFour.
                    var property = 0;

                    if (hasTimeStamp) {
                        property = property or AnalyticsLogger.flagOne
                        downloadLogs.timestampOnEvent.send()
                    } else {
                        downloadLogs.timestampOffEvent.send()
                    }

                    if (hasAttendee) {
                        property = property or AnalyticsLogger.flagTwo
                        downloadLogs.speakerOnEvent.send()
                    } else {
                        downloadLogs.speakerOffEvent.send()
                    }


                    if (hasHighLight) {
                        property = property or AnalyticsLogger.flagFour
                        downloadLogs.highlightOnEvent.send()
                    } else {
                        downloadLogs.highlightOffEvent.send()
                    }

                    // The download callback runs before the summary analytics calls, with the
                    // flags as computed above.
                    externalNoteFileDownload.invoke(hasTimeStamp, hasAttendee, hasHighLight, fileType)

                    AnalyticsLogger.logDownloadTranscript(property, fileIndex)
                    downloadLogs.trackFileFormat(fileIndex);
                }
                .setView(rootView)

        return build.create()
    }

    /***
     * 다운로드 관련 다이얼로그의 내부 UI 구성
     */
    private fun createDialogView(fileFormats: ArrayList<Pair<String, String>>): View? {
        // The container supplies layout params only; the view is attached by the dialog through
        // setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_script_download_message, container, false)

        view.findViewById<TextView>(R.id.download_dialog_file_choice).setText(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_fileformat)
        view.findViewById<TextView>(R.id.download_dialog_added_information).setText(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_option)
        view.findViewById<TextView>(R.id.download_dialog_attended).setText(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_checkbox_speacker_except)
        view.findViewById<TextView>(R.id.download_dialog_time).setText(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_checkbox_except)
        view.findViewById<TextView>(R.id.download_dialog_highlight).setText(R.string.notemain_titlebar_more_downloadtranscript_timestamp_popup_checkbox_highlight)

        val highlightLayout = view.findViewById<LinearLayout>(R.id.download_dialog_group_highlight)
        val attendedLayout = view.findViewById<LinearLayout>(R.id.download_dialog_group_attended)
        val timeLayout = view.findViewById<LinearLayout>(R.id.download_dialog_group_time)
        val currentTypeeTextView = view.findViewById<TextView>(R.id.download_dialog_current_type)
        val anchorArrow = view.findViewById<View>(R.id.download_dialog_anchor_arrow)
        val anchor = view.findViewById<View>(R.id.download_dialog_anchor)
        val emptySpace = view.findViewById<Space>(R.id.empty_space)

        // Starts on the first configured type with the highlight row hidden, even when that type
        // is hwp or docx, until the user picks a type in the popup.
        currentTypeeTextView.text = fileFormats[0].second
        highlightLayout.visibility = View.INVISIBLE
        emptySpace.visibility = View.GONE

        // Restores the down arrow; given to the popup for its dismissal and also called after a
        // selection.
        val onDismiss: () -> Unit = {
            anchorArrow.background = ContextCompat.getDrawable(activity, R.drawable.ico_arrow_down_2)
        }

        anchor.setOnClickAction {
            anchorArrow.background = ContextCompat.getDrawable(activity, R.drawable.ico_arrow_up_2)
            // The popup gets the index of the label now shown so it can mark the current choice,
            // and reports the picked index to the lambda below.
            FileTypePopup(
                activity,
                anchor,
                fileFormats,
                indexOfFileType(fileFormats, currentTypeeTextView.text.toString()),
                onDismiss,
                {
                    //현재 파일 타입을 변경한다.
                    currentTypeeTextView.text = fileFormats[it].second
                    //필터링에 따라서 내부 관련 레이아웃 및 기능을 꺼줌
                    if (fileFormats[it].first == "txt" || fileFormats[it].first == "xlsx" || fileFormats[it].first == "srt") {
                        // INVISIBLE keeps the highlight row's space, so the dialog does not shrink
                        // for txt, xlsx or srt.
                        highlightLayout.visibility = View.INVISIBLE
                    } else {
                        highlightLayout.visibility = View.VISIBLE
                    }
                    if (fileFormats[it].first == "srt") {
                        // For srt the time row is removed and a spacer of its height plus top
                        // margin takes its place, keeping the dialog height; e.g. a 48 px row with
                        // an 8 px margin gives a 1 x 56 px spacer.
                        emptySpace.layoutParams = LinearLayout.LayoutParams(1, timeLayout.height + ((timeLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
                        emptySpace.visibility = View.VISIBLE
                        timeLayout.visibility = View.GONE
                    } else {
                        emptySpace.visibility = View.GONE
                        timeLayout.visibility = View.VISIBLE
                    }
                    // Resets the arrow right after a selection as well.
                    onDismiss()
                })
        }

        return view
    }

    /***
     *  표시 텍스트가 일치하는 파일 형식의 인덱스를 반환한다. 없으면 0을 반환한다.
     */
    private fun indexOfFileType(fileFormats: ArrayList<Pair<String, String>>, value: String): Int {
        // Matches by label, so when two formats share a label the first one wins.
        fileFormats.find { it.second == value }?.let {
            return fileFormats.indexOf(it)
        }
        return 0
    }
}
