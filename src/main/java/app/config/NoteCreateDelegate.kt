/*
 * Acts as the popup host for NewNoteController by passing work to a NoteCreateView, which supplies
 * the context and the folder id and name, shows the built dialogs and hides loading. Choosing to
 * record starts the recording screen and then calls onComplete. Choosing to upload launches the
 * file chooser through the given launcher. Every action returns without effect when the view has
 * no context.
 */
package app.config

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import app.banner.NewNoteController
import app.ui.widget.ClovaAlertDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.newnote.NewNoteActivity
import com.naver.clova.minute.newnote.fileupload.FileChooserActivity

open class NoteCreateDelegate(
    private val noteCreateCallback: NoteCreateView,
    private val fileBrowserLauncher: ActivityResultLauncher<Intent>?
) : NewNoteController.PopupHost {

    interface NoteCreateView {
        fun getContext2(): Context?
        fun getFolderId(): String?
        fun getFolderName(): String?
        fun showDialog(dialog: AlertDialog)
        fun hideLoading()
    }

    override fun getContext(): Context? {
        return noteCreateCallback.getContext2()
    }
//showerrorpopup
    override fun showErrorPopup(title: String, message: String, onDismissed: (() -> Unit)?) {
        // Loading is hidden before the context check, so the spinner is cleared even when no
        // dialog can be shown.
        noteCreateCallback.hideLoading()

        val context = getContext() ?: return

        // The dialog cannot be cancelled, so onDismissed runs only through the OK button.
        val builder = ClovaAlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                onDismissed?.invoke()
                dialog.dismiss()
            }
        // show() returns the dialog, which is handed to the view so the host keeps a reference to
        // it.
        noteCreateCallback.showDialog(builder.show())
    }
//goToRecordingActivity
    override fun goToRecordingActivity() {
        val context = getContext() ?: return

        NewNoteActivity.startActivity(context, noteCreateCallback.getFolderId(), noteCreateCallback.getFolderName())
        onComplete()
    }

    /**
     * The recording screen is open; the host may close itself. The upload path does not call it,
     * because the host receives the file chooser's result.
     */
    open fun onComplete() {
    }
//goToUploadActivity
    override fun goToUploadActivity() {
        val context = getContext() ?: return

        val intent = Intent(context, FileChooserActivity::class.java)
        intent.putExtra(FileChooserActivity.folderIdKey, noteCreateCallback.getFolderId())
        intent.putExtra(FileChooserActivity.folderNameKey, noteCreateCallback.getFolderName())
        // With a null launcher, nothing opens and no error is reported.
        fileBrowserLauncher?.launch(intent)
    }
//showerrorpopup
    override fun showErrorPopup(titleResId: Int, messageResId: Int, onDismissed: (() -> Unit)?) {
        // Unlike the string version, this returns before loading is hidden when there is no
        // context.
        val context = getContext() ?: return

        val title = context.getString(titleResId)
        val message = context.getString(messageResId)

        showErrorPopup(title, message, onDismissed)
    }
//showconfirmpopup
    override fun showConfirmPopup(
        titleResId: Int,
        messageResId: Int,
        onCancel: (() -> Unit)?,
        onConfirm: (() -> Unit)?
    ) {
        noteCreateCallback.hideLoading()

        val context = getContext() ?: return

        val builder = ClovaAlertDialog.Builder(context)
            .setTitle(titleResId)
            .setMessage(context.getString(messageResId))
            .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                onCancel?.invoke()
                dialog.dismiss()
            }

        // Without onConfirm, the dialog has only a cancel button.
        onConfirm?.let {
            builder.setPositiveButton(R.string.common_ok) { dialog, _ ->
                onConfirm.invoke()
                dialog.dismiss()
            }
        }

        // The dialog is shown first and then passed to the view, as in the error popup.
        noteCreateCallback.showDialog(builder.show())
    }
}
