/*
 * Shows terms-related alerts on ClovaNoteTermsActivity. Each one first dismisses the activity's
 * invite-code and terms dialogs and then stores the new alert in termsDialog, so these alerts
 * never stack.
 */
package app.session

import android.content.DialogInterface
import android.net.Uri
import app.ui.widget.ClovaAlertDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.login.ClovaNoteTermsActivity

fun ClovaNoteTermsActivity.notifyAgreementAlert(uri: Uri) {
    val title = uri.getQueryParameter("title")
    // A missing message cancels the alert entirely, while a missing title is passed on as null.
    val message = uri.getQueryParameter("message") ?: return

    inviteCodeDialog?.dismiss()
    termsDialog?.dismiss()

    termsDialog = ClovaAlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.common_ok) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            // Only this alert clears alertUrl when OK is pressed.
            alertUrl = null
        }
        .show()
}

fun ClovaNoteTermsActivity.showInvitationCodeError() {
    inviteCodeDialog?.dismiss()
    termsDialog?.dismiss()

    termsDialog = ClovaAlertDialog.Builder(this)
        .setTitle(R.string.common_invitationcode_error_unavailable_popup_title)
        .setMessage(R.string.common_invitationcode_error_unavailable_popup_dsc)
        .setPositiveButton(R.string.common_ok) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        .show()
}
