/*
 * Robolectric shadows and a reset function that make the test JVM look like one fixed Android
 * device. The shadows swap SQLCipher's factory for the framework SQLite helper, report Play
 * services as available and return a settable ANDROID_ID. prepareDevice resets process-wide
 * singletons left by earlier tests and installs plain shared preferences and a Wi-Fi network;
 * setup code calls it before screens or repositories are built.
 */
package app.device

import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.healthcheck.HealthCheckManager
import app.prefs.SecurePrefs
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.sync.Mutex
import net.sqlcipher.database.SupportFactory
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities

/*
 * The device the tests run on, shared by all of them: src/test/resources/robolectric.properties names
 * these shadows for every test, since MinuteApplication.onCreate reads the device id before any test
 * code runs.
 */

/**
 * SQLCipher's native library is built for Android devices and does not load on the test JVM, so
 * the databases are handed on to the framework SQLite (unencrypted) that Robolectric provides.
 */
@Implements(SupportFactory::class)
class ShadowSupportFactory {
    @Implementation
    fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(configuration)
}

/** Play services are missing under Robolectric; the device of these tests has them. */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** Every device has an ANDROID_ID (the app derives its device id from it); Robolectric's settings start empty. */
@Implements(Settings.Secure::class)
class ShadowDeviceSettings {
    companion object {
        /** The device the tests sign in on; others stand for the user's other devices. */
        const val DEVICE = "test-device"
        /**
         * Mutable so a test can pose as one of the user's other devices; prepareDevice sets it
         * back to DEVICE.
         */
        var androidId = DEVICE

        /**
         * Static because Settings.Secure.getString is static; every setting name other than
         * ANDROID_ID reads as unset.
         */
        @JvmStatic
        @Implementation
        fun getString(cr: ContentResolver, name: String): String? =
            if (name == Settings.Secure.ANDROID_ID) androidId else null
    }
}

/**
 * The device of the tests: its id, plain preferences behind the encrypted ones (no Android keystore here),
 * Wi-Fi; and the program's process started afresh: the local broadcast receivers and the session ping
 * of earlier tests' applications end with them.
 */
fun prepareDevice(context: Context) {
    ShadowDeviceSettings.androidId = ShadowDeviceSettings.DEVICE
    // Setting the static mInstance to null makes the next getInstance build a new manager with no
    // receivers registered.
    LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    HealthCheckManager.clearPing()
    // A ping of the earlier test that waits for that test's main looper never ends: its session lock is freed.
    (HealthCheckManager::class.java.getDeclaredField("sessionMutex").apply { isAccessible = true }.get(null) as Mutex)
        .run { if (isLocked) unlock() }
    // allocateInstance creates a SecurePrefs without running any constructor or field initializer,
    // so none of its own setup runs; its preferences field is then filled in by hand with plain
    // shared preferences.
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    val prefs = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, SecurePrefs::class.java)
    SecurePrefs::class.java.getDeclaredField("preferences").apply { isAccessible = true }
        .set(prefs, context.getSharedPreferences("test-device", Context.MODE_PRIVATE))
    // Storing the object in the static instance field makes every later lookup of the singleton
    // return it.
    SecurePrefs::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, prefs)
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val wifi = ShadowNetworkCapabilities.newInstance()
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    // Marks the active network as Wi-Fi, so code that checks the transport type sees a Wi-Fi
    // connection.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
}
