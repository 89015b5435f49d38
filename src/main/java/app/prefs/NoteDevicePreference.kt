/*
 * Keeps device-local settings in one private SharedPreferences file, which getPreferences fetches
 * fresh on every call. Simple flags and numbers sit under their own keys. Most tutorial, popup,
 * notice, sort and summary state is stored differently: each key holds one JSON object that maps a
 * user, note or folder id to a value. Setters of that kind load the whole map through
 * loadPreferenceMap, change one entry and write the map back with apply, so other ids under the
 * same key are kept. Review and marketing push checkers use a Gson with a Date adapter and are
 * keyed by the signed-in user's id.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.config.BaseApplication
import com.naver.clova.minute.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.LocalGsonDateFormatAdapter
import com.naver.clova.minute.review.ReviewChecker
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.toJson2
import java.util.Date
import java.util.TreeMap
import java.util.TreeSet
import marketing.MarketingPushChecker

/**
 * 안드로이드 구동 기기별로 저장되는 설정값들
 */
object NoteDevicePreference {

    // region NOTE DEVICE IN-APP PREFERENCE
    private val gson = Gson()

    /**
     * Used only for the checker maps, so Date fields inside ReviewChecker and MarketingPushChecker
     * are written and read through LocalGsonDateFormatAdapter. The plain gson above handles the
     * preview text and uploaded-file values.
     */
    private val dateGson = GsonBuilder().registerTypeAdapter(Date::class.java, LocalGsonDateFormatAdapter()).create()

    /**
     * Looked up on every call rather than cached, so BaseApplication.getInstance() must be ready
     * before any method here runs. Every key below lives in this one file.
     */
    fun getPreferences(): SharedPreferences =
        BaseApplication.getInstance().getSharedPreferences("note_device_pref", Context.MODE_PRIVATE)

    fun isOnDeviceFilePreview(): Boolean {
        // False until setOnDeviceFilePreview has stored a value.
        return getPreferences().getBoolean("ondevice_file_preview", false)
    }

    fun setOnDeviceFilePreview(state: Boolean) {
        getPreferences().edit().putBoolean("ondevice_file_preview", state).apply()
    }

    fun isOnDevicePushNotification(): Boolean {
        return getPreferences().getBoolean("ondevice_push_notification", false)
    }

    fun setOnDevicePushNotification(state: Boolean) {
        getPreferences().edit().putBoolean("ondevice_push_notification", state).apply()
    }

    fun getOnDevicePreviewText(): TreeMap<String, String>? {
        return try {
            // Returns null in two cases: when nothing is stored, because Gson yields null for the
            // empty default, and when the stored text is not a valid string-to-string object.
            // Callers must handle null either way.
            gson.fromJson(getPreferences().getString("ondevice_preview_text", ""), object : TypeToken<TreeMap<String, String>?>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun setOnDevicePreviewText(map: TreeMap<String, String>) {
        // Replaces the whole stored map. The TreeMap iterates in key order, so the JSON is written
        // sorted by key.
        getPreferences().edit().putString("ondevice_preview_text", gson.toJson(map)).apply()
    }

    fun getOnDeviceUploadedFiles(): TreeSet<String>? {
        return try {
            // Same null rules as getOnDevicePreviewText: a missing value and a parse failure both
            // give null, not an empty set.
            gson.fromJson(getPreferences().getString("ondevice_uploaded_files", ""), object : TypeToken<TreeSet<String>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun setOnDeviceUploadedFiles(set: TreeSet<String>) {
        // Nothing is merged here, so the set passed in must already contain any earlier entries
        // that should be kept.
        getPreferences().edit().putString("ondevice_uploaded_files", gson.toJson(set)).apply()
    }

    fun setNoteTextScaleSize(scale: Int) {
        getPreferences().edit().putInt("note_text_scale_size", scale).apply()
    }

    fun getNoteTextScaleSize(): Int {
        // Defaults to 1 when no scale was ever saved.
        return getPreferences().getInt("note_text_scale_size", 1)
    }
    // endregion NOTE DEVICE IN-APP PREFERENCE

    /**
     * SharedPreference value Generic Getter
     * @param key
     */
    private fun <T> loadPreferenceMap(key: String): HashMap<String, T> {
        return try {
            // rawType drops T, so Gson fills the map with its default value types: JSON numbers
            // come back as Double and booleans as Boolean. That is why the counters below are read
            // and stored as Double. When nothing is stored, Gson returns null and the elvis
            // supplies an empty map.
            Gson().fromJson<kotlin.collections.HashMap<String, T>>(getPreferences().getString(key, "") ?: "", object : TypeToken<HashMap<String, T>?>() {}.rawType)
                ?: HashMap()
        } catch (e: Exception) {
            // Malformed JSON is logged and treated as an empty map. The next setter on that key
            // then rewrites it with only its new entry.
            e.printStackTrace()
            HashMap()
        }
    }

    // region NOTE TUTORAIL
    /** 파일 선택 툴팁 보임 여부 */
    fun shouldShowFileChooserTooltip(userId: String): Boolean {
        // An absent user means the tooltip was never dismissed, so it shows by default. Only
        // dismissFileChooserTooltip stores false here.
        return loadPreferenceMap<Boolean>("key_tutorial_file_chooser_tooltip")[userId] ?: true
    }

    /** 파일 선택 툴팁 안보이게 처리 */
    fun dismissFileChooserTooltip(userId: String) {
        // Loads every user's flags first, so writing this user's false keeps the others.
        val map = loadPreferenceMap<Boolean>("key_tutorial_file_chooser_tooltip")
        map[userId] = false
        getPreferences().edit().putString("key_tutorial_file_chooser_tooltip", map.toJson2()).apply()
    }

    /** 파일 선택 튜토리얼 횟수 구하기 */
    private fun getFileChooserCount(userId: String): Double {
        // A missing user counts as 0.0, meaning never shown.
        return loadPreferenceMap<Double>("key_tutorial_file_chooser")[userId] ?: 0.0
    }

    /** 파일 선택 튜토리얼 횟수 증가시키기 */
    fun incrementFileChooserCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_file_chooser")
        val count = map[userId] ?: 0.0
        // Example: a stored 1.0 becomes 2.0, after which shouldShowFileChooser returns false.
        map[userId] = count + 1
        getPreferences().edit().putString("key_tutorial_file_chooser", map.toJson2()).apply()
    }

    /** 파일 선택 튜토리얼 횟수가 2회 미만일 때 보여주기 */
    fun shouldShowFileChooser(userId: String): Boolean {
        val count = getFileChooserCount(userId)
        // Shown while fewer than two increments are recorded: 0.0 and 1.0 pass, 2.0 does not.
        return count < 2.0
    }

    /** 새 노트 튜토리얼 보임 여부 */
    fun shouldShowNewNoteTutorial(userId: String): Boolean {
        // True unless initNewNoteTutorials seeded a value from AppPrefs or dismissNewNoteTutorial
        // stored false.
        return loadPreferenceMap<Boolean>("key_tutorial_new_note")[userId] ?: true
    }

    /** 새 노트 튜토리얼 안보이게 처리 */
    fun dismissNewNoteTutorial(userId: String) {
        val map = loadPreferenceMap<Boolean>("key_tutorial_new_note")
        map[userId] = false
        getPreferences().edit().putString("key_tutorial_new_note", map.toJson2()).apply()
    }

    /** 새 노트 즐겨찾기 튜토리얼 보임 여부 */
    fun shouldShowNewNoteBookmarkTutorial(userId: String): Boolean {
        // Same default rules as shouldShowNewNoteTutorial, under the bookmark key, which
        // initNewNoteTutorials also seeds.
        return loadPreferenceMap<Boolean>("key_tutorial_new_note_bookmark")[userId] ?: true
    }

    /** 새 노트 즐겨찾기 튜토리얼 안보이게 처리 */
    fun dismissNewNoteBookmarkTutorial(userId: String) {
        val map = loadPreferenceMap<Boolean>("key_tutorial_new_note_bookmark")
        map[userId] = false
        getPreferences().edit().putString("key_tutorial_new_note_bookmark", map.toJson2()).apply()
    }

    /** 노트 튜토리얼 보임 여부 */
    fun shouldShowNoteTutorial(userId: String): Boolean {
        // Seeded from AppPrefs.showTutorialNote by initNewNoteTutorials; true when no entry
        // exists.
        return loadPreferenceMap<Boolean>("key_tutorial_note")[userId] ?: true
    }

    /** 노트 튜토리얼 안보이게 처리 */
    fun dismissNoteTutorial(userId: String) {
        val map = loadPreferenceMap<Boolean>("key_tutorial_note")
        map[userId] = false
        getPreferences().edit().putString("key_tutorial_note", map.toJson2()).apply()
    }

    /** 노트 메모 튜토리얼 보임 여부 */
    fun shouldShowNoteMemoTutorial(userId: String): Boolean {
        // Not seeded by initNewNoteTutorials, so it stays true until dismissNoteMemoTutorial runs
        // for this user.
        return loadPreferenceMap<Boolean>("key_tutorial_note_memo")[userId] ?: true
    }

    /** 노트 메모 튜토리얼 안보이게 처리 */
    fun dismissNoteMemoTutorial(userId: String) {
        val map = loadPreferenceMap<Boolean>("key_tutorial_note_memo")
        map[userId] = false
        getPreferences().edit().putString("key_tutorial_note_memo", map.toJson2()).apply()
    }

    /** 하이라이트 메모 튜토리얼 횟수 구하기 */
    private fun getNoteHighlightMemoCount(userId: String): Double {
        // Counts under its own key; returns 0.0 when this user has no entry.
        return loadPreferenceMap<Double>("key_tutorial_note_highlight_memo")[userId] ?: 0.0
    }

    /** 하이라이트 메모 튜토리얼 횟수 증가시키기 */
    fun incrementNoteHighlightMemoCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_note_highlight_memo")
        val count = map[userId] ?: 0.0
        map[userId] = count + 1
        getPreferences().edit().putString("key_tutorial_note_highlight_memo", map.toJson2()).apply()
    }

    /** 하이라이트 메모 튜토리얼 횟수가 2회 미만일 때 보여주기 */
    fun shouldShowNoteHighlightMemoTutorial(userId: String): Boolean {
        val count = getNoteHighlightMemoCount(userId)
        // Two increments hide it: 0.0 and 1.0 show, 2.0 hides.
        return count < 2.0
    }

    /** 노트 편집 튜토리얼 횟수 증가시키기 */
    fun incrementEditNoteTutorialCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_edit_note")
        val count = map[userId] ?: 0.0
        // Kept as Double to match the type loadPreferenceMap hands back on the next read.
        map[userId] = (count + 1.0)
        getPreferences().edit().putString("key_tutorial_edit_note", map.toJson2()).apply()
    }

    /** 노트 편집 튜토리얼 횟수 구하기 */
    private fun getEditNoteTutorialCount(userId: String): Double {
        return loadPreferenceMap<Double>("key_tutorial_edit_note")[userId] ?: 0.0
    }

    /** 노트 편집 튜토리얼 횟수가 2회 미만일 때 보여주기 */
    fun shouldShowEditNoteTutorial(userId: String): Boolean {
        val count = getEditNoteTutorialCount(userId)
        // Example: after incrementEditNoteTutorialCount runs twice, the count is 2.0 and this
        // returns false.
        return count < 2.0
    }

    /** 통화녹음 업로드 안내 팝업 카운트 증가시키기 */
    fun incrementCallRecordUploadNotiCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_call_record_upload_noti_count")
        val count = map[userId] ?: 0.0
        // This counter is checked against 3.0 in shouldShowCallRecordUploadNoti. The time of the
        // notice is stored separately by setCallRecordUploadNotiDate.
        map[userId] = count + 1.0
        getPreferences().edit().putString("key_call_record_upload_noti_count", map.toJson2()).apply()
    }

    /** 통화녹음 업로드 안내 표시 시간을 현재 시각으로 저장하기 */
    fun setCallRecordUploadNotiDate(userId: String) {
        val map = loadPreferenceMap<String>("key_show_call_record_upload_noti_date")
        // Kept as a decimal string of epoch milliseconds, which getCallRecordUploadNotiDate parses
        // back to Long.
        map[userId] = System.currentTimeMillis().toString()
        getPreferences().edit().putString("key_show_call_record_upload_noti_date", map.toJson2()).apply()
    }

    /** 통화녹음 업로드 안내 마지막 표시 시간 얻기 */
    fun getCallRecordUploadNotiDate(userId: String): Long {
        val map = loadPreferenceMap<String>("key_show_call_record_upload_noti_date")
        val lastTime = map[userId]
        // Returns 0L when this user has no entry. toLong throws on a non-numeric string, and
        // nothing in this method catches it.
        val ret = lastTime?.toLong() ?: 0L
        return ret
    }

    /** 통화녹음 업로드 안내 팝업 카운트가 3회 미만일 때 보여주기 */
    fun shouldShowCallRecordUploadNoti(userId: String): Boolean {
        val count = loadPreferenceMap<Double>("key_call_record_upload_noti_count")[userId] ?: 0.0
        // Three showings are allowed: counts 0.0, 1.0 and 2.0 return true, and 3.0 returns false.
        return count < 3.0
    }

    fun shouldShowNewNoteMicTutorial(userId: String): Boolean {
        // Seeded by initNewNoteTutorials from AppPrefs.showTutorialNewNoteMic; true when absent.
        return loadPreferenceMap<Boolean>("key_tutorial_new_note_mic")[userId] ?: true
    }

    fun dismissNewNoteMicTutorial(userId: String) {
        val map = loadPreferenceMap<Boolean>("key_tutorial_new_note_mic")
        map[userId] = false
        getPreferences().edit().putString("key_tutorial_new_note_mic", map.toJson2()).apply()
    }
    // endregion NOTE TUTORAIL

    /** 노트별 요약 보임 여부 */
    fun isSummaryEnabled(noteId: String): Boolean {
        // Keyed by note id rather than user id, so the setting applies to every user on this
        // device. A note with no entry shows its summary.
        return loadPreferenceMap<Boolean>("KEY_S_U_M_M_A_R_Y_E_P")[noteId] ?: true
    }

    /** 노트별 요약 보임 여부 저장 */
    fun setSummaryEnabled(noteId: String, isEnabled: Boolean) {
        val map = loadPreferenceMap<Boolean>("KEY_S_U_M_M_A_R_Y_E_P")
        // Stores true as well as false, so a note switched back on keeps an explicit entry instead
        // of falling back to the default.
        map[noteId] = isEnabled
        getPreferences().edit().putString("KEY_S_U_M_M_A_R_Y_E_P", map.toJson2()).apply()
    }

    // region RECORDING TIME LIMIT POPUP
    /** 녹음 시간 한도 초과 안내 팝업 보임 처리 */
    fun shouldShowRecordingTimeLimitPopup(userId: String): Boolean {
        // True until dismissRecordingTimeLimitPopup stores false for this user.
        return loadPreferenceMap<Boolean>("key_recording_time_limit_popup")[userId] ?: true
    }

    /** 녹음 시간 한도 초과 안내 팝업 안보이게 처리 */
    fun dismissRecordingTimeLimitPopup(userId: String) {
        val map = loadPreferenceMap<Boolean>("key_recording_time_limit_popup")
        map[userId] = false
        getPreferences().edit().putString("key_recording_time_limit_popup", map.toJson2()).apply()
    }
    // endregion RECORDING TIME LIMIT POPUP

    fun addNoticeIds(userId: String) {
        // AppPrefs.readNoticeIds is the source of new ids. When it is empty, the stored ids are
        // left untouched and nothing is written.
        val latest = AppPrefs.readNoticeIds
        if (latest.isEmpty()) {
            return
        }

        val map = loadPreferenceMap<String>("key_notice_ids")
        val currentIds = map[userId]?.let {
            // Stored ids are one comma-joined string per user. dropLastWhile removes trailing
            // empty pieces; for example, "a,b," gives [a, b].
            val items: List<String> = it.split(",".toRegex()).dropLastWhile(String::isEmpty)
            items.toMutableList()
        }

        if (currentIds == null) { // 없었다면 새로 만들기
            // toSet removes duplicates while keeping first-seen order.
            val set = latest.toSet()
            map[userId] = set.toList().joinToString(",")
            getPreferences().edit().putString("key_notice_ids", map.toJson2()).apply()
        } else { // 기존에 있다면 추가하기
            val newList = arrayListOf<String>()
            newList.addAll(currentIds.toMutableList())
            newList.addAll(latest.toMutableList()) // 최신 id 들을 추가
            // Existing ids come first, so merging stored "a,b" with latest [b, c] writes "a,b,c".
            val set = newList.toSet()
            map[userId] = set.toList().joinToString(",")
            getPreferences().edit().putString("key_notice_ids", map.toJson2()).apply()
        }
    }

    fun addNoticeId(userId: String, noticeId: String) {
        val map = loadPreferenceMap<String>("key_notice_ids")
        val ids = map[userId] ?: ""
        // Appends without checking for duplicates. With no entry, adding n1 gives "n1"; with "n1"
        // stored, adding n2 gives "n1,n2".
        map[userId] = (if (StringUtils.isNotEmpty(ids)) "$ids," else ids) + noticeId
        getPreferences().edit().putString("key_notice_ids", map.toJson2()).apply()
    }

    fun hasNoticeId(userId: String, noticeId: String): Boolean {
        val map = loadPreferenceMap<String>("key_notice_ids")
        val ids = map[userId]

        if (!StringUtils.isEmpty(ids)) {
            // Matches whole ids only, so "n1" is not found inside "n10".
            val latest = ids!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (line in latest) {
                if (line == noticeId) {
                    return true
                }
            }
        }
        return false
    }

    fun setReviewChecker(checker: ReviewChecker) {
        // This path has no catch, so a parse failure in loadReviewCheckers reaches the caller.
        val map = loadReviewCheckers()
        // With no signed-in user id, nothing is written; otherwise only this user's entry is
        // replaced.
        EncryptedAppPrefs.getUserInfo()?.userId?.let { id ->
            map[id] = checker

            val str = dateGson.toJson(map)
            getPreferences().edit().putString("key_review_checker", str).apply()
        }
    }

    fun getReviewChecker(): ReviewChecker {
        return try {
            val map = loadReviewCheckers()
            // A missing user and a user with no stored entry both yield a fresh ReviewChecker,
            // never null.
            EncryptedAppPrefs.getUserInfo()?.userId?.let { id ->
                map[id]
            } ?: ReviewChecker()
        } catch (e: Exception) {
            // Errors are logged and replaced by a default checker, so callers always receive an
            // instance.
            AppLogger.errorWithThrowable("<NoteDevicePreference>", "error on get reviewchecker", e)
            ReviewChecker()
        }
    }

    private fun loadReviewCheckers(): HashMap<String, ReviewChecker> {
        // Uses the full parameterized type, unlike loadPreferenceMap, so each value is built as a
        // ReviewChecker rather than a generic map.
        return dateGson.fromJson<kotlin.collections.HashMap<String, ReviewChecker>>(getPreferences().getString("key_review_checker", "") ?: "", object : TypeToken<HashMap<String, ReviewChecker>>() {}.type)
            ?: HashMap()
    }

    fun setMarketingPushChecker(checker: MarketingPushChecker) {
        // Same flow as setReviewChecker under its own key: load all users, replace the current
        // user's entry, write the map back.
        val map = loadMarketingPushCheckers()
        EncryptedAppPrefs.getUserInfo()?.userId?.let { id ->
            map[id] = checker

            val str = dateGson.toJson(map)
            getPreferences().edit().putString("key_marketing_push_checker", str).apply()
        }
    }

    fun getMarketingPushChecker(): MarketingPushChecker {
        return try {
            val map = loadMarketingPushCheckers()
            // Falls back to a new MarketingPushChecker when no user is signed in or no checker was
            // stored for them.
            EncryptedAppPrefs.getUserInfo()?.userId?.let { id ->
                map[id]
            } ?: MarketingPushChecker()
        } catch (e: Exception) {
            AppLogger.errorWithThrowable("<NoteDevicePreference>", "error on get marketingpushchecker", e)
            MarketingPushChecker()
        }
    }

    private fun loadMarketingPushCheckers(): HashMap<String, MarketingPushChecker> {
        // Typed like loadReviewCheckers, so values come back as MarketingPushChecker objects with
        // dates read through the adapter.
        return dateGson.fromJson<kotlin.collections.HashMap<String, MarketingPushChecker>>(getPreferences().getString("key_marketing_push_checker", "") ?: "", object : TypeToken<HashMap<String, MarketingPushChecker>>() {}.type)
            ?: HashMap()
    }

    // region NEW NOTE Language Tutorial
    fun shouldShowNewNoteSelectLanguageTutorial(userId: String): Boolean {
        // Returns false outright when only one language is available; the stored count is not
        // read.
        if (!AppPrefs.hasMultipleLanguages()) {
            return false
        }

        // Shown until incrementNewNoteSelectLanguageCount raises the count to 2.0.
        return (loadPreferenceMap<Double>("key_tutorial_new_note_select_language")[userId] ?: 0.0) < 2.0
    }

    fun incrementNewNoteSelectLanguageCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_new_note_select_language")
        val count = map[userId] ?: 0.0
        map[userId] = count + 1
        getPreferences().edit().putString("key_tutorial_new_note_select_language", map.toJson2()).apply()
    }
    // endregion NEW NOTE Language Tutorial

    // region NEW NOTE Tutorial
    fun initNewNoteTutorials(userId: String) {
        // Each block below writes only when this user has no entry yet. Values already set by
        // dismiss or increment calls are never overwritten with the AppPrefs defaults.
        val isFirstOpenMakeNote = loadPreferenceMap<Boolean>("key_tutorial_new_note")
        if (isFirstOpenMakeNote[userId] == null) {
            isFirstOpenMakeNote[userId] = AppPrefs.showTutorialNewNote
            getPreferences().edit().putString("key_tutorial_new_note", isFirstOpenMakeNote.toJson2()).apply()
        }

        val isFirstOpenMakeNoteMic = loadPreferenceMap<Boolean>("key_tutorial_new_note_mic")
        if (isFirstOpenMakeNoteMic[userId] == null) {
            isFirstOpenMakeNoteMic[userId] = AppPrefs.showTutorialNewNoteMic
            getPreferences().edit().putString("key_tutorial_new_note_mic", isFirstOpenMakeNoteMic.toJson2()).apply()
        }

        val isFirstOpenMakeNoteBookmark = loadPreferenceMap<Boolean>("key_tutorial_new_note_bookmark")
        if (isFirstOpenMakeNoteBookmark[userId] == null) {
            isFirstOpenMakeNoteBookmark[userId] = AppPrefs.showTutorialNewNoteBookmark
            getPreferences().edit().putString("key_tutorial_new_note_bookmark", isFirstOpenMakeNoteBookmark.toJson2()).apply()
        }

        val isFirstOpenNote = loadPreferenceMap<Boolean>("key_tutorial_note")
        if (isFirstOpenNote[userId] == null) {
            isFirstOpenNote[userId] = AppPrefs.showTutorialNote
            getPreferences().edit().putString("key_tutorial_note", isFirstOpenNote.toJson2()).apply()
        }

        val newNoteMemeoCount = loadPreferenceMap<Double>("key_tutorial_new_note_memo_count")
        if (newNoteMemeoCount[userId] == null) {
            // Converted to Double to match the counter type the other memo-count methods read and
            // write.
            newNoteMemeoCount[userId] = AppPrefs.tutorialNewNoteMemoCount.toDouble()
            getPreferences().edit().putString("key_tutorial_new_note_memo_count", newNoteMemeoCount.toJson2()).apply()
        }

        val isFirstOpenEditNote = loadPreferenceMap<Boolean>("key_tutorial_note_edit_script")
        // If this user has an entry, the whole key is removed, which clears the entries of every
        // user on the device.
        if (isFirstOpenEditNote[userId] != null) { // 저장된 값이 있으면 키 전체를 지운다
            getPreferences().edit().remove("key_tutorial_note_edit_script").apply()
        }
    }

    fun shouldShowNewNoteMemoCountTutorial(userId: String): Boolean {
        val value = loadPreferenceMap<Double>("key_tutorial_new_note_memo_count")[userId] ?: 0.0
        // Three showings: 0.0, 1.0 and 2.0 show it, and 3.0 or above hides it.
        return value < 3.0
    }

    fun incrementNewNoteMemoCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_new_note_memo_count")
        val count = map[userId] ?: 0.0
        map[userId] = count + 1.0
        getPreferences().edit().putString("key_tutorial_new_note_memo_count", map.toJson2()).apply()
    }

    fun setNewNoteMemoCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_new_note_memo_count")
        // 4.0 is already past the 3.0 threshold, so shouldShowNewNoteMemoCountTutorial returns
        // false afterwards whatever the earlier count was.
        map[userId] = 4.0
        getPreferences().edit().putString("key_tutorial_new_note_memo_count", map.toJson2()).apply()
    }
    // endregion NEW NOTE Tutorial

    fun setListSortType(folderId: String, sortType: String) {
        val map = loadPreferenceMap<String>("key_list_sort_type")
        // Keyed by folder id only, so the choice applies to every user on this device.
        map[folderId] = sortType
        getPreferences().edit().putString("key_list_sort_type", map.toJson2()).apply()
    }

    fun getListSortType(folderId: String): String {
        val map = loadPreferenceMap<String>("key_list_sort_type")
        var sortType = map[folderId]
        // A stored non-empty value wins; otherwise the folder id decides the default below.
        if (StringUtils.isNotEmpty(sortType)) {
            return sortType!!
        }

        // "SHARE" defaults to "CREATED"; every other folder id without a stored value gets
        // "UPDATED".
        sortType = if (folderId == "SHARE") {
            "CREATED"
        } else {
            "UPDATED"
        }
        return sortType
    }

    // region RECOGNITION LANGUAGE TOOLTIP
    fun incrementRecognitionLanguageTooltipCount(userId: String) {
        val map = loadPreferenceMap<Double>("key_tutorial_recognition_language_tooltip")
        val count = map[userId] ?: 0.0
        map[userId] = count + 1
        getPreferences().edit().putString("key_tutorial_recognition_language_tooltip", map.toJson2()).apply()
    }

    fun shouldShowRecognitionLanguageTooltip(userId: String): Boolean {
        // Two increments hide the tooltip: 1.0 still shows, 2.0 does not.
        return (loadPreferenceMap<Double>("key_tutorial_recognition_language_tooltip")[userId] ?: 0.0) < 2.0
    }
    // endregion RECOGNITION LANGUAGE TOOLTIP

    /** 저장된 알림 id를 반환하고, 다음 id를 순환 범위 안에서 저장한다 */
    fun nextNotificationId(): Int {
        // Returns the stored value before advancing it. With nothing stored, the first call
        // returns -1 and stores 0, and the next returns 0 and stores 1.
        val next = getPreferences().getInt("key_latest_notification_id", -1)
        // The modulo wraps the stored value back to 0 once next + 1 reaches Integer.MAX_VALUE - 7.
        // Stored values therefore stay between 0 and Integer.MAX_VALUE - 8, and next + 1 cannot
        // overflow.
        getPreferences().edit().putInt("key_latest_notification_id", (next + 1) % (Integer.MAX_VALUE - 7)).apply()
        return next
    }

}
