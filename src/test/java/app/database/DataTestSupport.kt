package app.database

import android.content.Context
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.config.BaseApplication
import app.prefs.AppPrefs2
import app.prefs.SecurePrefs
import com.google.gson.Gson
import com.naver.clova.minute.database.BannerDatabase
import com.naver.clova.minute.database.NoteDataBase
import com.naver.clova.minute.database.TempNoteDataBase
import com.naver.clova.minute.network.model.auth.UserInfo
import net.sqlcipher.database.SupportFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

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

/** The app's BaseApplication, attached to Robolectric's Application so the databases can read the device id. */
class TestBaseApplication : BaseApplication() {
    override fun buildUserAgent(): String = "test"
    override fun initReal() {}
    fun attach(base: Context) = attachBaseContext(base)
}

object DataTestSupport {
    const val USER_ID = "user-1"

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Fresh databases, a device id, and a signed-in user (stored in plain preferences: no Android keystore here). */
    fun setUp() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        val app = TestBaseApplication().apply { attach(context) }
        setStatic(BaseApplication::class.java, "instance", app)

        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val prefs = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, SecurePrefs::class.java)
        SecurePrefs::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .set(prefs, context.getSharedPreferences("minute-test", Context.MODE_PRIVATE))
        setStatic(SecurePrefs::class.java, "instance", prefs)
        val user = Gson().fromJson("""{"userId":"$USER_ID","userName":"u","email":""}""", UserInfo::class.java)
        AppPrefs2.setUserInfo(user)

        for (db in listOf(NoteDataBase::class.java, TempNoteDataBase::class.java, BannerDatabase::class.java)) {
            (getStatic(db, "instance") as RoomDatabase?)?.close()
            setStatic(db, "instance", null)
        }
    }

    private fun field(cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }
    private fun getStatic(cls: Class<*>, name: String): Any? = field(cls, name).get(null)
    private fun setStatic(cls: Class<*>, name: String, value: Any?) = field(cls, name).set(null, value)
}

/** First value the LiveData emits, waiting for Room's background query and the main looper. */
fun <T> LiveData<T>.await(): T? {
    var value: T? = null
    var set = false
    val observer = Observer<T> { value = it; set = true }
    observeForever(observer)
    val end = System.currentTimeMillis() + 5000
    while (!set && System.currentTimeMillis() < end) {
        ShadowLooper.shadowMainLooper().idle()
        if (!set) Thread.sleep(5)
    }
    removeObserver(observer)
    check(set) { "no value emitted" }
    return value
}
