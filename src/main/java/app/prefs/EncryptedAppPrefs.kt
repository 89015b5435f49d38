/*
 * Persists session, token, login, user, quota, status, event and settings-menu values in one
 * SecurePrefs store. Objects are written as Gson JSON and plain strings as they are. Each call
 * goes back to the store through getPrefs, so nothing is cached in this object and the next read
 * sees a value just written. JSON getters parse the stored text back and turn bad data into null
 * or an empty list, and the properties at the end only delegate to these functions.
 */
package app.prefs

import app.config.BaseApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.event.Event
import com.naver.clova.minute.my.account.SettingMenu
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.network.model.auth.MinuteSession
import com.naver.clova.minute.network.model.auth.UserInfo
import com.naver.clova.minute.network.model.status.Status
import com.naver.clova.minute.network.model.summary.SummaryQuota

/**
 * All values go to one encrypted store. A Gson-encoded null is the text "null", which reads back
 * as null.
 */
object EncryptedAppPrefs {
    /**
     * Returns the object itself, so calls made through it reach the same store as direct calls.
     */
    fun getInstance(): EncryptedAppPrefs = this

    fun setEvent(value: Event?) {
        getPrefs().putString("KEY_E_V_E_N_T_C_O_N_F_I_G", gson.toJson(value))
    }

    /**
     * One Gson serves all reads and writes; object initialization finishes before any method here
     * can run, so its place after setEvent does not matter.
     */
    private val gson: Gson = Gson()

    fun setMinuteSessionKey(value: String?) {
        getPrefs().putString("KEY_M_I_N_U_T_E_S_E_S_S_I_O_N_K_E_Y", value)
    }

    fun setLoginType(value: NoteLoginType?) {
        // Only the type's domain string is kept; getLoginType turns it back into a type with find.
        getPrefs().putString("KEY_L_O_G_I_N_T_Y_P_E", value?.domain)
    }
    fun setSettingMenus(value: List<SettingMenu>) {
        getPrefs().putString("KEY_S_E_T_T_I_N_G_M_E_N_U_C_O_N_F_I_G", gson.toJson(value))
    }
    /**
     * A missing key reads as "", so find always gets a non-null string.
     */
    fun getLoginType(): NoteLoginType? = NoteLoginType.find(getPrefs().getString("KEY_L_O_G_I_N_T_Y_P_E").orEmpty())
    fun setUserInfo(value: UserInfo?) {
        getPrefs().putString("KEY_U_S_E_R_I_N_F_O", gson.toJson(value))
    }

    fun setFileUploadingNoteId(noteId: String) {
        // Takes a non-null id, matching the non-null fileUploadingNoteId property.
        getPrefs().putString("KEY_F_I_L_E_U_P_L_O_A_D_I_N_G_N_O_T_E_I_D", noteId)
    }

    fun setSummaryQuota(summaryQuota: SummaryQuota?) {
        getPrefs().putString("KEY_S_U_M_M_A_R_Y_Q_U_O_T_A", gson.toJson(summaryQuota))
    }

    /**
     * Returns "" when no note id is stored.
     */
    fun getFileUploadingNoteId(): String {
        return getPrefs().getString("KEY_F_I_L_E_U_P_L_O_A_D_I_N_G_N_O_T_E_I_D").orEmpty()
    }

    fun setFcmPushToken(value: String?) {
        getPrefs().putString("KEY_F_C_M_P_U_S_H_T_O_K_E_N", value)
    }
    /**
     * Two separate commits: the session JSON first, then its key. A null session also writes a
     * null key, which removes the stored key.
     */
    fun setMinuteSession(value: MinuteSession?) {
        getPrefs().putString("KEY_M_I_N_U_T_E_S_E_S_S_I_O_N", gson.toJson(value))
        // Keeping the key as its own entry lets getMinuteSessionKey read it without parsing the
        // session JSON.
        setMinuteSessionKey(value?.sessionKey)
    }
    fun setMinuteRefreshToken(value: String?) {
        getPrefs().putString("KEY_M_I_N_U_T_E_R_E_F_R_E_S_H_T_O_K_E_N", value)
    }

    fun setMinuteAccessToken(value: String?) {
        getPrefs().putString("KEY_M_I_N_U_T_E_A_C_C_E_S_S_T_O_K_E_N", value)
    }

    fun setStatus(value: Status?) {
        getPrefs().putString("KEY_S_T_A_T_U_S", gson.toJson(value))
    }

    /**
     * Unparseable or type-incompatible JSON gives null instead of throwing. The other JSON getters
     * follow the same pattern.
     */
    fun getEvent(): Event? = try {
        gson.fromJson(getPrefs().getString("KEY_E_V_E_N_T_C_O_N_F_I_G").orEmpty(), object : TypeToken<Event?>() {}.type)
    } catch (e: Exception) {
        null
    }

    /**
     * These three are plain strings, read back exactly as stored or as null, with no JSON step.
     */
    fun getFcmPushToken(): String? = getPrefs().getString("KEY_F_C_M_P_U_S_H_T_O_K_E_N")
    fun getMinuteRefreshToken(): String? = getPrefs().getString("KEY_M_I_N_U_T_E_R_E_F_R_E_S_H_T_O_K_E_N")
    fun getMinuteAccessToken(): String? = getPrefs().getString("KEY_M_I_N_U_T_E_A_C_C_E_S_S_T_O_K_E_N")
    fun getSummaryQuota(): SummaryQuota? = try {
        gson.fromJson(getPrefs().getString("KEY_S_U_M_M_A_R_Y_Q_U_O_T_A").orEmpty(), object : TypeToken<SummaryQuota?>() {}.type)
    } catch (e: Exception) {
        null
    }

    fun getStatus(): Status? = try {
        gson.fromJson(getPrefs().getString("KEY_S_T_A_T_U_S").orEmpty(), object : TypeToken<Status?>() {}.type)
    } catch (e: Exception) {
        null
    }

    fun getUserInfo(): UserInfo? = try {
        gson.fromJson(getPrefs().getString("KEY_U_S_E_R_I_N_F_O").orEmpty(), object : TypeToken<UserInfo?>() {}.type)
    } catch (e: Exception) {
        null
    }
    /**
     * Malformed stored JSON gives an empty list instead of an exception; nothing stored gives one too.
     */
    fun getSettingMenus(): List<SettingMenu> = try {
        // The explicit list type token makes Gson build each element as a SettingMenu rather than
        // a generic map.
        gson.fromJson<List<SettingMenu>>(getPrefs().getString("KEY_S_E_T_T_I_N_G_M_E_N_U_C_O_N_F_I_G").orEmpty(), object : TypeToken<List<SettingMenu>>() {}.type) ?: listOf()
    } catch (e: Exception) {
        listOf()
    }

    /**
     * The store name only matters on the first call, because getOrCreate keeps one instance
     * whatever name is passed later.
     */
    fun getPrefs(): SecurePrefs = SecurePrefs.getOrCreate(BaseApplication.getInstance(), "minute-encrypted")

    fun getMinuteSessionKey(): String? {
        return getPrefs().getString("KEY_M_I_N_U_T_E_S_E_S_S_I_O_N_K_E_Y")
    }

    /**
     * Same parse-or-null pattern as getEvent; an empty stored value makes Gson return null.
     */
    fun getMinuteSession(): MinuteSession? {
        return try {
            gson.fromJson(
                getPrefs().getString("KEY_M_I_N_U_T_E_S_E_S_S_I_O_N").orEmpty(),
                object : TypeToken<MinuteSession?>() {}.type
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Property forms of the functions above, for callers that read and assign these values as
     * properties. The JVM names only keep the accessors apart from the functions of the same name.
     */
    val loginType: NoteLoginType?
        @JvmName("loginType") get() = getLoginType()

    /**
     * Assigning runs setMinuteSession, so the session key entry is rewritten along with the JSON.
     */
    var minuteSession: MinuteSession?
        @JvmName("minuteSession") get() = getMinuteSession()
        @JvmName("minuteSession") set(value) = setMinuteSession(value)

    var minuteSessionKey: String?
        @JvmName("minuteSessionKey") get() = getMinuteSessionKey()
        @JvmName("minuteSessionKey") set(value) = setMinuteSessionKey(value)

    var minuteAccessToken: String?
        @JvmName("minuteAccessToken") get() = getMinuteAccessToken()
        @JvmName("minuteAccessToken") set(value) = setMinuteAccessToken(value)

    var userInfo: UserInfo?
        @JvmName("userInfo") get() = getUserInfo()
        @JvmName("userInfo") set(value) = setUserInfo(value)

    /**
     * Never null: a missing id reads as an empty string.
     */
    var fileUploadingNoteId: String
        @JvmName("fileUploadingNoteId") get() = getFileUploadingNoteId()
        @JvmName("fileUploadingNoteId") set(value) = setFileUploadingNoteId(value)

    /**
     * Read-only, like loginType; menus are written only through setSettingMenus.
     */
    val settingMenus: List<SettingMenu>
        @JvmName("settingMenus") get() = getSettingMenus()
}
