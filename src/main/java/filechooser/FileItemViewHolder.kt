/*
 * Binds one audio file row in the chooser: name, date, size, a thumbnail and an optional
 * recognized-text preview. bind fills the plain fields and sets a click that reports the file
 * through FileChooserListener. updateStatusViews then picks which preview group to show from the
 * item's sttStatus, and asks TextCache whether the file's key is already uploaded. That check
 * chooses between the dimmed uploaded look and the normal look, which set the same icon and text
 * colors, so a recycled row carries nothing over. A delayed post decides after layout whether the
 * preview needs the read-more icon.
 */
package filechooser

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.healthcheck.formatTimestampLabel
import app.ondevice.OnDeviceUtil
import app.ondevice.TextCache
import com.naver.clova.minute.utils.StringUtils.hasText
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.utils.onClick
import com.naver.clova.minute.utils.setVisible

/**
 * on-device audio file items
 */
class FileItemViewHolder(view: View, private val listener: FileChooserListener) : RecyclerView.ViewHolder(view) {
    private val rootView = view
    private val titleText = view.findViewById<TextView>(androidx.media.R.id.title)
    private val sizeText = view.findViewById<TextView>(R.id.size)
    private val dateText = view.findViewById<TextView>(R.id.date)
    private val thumbnailImage = view.findViewById<ImageView>(androidx.biometric.R.id.image)

    // preview
    private val previewButtonGroup = view.findViewById<ConstraintLayout>(R.id.file_chooser_item_group_preview_button)
    private val previewTextGroup = view.findViewById<ConstraintLayout>(R.id.file_chooser_item_group_preview_text)
    private val previewLoadingGroup = view.findViewById<ConstraintLayout>(R.id.file_chooser_item_group_preview_loading)
    private val previewText = view.findViewById<TextView>(R.id.preview_text)
    private val readMoreIcon = view.findViewById<ImageView>(R.id.preview_read_more)
    private val previewButtonBox = view.findViewById<View>(R.id.preview_btn_box)
    private val previewSpace = view.findViewById<Space>(R.id.preview_space)         // preview space
    private val alreadyUploadedText = view.findViewById<TextView>(R.id.already_uploaded)     // if the file is already uploaded
    /**
     * Shared TextCache lookup, used both for the uploaded check and for the cached preview text of
     * a key.
     */
    private val fileKeyChecker = TextCache

    // color settings
    private val grayColor = view.context.getColor(R.color.gray_a6)
    private val blackColor = view.context.getColor(R.color.black_1a)
    private val warmGrayColor = view.context.getColor(R.color.warm_gray)
    private val primaryColor = view.context.getColor(R.color.colorPrimary)
    private val highlightColor = view.context.getColor(R.color.highlight_blue)

    /**
     * check preview status
     */
    private fun updatePreviewVisibility() {
        // More than two laid-out lines shows the read-more icon in place of the spacer; two or
        // fewer keeps the spacer. Before layout, getLineCount() returns 0, hence the delayed call
        // from bind.
        if (previewText.getLineCount() > 2) {
            readMoreIcon.visibility = View.VISIBLE
            previewSpace.visibility = View.GONE
        } else {
            readMoreIcon.visibility = View.GONE
            previewSpace.visibility = View.VISIBLE
        }
    }

    /**
     * configure UI element visibility for on-device files (uploaded or not uploaded state)
     */
    private fun updateStatusViews(item: AudioFile, previewEnabled: Boolean) {
        val isUploaded = fileKeyChecker.hasFileUid(item.key)
        // All three preview groups start hidden so a recycled row never keeps the previous file's
        // preview.
        previewTextGroup.visibility = View.GONE
        previewButtonGroup.setVisibility(View.GONE)
        previewLoadingGroup.visibility = View.GONE
        // With preview on: the cached text once recognized, a spinner while it is queued or
        // running, and nothing before that.
        if (previewEnabled) when (item.sttStatus) {
            // If no text is cached for the key, the text group stays hidden; otherwise it shows
            // only when hasText accepts the text.
            OnDeviceUtil.SttStatus.STT_DONE -> fileKeyChecker.getText(item.key)?.let {
                previewText.text = it
                previewTextGroup.setVisible(hasText(it))
            }
            OnDeviceUtil.SttStatus.STT_READY -> Unit
            else -> previewLoadingGroup.visibility = View.VISIBLE
        }

        if (isUploaded) showUploadedState(item)
        else showNotUploadedState(item)
    }

    /**
     * dim the item and show the uploaded label for uploaded files
     */
    private fun showUploadedState(item: AudioFile) {
        // A call recording takes the call icon even when it is also flagged as music; the voice
        // icon covers everything else.
        val icon = if (item.isCallRecording) R.drawable.icon_call_recording_dim
            else if (item.isMusic) R.drawable.icon_music_dim
            else R.drawable.icon_voice_recording_dim
        thumbnailImage.setImageResource(icon)

        titleText.setTextColor(grayColor)
        sizeText.setTextColor(grayColor)
        dateText.setTextColor(grayColor)
        previewText.setTextColor(grayColor)
        alreadyUploadedText.setText(R.string.aos_fileupload_ondevice_uploaded)
        alreadyUploadedText.setVisible(true)
    }

    /**
     * show normal icon and colors and hide the uploaded label for non-uploaded files
     */
    private fun showNotUploadedState(item: AudioFile) {
        val icon = if (item.isCallRecording) R.drawable.icon_call_recording
            else if (item.isMusic) R.drawable.icon_music
            else R.drawable.icon_voice_recording
        thumbnailImage.setImageResource(icon)

        titleText.setTextColor(primaryColor)
        sizeText.setTextColor(warmGrayColor)
        dateText.setTextColor(warmGrayColor)
        previewText.setTextColor(blackColor)
        alreadyUploadedText.setVisible(false)
    }

    fun bind(item: AudioFile, previewEnabled: Boolean) {
        titleText.text = item.fileName
        // modifiedDate is treated as seconds and scaled to milliseconds, so 90 becomes 90000; a
        // null date formats timestamp 0.
        dateText.text = formatTimestampLabel((item.modifiedDate?.toLong() ?: 0L) * 1000)
        // The date line hides whenever the formatter returns no text.
        dateText.setVisible(hasText(dateText.text))
        sizeText.text = item.displayFileSize
        // The click is set on every bind, so it reports the file now bound and not one from an
        // earlier use of the holder.
        itemView.onClick { listener.onFileSelected(item) }

        // check the preview line count once the view has been laid out
        rootView.postDelayed({ updatePreviewVisibility() }, 50)

        updateStatusViews(item, previewEnabled)
    }
}
