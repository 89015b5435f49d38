/*
 * Lets the user move one note into another folder and returns the outcome to the caller. Note
 * details and the current folder come from intent extras; folders are fetched once permissions are
 * ready and fed into FolderMoveAdapter. Picking a folder stores its id and date and enables the
 * move button only when it differs from the original folder. The move button calls updateNote, and
 * the activity finishes with RESULT_OK and the changed folder extras only when noteMediator emits
 * a note in the selected folder; cancel finishes with RESULT_CANCELED.
 */
package com.naver.clova.minute.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsLogger
import app.binding.NoteMoveActivityBinding
import app.config.BaseApplication
import app.config.PermissionActivity
import app.database.NoteRepository
import app.folder.FolderViewModel
import app.folder.NoteViewModelFactory
import app.healthcheck.formatIso8601Extended
import com.linecorp.clova.note.R
import note.FolderMoveAdapter
import note.NoteViewModel
import java.util.Date

class NoteMoveActivity : PermissionActivity() {

    /**
     * Created lazily, so the listener can write selection fields that are declared after it.
     */
    private val adapter: FolderMoveAdapter by lazy {
        FolderMoveAdapter(
            object : FolderMoveAdapter.OnFolderSelectedListener {
                override fun onFolderSelected(folderId: String, folderUpdatedDate: Date) {
                    selectedFolderId = folderId
                    selectFolderUpdatedDate = folderUpdatedDate
                    // Activation follows any selection, including the original folder; the enabled
                    // state, which also requires a different folder, is set in
                    // notifyDataSetChanged.
                    binding?.moveFolder?.isActivated = selectedFolderId != null
                    notifyDataSetChanged(folderId)
                }
            }
        )
    }
    private val tag = NoteMoveActivity::class.java.simpleName

    private var binding: NoteMoveActivityBinding? = null

    private var folderViewModel: FolderViewModel? = null
    private var noteViewModel: NoteViewModel? = null

    private var originalFolderId :String? = null
    private var selectedFolderId :String? = null

    private lateinit var noteId: String
    private lateinit var noteUpdatedDate: Date
    /**
     * Assigned only in the folder listener; moveNote reads it, which works because the move button
     * becomes enabled only after a folder has been selected.
     */
    private lateinit var selectFolderUpdatedDate: Date

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NoteMoveActivityBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        populateFromIntent()
        setupViewModels()
    }

    private fun populateFromIntent() {
        // A missing NOTE_ID becomes an empty string, and a missing or non-Date NOTE_UPDATED_DATE
        // becomes the current time.
        noteId = intent.getStringExtra("NOTE_ID") ?: ""
        noteUpdatedDate = intent.getSerializableExtra("NOTE_UPDATED_DATE") as? Date ?: Date()
        binding?.noteMoveTitle?.apply {
            text = intent.getStringExtra("NOTE_NAME")

            // A missing or unrecognized upload type falls back to the recording icon.
            val noteIcon = when (intent.getStringExtra("NOTE_UPLOAD_TYPE") ?: "") {
                "LIVE_STREAMING", "CLOUD_RECORDING" -> R.drawable.icon_zoom
                "FILE" -> R.drawable.icon_upload
                else -> R.drawable.icon_record
            }
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@NoteMoveActivity, noteIcon), null, null, null)
        }

        originalFolderId = intent.getStringExtra("FOLDER_ID")

        binding?.folderListRecyclerView?.run {
            // Preselects the note's current folder in the list, or an empty id when there is none.
            this@NoteMoveActivity.adapter.selectedFolderId = intent.getStringExtra("FOLDER_ID") ?: ""
            adapter = this@NoteMoveActivity.adapter
            layoutManager = LinearLayoutManager(this@NoteMoveActivity)
        }

        binding?.cancel?.setOnClickListener {
            this@NoteMoveActivity.cancel(it)
        }

        binding?.moveFolder?.setOnClickListener {
            this@NoteMoveActivity.moveNote(it)
        }

        // selectedFolderId is still null here, so the button starts disabled.
        binding?.moveFolder?.run {
            isEnabled = selectedFolderId != null && originalFolderId != selectedFolderId
        }
    }

    private fun cancel(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun moveNote(view: View) {
        // Does not finish the screen; completion happens in the noteMediator observer.
        noteViewModel?.updateNote(
            noteId = noteId,
            updatedDate = noteUpdatedDate,
            folderId = selectedFolderId,
            folderUpdatedDate = selectFolderUpdatedDate.formatIso8601Extended()
        )
    }

    private fun setupViewModels() {
        val repo = NoteRepository(applicationContext)
        val folderFactory = NoteViewModelFactory(BaseApplication.getInstance(), repo)
        folderViewModel = ViewModelProvider(this, folderFactory)[FolderViewModel::class.java].apply {
            folderListMerged.observe(this@NoteMoveActivity) {
                adapter.submitFolders(it)
            }
        }

        val viewModelFactory = NoteViewModelFactory(BaseApplication.getInstance(), repo)
        noteViewModel = ViewModelProvider(this, viewModelFactory)[NoteViewModel::class.java].apply {
            noteMediator.observe(this@NoteMoveActivity) {
                // Emissions whose folder differs from the selection are ignored, so the screen
                // stays open until the move is reflected.
                if (selectedFolderId == it.folderId) {
                    AnalyticsLogger.logMoveNote()
                    val intent = Intent().apply {
                        putExtra("CHANGED_FOLDER_NAME", it.folderName)
                        putExtra("CHANGED_FOLDER_ID", it.folderId)
                        putExtra("CHANGED_NOTE_UPDATED_DATE", it.updatedDate)
                        putExtra("CHANGED_NOTE_USER_UPDATED_DATE", it.userUpdatedDate)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    private fun notifyDataSetChanged(folderId: String) {
        // Example: with original folder "A", selecting "A" disables the button and selecting "B"
        // enables it.
        binding?.moveFolder?.run { isEnabled = selectedFolderId != null && originalFolderId != selectedFolderId }
        adapter.selectedFolderId = folderId
        // A full refresh redraws both the previously and newly highlighted rows.
        adapter.notifyDataSetChanged()
    }

    /**
     * Folders load only after PermissionActivity reports permissions ready, not in onCreate.
     */
    override fun onPermissionsReady() {
        fetchFolders()
    }

    private fun fetchFolders() {
        folderViewModel?.getFolder()
    }

    companion object
}
