/*
 * Shows the share link of one note, with its link, password, period choice and date range, and
 * handles copy, delete and OS share actions. onCreateView inflates the binding, wires the views in
 * setupListeners, starts observing in setupViewModel, and then asks the view model to create a
 * link or load the existing one. Results come back through two observers: each non-null note is
 * rendered by onElsaRexChanged and applyElsaRex, and each state drives the button enabling,
 * dialogs, toasts and finish callbacks in onShareStateChanged. User changes to the password toggle
 * or the period go to updateElsaRex, and the updated note returns through the same observer. The
 * fields elsaRex, checkedId, buttonsInitialized and the reused shareTextBuilder are shared across
 * these paths, and toast and dialog each hold at most one live instance.
 */
package app.share

import com.naver.clova.minute.utils.StringUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsLogger
import app.analytics.NoteShareEvents
import app.binding.ShareInfoDialogBinding
import app.config.BaseApplication
import app.config.SharePeriod
import app.healthcheck.formatExpireDate
import app.prefs.EncryptedAppPrefs
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.share.ElsaRex
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setOnClickAction
import com.naver.clova.minute.utils.setVisible
import java.util.Calendar
import note.ShareViewModel

class ShareNoteFragment : Fragment() {

    /**
     * Set by the host before the view is created, where null means a link is created and non-null
     * means it is loaded. It is then replaced by every non-null note the view model emits. The !!
     * reads elsewhere rely on it being set before any button is enabled.
     */
    var elsaRex: ElsaRex? = null
    /**
     * Receives the note's updatedDate when a link is created or its period is applied, and
     * onFinished after the link is deleted.
     */
    var listener: ShareListener? = null
    /**
     * Called when the flow ends: after a delete, on an error state, after starting the OS share
     * chooser, or when there is no network at start.
     */
    var onFinish: (() -> Unit)? = null

    private val logTag = "${ShareNoteFragment::class.java.simpleName}_"

    private lateinit var analytics: NoteShareEvents

    private var binding: ShareInfoDialogBinding? = null
    private var viewModel: ShareViewModel? = null

    private var expiryToggleGroup: MaterialButtonToggleGroup? = null
    /**
     * Id of the period button last confirmed by a server note, with 0 meaning none yet. It is used
     * to revert the toggle group and to ignore the listener's echo of programmatic checks.
     */
    private var checkedId: Int = 0

    /**
     * The first render sets the password toggle silently. Later renders compare against the
     * toggle's current state, then log and toast a change.
     */
    private var buttonsInitialized = false

    /**
     * Only one dialog is kept; each new dialog dismisses the previous one first.
     */
    private var dialog: AlertDialog? = null
    /**
     * Most paths cancel the previous toast before assigning a new one, so messages replace each
     * other instead of stacking.
     */
    private var toast: Toast? = null

    /**
     * Supplied by the host. It is used for create, load and update requests. shareTitle becomes
     * the title line of copied and shared text.
     */
    var noteId = ""
    var shareTitle = ""

    /**
     * One builder is reused by the renderer and the click handlers. Each user clears it before
     * appending, so text never carries over between uses.
     */
    private val shareTextBuilder = StringBuilder()

    /**
     * Prepended, followed by a space, to the text built for copy and OS share.
     */
    private val notePrefix: String = "\ud83d\udcdd"

    init {
        analytics = NoteShareEvents()
    }

    /**
     * The view model is scoped to this fragment. The observers are bound to viewLifecycleOwner, so
     * they stop when the view is destroyed. It must run after the binding exists, because the
     * handlers write to binding views.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(ShareViewModel::class.java).also { vm ->
            vm.elsaRex.observe(viewLifecycleOwner) { onElsaRexChanged(it) }
            vm.state.observe(viewLifecycleOwner) { onShareStateChanged(vm, it) }
        }
    }

    /**
     * The Get and Created states enable the copy, delete and view buttons. AlreadyCreated switches
     * to loading the existing link. Trashed blocks the screen with a dialog. Deleted and Error
     * show a toast and end the flow. Null and any other state do nothing.
     */
    private fun onShareStateChanged(viewModel: ShareViewModel, state: ShareViewModel.ShareState?) {
        when (state) {
            ShareViewModel.ShareState.ElsaRexGet -> {
                binding?.shareCopy?.isEnabled = true
                binding?.shareDelete?.isEnabled = true
                binding?.shareView?.isEnabled = true
            }

            ShareViewModel.ShareState.ElsaRexCreated -> {
                binding?.shareCopy?.isEnabled = true
                binding?.shareDelete?.isEnabled = true
                binding?.shareView?.isEnabled = true
                // If no note has been received yet, the expiry callback is skipped.
                elsaRex?.let {
                    listener?.onExpiryChanged(it.updatedDate)
                }
            }

            ShareViewModel.ShareState.ElsaRexAlreadyCreated -> {
                // The server already has a link for this note, so it is fetched instead; the
                // result arrives through the elsaRex observer.
                viewModel.loadElsaRex(noteId)
            }

            ShareViewModel.ShareState.ElsaRexAlreadyTrashed -> {
                dialog?.dismiss()
                dialog = ClovaAlertDialog.Builder(requireContext())
                    .setTitle(R.string.otherfolder_notemain_error_statusconfilct_popup_title)
                    .setMessage(R.string.otherfolder_notemain_error_statusconfilct_popup_dsc)
                    .setPositiveButton(R.string.common_ok) { dialogInterface: DialogInterface, _: Int ->
                        dialogInterface.dismiss()
                        // Finishes whichever activity the application reports as current; nothing
                        // happens if there is none.
                        BaseApplication.instance.currentActivity?.finish()
                    }
                    .show()
            }

            // The delete result ends the flow twice over: the listener is told first, then
            // onFinish runs.
            ShareViewModel.ShareState.ElsaRexDeleted -> {
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.notemain_titlebar_share_deletelink_deleted_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                listener?.onFinished()
                onFinish?.invoke()
            }

            ShareViewModel.ShareState.ElsaRexError -> {
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.common_etc_error_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
                onFinish?.invoke()
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Receives each emission of the view model's note. A non-null note becomes the current one,
     * unlocks the action buttons and is rendered.
     */
    private fun onElsaRexChanged(note: ElsaRex?) {
        AppLogger.instance.debug(logTag, "elsaRex=${note}")

        // Null emissions are ignored, so the last received note stays in elsaRex.
        if (note == null) {
            return
        }
        elsaRex = note
        binding?.shareCopy?.isEnabled = true
        binding?.shareDelete?.isEnabled = true
        binding?.shareView?.isEnabled = true

        // Rendering reads the note passed in, not the field, so it uses exactly what was just
        // emitted.
        applyElsaRex(note)
    }

    /**
     * Renders a note into the link line, password line, period group and date range. For example,
     * when urlSelected equals the KEY name, the toggle is selected and the link line shows urlKey;
     * otherwise it shows urlOriginal.
     */
    private fun applyElsaRex(note: ElsaRex) {
        // share-link
        binding?.sharePasswordToggle?.let { btn ->
            if (!buttonsInitialized) {
                // The toggle stays disabled when the server reports no URL selection at all.
                btn.isEnabled = StringUtils.isNotEmpty(note.urlSelected)
                btn.isSelected = (note.urlSelected == ElsaRex.Companion.UrlSelect.KEY.name)
                buttonsInitialized = true
            } else {
                // On later emissions, a difference from the toggle's state means the selection
                // changed on the server, for example after onUrlButtonClick. That is logged and
                // announced once.
                val selected = (note.urlSelected == ElsaRex.Companion.UrlSelect.KEY.name)
                if (btn.isSelected != selected) {
                    AnalyticsLogger.instance.logShareNoteIncludePassword(selected)
                    analytics.trackIncludePassword(selected)

                    // show toast
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.notemain_titlebar_share_password_chage_toastpopup)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                }
                // The toggle always ends up matching the server, whether or not it changed.
                btn.isSelected = selected
            }

            shareTextBuilder.clear()
            shareTextBuilder.append(getString(R.string.notemain_titlebar_share_link))
            shareTextBuilder.append(" ")
            shareTextBuilder.append(" ")
            // The URL shown follows the toggle state that was just set, so the text and the toggle
            // stay in step.
            shareTextBuilder.append(if (btn.isSelected) note.urlKey else note.urlOriginal)
            binding?.shareLink?.text = shareTextBuilder.toString()
        }

        // share-password
        shareTextBuilder.clear()
        // The password line is rendered on every call, whatever the toggle state.
        shareTextBuilder.append(getString(R.string.notemain_titlebar_share_password))
        shareTextBuilder.append(" ")
        shareTextBuilder.append(" ")
        shareTextBuilder.append(note.password)
        binding?.sharePassword?.text = shareTextBuilder.toString()

        // share-option
        expiryToggleGroup?.let { toggleGroup ->
            toggleGroup.children.forEach {
                // Every child of the period group is cast to MaterialButton, so the group must
                // contain only such buttons.
                val button = it as MaterialButton
                AppLogger.instance.debug(logTag, "applySharedData(), radioButton id = ${button.id}")
                // The button is matched when its tag contains the period id derived from the
                // note's extension. The matching button is checked and every other button is
                // unchecked, so the group shows the server's period.
                if (button.tag.toString().contains(SharePeriod.getExpiredIdByExtension(note.extension))) {
                    // The first render after opening (checkedId 0) is silent. For example, if A
                    // was confirmed and the server now reports B, the valid-period toast is shown.
                    if (checkedId != 0 && checkedId != button.id) {
                        toast = ClovaToast(context)
                            .setMessageRes(R.string.notemain_titlebar_share_link_validperiod_toastpopup)
                            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                            .setDuration(3000)
                            .show()
                    }
                    // The host hears the note's updatedDate on every render that matches a period
                    // button.
                    listener?.onExpiryChanged(note.updatedDate)
                    // checkedId is updated before check(), so the checked listener sees the same
                    // id and does not send another update.
                    checkedId = button.id
                    toggleGroup.check(button.id)
                } else {
                    toggleGroup.uncheck(button.id)
                }
            }
        }

        // share-expire-date
        setExpiryOptionsEnabled(true)
        // The range runs from the creation date to the expiration date, both formatted by
        // formatExpireDate.
        binding?.shareExpiredDateDescription?.text =
            "${formatExpireDate(note.createdDate)} ~ ${formatExpireDate(note.expirationDate)}"
    }

    /**
     * Checks if the end of the selected expiration period is still in the future.
     *
     * @param elsaRex The [ElsaRex] to validate.
     * @param checkedId The resource ID of the newly checked MaterialButton in the expiry group.
     * @return `true` if the end of the created date plus the selected period is after the end of today, `false` otherwise.
     */
    private fun isLinkValid(elsaRex: ElsaRex?, checkedId: Int): Boolean {
        // With no note, there is no creation date to measure from, so any new period is rejected.
        if (elsaRex == null) return false

        val url = expiryToggleGroup?.findViewById<MaterialButton>(checkedId)
        // The period length in days comes from the tag of the newly checked button.
        val extension = SharePeriod.findByExpiredId(url?.tag.toString()).extension

        // Both calendars are moved to 23:59:59 of their day, so the comparison is between days,
        // not times. For example, a link created on the 1st with 7 days ends on the 8th: that is
        // valid if today is the 5th and rejected if today is the 10th.
        val currentCalendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        val changedCalendar = Calendar.getInstance().apply {
            time = elsaRex.createdDate
            add(Calendar.DAY_OF_MONTH, extension)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

        AppLogger.instance.debug(logTag, "checkExpiration(), currentCalendar=${currentCalendar.time}")
        AppLogger.instance.debug(logTag, "checkExpiration(), changedCalendar=${changedCalendar.time}")
        AppLogger.instance.debug(logTag, "checkExpiration(), changedCalendar.before(changedCalendar)=${changedCalendar.after(currentCalendar)}")
        // True only when the period's last day ends after the end of today.
        return changedCalendar.after(currentCalendar)
    }

    /**
     * Must run after the binding is inflated. The action buttons start disabled and are enabled
     * only once a note or a Get/Created state arrives.
     */
    private fun setupListeners(){
        // share-link
        binding?.sharePasswordToggle?.let {
            // The toggle is hidden but still holds the selection. Its isSelected state decides
            // which URL is copied and shared, and applyElsaRex keeps updating it.
            it.visibility = View.GONE
        }

        // The long-press handlers return true, so the event is consumed and no click follows.
        binding?.shareLink?.setOnLongClickListener {
            onCopyLinkLongClick(it)
        }

        binding?.sharePassword?.setOnLongClickListener {
            onCopyPasswordLongClick(it)
        }

        // A click asks the server to flip the URL selection; the toggle itself only changes when
        // the updated note comes back.
        binding?.sharePasswordToggle?.let { button ->
            button.setOnClickListener {
                onUrlButtonClick(button, it)
            }
        }

        // share-copy
        binding?.shareCopy?.let { shareCopy ->
            shareCopy.isEnabled = false
            // The button starts disabled and is enabled only once a note has been received. The !!
            // reads of elsaRex below depend on that.
            shareCopy.setOnClickAction {
                // The copied text is the prefix and title line, a blank line, shareTitle, then the
                // URL for the current toggle state.
                shareTextBuilder.clear()
                shareTextBuilder.append(notePrefix)
                shareTextBuilder.append(" ")
                shareTextBuilder.append(getString(R.string.notemain_titlebar_share_osshare_title))
                shareTextBuilder.append("\n\n")
                shareTextBuilder.append(shareTitle)
                shareTextBuilder.append("\n")
                val selected = binding?.sharePasswordToggle?.isSelected ?: false
                if (selected) {
                    shareTextBuilder.append(elsaRex!!.urlKey)
                } else {
                    shareTextBuilder.append(elsaRex!!.urlOriginal)
                }
                // The password line is added only when the toggle is not selected, that is, only
                // together with the original URL.
                if (binding?.sharePasswordToggle?.isSelected == false) {
                    shareTextBuilder.append("\n")
                    shareTextBuilder.append(getString(R.string.notemain_titlebar_share_osshare_password))
                    shareTextBuilder.append(" ")
                    shareTextBuilder.append(":")
                    shareTextBuilder.append(" ")
                    shareTextBuilder.append(elsaRex!!.password)
                }
                // The whole composed text goes to the clipboard as plain text.
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("CLOVA_NOTE_SHARE", shareTextBuilder.toString())
                clipboard.setPrimaryClip(clip)
                val props = LinkedHashMap<String, Int>()
                props["registration"] = 0
                val userId = EncryptedAppPrefs.getUserInfo()?.displayId
                BaseApplication.instance.pendingMessages.forEach {
                    if (it == userId) {
                        props["registration"] = 1
                    }
                }
                AnalyticsLogger.instance.logShareNoteCopyLink()
                analytics.copyLinkEvent.log()
                toast?.cancel()
                // The toast tells whether only the link was copied (toggle selected) or the link
                // with its password.
                toast = ClovaToast(context)
                    .setMessageRes(
                        if (binding?.sharePasswordToggle?.isSelected == true) {
                            R.string.notemain_titlebar_share_copy_link_toastpopup
                        } else {
                            R.string.notemain_titlebar_share_copy_toastpopup
                        }
                    )
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }

        // share-delete
        binding?.shareDelete?.let { shareDelete ->
            shareDelete.isEnabled = false
            // Deleting always goes through a confirmation dialog first.
            shareDelete.setOnClickAction {
                showDeleteLinkDialog()
            }
        }

        // share-view
        binding?.shareView?.let { shareView ->
            shareView.isEnabled = false
            // Builds the same text as the copy button but hands it to the system share chooser
            // instead of the clipboard.
            shareView.setOnClickAction {
                shareTextBuilder.clear()
                shareTextBuilder.append(notePrefix)
                shareTextBuilder.append(" ")
                shareTextBuilder.append(getString(R.string.notemain_titlebar_share_osshare_title))
                shareTextBuilder.append("\n\n")
                shareTextBuilder.append(shareTitle)
                shareTextBuilder.append("\n")
                val selected = binding?.sharePasswordToggle?.isSelected ?: false
                if (selected) {
                    shareTextBuilder.append(elsaRex!!.urlKey)
                } else {
                    shareTextBuilder.append(elsaRex!!.urlOriginal)
                }
                if (binding?.sharePasswordToggle?.isSelected == false) {
                    shareTextBuilder.append("\n")
                    shareTextBuilder.append(getString(R.string.notemain_titlebar_share_osshare_password))
                    shareTextBuilder.append(" ")
                    shareTextBuilder.append(":")
                    shareTextBuilder.append(" ")
                    shareTextBuilder.append(elsaRex!!.password)
                }
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TITLE, shareTitle)
                    putExtra(Intent.EXTRA_TEXT, shareTextBuilder.toString())
                    type = "text/plain"
                }
                AnalyticsLogger.instance.logShareNoteOsShare()
                analytics.osShareEvent.log()
                // The chooser is created with no title. The flow is finished right after it
                // starts, without waiting for the share result.
                val shareIntent = Intent.createChooser(intent, null)
                startActivity(shareIntent)
                val props = LinkedHashMap<String, Int>()
                props["registration"] = 0
                val userId = EncryptedAppPrefs.getUserInfo()?.displayId
                BaseApplication.instance.pendingMessages.forEach {
                    if (it == userId) {
                        props["registration"] = 1
                    }
                }
                onFinish?.invoke()
            }
        }

        // share-expire-date choice
        binding?.radioGroup?.let { radioGroup ->
            radioGroup.children.forEach {
                val button = it as MaterialButton
                if (button.tag.toString().contains(SharePeriod.getExpiredIdByExtension(1))) {
                    button.setVisible(!isRealLine())
                }
            }
            // Every check and uncheck in the group, including programmatic ones, reaches
            // onRadioGroupChecked.
            radioGroup.addOnButtonCheckedListener { group, newCheckedId, isChecked ->
                onRadioGroupChecked(radioGroup, group, newCheckedId, isChecked)
            }
        }
        // Assigned last. Until then applyElsaRex and setExpiryOptionsEnabled skip the period
        // group, because both go through this field.
        expiryToggleGroup = binding?.radioGroup
    }

    /**
     * Copies only the URL that matches the toggle state, without the title or password.
     */
    private fun onCopyLinkLongClick(view: View): Boolean {
        val selected = binding?.sharePasswordToggle?.isSelected ?: false
        val link = if (selected) {
            elsaRex!!.urlKey
        } else {
            elsaRex!!.urlOriginal
        }
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("CLOVA_NOTE_SHARE_LINK", link)
        clipboard.setPrimaryClip(clip)
        toast?.cancel()
        toast = ClovaToast(context)
            .setMessageRes(R.string.notemain_titlebar_share_copy_link_toastpopup)
            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
            .setDuration(3000)
            .show()
        return true
    }

    /**
     * Handles a user's period change. It validates the period and checks the network, then either
     * sends the new period or reverts the group to checkedId. Both group parameters receive the
     * same toggle group from the listener.
     */
    private fun onRadioGroupChecked(
        group: MaterialButtonToggleGroup,
        radioGroup: MaterialButtonToggleGroup,
        newCheckedId: Int,
        isChecked: Boolean
    ) {
        AppLogger.instance.debug(logTag, "setOnCheckedChangeListener(), radioGroupCheckedId=$checkedId" +
                ", newCheckedId=$newCheckedId, isChecked=$isChecked")
        // The listener fires for unchecks and also for the programmatic check() calls in
        // applyElsaRex and in the revert paths below. Those calls pass an id equal to
        // checkedId, so this guard stops them from sending a second update or looping.
        if (isChecked && checkedId != newCheckedId) {
            // Options stay disabled while the update is pending. They are re-enabled by
            // applyElsaRex when the server's note arrives, or directly on the early-exit paths.
            setExpiryOptionsEnabled(false)
            // Without any network transport the choice is reverted at once, so the group never
            // shows an unsent period.
            if (NetworkUtils.hasAnyTransport()) {
                // reject a period that would already be over
                if (!isLinkValid(elsaRex, newCheckedId)) {
                    setExpiryOptionsEnabled(true)
                    // Reverting checks the confirmed id. Because that id equals checkedId, the
                    // guard ignores the echo.
                    radioGroup.check(checkedId)
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.notemain_titlebar_share_link_validperiod_error_toastpopup)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                    return
                }
                // Only the period length in days is sent. The checked state and checkedId are
                // settled when the updated note comes back through applyElsaRex.
                viewModel?.updateElsaRex(
                    noteId = noteId,
                    sharedId = elsaRex!!.sharedId,
                    extensionLen = SharePeriod.findByExpiredId(group.findViewById<MaterialButton>(newCheckedId)?.tag.toString()).extension
                )
                // The same tag lookup is repeated to report the chosen length to both analytics
                // sinks.
                val extension = SharePeriod.findByExpiredId(group.findViewById<MaterialButton>(newCheckedId)?.tag.toString()).extension
                AnalyticsLogger.instance.logShareNotePeriod(extension)
                analytics.trackSharePeriod(extension)
            } else {
                setExpiryOptionsEnabled(true)
                radioGroup.check(checkedId)
                toast?.cancel()
                toast = ClovaToast(context)
                    .setMessageRes(R.string.notemain_titlebar_share_createlink_networkerror_toastpopup)
                    .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                    .setDuration(3000)
                    .show()
            }
        }
    }

    /**
     * Copies the password alone, whatever the toggle state.
     */
    private fun onCopyPasswordLongClick(view: View): Boolean {
        val password = elsaRex!!.password
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("CLOVA_NOTE_SHARE_PASSWORD", password)
        clipboard.setPrimaryClip(clip)
        toast?.cancel()
        toast = ClovaToast(context)
            .setMessageRes(R.string.notemain_titlebar_share_copy_password_toastpopup)
            .setYOffsetRes(R.dimen.toast_main_bottom_margin)
            .setDuration(3000)
            .show()
        return true
    }

    /**
     * Requests the opposite of the current selection. For example, a selected toggle sends
     * ORIGINAL and an unselected one sends KEY.
     */
    private fun onUrlButtonClick(button: Button, view: View) {
        viewModel?.updateElsaRex(
            noteId = noteId,
            sharedId = elsaRex!!.sharedId,
            selectUrl = if (button.isSelected) {
                ElsaRex.Companion.UrlSelect.ORIGINAL.name
            } else {
                ElsaRex.Companion.UrlSelect.KEY.name
            }
        )
    }

    /**
     * Does nothing until expiryToggleGroup is assigned at the end of setupListeners. It changes
     * each button as well as the group.
     */
    private fun setExpiryOptionsEnabled(isEnabled: Boolean) {
        expiryToggleGroup?.children?.forEach {
            it.isEnabled = isEnabled
        }
        expiryToggleGroup?.isEnabled = isEnabled
    }

    /**
     * The network is checked when the user confirms, not when the dialog opens, and the dialog
     * closes either way. The result arrives as the Deleted or Error state.
     */
    private fun showDeleteLinkDialog() {
        dialog?.dismiss()
        dialog = ClovaAlertDialog.Builder(requireContext())
            .setTitle(R.string.notemain_titlebar_share_deletelink_popup_title)
            .setMessage(R.string.notemain_titlebar_share_deletelink_popup_dsc)
            .setNegativeButton(R.string.common_cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setPositiveButton(R.string.common_delete) { dialogInterface, _ ->
                if (NetworkUtils.hasAnyTransport()) {
                    // The ids come from the current note, not from the fragment's noteId.
                    viewModel?.deleteElsaRex(elsaRex!!.noteId, elsaRex!!.sharedId)
                    AnalyticsLogger.instance.logShareNoteDelete()
                    analytics.deleteNoteEvent.log()
                } else {
                    toast?.cancel()
                    toast = ClovaToast(context)
                        .setMessageRes(R.string.notemain_titlebar_share_createlink_networkerror_toastpopup)
                        .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                        .setDuration(3000)
                        .show()
                }
                dialogInterface.dismiss()
            }
            .show()
    }

    /**
     * The order matters: the binding must exist before the listeners disable buttons, and the
     * observers must be attached before a create or load request is sent.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates through a themed context so the Material widgets in the layout get the app's
        // Material theme.
        binding = ShareInfoDialogBinding.inflate(inflater.cloneInContext(ContextThemeWrapper(context, R.style.MaterialAppTheme)), container, false)
        setupListeners()
        setupViewModel()

        AppLogger.instance.debug(logTag, "onCreateView(), elsaRex=$elsaRex")
        // Offline, the fragment still returns its view but shows a toast and ends the flow
        // immediately.
        if (NetworkUtils.hasAnyTransport()) {
            if (elsaRex == null) {
                viewModel?.createElsaRex(noteId)
            } else {
                viewModel?.loadElsaRex(noteId)
            }
        } else {
            toast?.cancel()
            toast = ClovaToast(context)
                .setMessageRes(R.string.notemain_titlebar_share_createlink_networkerror_toastpopup)
                .setYOffsetRes(R.dimen.toast_main_bottom_margin)
                .setDuration(3000)
                .show()
            onFinish?.invoke()
        }
        // Returns the root view, which is null only if inflation did not set the binding.
        return binding?.root
    }

}
