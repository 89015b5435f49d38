/*
 * Displays one upload that is still in progress: an icon chosen by upload type, the title, a
 * status line, and a cancel button. `bind` sets all of these, while `updateProgress` rewrites only
 * the status line with the same rules, so it can refresh progress on an already bound row. A
 * percentage is shown only when `deviceId` matches this device's UUID and the cloud-recording
 * branch does not apply first.
 */
package app.note.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.BaseApplication
import app.config.ClientTypeChecker
import com.linecorp.clova.note.R
import note.list.NoteActionListener

class UploadingViewHolder(private val view: View, userActionListener: NoteActionListener) :
    RecyclerView.ViewHolder(view) {

    private val uploadingIcon = view.findViewById<ImageView>(R.id.uploading_icon)
    private val uploadingTitle = view.findViewById<TextView>(R.id.uploading_title)
    private val uploadingProgress = view.findViewById<TextView>(R.id.uploading_progress)
    /**
     * The cast requires a GradientDrawable background from the layout, or construction throws
     * ClassCastException.
     */
    private val cancelButton = view.findViewById<TextView>(R.id.btn_uploading_cancel).apply {
        (background as GradientDrawable).setStroke(
            view.context.resources.getDimensionPixelSize(R.dimen.min_stroke_height),
            ContextCompat.getColor(view.context, R.color.gray_dd)
        )
        // The click handler calls `onLoadMore` on the listener.
        setOnClickListener {
            userActionListener.onLoadMore()
        }
    }

    fun bind(title: String, deviceId: String, uploadType: String, clientType: String, progress: Int) {
        // CLOUD_RECORDING and LIVE_STREAMING share one icon, and every other unrecognized type
        // falls back to the record icon.
        uploadingIcon.setImageResource(
            when (uploadType) {
                "CLOUD_RECORDING", "LIVE_STREAMING" -> R.drawable.icon_zoom_detail
                "FILE" -> R.drawable.icon_upload_detail
                else -> R.drawable.icon_record_detail
            }
        )
        uploadingTitle.text = title
        // The first matching branch wins, so a supported client with CLOUD_RECORDING gets the
        // fixed status even when it comes from this device. For example, a FILE upload from this
        // device at 40 shows the status, a space, and the progress string formatted with "40".
        uploadingProgress.text = when {
            ClientTypeChecker.isSupportedClientType(clientType)
                && uploadType == "CLOUD_RECORDING" ->
                view.context.getString(R.string.notemain_tab_transcript_zoomuploading_status)
            deviceId == BaseApplication.instance.deviceUuid.toString() ->
                view.context.getString(R.string.notemain_tab_transcript_uploading_status) + " " +
                        view.context.getString(
                            R.string.notemain_tab_transcript_uploading_progress,
                            progress.toString()
                        )
            else -> view.context.getString(R.string.notemain_tab_transcript_uploading_status)
        }
        // Cancel appears only for FILE uploads started from this device, and any other case hides
        // it again on a reused holder.
        cancelButton.visibility =
            if (deviceId == BaseApplication.instance.deviceUuid.toString() && uploadType == "FILE") View.VISIBLE
            else View.GONE

    }

    /**
     * These rules repeat those in `bind`, and both must stay identical or the status text would
     * change once progress updates arrive.
     */
    fun updateProgress(
        deviceId: String,
        uploadType: String,
        clientType: String,
        progress: Int
    ) {
        uploadingProgress.text = when {
            ClientTypeChecker.isSupportedClientType(clientType)
                && uploadType == "CLOUD_RECORDING" ->
                view.context.getString(R.string.notemain_tab_transcript_zoomuploading_status)
            deviceId == BaseApplication.instance.deviceUuid.toString() ->
                view.context.getString(R.string.notemain_tab_transcript_uploading_status) + " " +
                        view.context.getString(
                            R.string.notemain_tab_transcript_uploading_progress,
                            progress.toString()
                        )
            else -> view.context.getString(R.string.notemain_tab_transcript_uploading_status)
        }
    }
}
