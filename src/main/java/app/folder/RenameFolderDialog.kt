/*
 * Builds an AlertDialog around a single-line EditText for a folder name, with a title for creating
 * or for renaming. OK passes the trimmed text to the listener and Cancel calls its onCancel, and
 * both buttons close the dialog as AlertDialog buttons do. From onCreate on, the OK button's
 * enabled state follows the text.
 */
package app.folder

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.linecorp.clova.note.R

/**
 * Name dialog for a new folder (isCreate) or for renaming one. OK stays disabled while the name
 * is blank.
 */
class RenameFolderDialog(context: Context, isCreate: Boolean) : AlertDialog(context) {
    private val editText = EditText(context).apply {
        setSingleLine()
        setHint(R.string.folder_name_popup_hint)
    }
    private var listener: RenameListener? = null

    init {
        setTitle(if (isCreate) R.string.folder_name_popup_create_title else R.string.folder_info_more_changefoldername)
        // The numbers are the spacing around the EditText in pixels: 48 on the left and right, 24
        // on top and none below.
        setView(editText, 48, 24, 48, 0)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.common_ok)) { _, _ ->
            listener?.onConfirm(editText.text.toString().trim())
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.common_cancel)) { _, _ ->
            listener?.onCancel()
        }
    }

    fun setFolderName(name: String) {
        editText.setText(name)
        // Moves the cursor after the last character, so typing continues the current name.
        editText.setSelection(editText.text.length)
    }

    fun setListener(listener: RenameListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getButton only returns the button after super.onCreate has built the dialog's views, so
        // this lookup must stay after that call. A name set before showing already counts here.
        val okButton = getButton(DialogInterface.BUTTON_POSITIVE)
        okButton.isEnabled = editText.text.isNotBlank()
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                okButton.isEnabled = !s.isNullOrBlank()
            }
        })
    }

    interface RenameListener {
        fun onConfirm(newName: String)
        fun onCancel()
    }
}
