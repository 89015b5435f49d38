/*
 * Persists app settings in the private "minute" SharedPreferences file. Most properties read or
 * write their key on every access, using apply, so later reads see a new value at once while the
 * disk write happens in the background. Config, androidCall and recentQueries are stored as Gson
 * JSON and decoded with the TypeToken subclasses, falling back to null or an empty list on
 * unreadable data. The tutorial values are read only once, when the object is first initialized.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.config.BaseApplication
import com.google.gson.Gson
import com.naver.clova.minute.network.model.config.AndroidCall
import com.naver.clova.minute.network.model.config.Config

object AppPrefs {

    val instance: AppPrefs get() = this

    /**
     * Removes every key in this file, but the tutorial values already read into fields keep their
     * old values until the process restarts.
     */
    fun clear() {
        AppPrefs.preferences.edit().clear().apply()
    }

    /**
     * Snapshot taken at initialization through the preferences getter below, so BaseApplication
     * must already exist when AppPrefs is first touched.
     */
    val showTutorialNewNote: Boolean = preferences.getBoolean("show_tutorial_new_note", true)
    val preferences: SharedPreferences
        get() = BaseApplication.getInstance().getSharedPreferences("minute", Context.MODE_PRIVATE)

    /**
     * The setter is private and nothing here calls it, so this stays the value read at
     * initialization.
     */
    var showTutorialNewNoteMic: Boolean = preferences.getBoolean("show_tutorial_new_note_mic", true)
        private set

    var showTutorialNewNoteBookmark: Boolean = preferences.getBoolean("show_tutorial_new_note_bookmark", true)
        private set
    val tutorialNewNoteMemoCount: Int = preferences.getInt("tutorial_new_note_memo_count", 0)

    val showTutorialNote: Boolean = preferences.getBoolean("show_tutorial_note", true)
    var isPermissionChecked: Boolean
        get() = preferences.getBoolean("permission_checked", false)
        set(checked) = preferences.edit().putBoolean("permission_checked", checked).apply()
    /**
     * An unset key yields the default "UPDATED_DATE", so the !! does not throw for a missing key.
     */
    var audioFileSortType: String
        get() = preferences.getString("audio_file_sort_type", "UPDATED_DATE")!!
        set(type) = preferences.edit().putString("audio_file_sort_type", type).apply()

    /**
     * An unset key reads as an empty string, which Gson turns into null, and a parse failure is
     * logged and also gives null; storing null writes the JSON text null, which reads back as
     * null.
     */
    var androidCall: AndroidCall?
        get() = try {
            val gson = Gson()
            gson.fromJson<AndroidCall>(
                preferences.getString("KEY_A_N_D_R_O_I_D_C_A_L_L", "") ?: "",
                AndroidCallTypeToken().type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        set(call) = preferences.edit().putString("KEY_A_N_D_R_O_I_D_C_A_L_L", Gson().toJson(call)).apply()

    var config: Config?
        get() = try {
            val gson = Gson()
            gson.fromJson<Config>(preferences.getString("KEY_C_O_N_F_I_G", "") ?: "", ConfigTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        set(config) = preferences.edit().putString("KEY_C_O_N_F_I_G", Gson().toJson(config)).apply()

    /**
     * True only with two or more languages; a missing or unreadable config counts as zero, giving
     * false.
     */
    fun hasMultipleLanguages(): Boolean {
        return (config?.availableLanguage?.size ?: 0) > 1
    }

    var isShowCallRecordingPopup: Boolean
        get() = preferences.getBoolean("show_call_recording_popup", true)
        set(show) = preferences.edit().putBoolean("show_call_recording_popup", show).apply()

    var isDataSavingModeEnabled: Boolean
        get() = preferences.getBoolean("use_data_saving_mode", false)
        set(enabled) = preferences.edit().putBoolean("use_data_saving_mode", enabled).apply()

    var isDebugModeEnabled: Boolean
        get() = preferences.getBoolean("debug_mode_enabled", false)
        set(enabled) = preferences.edit().putBoolean("debug_mode_enabled", enabled).apply()

    var isNoteCreatingByFileUpload: Boolean
        get() = preferences.getBoolean("is_note_creating_by_file_upload", false)
        set(creating) = preferences.edit().putBoolean("is_note_creating_by_file_upload", creating).apply()

    var isNoteCreatingByRecording: Boolean
        get() = preferences.getBoolean("is_note_creating_by_recording", false)
        set(creating) = preferences.edit().putBoolean("is_note_creating_by_recording", creating).apply()

    /**
     * Each read decodes a new list, so changes to it persist only when the list is assigned back;
     * unset or unreadable data gives an empty list.
     */
    var recentQueries: ArrayList<String>
        get() = try {
            val gson = Gson()
            val list = gson.fromJson<ArrayList<String>>(preferences.getString("recent_queries", "") ?: "", RecentQueriesTypeToken().type)
            list ?: arrayListOf<String>()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf<String>()
        }
        set(value) {
            preferences.edit().putString("recent_queries", Gson().toJson(value)).apply()
        }

    // Stored as a comma-separated list of notice ids
    val readNoticeIds: List<String> get() =
        preferences.getString("read_notice_id", "")?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toList()
            ?: arrayListOf<String>()

    /**
     * Function forms of the properties above, for the many callers that use them as getters and
     * setters. The JVM names only keep them apart from the property accessors.
     */
    @JvmName("readConfig")
    fun getConfig(): Config? = config

    @JvmName("readDebugModeEnabled")
    fun isDebugModeEnabled(): Boolean = isDebugModeEnabled

    fun putNoteCreatingByFileUpload(creating: Boolean) {
        isNoteCreatingByFileUpload = creating
    }

    @JvmName("readRecentQueries")
    fun getRecentQueries(): ArrayList<String> = recentQueries

    @JvmName("writeRecentQueries")
    fun setRecentQueries(queries: ArrayList<String>) {
        recentQueries = queries
    }
}
