/*
 * Lets the user pick a call recording or another audio file and turns it into a new note,
 * returning the outcome to the calling activity. Two pager tabs show the lists that
 * FileUploadViewModel loads; updateLists keeps copies here for the on-device presenter and hands
 * them to the pager adapter. A selection passes local checks in onFileSelected, then a status
 * refresh whose observer calls checkStatusToCreateNote, then a metadata check, the view model's
 * membership check, note creation, a copy of the audio into the note's directory and a category
 * choice, and it ends when the view model opens the note and onNoteSelected finishes with
 * RESULT_OK. Errors that stop the flow finish with RESULT_CANCELED and error strings, while other
 * errors show a dialog and unlock item clicks. Every dialog first dismisses the one held in
 * permissionDialog and then takes its place.
 */
package com.naver.clova.minute.newnote.fileupload

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.ondevice.SettingOnDeviceActivity
import com.naver.clova.minute.network.model.auth.RecognitionLanguage
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.note.model.NoteData
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.NoteUtils
import com.naver.clova.minute.utils.fadeOutGone
import com.naver.clova.minute.utils.setOnClick
import app.analytics.AnalyticsLogger
import app.analytics.FileUploadEvents
import app.config.BaseApplication
import app.config.PermissionActivity
import app.config.StatusViewModel
import app.database.NoteRepository
import app.binding.FileChooserBinding
import filechooser.AudioFileLanguageDialog
import filechooser.AudioFileSortingDialog
import filechooser.FileChooserListener
import filechooser.FileChooserPagerAdapter
import filechooser.FileUploadPagerListener
import filechooser.FileUploadViewModel
import filechooser.FileUploadViewModelFactory
import app.newnote.NewNoteViewModel
import app.ondevice.OnDeviceUtil
import app.ondevice.SttListener
import app.ondevice.TextCache
import app.prefs.AppPrefs
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.StringUtils
import app.healthcheck.MILLIS_PER_SECOND
import app.folder.NoteViewModelFactory
import app.ui.widget.ClovaAlertDialog
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Acts as the callback target for the sorting dialog and for the objects it passes itself to: the
 * pager adapter, OnDeviceUtil and the view model factory.
 */
class FileChooserActivity : PermissionActivity(), FileChooserListener,
    AudioFileSortingDialog.SortingListener, FileUploadPagerListener,
    SttListener {
    private val TAG = "FileChooserActivity_"

    /**
     * Intent extra keys. The two folder keys are read in onCreate; noteKey carries the RESULT_OK
     * result from onNoteSelected, and the two error keys carry the RESULT_CANCELED strings from
     * onItemRangeChanged.
     */
    companion object {
        val folderIdKey = "key_folder_id"
        val folderNameKey = "key_folder_name"
        val noteKey = "key_note"
        val errorTitleKey = "key_error_title"
        val errorDescKey = "key_error_desc"
    }

    private var fileUploadViewModel: FileUploadViewModel? = null
    private var statusViewModel: StatusViewModel? = null

    /**
     * Both are built with this activity as their listener. The presenter is started from
     * onRecyclerAttached, initialized in updateLists and stopped in onDestroy.
     */
    private val pagerAdapter = FileChooserPagerAdapter(this)
    private val presenter = OnDeviceUtil(this)
    private var binding: FileChooserBinding? = null

    private var pager: ViewPager2? = null

    private var folderId = ""
    private var folderName = ""

    /**
     * Set when a file is tapped so that further taps are ignored while one selection is being
     * processed. Only showErrorDialog and the cancel button of the already-uploaded dialog clear
     * it.
     */
    private var isItemClickLocked = false

    /**
     * Copies of the last lists delivered to updateLists, one per tab (index 0 is call recordings).
     * onRecyclerAttached slices them to decide which files the presenter processes.
     */
    private val callRecordingList = LinkedList<AudioFile>()
    private val audioFileList = LinkedList<AudioFile>()

    /**
     * Allows one presenter run per opportunity. onRecyclerAttached clears it after starting the
     * presenter, and permission grant or a tab selection sets it again.
     */
    private var canLoadMore = true

    private val analytics = FileUploadEvents()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before setupViewPager, because that method looks up the tab
        // layout, pager and setting button by id.
        binding = FileChooserBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // A missing extra becomes an empty string, and that value is passed unchanged into note
        // creation and the membership check.
        folderId = intent.getStringExtra(folderIdKey) ?: ""
        folderName = intent.getStringExtra(folderNameKey) ?: ""

        setupViewPager()
        setupClickListeners()
        setupViewModels()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Stops the on-device work started by onRecyclerAttached when the activity goes away.
        presenter.stop()
    }

    override fun onPermissionsReady() {
        // When storage access is granted, presenter runs are allowed again and the audio file list
        // is reloaded; the lists come back through fileListLiveData into updateLists.
        checkStoragePermission(false, object : PermissionActivity.PermissionCallback {
            override fun onGranted() {
                canLoadMore = true
                fileUploadViewModel?.loadAudioFileList(this@FileChooserActivity)
            }
        }, null)
    }

    /**
     * Rejects a file with no audio track, a missing or non-positive bitrate, or no MIME type. Any
     * exception while reading the file shows the same generic error. remainDuration is the quota's
     * timeRemain multiplied by MILLIS_PER_SECOND.
     */
    private fun checkAudioFileMeta(audioFile: AudioFile, remainDuration: Long) {
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(this, audioFile.fileUri)
            val hasAudio = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
            ) == "yes"
            // A missing bitrate becomes 0 and fails the check below. A value that is not numeric
            // makes toLong throw, which the catch block turns into the same generic error dialog.
            val bitrate = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_BITRATE
            )?.toLong() ?: 0
            val mimeType = mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE)

            AppLogger.debug(TAG, "checkAudioFileMeta hasAudio=$hasAudio, bitrate=$bitrate, " +
                    "duration=${audioFile.duration}, mimeType=$mimeType")

            // For example, a video file with no audio track reports hasAudio other than "yes" and
            // is rejected here before any quota or membership check.
            if (!hasAudio || bitrate <= 0 || StringUtils.isEmpty(mimeType)) {
                val error = "[$TAG checkAudioFileMeta error] : hasAudio=$hasAudio, bitrate=$bitrate, mimeType=$mimeType"
                NeloLogger.error(TAG, error)

                analytics.etcErrorConfirm.send()
                showErrorDialog(getString(R.string.uploading_error_etc_popup_title),
                    getString(R.string.uploading_error_etc_popup_dsc))
                return
            }

            // Only a file that passes every metadata test reaches the view model, together with
            // the target folder and the remaining time.
            fileUploadViewModel?.checkMembershipToUpload(
                audioFile, folderId, folderName, remainDuration
            )
        } catch (e: Exception) {
            e.printStackTrace()

            val error = "[$TAG checkAudioFileMeta Exception] : ${e.message}"
            NeloLogger.error(TAG, error)

            analytics.etcErrorConfirm.send()
            showErrorDialog(getString(R.string.uploading_error_etc_popup_title),
                getString(R.string.uploading_error_etc_popup_dsc))
        }
    }

    override fun onLanguageChangeRequested(current: RecognitionLanguage) {
        val dialogTag = AudioFileLanguageDialog.getTag()
        val existing = supportFragmentManager.findFragmentByTag(dialogTag)
        // Keeps a second language dialog from stacking on top of one that is already visible.
        if (existing?.isVisible == true) return

        analytics.languageOption.send()

        // The chosen language is written to both the view model's LiveData and the adapter, so the
        // pages and the view model stay in agreement.
        AudioFileLanguageDialog().apply {
            selectedLanguage = current
            onLanguageSelected = { lang ->
                fileUploadViewModel?.recognitionLanguage?.value = lang
                pagerAdapter.language = lang

                AnalyticsLogger.logFileUploadLanguageChange(lang)

                analytics.logLanguage(lang)
            }
            show(supportFragmentManager, dialogTag)
        }
    }

    override fun onSortSelected(type: String, text: String?) {
        // The sort type is saved in AppPrefs before the list is reloaded; the text argument is not
        // used.
        AppPrefs.audioFileSortType = type
        fileUploadViewModel?.loadAudioFileList(this)
    }

    override fun onSummaryClicked() {
        val tag = AudioFileSortingDialog.getTag()
        val existing = supportFragmentManager.findFragmentByTag(tag)
        if (existing?.isVisible == true) return

        analytics.audioSorting.send()

        AudioFileSortingDialog().show(supportFragmentManager, tag)
    }

    override fun onFileSelected(audioFile: AudioFile) {
        // Drops taps while an earlier selection is still in progress; showing an error dialog
        // releases the lock.
        if (isItemClickLocked) {
            return
        }

        isItemClickLocked = true
        AnalyticsLogger.logAosFileUploadSelect(audioFile.isCallRecording)

        analytics.logAudioSource(audioFile.isCallRecording)

        AppLogger.debug(TAG, "onItemClicked :: audioFile = $audioFile")
        // The checks run in a fixed order (connectivity, format, size, then duration), and only
        // the first failing one shows a dialog, so a file that is too large is reported as
        // oversized even if it is also too long.
        if (!NetworkUtils.hasAnyTransport()) {
            AnalyticsLogger.logUploadNetworkDisconnectedPopup()
            analytics.networkDisconnectedConfirm.send()
            showErrorDialog(getString(R.string.uploading_error_networkdisconnected_popup_title),
                getString(R.string.uploading_error_networkdisconnected_popup_dsc))
        } else if (!audioFile.isSupportedAudioFormat) {
            AnalyticsLogger.logUploadFileFormatPopup()

            analytics.fileFormatConfirm.send()

            // Lists the configured formats, for example ["mp3", "m4a"] becomes "mp3, m4a"; with no
            // config the placeholder receives null.
            val audioFormatString = AppPrefs.config?.audioFormat?.joinToString(", ")
            showErrorDialog(getString(R.string.uploading_error_unsupportedfileformat_popup_title),
                getString(R.string.uploading_error_unsupportedfileformat_popup_dsc, audioFormatString))
        } else if (audioFile.isOverMaxRecordingSize()) {

            AnalyticsLogger.logUploadSizeLimitPopup()
            analytics.sizeLimitConfirm.send()

            showErrorDialog(getString(R.string.uploading_error_uploadsizelimit_popup_title),
                getString(R.string.uploading_error_uploadsizelimit_popup_dsc,
                    AppPrefs.config!!.displayFileMaxSize, audioFile.displayFileSize)
            )
        } else if (audioFile.isOverMaxRecordingTime()) {
            AnalyticsLogger.logUploadLengthLimitPopup()

            analytics.lengthLimitConfirm.send()

            val config = AppPrefs.config
            // With no configured limit the fallback is 3 * 60 * 60 = 10800 seconds, which the
            // dialog shows as 180 minutes.
            val maxRecordingTimeInSeconds = config?.maxRecordingTime ?: 3 * 60 * 60L
            val maxRecordingTimeInMinutes =
                TimeUnit.SECONDS.toMinutes(maxRecordingTimeInSeconds)

            showErrorDialog(getString(R.string.uploading_error_uploadtimelimit_popup_title),
                getString(R.string.uploading_error_uploadtimelimit_popup_dsc, maxRecordingTimeInMinutes)
            )
        } else {
            // Every local check passed, so the file now goes through the duplicate check and the
            // server status check.
            handleAudioFile(audioFile)
        }
    }

    override fun onUploadConfirmRequested(title: Int, message: Int, audioFile: AudioFile) {
        permissionDialog?.dismiss()
        // The dialog cannot be cancelled and only offers OK. OK creates the note under a temporary
        // id made from "tempNoteId-" and a fresh UUID, with type "FILE" and the file's key; the
        // outcome arrives through noteEventLiveData or noteErrorLiveData.
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                fileUploadViewModel?.createNote(
                    "tempNoteId-" + NoteUtils.generateUuid(),
                    audioFile.getUploadingFileName(this),
                    folderId, folderName, null, "FILE", audioFile.key
                )
                dialog.dismiss()
            }.show()
    }

    override fun onNoteSelected(noteData: NoteData) {
        // Hands the created note back to the caller as the RESULT_OK payload under noteKey.
        val intent = Intent()
        intent.putExtra(noteKey, noteData)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRecyclerAttached(listView: RecyclerView) {
        // Runs only when a presenter run is allowed and the attached list belongs to the page now
        // shown.
        if (canLoadMore) {
            val currentTab = pagerAdapter.currentTab
            val currentPage = pager?.currentItem ?: 0
            if (currentTab == currentPage) {
                // Starts from the first and last visible rows, uses one less than the last row as
                // the end, and pulls the start back by two once it is past row 2.
                var start = (listView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val endIndex = (listView.layoutManager as LinearLayoutManager)
                    .findLastVisibleItemPosition() - 1

                if (start > 2) {
                    start -= 2
                }

                val index = pager?.currentItem ?: 0

                val list = ArrayList<AudioFile>()
                // Only a list scrolled to its top continues. For example, first visible 0 and last
                // visible 5 give rows 0 to 4, clamped to 0 to 3 when the tab holds three files. A
                // first row of 1 or more, or -1 when nothing is visible, returns without starting
                // anything.
                if (start == 0) {
                    if (index == 0) {
                        val end = clampCount(endIndex, callRecordingList)
                        AppLogger.debug(
                            TAG,
                            "OnDevice Add CallRecordingList Idx = " + start + " ~ " + end
                        )
                        list.addAll(callRecordingList.subList(start, end))
                    } else {
                        val end = clampCount(endIndex, audioFileList)
                        AppLogger.debug(TAG, "OnDevice Add AudioList Idx = " + start + " ~ " + end)
                        list.addAll(audioFileList.subList(start, end))
                    }
                } else {
                    return
                }

                // Cleared before starting so that re-attached lists do not start the presenter
                // again until a tab change or a permission grant allows it.
                canLoadMore = false
                presenter.start(list)
            }
        }
    }

    private fun clampCount(
        count: Int,
        list: LinkedList<AudioFile>
    ): Int {
        // Keeps subList bounds valid. For example, 7 becomes 4 for a four-item list, and -2 (when
        // no row is visible, because -1 - 1 = -2) becomes 0.
        return count.coerceIn(0, list.size)
    }

    /**
     * When on-device recognition finishes, every page is rebuilt so that the updated statuses are
     * shown.
     */
    override fun onRecognitionFinished() = refreshPages()

    private fun refreshPages() {
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onItemRangeChanged(title: Int, desc: Int) {
        // Despite its name, this is the exit path for fatal errors: it resolves both string
        // resources, returns them under the error keys with RESULT_CANCELED and closes the
        // activity.
        val intent = Intent()
        intent.putExtra(errorTitleKey, getString(title))
        intent.putExtra(errorDescKey, getString(desc))
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    private fun setupViewPager() {
        val tabLayout = findViewById<TabLayout>(R.id.tab)
        val pager = findViewById<ViewPager2>(R.id.pager)
        val adapter = pagerAdapter

        pager.adapter = adapter
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps the tabs in step with swipes; the tab listener below keeps the pager in step with
        // tab taps.
        pager.registerOnPageChangeCallback(TabSyncPageCallback(tabLayout))
        // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
        // removes the edge glow. The check guards against a different child type.
        val pagerChild = pager.getChildAt(0)
        if (pagerChild is RecyclerView) {
            pagerChild.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        // The field is assigned before any tab listener runs, because onTabSelected reads
        // this.pager.
        this.pager = pager

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 1 is the common audio tab, and selecting it hides the call-recording hint
                // overlay; any other position is treated as the call tab.
                if (tab?.position == 1) {
                    hideCallLayout()
                    AnalyticsLogger.logAosTabCommonAudio()
                    analytics.commonAudioTab.send()
                } else {
                    AnalyticsLogger.logAosTabCallAudio()
                    analytics.callAudioTab.send()
                }

                // Every selection, including one caused by a swipe, allows a new presenter run and
                // rebuilds the pages.
                canLoadMore = true
                refreshPages()

                // The tab label is taken to be the tab view's second child. If it is not a
                // TextView, the rest of the handler is skipped, including paging and the hint.
                val tabTextView = tab?.view?.getChildAt(1) as? TextView
                if (tabTextView != null) {
                    tabTextView.setTypeface(null, Typeface.BOLD)
                    tabTextView.setTextColor(ContextCompat.getColor(this@FileChooserActivity, R.color.black))

                    tabTextView.isSelected = true
                } else {
                    return
                }

                // A swipe has already moved the pager, so it returns here; this stops the pager
                // callback and this listener from driving each other in a loop, and only a tab tap
                // moves the pager and may show the hint.
                if (this@FileChooserActivity.pager?.currentItem == tab!!.position) {
                    return
                }
                this@FileChooserActivity.pager?.setCurrentItem(tab.position)
                showCallRecordingHint()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabTextView = tab?.view?.getChildAt(1) as? TextView
                if (tabTextView != null) {
                    tabTextView.setTypeface(null, Typeface.NORMAL)
                    tabTextView.setTextColor(ContextCompat.getColor(this@FileChooserActivity, R.color.black_30))

                    tabTextView.isSelected = false
                } else {
                    return
                }
            }
        })

        // Applies the first tab's styling to the labels by hand, before any selection event has
        // run.
        for (i in 0 until tabLayout.getTabCount()) {
            val tab = tabLayout.getTabAt(i)
            val tabTextView = tab?.view?.getChildAt(1) as AppCompatTextView?
            if (tabTextView != null) {
                if (i == 0) {
                    tabTextView.isSelected = true
                    tabTextView.setTypeface(tabTextView.typeface, Typeface.BOLD)
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.black))
                } else {
                    tabTextView.isSelected = false
                    tabTextView.setTypeface(tabTextView.typeface, Typeface.NORMAL)
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.black_30))
                }
            } else {
                continue
            }
        }

        // Opens on the common audio tab. Selecting it runs the listener above, which restyles the
        // labels and moves the pager.
        tabLayout.getTabAt(1)?.select()

        val settingButton: ImageView = findViewById(R.id.setting)
        settingButton.setOnClick {
            val intent = Intent(this, SettingOnDeviceActivity::class.java)
            startActivity(intent)
        }

        // The setting button keeps its click handler but is hidden, so it cannot be reached from
        // the UI.
        binding?.setting?.visibility = View.GONE
    }

    private fun setupClickListeners() {
        // Back records the cancellation and closes without setting a result.
        binding?.btnBack?.setOnClick {
            analytics.cancelUpload.send()
            finish()
        }

        binding?.tutorialEmptyCall?.setOnClick {
            hideCallLayout()
        }

        // Tapping the language guide overlay dismisses it for good, because resetLayout empties
        // it.
        binding?.tutorialSelectLanguage?.root?.setOnClick {
            resetLayout()
        }
    }

    private fun hideCallLayout() {
        // The callback still forces GONE after the fade finishes.
        binding?.tutorialEmptyCall?.fadeOutGone {
            it.visibility = View.GONE
        }
    }

    private fun resetLayout() {
        // Besides hiding the guide, this removes its children and restores the white status bar
        // that showRecognitionLanguageGuide changed to gray.
        binding?.tutorialSelectLanguage?.root?.fadeOutGone {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white))
            it.removeAllViews()
        }
    }

    private fun showCallRecordingHint() {
        // The hint shows at most once per user: the preference is dismissed before the overlay is
        // made visible, and it shows only while the call tab (page 0) is current.
        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
        val allowed = NoteDevicePreference.shouldShowFileChooserTooltip(userId)
        if (!allowed) return

        if (pager?.currentItem != 0) return

        NoteDevicePreference.dismissFileChooserTooltip(userId)
        binding?.tutorialEmptyCall?.visibility = View.VISIBLE
    }

    private fun showErrorDialog(title: String, desc: String) {
        // Every error dialog ends the current selection, so taps are accepted again.
        isItemClickLocked = false
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(desc)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    private fun showAlreadyUploadedDialog(audioFile: AudioFile) {
        AppLogger.debug(TAG, "showAlreadyUploadedFileDialog()")

        permissionDialog?.dismiss()
        // Shown when TextCache already holds this file's key. OK continues exactly as
        // handleAudioFile's normal branch does (selecting the file and refreshing status), while
        // Cancel only unlocks taps.
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.aos_fileupload_ondevice_popup_title)
            .setMessage(R.string.aos_fileupload_ondevice_popup_dsc)
            .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                isItemClickLocked = false
                dialog.dismiss()
            }
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                fileUploadViewModel?.selectedAudioFile = audioFile
                statusViewModel?.refresh()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Limits the tutorial to once per activity instance, because updateLists, and with it
     * showFileUploadTutorial, runs again on every list reload.
     */
    private var isTutorialShown = false

    private fun showFileUploadTutorial() {
        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""

        // When the tutorial is skipped, the call-recording hint may appear instead.
        if (isTutorialShown || !NoteDevicePreference.shouldShowFileChooser(userId)) {
            showCallRecordingHint()
            return
        }

        isTutorialShown = true
        // The per-user count goes up each time the tutorial is shown, and NoteDevicePreference
        // decides from it whether to show it again.
        NoteDevicePreference.incrementFileChooserCount(userId)
        permissionDialog?.dismiss()

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tutorial_filechooser, null)
        // Confirming the tutorial chains straight into the language guide.
        dialogView?.findViewById<Button>(R.id.btn_confirm)?.setOnClick {
            permissionDialog?.dismiss()
            showRecognitionLanguageGuide()
        }

        val dialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setView(dialogView)
            .create()
        // A transparent window background lets the custom layout supply the dialog's visible
        // shape.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        permissionDialog = dialog
    }

    private fun showRecognitionLanguageGuide() {
        val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
        val hasMultipleLangs = AppPrefs.hasMultipleLanguages()

        // The guide layout is emptied once it has been dismissed
        val langLayout = binding?.tutorialSelectLanguage?.root
        val langLayoutCleared = langLayout != null && langLayout.childCount == 0
        val emptyVisible = binding?.tutorialEmptyCall?.visibility == View.VISIBLE

        // The guide is skipped, and the overlay is cleared and the hint offered instead, when only
        // one language exists, when the guide was already dismissed, when the call-recording hint
        // is showing, or when the per-user tooltip limit is reached.
        if (!hasMultipleLangs || langLayoutCleared || emptyVisible ||
            !NoteDevicePreference.shouldShowRecognitionLanguageTooltip(userId)
        ) {
            resetLayout()
            showCallRecordingHint()
            return
        }

        val currentTab = pager?.currentItem ?: 0
        // On an empty tab it returns without resetting, so the overlay stays as it was.
        if (pagerAdapter.isTabEmpty(currentTab)) {
            return
        }

        // Falls back to parsing "ja" when the view model has no language yet.
        val currentLang = fileUploadViewModel?.recognitionLanguage?.value
            ?: RecognitionLanguage.parse("ja")
        val langName = currentLang.getFileUploadSettingNameString(this)

        binding?.tutorialSelectLanguage?.tvSelectLanguageMessage?.text =
            getString(R.string.aos_fileupload_recognition_language_guide, langName)
        binding?.tutorialSelectLanguage?.root?.visibility = View.VISIBLE

        // The status bar is darkened to match the overlay; resetLayout restores it.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.gray_99))

        // Counted only when the guide is actually shown.
        NoteDevicePreference.incrementRecognitionLanguageTooltipCount(userId)
    }

    private fun checkCallRecordingOption() {
        // The explanatory popup appears only once, because the flag is cleared before showing it.
        // Both branches create the note with the same category and log the same index.
        if (!AppPrefs.isShowCallRecordingPopup) {
            fileUploadViewModel?.createNote("audio_category_6")

            AnalyticsLogger.logFileUploadCategorySelect(5)
            analytics.logCategory(5)
            return
        }

        AppPrefs.isShowCallRecordingPopup = false
        permissionDialog?.dismiss()
        permissionDialog = ClovaAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.aos_fileupload_call_optionskip_popup_title)
            .setMessage(R.string.aos_fileupload_call_optionskip_popup_dsc)
            .setPositiveButton(R.string.common_ok) { dialog, _ ->
                fileUploadViewModel?.createNote("audio_category_6")

                AnalyticsLogger.logFileUploadCategorySelect(5)
                analytics.logCategory(5)
                dialog.dismiss()
            }.show()
    }

    private fun setupViewModels() {
        val appContext = applicationContext
        val repository = NoteRepository(appContext)
        val app = application

        // The factory receives this activity as well as the repository, so the view model can call
        // back into the listener interfaces implemented here.
        val factory = FileUploadViewModelFactory(app, this, repository)
        val viewModel = ViewModelProvider(this, factory)[FileUploadViewModel::class.java]

        viewModel.noteResponseLiveData.observe(this) { }

        viewModel.noteEventLiveData.observe(this) { noteState ->
            AppLogger.debug(TAG, "noteState=$noteState")
            when (noteState) {
                // Note creation succeeded. The selected file is now copied into the note's audio
                // directory before a category is asked for.
                NewNoteViewModel.NoteSuccess.SuccessCreateNote -> {

                    val noteId = viewModel.noteResponseLiveData.value?.noteId
                    AppLogger.debug(TAG, "noteId=$noteId, " +
                            "audioFile = ${viewModel.selectedAudioFile}")
                    // Without a note id or a selected file the copy cannot be named or sourced, so
                    // the activity exits with the generic error.
                    if (StringUtils.isEmpty(noteId) || viewModel.selectedAudioFile == null) {
                        val err = "[$TAG createNote error] : noteId=$noteId, " +
                                "audioFile = ${viewModel.selectedAudioFile}"
                        NeloLogger.error(TAG, err)
                        onItemRangeChanged(R.string.uploading_error_etc_popup_title,
                            R.string.uploading_error_etc_popup_dsc)
                        return@observe
                    }

                    val newSegmentFileDirectory = NoteUtils.getAudioFileDirectory(
                        this, noteId!!
                    )
                    // The first segment is always numbered 0; for noteId "n1" the name is
                    // "n1-audio-0".
                    val newSegmentFileName = noteId + "-audio-" + 0
                    if (!NoteUtils.copyAudioFile(
                            this, newSegmentFileDirectory,
                            newSegmentFileName, viewModel.selectedAudioFile!!)) {
                        val tempFileName = noteId + "-audio-" + 0 + "." +
                                viewModel.selectedAudioFile?.fileExtension
                        val err = "[$TAG copyFileFromUri error] : tempFileName=$tempFileName, " +
                                "audioFile = ${viewModel.selectedAudioFile}"
                        NeloLogger.error(TAG, err)
                        onItemRangeChanged(R.string.uploading_error_etc_popup_title,
                            R.string.uploading_error_etc_popup_dsc)
                        return@observe
                    }
                    // Call recordings go through the one-time call option popup, and other files
                    // go through the category dialog. Both end in createNote with a category,
                    // whose result comes back as SuccessConversationType or ErrorConversationType.
                    if (viewModel.selectedAudioFile?.isCallRecording == true) {
                        AnalyticsLogger.logAosFileUploadType(true)
                        checkCallRecordingOption()
                    } else {
                        AnalyticsLogger.logAosFileUploadType(false)
                        showAudioContentTypeDialog()
                    }
                }

                // Once the category step succeeds, the note is opened.
                NewNoteViewModel.NoteSuccess.SuccessConversationType -> {
                    fileUploadViewModel?.openNote()
                }

                else -> {}
            }
        }

        viewModel.noteErrorLiveData.observe(this) { errorState ->
            AppLogger.debug(TAG, "errorNote=$errorState")
            when (errorState) {
                // A failed note creation is reported with the network-disconnected dialog, which
                // also unlocks taps.
                NewNoteViewModel.NoteError.ErrorCreateNote -> {
                    AnalyticsLogger.logUploadNetworkDisconnectedPopup()
                    analytics.networkDisconnectedConfirm.send()
                    showErrorDialog(getString(R.string.uploading_error_networkdisconnected_popup_title),
                        getString(R.string.uploading_error_networkdisconnected_popup_dsc))
                }

                // A failed category update still opens the note, the same as a successful one.
                NewNoteViewModel.NoteError.ErrorConversationType -> {
                    fileUploadViewModel?.openNote()
                }

                else -> {}
            }
        }

        // Each new pair of lists (call recordings first) replaces the local copies and the pager
        // contents.
        viewModel.fileListLiveData.observe(this) {
            updateLists(it.first, it.second)
        }
        // The field is assigned after the observers are registered; the status observer below
        // reads it when each status arrives.
        fileUploadViewModel = viewModel

        val baseApplication = BaseApplication.instance
        val statusFactory = NoteViewModelFactory(baseApplication, repository)
        val statusModel = ViewModelProvider(this, statusFactory)[StatusViewModel::class.java]
        // A null status is ignored. Each non-null status runs the create-note checks against
        // whichever file is selected at that moment.
        statusModel.statusLiveData.observe(this) {
            if (it != null) {
                checkStatusToCreateNote(it, fileUploadViewModel?.selectedAudioFile)
            }
        }
        statusViewModel = statusModel

    }

    private fun showAudioContentTypeDialog() {
        AppLogger.debug(TAG, "showAudioContentTypeDialog()")
        try {
            // Inflated against the content view for layout parameters without being attached; the
            // dialog hosts it.
            val dialogBuilder = LayoutInflater.from(this).inflate(
                R.layout.dialog_content_audio_type,
                findViewById<ViewGroup>(android.R.id.content), false
            )
            val checkedRadioGroup: RadioGroup = dialogBuilder.findViewById(R.id.radio_group)
            val categoryStringArray = resources.getStringArray(R.array.recording_category)

            val padding = resources.getDimensionPixelSize(R.dimen.category_radio_button_drawable_padding)
            // Builds one radio button per entry of R.array.recording_category. Each entry is a
            // string resource name, resolved through getIdentifier for the label and kept as the
            // tag.
            for (categoryString in categoryStringArray) {
                val radioButton = RadioButton(this)
                radioButton.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    radioButton.context.resources.getDimensionPixelSize(R.dimen.radio_button_height)
                )
                radioButton.id = View.generateViewId()
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                radioButton.text = getString(
                    radioButton.resources.getIdentifier(
                        categoryString, "string", radioButton.context.packageName
                    )
                )
                radioButton.setPadding(padding, 0, padding, 0)
                // The tag holds the resource name itself, and that name is the conversation type
                // sent to createNote.
                radioButton.tag = categoryString
                // Pre-checks "audio_category_1", so a choice is normally present when the dialog
                // closes.
                radioButton.isChecked = categoryString == "audio_category_1"
                radioButton.setButtonDrawable(R.drawable.selector_radio_group_category)
                checkedRadioGroup.addView(radioButton)
            }

            permissionDialog?.dismiss()
            permissionDialog = ClovaAlertDialog.Builder(this)
                .setButtonHeight(
                    resources.getDimensionPixelSize(
                        R.dimen.clova_alert_button_with_radio_groups
                    ))
                .setTitle(R.string.recording_end_category_popup_title)
                .setView(dialogBuilder)
                .setCancelable(false)
                .setPositiveButton(R.string.common_ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .setOnDismissListener {
                    // The dismiss listener does the work, not the OK button, so any way of closing
                    // the dialog creates the note with the checked category.
                    val checkedRadioButton = dialogBuilder.findViewById<RadioButton>(
                        checkedRadioGroup.checkedRadioButtonId
                    )
                    val checkedRadioButtonIndex = checkedRadioGroup.indexOfChild(checkedRadioButton)
                    val conversationType: String =
                        if (checkedRadioGroup.checkedRadioButtonId == -1) ""
                        else checkedRadioButton.tag.toString()
                    AppLogger.debug(
                        TAG,
                        "checkedRadioButtonIndex=$checkedRadioButtonIndex, " +
                            "conversationType=$conversationType"
                    )
                    fileUploadViewModel?.createNote(conversationType)

                    AnalyticsLogger.logFileUploadCategorySelect(checkedRadioButtonIndex)
                    analytics.logCategory(checkedRadioButtonIndex)
                }
                .show()
        } catch (e: IllegalStateException) {
            val error = "showAudioContentTypeDialog() ${e.message}"
            NeloLogger.error(TAG, error)
        }
    }

    private fun handleAudioFile(audioFile: AudioFile) {
        // A file whose key is already in TextCache asks for confirmation first. Otherwise the file
        // is stored as selected, and the status refresh triggers checkStatusToCreateNote through
        // the observer.
        if (TextCache.hasFileUid(audioFile.key)) {
            showAlreadyUploadedDialog(audioFile)
        } else {
            fileUploadViewModel?.selectedAudioFile = audioFile
            statusViewModel?.refresh()
        }
    }

    private fun checkStatusToCreateNote(status: Status, audioFile: AudioFile?) {
        AppLogger.debug(TAG, "checkStatusToCreateNote audioFile=$audioFile")
        // Checked in order: the selected file, another device recording, another device uploading,
        // then the remaining quota. Only the missing-file case shows a dialog; the other three end
        // the activity with an error.
        if (audioFile == null) {
            val err = "[$TAG checkStatus error] : audioFile=$audioFile"
            NeloLogger.error(TAG, err)

            analytics.etcErrorConfirm.send()
            showErrorDialog(getString(R.string.uploading_error_etc_popup_title),
                getString(R.string.uploading_error_etc_popup_dsc))
        } else if ("RECORDING" == status.userStatusInfo.userStatus) {
            AnalyticsLogger.logUploadOtherDevicePopup()
            analytics.otherDeviceConfirm.send()
            onItemRangeChanged(R.string.uploading_error_otherdevicerecording_popup_title,
                R.string.uploading_error_otherdevicerecording_popup_dsc)
        } else if ("UPLOADING" == status.userStatusInfo.userStatus) {
            AnalyticsLogger.logUploadOtherDevicePopup()
            analytics.otherDeviceConfirm.send()
            onItemRangeChanged(R.string.uploading_error_otherdeviceuploading_popup_title,
                R.string.uploading_error_otherdeviceuploading_popup_dsc)
        } else if (status.quotaInfo.timeRemain <= 0) {
            onItemRangeChanged(R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_title,
                R.string.uploading_error_usetimelimit_qualityenhancement_on_popup_dsc)
            AnalyticsLogger.logUploadUseTimeLimitOnPopup()
        } else {
            // For example, a timeRemain of 600 is passed as 600 * MILLIS_PER_SECOND.
            checkAudioFileMeta(audioFile, status.quotaInfo.timeRemain * MILLIS_PER_SECOND)
        }
    }

    private fun updateLists(
        callRecordList: LinkedList<AudioFile>,
        audioList: LinkedList<AudioFile>
    ) {
        // The presenter is re-initialized and given both lists to update their recognition status
        // before those lists are copied here and shown.
        presenter.initialize(this)

        presenter.updateSttStatuses(callRecordList)
        presenter.updateSttStatuses(audioList)

        callRecordingList.clear()
        callRecordingList.addAll(callRecordList)

        audioFileList.clear()
        audioFileList.addAll(audioList)

        // The adapter gets the incoming lists, while this activity keeps its own copies for
        // onRecyclerAttached.
        pagerAdapter.setFiles(callRecordList, audioList)

        val tabLayout = findViewById<TabLayout>(R.id.tab)

        for (i in 0 until tabLayout.getTabCount()) {
            val tab = tabLayout.getTabAt(i)
            val tabTextView = tab?.view?.getChildAt(1) as AppCompatTextView?
            if (tabTextView != null) {
                if (i == 0) {
                    // Each label is the tab title, a space and the count; with three call
                    // recordings the first tab reads as the call title followed by " 3".
                    tabTextView.text = getString(R.string.aos_fileupload_titlebar_call) + " " + callRecordList.size
                } else {
                    tabTextView.text = getString(R.string.aos_fileupload_titlebar_common) + " " + audioList.size
                }
            } else {
                continue
            }
        }

        // Once any call recording exists, the empty-call hint is dismissed for this user
        // permanently.
        if (callRecordList.size > 0) {
            val userId = EncryptedAppPrefs.userInfo?.userId ?: ""
            NoteDevicePreference.dismissFileChooserTooltip(userId)
        }
        // The tutorial, or a hint in its place, is decided again after every list update.
        showFileUploadTutorial()
    }

    /**
     * Selects the matching tab when the user swipes. This fires onTabSelected, which refreshes and
     * restyles and then returns before moving the pager again.
     */
    private class TabSyncPageCallback(private val tabLayout: TabLayout) : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            tabLayout.getTabAt(position)?.select()
        }
    }
}
