/*
 * Shows a bottom sheet with three ways to start a new note: recording, uploading a file, or
 * pairing a clock by PIN. Recording and upload first pass a permission check on the hosting
 * MainActivity, then go to NewNoteController. That controller is built in onCreateView around a
 * StatusViewModel and a NoteCreateDelegate, and the delegate calls back through the NoteCreateView
 * methods here for the context, the folder id and name, and its AlertDialog. The launcher
 * registered in onCreate receives the file chooser's result: it starts the upload and opens the
 * note, clears the upload flag, or shows an error. Several casts assume the host is MainActivity.
 */
package app.banner

import allnote.FolderNoteListFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentDialogSelectNewNoteTypeBinding
import app.clock.PinCodeActivity
import app.config.BaseApplication
import app.config.NoteCreateDelegate
import app.config.PermissionActivity
import app.config.StatusViewModel
import app.database.NoteRepository
import app.folder.NoteViewModelFactory
import app.healthcheck.formatIso8601Basic
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import com.naver.clova.minute.utils.StringUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.clova.note.R
import com.naver.clova.minute.main.MainActivity
import com.naver.clova.minute.network.FileUploadService
import com.naver.clova.minute.newnote.fileupload.FileChooserActivity
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.setOnClick
import java.util.concurrent.TimeUnit

class SelectNewNoteTypeDialog : BottomSheetDialogFragment(), NoteCreateDelegate.NoteCreateView {

    companion object {
        private val TAG = "SelectNewNoteTypeDialog_"
        fun getTag(): String {
            return TAG
        }

        /**
         * The host string is stored under "schemeHost" and read back in onCreateView, where it
         * goes to handleIntentAction.
         */
        fun show(fm: FragmentManager, host: String, uri: Uri? = null) {
            SelectNewNoteTypeDialog().apply {
                arguments = Bundle().apply {
                    putString("schemeHost", host)
                }
            }.show(fm.beginTransaction(), TAG)
        }
    }

    /**
     * Set by the delegate through showDialog; the permission callbacks and hideLoading dismiss it,
     * so both are no-ops until a popup has been handed over.
     */
    private var popupDialog: AlertDialog? = null
    private var binding: FragmentDialogSelectNewNoteTypeBinding? = null
    private var presenter: NewNoteController? =null
    private var viewModel: StatusViewModel? = null
    /**
     * Both folder fields stay "" unless onViewCreated finds a folder list in the container;
     * getFolderId and getFolderName return them as they are.
     */
    private var folderId: String = ""
    private var folderName: String = ""
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * requireContext throws IllegalStateException when the fragment is not attached; the fallback
     * is the activity, which can then be null as well.
     */
    override fun getContext2(): Context? {
        return try {
            requireContext()
        } catch (e: IllegalStateException) {
            activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ClovaBottomDialog)
        // Registration happens in onCreate because the Activity Result API requires it before the
        // fragment is started; onCreateView later passes this launcher to the delegate.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                val data = result.data
                // The safe cast yields null when the extra is missing or of another type, which
                // sends the result down the error path even on RESULT_OK.
                val noteData = data?.getSerializableExtra(FileChooserActivity.noteKey) as? NoteData

                if (result.resultCode == Activity.RESULT_OK && noteData != null) {
                    // The chooser copied the file into the note's audio directory; it goes up with
                    // the note's date (noteTag) as its recording start, as a recording's segments do.
                    val context = requireContext()
                    context.startService(
                        Intent(context, FileUploadService::class.java)
                            .setAction("START_UPLOADING")
                            .putExtra("KEY_UPLOAD_NOTE_ID", noteData.noteId)
                            .putExtra("KEY_UPLOAD_TYPE", "FILE")
                            .putExtra("KEY_UPLOAD_FILE_LIST", NoteUtils.listFilesByNumberAt(NoteUtils.getAudioFileDirectory(context, noteData.noteId)))
                            .putStringArrayListExtra("KEY_RECORDING_STARTED_DATE_LIST", ArrayList(noteData.noteTag.orEmpty().map { it.formatIso8601Basic() }))
                    )
                    NoteActivity.launch(requireActivity(), noteData, 0)
                    dismiss()
                    return@registerForActivityResult
                }
                // Either text falls back to "" when there is no result intent, so a cancelled
                // chooser goes into the empty-text branch below.
                val title: String = result.data?.getStringExtra(FileChooserActivity.errorTitleKey) ?: ""
                val message = result.data?.getStringExtra(FileChooserActivity.errorDescKey) ?: ""

                // A plain back press carries no texts and only clears the flag; a refusal shows its
                // texts (the condition was inverted, which hid real errors and showed empty ones).
                if (StringUtils.isEmptyString(title) || StringUtils.isEmptyString(message)) {
                    AppPrefs.isNoteCreatingByFileUpload = false
                    return@registerForActivityResult
                }

                // With no callback on the controller, the error texts are dropped without any
                // popup.
                presenter?.callback?.let {
                    it.showErrorPopup(title, message)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDialogSelectNewNoteTypeBinding.inflate(inflater, container, false)

        binding?.description?.let {
            // maxRecordingTime is in seconds; when config is null the default of 10800 seconds is
            // shown as 180 minutes.
            it.text = getString(R.string.common_newnote_popup_dsc, TimeUnit.SECONDS.toMinutes(AppPrefs.config?.maxRecordingTime ?: 10800L))
        }

        // The cast to MainActivity throws ClassCastException if the sheet is hosted anywhere else.
        binding?.btnRecord?.setOnClick {
            val permissionCallback =
                PermissionActivity.PermissionCallback { popupDialog?.dismiss()
                    presenter?.startRecording() }

            (context as MainActivity).checkRecordNPhoneStatePermission(true, permissionCallback)
        }

        binding?.btnUploadFile?.setOnClick {
            val permissionCallback =
                PermissionActivity.PermissionCallback { popupDialog?.dismiss()
                    presenter?.startUpload() }

            (context as MainActivity).checkStoragePermission(true, permissionCallback)
        }

        // The clock pairs by PIN; PinCodeActivity checks the status itself before it creates the
        // device note.
        binding?.btnClock?.setOnClick {
            startActivity(Intent(requireContext(), PinCodeActivity::class.java))
            // dismissAllowingStateLoss avoids an IllegalStateException if the host's state is
            // saved while the PIN screen starts.
            dismissAllowingStateLoss()
        }

        val app = BaseApplication.getInstance()
        val repository = NoteRepository(requireContext().applicationContext)
        val factory = NoteViewModelFactory(app, repository)
        // The provider is scoped to this fragment, so the StatusViewModel lives as long as the
        // dialog rather than the activity.
        val viewModel = ViewModelProvider(this, factory)[StatusViewModel::class.java]

        // The anonymous delegate keeps the base completion behaviour and then closes the sheet,
        // again tolerating saved state.
        val vSdelegate = object : NoteCreateDelegate(this@SelectNewNoteTypeDialog, resultLauncher) {
           override fun onComplete() {
               super.onComplete()
               dismissAllowingStateLoss()
           }
        }
        presenter = NewNoteController(viewModel, vSdelegate)
        this.viewModel = viewModel

        AppLogger.debug(TAG, "host=$host, $arguments, ${arguments?.getString("schemeHost", "")}")
        // A missing "schemeHost" argument reaches the controller as an empty string, not null.
        presenter?.handleIntentAction(context as MainActivity, arguments?.getString("schemeHost",""))
        // An uploading note id left by a stopped upload service would refuse every new note; the
        // service's ACTION_CHECK_NOTE_ID clears it when no upload runs.
        if (StringUtils.isNotEmpty(EncryptedAppPrefs.fileUploadingNoteId)) {
            // The check only runs when an uploading note id is stored; otherwise no service call
            // is made.
            requireContext().startService(Intent(requireContext(), FileUploadService::class.java).setAction("ACTION_CHECK_NOTE_ID"))
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a FolderNoteListFragment in the container supplies folder id and name; otherwise both
        // stay "".
        val fragmentContainer = (context as MainActivity).supportFragmentManager.findFragmentById(R.id.container)
        // Only the fragment currently in R.id.container is examined, so a folder list sitting
        // deeper in the back stack is ignored.
        if (fragmentContainer is FolderNoteListFragment){
            folderId = fragmentContainer.currentFolderId
            folderName = fragmentContainer.currentFolderName
        }

        (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.linecorp.linesdk.R.id.design_bottom_sheet)
            ?.let {
                BottomSheetBehavior.from(it)
            }?.run {
                // Together these settings make the sheet open fully expanded, and a downward swipe
                // hides it instead of stopping at a collapsed height.
                isHideable = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
    }

    override fun getFolderId(): String {
        return folderId
    }

    override fun showDialog(popup: AlertDialog) {
        this.popupDialog = popup
    }

    /**
     * Hiding the loading state means closing the popup the delegate last handed over, not a
     * separate progress view.
     */
    override fun hideLoading() {
        popupDialog?.dismiss()
    }

    override fun getFolderName(): String {
        return folderName
    }
}
