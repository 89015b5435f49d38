/*
 * Shows the trash folder as a paged list of notes and handles refreshing, sorting, restoring,
 * deleting forever and emptying the trash. Pages of pageSize notes are requested through
 * NoteListViewModel when the list is scrolled to the bottom and totalCount is above the adapter's
 * count; refreshMainActivity resets the paging state and loads from the first page. Results and
 * outcomes come back through LiveData observers on three view models, and most successful changes
 * end in another refreshMainActivity call. A note click stores selectedNote, which the note
 * observers later read, use to open the note, and clear. The shared dialog and toast fields let
 * each new popup or toast replace the previous one.
 */
package allnote

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.analytics.TrashEvents
import app.binding.NoteListFragmentBinding
import app.config.BaseApplication
import app.config.NoteActionListener
import app.config.PermissionFragment
import app.database.NoteRepository
import app.folder.ActionCallback
import app.folder.FolderViewModel
import app.folder.NoteViewModelFactory
import app.folder.TrashFolderMoreMenuDialog
import app.healthcheck.HealthCheckManager
import app.home.NoteListAdapter
import app.prefs.AppPrefs
import app.prefs.NoteDevicePreference
import app.search.SearchModeListener
import app.ui.widget.ClovaAlertDialog
import app.ui.widget.ClovaToast
import com.naver.clova.minute.utils.StringUtils
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.note.NoteActivity
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.isRealLine
import com.naver.clova.minute.utils.setVisible
import com.naver.clova.minute.view.CustomSwipeRefreshLayout
import com.linecorp.clova.note.R
import note.NoteViewModel

class TrashNoteListFragment : PermissionFragment(), NoteListAdapter.NoteListListener {

	companion object {
		val TAG = TrashNoteListFragment::class.java.simpleName
	}

	private var binding              : NoteListFragmentBinding? = null
	private var activityListener     : ActionCallback? = null
	private var navigationListener   : SearchModeListener? = null
	private var swipeRefreshLayout   : CustomSwipeRefreshLayout? = null
	/**
	 * Set by a note click and read by the noteMediator and tempNoteMediator observers, which clear
	 * it after use; while it is null those observers ignore emissions.
	 */
	private var selectedNote         : NoteData? = null
	/**
	 * Holds the most recent alert dialog so that folder and note results can dismiss it.
	 */
	private var dialog               : AlertDialog? = null
	/**
	 * Each new toast cancels the one stored here first, so toasts never pile up.
	 */
	private var toast                : Toast? = null
	private var noteViewModel        : NoteViewModel? = null
	private var noteListViewModel    : NoteListViewModel? = null
	private var folderViewModel      : FolderViewModel? = null
	/**
	 * Total number of trash notes from totalCountResult; compared with the adapter's count to
	 * decide whether another page exists. Reset to 0 when the list is reloaded or the trash is
	 * emptied.
	 */
	private var totalCount           = 0
	private val adapter              = NoteListAdapter(this)
	private val pageSize             = 20
	private val debugHelper          = NoteActionListener()
	private val trashLogger          = TrashEvents()

	override fun onItemSelected(i: Int) {}
	override fun onFolderSelected(url: String?) {}
	override fun onSearch(query: String) {}

	override
	/**
	 * Each listener is set only when the host implements that interface; otherwise it stays null
	 * and the calls made through it do nothing.
	 */
	fun onAttach(context: Context) {
		if (context is ActionCallback)    activityListener = context
		if (context is SearchModeListener) navigationListener = context
		super.onAttach(context)
	}

	override
	fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// View models are created in onCreate and observed with the fragment as lifecycle owner,
		// so their observers are registered before any view exists.
		initViewModels()
	}

	override
	fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
		binding = NoteListFragmentBinding.inflate(inflater, container, false)
		binding?.recyclerView?.run {
			addOnScrollListener(object: RecyclerView.OnScrollListener() {
				override
				fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					// A list that cannot scroll down any further and has come to rest counts as
					// the end of the loaded rows. For example, with totalCount 45 and 40 notes
					// loaded, the next page is requested; with 45 loaded, only "End list" is
					// logged.
					if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
						if (totalCount > this@TrashNoteListFragment.adapter.getNoteCount()) {
							AppLogger.debug(TAG, "Call the more list")
							requestTrashList()
						} else AppLogger.debug(TAG, "End list")
					}
				}
			})
			layoutManager = LinearLayoutManager(this@TrashNoteListFragment.context, RecyclerView.VERTICAL, false)
			adapter = this@TrashNoteListFragment.adapter
		}

		binding?.folderNoteEmptyTitle?.text = getString(R.string.trashfolder_empty_title)
		binding?.folderNoteEmptyDesc?.text = getString(R.string.trashfolder_empty_dsc)
		// A pull-to-refresh does not fetch the list itself. Like view creation and permission
		// handling, it calls HealthCheckManager.refreshPing with resumeCallback.
		swipeRefreshLayout = binding?.layoutSwipeRefresh?.apply {
			setOnRefreshListener {
				onSwipeRefresh()
			}
		}
		return binding?.root
	}

	override
	fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The adapter is set up for the trash before anything loads: "TRASH" as both filter and
		// folder id, and the trash title as folder name.
		adapter.setFilter("TRASH")
		adapter.setFolderId("TRASH")
		adapter.setFolderName(getString(R.string.trashfolder_info_title))
		(activity as AppCompatActivity).setSupportActionBar(binding?.toolbar)
		binding?.btnNavi?.setOnClickListener(View.OnClickListener {
			onDrawerButtonClicked()
		})
		binding?.btnMore?.setOnClickListener(View.OnClickListener {
			onTrashMoreClicked()
		})
		binding?.btnSearch?.setOnClickListener(View.OnClickListener {
			onSearchClicked()
		})
		HealthCheckManager.refreshPing(resumeCallback)
	}

	override
	/**
	 * Reloads from scratch. The count and page index are reset and the adapter is cleared before
	 * the request, so the fetch starts at page 0 on an empty list.
	 */
	fun refreshMainActivity() {
		AppLogger.debug(TAG, "TrashNoteList, loadNoteListData")
		super.refreshMainActivity()
		totalCount = 0
		noteListViewModel?.pageIndex = 0
		adapter.clearNotes()
		requestTrashList()
	}

	override
	fun onPermissionResultHandled() {
		super.onPermissionResultHandled()
		HealthCheckManager.refreshPing(resumeCallback)
	}

	private
	fun onSwipeRefresh() {
		HealthCheckManager.refreshPing(resumeCallback)
	}

	//region :: ViewModels

	private
	fun initViewModels() {
		val repo = NoteRepository(requireContext().applicationContext)
		val nvmf = NoteViewModelFactory(BaseApplication.getInstance(), repo)
		noteListViewModel = ViewModelProvider(this, nvmf)[NoteListViewModel::class.java].apply {
			this.filterResult.observe(this@TrashNoteListFragment) { filter ->
				AppLogger.debug(AllNoteListFragment.tag, "trashNoteList filter=$filter")
				adapter.setFilter(filter)
			}

			this.totalCountResult.observe(this@TrashNoteListFragment) { total ->
				AppLogger.debug(AllNoteListFragment.tag, "trashNoteList totalCount=$total")
				totalCount = total
				// The adapter receives the total count through setSelectedIndex.
				adapter.setSelectedIndex(total)
			}

			this.noteListResult.observe(this@TrashNoteListFragment) { list ->
				AppLogger.debug(TAG, "trashNoteList noteListPageIndex=${noteListViewModel?.pageIndex}, size=${list.size}, list=${list}")
				adapter.updateNotes(list)
				AppLogger.debug(TAG, "folderNoteList=$list")
				binding?.run {
					// The empty-trash layout is shown when the adapter holds no notes after the
					// update.
					folderNoteEmptyLayout?.setVisible(adapter.getNoteCount() == 0)
				}
				// Every result, success or error observer stops the swipe spinner, so the spinner
				// stops however the request ends.
				swipeRefreshLayout?.isRefreshing = false
			}

			this.successState.observe(this@TrashNoteListFragment) {
				swipeRefreshLayout?.isRefreshing = false
			}

			this.errorState.observe(this@TrashNoteListFragment) {
				swipeRefreshLayout?.isRefreshing = false
			}
		}


		folderViewModel = ViewModelProvider(this, nvmf)[FolderViewModel::class.java].apply {
			// Whenever the merged folder list changes, any open dialog is closed and the trash
			// list is reloaded.
			this.folderListMerged.observe(this@TrashNoteListFragment) { folderList ->
				dialog?.dismiss()
				refreshMainActivity()
			}
			this.uiState.observe(this@TrashNoteListFragment) { state ->
				swipeRefreshLayout?.isRefreshing = false
				when (state) {
					// The trash was emptied, so the paging index and adapter rows are reset here,
					// in addition to the reset done when the empty-trash popup was confirmed.
					FolderViewModel.FolderSuccess.SuccessDeleteFolder -> {
						dialog?.dismiss()
						toast?.cancel()
						toast = ClovaToast(context).setMessageRes(R.string.trashfolder_titlebar_more_emptytrash_toastpopup)
							.setYOffsetRes(R.dimen.toast_main_bottom_margin)
							.setDuration(3000)
							.show()

						noteListViewModel?.pageIndex = 0
						adapter.clearNotes()
					}
					else -> { }
				}
			}
			this.errorEvent.observe(this@TrashNoteListFragment) { state ->
				swipeRefreshLayout?.isRefreshing = false
				when (state) {
					// A recording-related delete failure gets its own message; every other folder
					// error shows the generic empty-trash error toast.
					FolderViewModel.FolderError.ErrorDeleteRecordingFolder -> {
						dialog?.dismiss()
						toast?.cancel()
						toast = ClovaToast(context).setMessageRes(R.string.folder_info_more_deletefolder_recording_toastpopup)
							.setYOffsetRes(R.dimen.toast_main_bottom_margin)
							.setDuration(3000)
							.show()
					}
					else -> {
						dialog?.dismiss()
						toast?.cancel()
						toast = ClovaToast(context).setMessageRes(R.string.trashfolder_titlebar_more_emptytrash_error_toastpopup)
							.setYOffsetRes(R.dimen.toast_main_bottom_margin)
							.setDuration(3000)
							.show()
					}
				}
			}
		}

		noteViewModel = ViewModelProvider(this, nvmf)[NoteViewModel::class.java].apply {
			this.noteMediator.observe(this@TrashNoteListFragment) {
				val data = selectedNote ?: return@observe
				val pageId = data.noteId
				// The note opens only if the selected id is not empty and matches the id of the
				// note that was loaded. Otherwise an offline error toast is shown. The selection
				// is cleared in both cases.
				if (StringUtils.isNotEmpty(pageId) && pageId == it?.noteId) {
					NoteActivity.launch(requireContext(), data, 2)
				} else {
					toast?.cancel()
					toast = ClovaToast(requireContext()).setMessageRes(R.string.common_offline_error_cannotaccesstonote)
						.setDuration(3000)
						.show()
				}
				selectedNote = null
			}
			this.tempNoteMediator.observe(this@TrashNoteListFragment) {
				val data = selectedNote ?: return@observe
				val pageId = data.noteId
				// Same check as for noteMediator, but matched against tempNoteId.
				if (StringUtils.isNotEmpty(pageId) && pageId == it?.tempNoteId) {
					NoteActivity.launch(requireContext(), data, 2)
				} else {
					toast?.cancel()
					toast = ClovaToast(requireContext()).setMessageRes(R.string.common_offline_error_cannotaccesstonote)
						.setYOffsetRes(R.dimen.toast_main_bottom_margin)
						.setDuration(3000)
						.show()
				}
				selectedNote = null
			}
			this.noteEventLiveData.observe(this@TrashNoteListFragment) {
				AppLogger.debug(TAG, "noteState=${noteEventLiveData.value?.name}")
				when(it) {
					NoteViewModel.NoteSuccessEvent.SuccessDeleteNote,
					NoteViewModel.NoteSuccessEvent.SuccessRestoreNote -> {
						// Deleting or restoring a note reloads the list 200 ms later on the main
						// looper; a restore also shows a confirmation toast right away.
						Handler(Looper.getMainLooper()).postDelayed({ refreshMainActivity() }, 200L)
						if (it == NoteViewModel.NoteSuccessEvent.SuccessRestoreNote) {
							toast?.cancel()
							toast = ClovaToast(requireContext()).setMessage("노트를 복원하였습니다.")
								.setYOffsetRes(R.dimen.toast_main_bottom_margin)
								.setDuration(3000)
								.show()
						}
					}
					else -> { }
				}
			}
			this.errorEventLiveData.observe(this@TrashNoteListFragment) {
				when(it) {
					NoteViewModel.NoteErrorEvent.ErrorGetNoteInvalidNoteId -> {
						toast?.cancel()
						toast = ClovaToast(requireContext()).setMessageRes(R.string.common_push_error_cannotaccesstonote)
							.setYOffsetRes(R.dimen.toast_main_bottom_margin)
							.setDuration(3000)
							.show()

						// An invalid note id ends the pending open, so the selection is dropped.
						selectedNote = null
					}
					else -> { }
				}
			}
			this.tempNoteActionLiveData.observe(this@TrashNoteListFragment) {
				when(it) {
					// Restoring a temporary note reloads the list immediately, with no delay.
					NoteViewModel.TempNoteAction.TempRestoreNote -> refreshMainActivity()
					else -> { }
				}
			}
		}

	}

	//endregion

	//region :: NoteList event

	override
	fun onNoteClick(data: NoteList, filter: String) {
		// The list row is copied into NoteData together with the adapter's filter. The note is
		// opened later, by the note observers that compare the loaded note against this selection.
		setSelectedNote(NoteData(
			noteId = data.noteId, folderId = data.folderId, folderName = data.folderName,
			createdDate = data.createdDate, updatedDate = data.updatedDate,
			recordingDuration = data.recordingDuration, uploadType = data.uploadType,
			deviceId = data.deviceId, noteName = data.noteName,
			noteStatus = data.noteStatus, userUpdatedDate = data.userUpdatedDate,
			filter = filter
		))
		trashLogger.trashToNote.send()
	}

	override
	fun onMoreClick(view: View?, data: NoteList?) {
		if (view == null) return
		// The popup needs a non-null context; the cast throws if the fragment is not attached.
		val mainMenu = PopupMenu(context as Context, view, Gravity.END)
		mainMenu.inflate(R.menu.menu_note_list_more)
		// In the trash, "move to trash" is hidden and "delete forever" is shown. Restore is shown
		// when isRealLine() is false, and the debug item also needs debug mode to be enabled in
		// AppPrefs.
		mainMenu.menu.findItem(R.id.action_move_to_trash)?.isVisible = false
		mainMenu.menu.findItem(R.id.action_delete_note)?.isVisible = true
		mainMenu.menu.findItem(R.id.action_restore_note)?.isVisible = !isRealLine()
		mainMenu.menu.findItem(R.id.action_debug)?.isVisible = !isRealLine() && AppPrefs.isDebugModeEnabled()
		mainMenu.setOnMenuItemClickListener {
			onNoteMenuItemSelected(data, it)
		}
		mainMenu.show()
	}

	private
	/**
	 * Returns true for the three known items, even when data or its noteId is null and nothing is
	 * done; any other item returns false so that it is not consumed.
	 */
	fun onNoteMenuItemSelected(data: NoteList?, item: MenuItem) : Boolean {
		when (item.itemId) {
			R.id.action_delete_note -> {
				data?.noteId?.run {
					showDeleteNotePopup(this)
					trashLogger.trashToDeleteForever.send()
				}
			}
			R.id.action_restore_note -> if (data != null) data.noteId?.run {
				// Restoring clears the trash flag and passes the note's existing updatedDate; the
				// result arrives as SuccessRestoreNote.
				noteViewModel?.updateNote(noteId = this, updatedDate = data.updatedDate, isTrash = false)
			}
			R.id.action_debug -> {
				debugHelper.onNoteListLoaded(context, data, null)
			}
			else -> return false
		}
		return true
	}

	//endregion

	private
	/**
	 * The trash is fetched with an empty folder id and the sort order saved for "TRASH". The page
	 * to load is taken from the view model's pageIndex, not passed in here.
	 */
	fun requestTrashList() {
		noteListViewModel?.fetchNoteList(
			filter = "TRASH", folderId = "",
			sortKey = NoteDevicePreference.getListSortType("TRASH"),
			count = pageSize
		)
	}

	private
	fun onTrashMoreClicked() {
		AnalyticsLogger.logTrashToMore()
		trashLogger.trashToMore.send()
		showMoreMenu()
	}

	private
	fun onSearchClicked() {
		AnalyticsLogger.logSearchNoteClick()
		trashLogger.clickSearchNote.send()
		navigationListener?.onSearchModeChanged(true, arrayListOf("TRASH"))
	}

	private
	fun onDrawerButtonClicked() {
		val activity = this.activity as AppCompatActivity
		val drawerLayout : DrawerLayout? = activity.findViewById(R.id.layout_drawer)
		drawerLayout?.openDrawer(GravityCompat.START)
	}

	override
	/**
	 * Opens the sort dialog. A choice is saved before refreshMainActivity runs, so the reload
	 * requests the list with the new sort key.
	 */
	fun onRefresh() {
		activity?.run {
			AnalyticsLogger.logTrashToSorting()
			trashLogger.trashToSorting.send()

			NoteListSortingDialog().run {
				arguments = Bundle().apply {
					putString("folderId", "TRASH")
				}
				this.setListener(object: NoteListSortingDialog.SortListener {
					override
					fun onSortSelected(type: String, text: String) {
						AppLogger.debug(TAG, "select sort type=$type")
						when (type) {
							"CREATED" -> trashLogger.trashToSortingCreatedate.send()
							"UPDATED" -> trashLogger.trashToSortingLastedit.send()
							"NOTENAME" -> trashLogger.trashToSortingName.send()
						}
						NoteDevicePreference.setListSortType("TRASH", type)
						adapter.notifyItemChanged(0)
						refreshMainActivity()
					}
					override
					fun onCancel() {
						this@run.dismiss()
						trashLogger.trashToSortingCancel.send()
					}
				})
				show(supportFragmentManager, "SelectNoteListSortingDialog")
			}
		}
	}

	//region :: Note contextual function

	private
	/**
	 * The selected note's highlights are reset in the note view model as part of selecting it.
	 */
	fun setSelectedNote(data: NoteData) {
		this.selectedNote = data
		noteViewModel?.resetHighlights(data.noteId)
	}

	private
	fun showMoreMenu() {
		val supportFragmentManager = activity?.supportFragmentManager
		if(supportFragmentManager != null){
			val bottomSheetDialog = TrashFolderMoreMenuDialog().apply {
				setListener(object : TrashFolderMoreMenuDialog.TrashFolderMoreMenuListener{
					override fun onConfirm() {
						// Uses the loaded row count, not totalCount; with nothing loaded, a toast
						// replaces the empty-trash confirmation.
						if (this@TrashNoteListFragment.adapter.getNoteCount() <= 0) {
							toast?.cancel()
							toast = ClovaToast(this@apply.context).setMessage(
								this@apply.getString(R.string.trashfolder_empty_titlebar_more_emptytrash_toastpopup))
								.setYOffsetRes(R.dimen.toast_main_bottom_margin)
								.setDuration(3000)
								.show()
						} else {
							trashLogger.trashToMoreEmpty.send()
							showDeleteTrashFolderPopup()
						}
					}

					override fun onCancel() {
						this@apply.dismiss()
						trashLogger.trashToMoreCancel.send()
					}

				})
			}
			bottomSheetDialog.show(supportFragmentManager, "FolderMoreMenuDialog")
		}
	}

	private
	/**
	 * Confirming empties the trash by deleting the "TRASH" folder. The outcome comes back through
	 * the uiState and errorEvent observers. Exceptions from building the dialog or from
	 * requireContext are logged and otherwise ignored.
	 */
	fun showDeleteTrashFolderPopup() {
		try {
			val ctx = requireContext()
			dialog = ClovaAlertDialog.Builder(ctx)
				.setTitle(R.string.trashfolder_titlebar_more_emptytrash_popup_title)
				.setMessage(R.string.trashfolder_titlebar_more_emptytrash_popup_dsc)
				.setNegativeButton(R.string.common_cancel) { dialog, which ->
					dialog.cancel()
				}
				.setPositiveButtonWithColor(R.string.common_empty, R.color.red) { dialog, which ->
					dialog.dismiss()

					AnalyticsLogger.logEmptyTrash()
					totalCount = 0
					noteListViewModel?.pageIndex = 0
					folderViewModel?.deleteFolder(requireContext(), "TRASH")
				}
				.show()
		} catch (e: Exception) {
			AppLogger.error(TAG, "showDeleteTrashFolderPopup: ${e.message}")
		}
	}

	private
	fun showDeleteNotePopup(noteId: String) {
		try {
			// Any dialog still open is closed first, so only one delete popup is stored and shown.
			dialog?.dismiss()
			val ctx = requireContext()
			dialog = ClovaAlertDialog.Builder(ctx)
				.setTitle(R.string.trashnotemain_titlebar_more_deleteforever_popup_title)
				.setMessage(R.string.trashnotemain_titlebar_more_deleteforever_popup_dsc)
				.setNegativeButton(R.string.common_cancel) { dialog, which ->
					dialog.cancel()
				}
				.setPositiveButtonWithColor(R.string.common_deleteforever, R.color.red) { dialog, which ->
					dialog.dismiss()
					// Without any network transport, nothing is deleted and an offline toast is
					// shown.
					if (!NetworkUtils.hasAnyTransport()) {
						toast?.cancel()
						toast = ClovaToast(context).setMessageRes(R.string.common_offline_error_cannotcreatefolder)
							.setYOffsetRes(R.dimen.toast_main_bottom_margin)
							.setDuration(3000)
							.show()
					} else {
						AnalyticsLogger.logTrashDeleteForever()
						// A successful delete returns as SuccessDeleteNote, which schedules the
						// delayed reload.
						noteViewModel?.deleteNote(context = requireContext(), noteId = noteId)
					}
				}
				.show()
		} catch (e: Exception) {
			AppLogger.error(TAG, "showPermanentDeleteNotePopup: ${e.message}")
		}
	}

	//endregion

}
