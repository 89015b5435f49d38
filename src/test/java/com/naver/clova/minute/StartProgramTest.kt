/*
 * Boots the app as a launcher would, waits for the sign-in views, saves a rendering of the window
 * and prints its visible text. The activity comes from the package manager's launch intent, not a
 * hard-coded class, so the test follows whatever the manifest declares.
 */
package com.naver.clova.minute

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.prepareDevice
import backend.BackendRule
import com.linecorp.clova.note.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The program's start command: `mvn -q test -Dtest=StartProgramTest`. It starts the backend stand-in,
 * boots MinuteApplication and the manifest's launcher activity as a launcher does (with the settings
 * of the other tests: the surefire argLine points the app's host names at the stand-in), writes the
 * screen to target/start/screen.png and prints its visible text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
class StartProgramTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun startsTheProgramOnItsSignInScreen() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(context is MinuteApplication)
        prepareDevice(context)

        // getLaunchIntentForPackage resolves the activity that handles the launcher intent; the
        // category is added so the intent matches what a launcher sends.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .addCategory(Intent.CATEGORY_LAUNCHER)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Polls for at most 10 seconds, running the main looper on each pass, until the groupLogin
        // view is shown.
        val end = System.currentTimeMillis() + 10_000
        while (activity.findViewById<View>(R.id.groupLogin)?.isShown != true && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle()
            Thread.sleep(5)
        }
        // One more idle flushes any work posted during the last pass of the loop.
        ShadowLooper.shadowMainLooper().idle()

        val root = activity.window.decorView
        // NATIVE graphics mode makes drawing produce real pixels in this bitmap, which is sized to
        // the laid-out decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start/screen.png").absoluteFile.apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val texts = visibleTexts(root)
        println("Screen of ${type.name}: $png")
        texts.forEach { println("  $it") }
        assertTrue(png.length() > 0)
        // The login label's text must be among the visible texts, which shows that the sign-in
        // screen is the one on display.
        assertTrue(texts.toString(), activity.requireViewById<TextView>(R.id.tvLogin).text.toString() in texts)
    }

    /**
     * Collects the non-blank text of shown TextViews depth first; a view that is not shown hides
     * its whole subtree, since isShown also checks every ancestor.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }
}
