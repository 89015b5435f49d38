/*
 * Shared setup for database tests: prepares the test device, stores a signed-in user and drops the
 * singleton Room databases; the await extension reads one LiveData value synchronously.
 */
package app.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.RoomDatabase
import app.device.prepareDevice
import app.prefs.EncryptedAppPrefs
import com.google.gson.Gson
import com.naver.clova.minute.database.BannerDatabase
import com.naver.clova.minute.database.NoteDataBase
import com.naver.clova.minute.database.TempNoteDataBase
import com.naver.clova.minute.network.model.auth.UserInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

object DataTestSupport {
    const val USER_ID = "user-1"

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** The test device, fresh databases and a signed-in user. */
    fun setUp() {
        prepareDevice(context)
        val user = Gson().fromJson("""{"userId":"$USER_ID","userName":"u","email":""}""", UserInfo::class.java)
        EncryptedAppPrefs.setUserInfo(user)

        // Each database class keeps its open instance in a static field; closing it and setting it
        // to null means the next repository in this test opens its own instance rather than one
        // left by an earlier test.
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
    // A separate flag records the emission because null is a valid value, for example when no row
    // matches.
    val observer = Observer<T> { value = it; set = true }
    observeForever(observer)
    val end = System.currentTimeMillis() + 5000
    // Polls until a value arrives: each pass runs the main looper's queued work, then sleeps 5 ms,
    // giving up after 5 seconds.
    while (!set && System.currentTimeMillis() < end) {
        ShadowLooper.shadowMainLooper().idle()
        if (!set) Thread.sleep(5)
    }
    removeObserver(observer)
    check(set) { "no value emitted" }
    return value
}
