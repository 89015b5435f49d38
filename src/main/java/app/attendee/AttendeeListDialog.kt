/*
 * A bottom sheet that lets the user set the speaker of a transcript block, either by picking one
 * of `attendees` or by typing a new name. The caller sets the id properties and `attendees` before
 * showing it. `onCreateView` builds the adapter and a `NoteViewModel` with observers, then
 * `onViewCreated` sizes the radio row and wires the buttons. Adapter callbacks keep `inputName`
 * and the selection up to date and turn the change button on or off. A chosen attendee goes
 * straight to the host's `NoteActionListener`; a typed name is posted first and reported only once
 * the view model returns the attendee list.
 */
package app.attendee

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.Attendee
import com.naver.clova.minute.network.model.note.AttendeeList
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.getScreenWidth
import com.naver.clova.minute.utils.hideKeyboard
import com.naver.clova.minute.utils.setOnClick
import app.analytics.AnalyticsLogger
import app.analytics.NoteTranscriptTabEvents
import app.binding.NoteAttendeeListBinding
import app.config.BaseApplication
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import app.ui.widget.SpacingItemDecoration
import note.NoteViewModel
import note.list.NoteActionListener

class AttendeeListDialog : BottomSheetDialogFragment(), AttendeeAdapter.OnAttendeeActionListener {

    companion object {
        /**
         * Tag passed to `AppLogger` for this dialog's debug and error lines.
         */
        val logTag = "AttendeeListDialog"

        /**
         * How far the speaker change reaches, picked with the radio group and handed to
         * `onAttendeeEdited` along with the attendee.
         */
        enum class SelectionScope {
            ONLY_THIS_BLOCK, AFTER_THIS_BLOCK, ALL_BLOCK
        }
    }

    /**
     * Stays `ONLY_THIS_BLOCK` until the radio group changes, the same value its listener falls
     * back to for an unknown id.
     */
    private var blockScope = SelectionScope.ONLY_THIS_BLOCK
    /**
     * Backs the adapter's rows, so the adapter's selected position indexes straight into this
     * list.
     */
    var attendees: List<Attendee> = emptyList()

    /**
     * These ids are passed unchanged to `onAttendeeEdited`, and `noteId` also keys the
     * new-attendee post; they live only in memory and are not restored when the fragment is
     * recreated.
     */
    var noteId = ""
    var sessionId = ""
    var blockId = ""
    var transcriptId = ""
    /**
     * Latest name typed in the adapter; it is trimmed before posting and then compared with the
     * name the server sends back.
     */
    private var inputName: String? = null
    /**
     * Kept so that `showToast` can cancel the previous toast before it shows a new one.
     */
    private var toast: Toast? = null

    private var binding: NoteAttendeeListBinding? = null
    private var viewModel: NoteViewModel? = null
    private var listener: NoteActionListener? = null
    private var errorDialog: AlertDialog? = null

    private var attendeeAdapter: AttendeeAdapter? = null
    /**
     * Last position sent to the adapter; -1 is the case that `bindListeners` treats as a typed
     * name rather than an existing attendee.
     */
    private var selectedIndex = -1
    private val pendingAction = NoteTranscriptTabEvents()

    /**
     * A radio label's width is its text measured at the dialog text size plus the radio button
     * size, e.g. 120px of text plus 48px gives 168.
     */
    private fun measureTextWidth(text: String): Int {
        val dialogSpeakerRadioButtonMargin = resources.getDimensionPixelSize(R.dimen.dialog_speaker_radio_button_size)
        val textPaint = Paint().apply { textSize = resources.getDimension(R.dimen.dialog_speaker_radio_text_size) }
        return textPaint.measureText(text).toInt() + dialogSpeakerRadioButtonMargin
    }

    private fun setupLayout() {
        binding?.txtTitle?.text = getString(R.string.notemain_transcript_speakerselection)
        binding?.recyclerView?.apply {
            adapter = attendeeAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingItemDecoration(0, context.resources.getDimensionPixelSize(R.dimen.dialog_bookmark_bottom_decoration), 0, 1))
        }

        // Usable row width is the screen width minus both side margins, e.g. 1080 - 2 * 24 = 1032.
        val contentWidth = getScreenWidth(requireActivity()) -
                (2 * resources.getDimensionPixelSize(R.dimen.search_attendee_item_side_margin))
        val rb0Width = measureTextWidth(binding?.rbBlock?.text.toString())
        val rb1Width = measureTextWidth(binding?.rbStartBlock?.text.toString())
        val rb2Width = measureTextWidth(binding?.rbAllBlock?.text.toString())
        val fullWidth = rb0Width + rb1Width + rb2Width
        val layoutParam = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // If all three labels fit, equal weights share the row between them; if not, they wrap
        // their content and the second and third get a start margin. One `LayoutParams` object is
        // shared by every button it is set on.
        if (contentWidth > fullWidth) {
            layoutParam.weight = 1f
            binding?.rbBlock?.layoutParams = layoutParam
            binding?.rbStartBlock?.layoutParams = layoutParam
            binding?.rbAllBlock?.layoutParams = layoutParam
        } else {
            layoutParam.setMargins(resources.getDimensionPixelSize(R.dimen.dialog_speaker_radio_margin), 0, 0, 0)
            binding?.rbStartBlock?.layoutParams = layoutParam
            binding?.rbAllBlock?.layoutParams = layoutParam
        }
    }

    private fun bindListeners() {
        binding?.btnCancel?.setOnClick { dismiss() }

        // Maps the checked id to a scope; any other id, including none, gives `ONLY_THIS_BLOCK`.
        binding?.radioGroup?.setOnCheckedChangeListener { radioGroup, _ ->
            blockScope = when (radioGroup.checkedRadioButtonId) {
                R.id.rb_all_block -> SelectionScope.ALL_BLOCK
                R.id.rb_start_block -> SelectionScope.AFTER_THIS_BLOCK
                else -> SelectionScope.ONLY_THIS_BLOCK
            }
        }

        binding?.btnSpeakerChange?.apply {
            // Starts disabled; `onNameChanged` and `onItemClicked` enable it once a name or an
            // attendee is available.
            isEnabled = false
            setOnClick {
                // If the network status is not normal, the speaker change operation is aborted.
                if (!NetworkUtils.hasAnyTransport()) {
                    // Any earlier error dialog is dismissed first, so repeated taps do not stack
                    // dialogs.
                    errorDialog?.dismiss()
                    errorDialog = ClovaAlertDialog.Builder(requireContext())
                            .setTitle(R.string.notemain_transcript_speakerselection_networkerror_popup_title)
                            .setMessage(R.string.notemain_transcript_speakerselection_networkerror_popup_dsc)
                            .setPositiveButtonWithColor(R.string.common_ok, R.color.green) { dialogInterface, _ -> dialogInterface.dismiss() }
                            .show()
                    return@setOnClick
                }

                // At position -1 a new attendee carrying only the trimmed name and type "ATTENDEE"
                // is posted, and the dialog waits for `attendeeListLiveData` before closing. Any
                // other position sends that attendee to the listener and closes at once.
                attendeeAdapter?.let {
                    if (it.getSelectedPosition() == -1) {
                        inputName = inputName!!.trim()
                        viewModel?.postNoteAttendeeList(noteId, listOf(Attendee("", inputName!!, "", "ATTENDEE")))
                        AnalyticsLogger.logChangeSpeakerAdd()
                        pendingAction.speakerAddEvent.track()
                    } else {
                        listener?.onAttendeeEdited(blockScope, blockId, sessionId, transcriptId, attendees[it.getSelectedPosition()])
                        dismiss()
                    }
                }
                // The change event is logged on both paths, but only once the network check has
                // passed.
                AnalyticsLogger.logChangeSpeakerChange()
                pendingAction.changeEvent.track()
            }
        }
    }

    /**
     * Takes the first entry of the returned list to be the attendee just posted. An exact name
     * match is forwarded and closes the dialog; otherwise an error toast appears and the dialog
     * stays open.
     */
    private fun onAttendeesChanged(list: AttendeeList) {
        if (list.attendeeList.first().attendeeName == inputName) {
            listener?.onAttendeeEdited(blockScope, blockId, sessionId, transcriptId, list.attendeeList.first())
            dismiss()
        } else {
            showToast(getString(R.string.common_etc_error_toastpopup))
        }
    }

    /**
     * Only `ErrorDeleteNote` shows a toast; every other event is only logged.
     */
    private fun onErrorNote(errorNote: NoteViewModel.NoteErrorEvent?) {
        AppLogger.debug(logTag, "errorNote=$errorNote")
        when (errorNote) {
            NoteViewModel.NoteErrorEvent.ErrorDeleteNote -> {
                showToast(getString(R.string.common_etc_error_toastpopup))
            }
            else -> Unit
        }
    }

    /**
     * Cancels the current toast so that at most one message from this dialog is on screen.
     */
    private fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        toast?.cancel()
        toast = ClovaToast(requireContext())
            .setMessage(message)
            .setDuration(duration)
            .setYOffsetRes(R.dimen.toast_default_bottom_margin)
            .show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements `NoteActionListener`; otherwise the
        // null-safe `listener?` calls report nothing.
        if (context is NoteActionListener) listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NoteAttendeeListBinding.inflate(inflater, container, false)

        // Empty `noteId` and `attendees` together with a saved state mean the fragment was
        // recreated without the caller's values, so it shows an error and dismisses; the setup
        // below still runs.
        if (noteId.isEmpty() && attendees.isEmpty() && savedInstanceState != null) {
            showToast(getString(R.string.common_etc_error_toastpopup))
            AppLogger.error(logTag, "fragment re-create instance")
            dismiss()
        }

        attendeeAdapter = AttendeeAdapter(attendees).apply {
            setListener(this@AttendeeListDialog)
        }

        val noteViewModelFactory = NoteViewModelFactory(BaseApplication.getInstance(), NoteRepository(requireContext().applicationContext))
        // The view model is scoped to this fragment and built through the factory with the app
        // instance and a repository.
        viewModel = ViewModelProvider(this, noteViewModelFactory)[NoteViewModel::class.java]
        // The observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        viewModel!!.attendeeListLiveData.observe(viewLifecycleOwner) { onAttendeesChanged(it) }
        viewModel!!.errorEventLiveData.observe(viewLifecycleOwner) { onErrorNote(it) }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when the dialog is not a `BottomSheetDialog` or the sheet view is not
        // found, and then `setupLayout` and `bindListeners` do not run.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val sheet = bottomSheetDialog.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheet).apply {
            // Skips the collapsed state, so dragging the sheet down goes straight to hidden.
            skipCollapsed = true
            isFitToContents = true
            state = 3
        }

        setupLayout()
        bindListeners()
    }

    /**
     * Adapter callback for the name field; the button is enabled only for a non-blank name.
     */
    override fun onNameChanged(name: String) {
        inputName = name
        binding?.btnSpeakerChange?.isEnabled = !name.isNullOrBlank()
    }

    /**
     * Position -1 with a blank name disables the button. Picking an existing attendee clears focus
     * and hides the keyboard, since the typed name is not used then; every other case enables the
     * button.
     */
    override fun onItemClicked(view: View, position: Int) {
        if (inputName.isNullOrBlank() && position == -1) {
            binding?.btnSpeakerChange?.isEnabled = false
        } else {
            if (position != -1) {
                with(view) {
                    dialog?.window?.currentFocus?.clearFocus()
                    hideKeyboard()
                }
            }
            binding?.btnSpeakerChange?.isEnabled = true
        }
        // Pass the selection to the adapter only when it changes.
        if (selectedIndex != position) {
            attendeeAdapter?.setSelectedPosition(position)
            selectedIndex = position
        }
    }
}
