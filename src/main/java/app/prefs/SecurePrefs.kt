/*
 * Wraps an encrypted SharedPreferences file with synchronized string reads, writes and clearing,
 * and a companion that hands out one shared instance per process.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.config.BaseApplication

/** Encrypted SharedPreferences. */
class SecurePrefs(context: Context, name: String) {

    /**
     * Uses the library's default alias, so every SecurePrefs shares one master key.
     */
    private val masterKey: MasterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Key names are encrypted deterministically with AES-256-SIV so lookups by name still work;
     * values use AES-256-GCM.
     */
    private val preferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        name,
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    @Synchronized
    fun getString(key: String): String? {
        return preferences.getString(key, "")
    }

    @Synchronized
    fun putString(key: String, value: String?): Boolean {
        val editor = preferences.edit()
        editor.putString(key, value)
        // commit writes synchronously and reports success; a null value removes the key.
        return editor.commit()
    }

    @Synchronized
    fun clear() {
        // apply persists asynchronously, so a failure is not reported.
        preferences.edit().clear().apply()
    }

    companion object Factory {
        @Volatile
        private var instance: SecurePrefs? = null

        @Synchronized
        fun getOrCreate(application: BaseApplication, name: String): SecurePrefs {
            var prefs = instance
            // The name is used only on the first call; later calls get that instance whatever name
            // they pass.
            if (prefs == null) {
                prefs = SecurePrefs(application, name)
                instance = prefs
            }
            return prefs
        }
    }
}
