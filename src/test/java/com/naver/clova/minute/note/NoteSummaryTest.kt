/*
 * Drives the note screen's summary page end to end against the test backend. It checks two paths:
 * a summary requested from its banner and then listed, and a summary edited through the memo menu
 * and the editor screen. summaryPage fetches the config, opens the note and turns the pager to its
 * second page. It returns a lambda rather than a view, so each call looks up the page's
 * RecyclerView again as it is currently bound. summaryText reads the stored summary straight from
 * the API, so each test can check the backend as well as what the screen lists.
 */
package com.naver.clova.minute.note

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import api.MinuteRepository
import api.NetTestSupport.idleUntil
import app.config.ConfigViewModel
import app.note.dialog.NoteMemoMenuDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.note.edit.NoteEditActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NoteSummaryTest : NoteScreenTest() {
    private val api = MinuteRepository()

    /** The memo/summary page of the screen, with the config (summary languages) read first. */
    private fun summaryPage(id: String, name: String): Pair<NoteActivity, () -> RecyclerView?> {
        // The config fetch is awaited before openNote, so the screen is built after it has
        // completed.
        val config = ConfigViewModel().fetchConfig()
        idleUntil { config.isCompleted }
        val activity = openNote(id, name)
        activity.binding!!.pager.currentItem = 1
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and adapter
        // position 1 of that list is the memo/summary page.
        val pages = activity.binding!!.pager.getChildAt(0) as RecyclerView
        return activity to { pages.findViewHolderForAdapterPosition(1)?.itemView as? RecyclerView }
    }

    /**
     * single() fails the test unless the note has exactly one summary entry.
     */
    private fun summaryText(id: String) = runBlocking { api.getNoteSummary(id).body()!!.contents!!.summaryList.single().updatedTextList }

    @Test
    fun summaryIsRequestedFromTheBannerAndShown() {
        val id = recognizedNote("Plan")
        val (activity, page) = summaryPage(id, "Plan")
        var banner: View? = null
        // The banner is looked up again on each poll and kept in banner, so the click below uses
        // the view that was last seen visible.
        idleUntil { banner = page()?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.ai_summary_wrapper); banner?.visibility == View.VISIBLE }

        click(banner)
        // The banner opens a popup whose positive button confirms the request.
        click(activity.popupDialog!!.findViewById(R.id.btn_positive))
        // Made by the backend from the transcript, then read and listed under the banner.
        idleUntil { runBlocking { api.getNoteSummaryStatus(id).body()!!.contents!!.status } == "DONE" }
        // The summary must hold exactly one line, and that line must carry the transcript's text.
        val line = summaryText(id).single()
        assertEquals(true, line.contains("No speech recognizer ran"))
        idleUntil { texts(page()!!).contains(line) }
    }

    @Test
    fun summaryIsEditedFromItsMenu() {
        val id = recognizedNote("Review")
        // The summary is requested through the API before the screen opens, so row 1 of the page
        // is awaited as the summary text.
        runBlocking { api.requestNoteSummary(id) }
        val (activity, page) = summaryPage(id, "Review")
        idleUntil { page()?.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.summary_text) != null }

        page()!!.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idleUntil { shown<NoteMemoMenuDialog>(activity) != null }
        click(shown<NoteMemoMenuDialog>(activity)!!.binding!!.btnEdit)
        // Robolectric records started activities without launching them, so the editor is built by
        // hand from the recorded intent.
        val intent = shadowOf(activity).nextStartedActivity
        val editor = Robolectric.buildActivity(NoteEditActivity::class.java, intent).setup().get()
        var field: EditText? = null
        // The field is awaited until it holds the stored summary, which begins with "Speaker", so
        // setText does not race the load.
        idleUntil { field = editor.findViewById(R.id.memo_text); field?.text?.startsWith("Speaker") == true }

        field!!.requestFocus()
        field!!.setText("Ship on Friday")
        click(editor.requireViewById(R.id.btn_edit_save))
        // The editor finishing is taken as the save being done, after which the API must already
        // return only the new line.
        idleUntil { editor.isFinishing }
        assertEquals(listOf("Ship on Friday"), summaryText(id))
        // The note screen is handed RESULT_OK for the editor's intent, as on a real return, and
        // the new line is then awaited in its list.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        idleUntil { texts(page()!!).contains("Ship on Friday") }
    }
}
