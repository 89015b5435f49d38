/*
 * Runs NoteMoveActivity as the note screen's move opens it. A folder and a note are created on the
 * server, and the intent is built from the note's stored details. The Team row is picked, the move
 * is confirmed, and the test checks the result code, the folder id returned, and the folder the
 * server now holds for the note.
 */
package com.naver.clova.minute.note

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import api.MinuteRepository
import api.NetTestSupport
import api.NetTestSupport.idleUntil
import api.NetTestSupport.newNote
import com.linecorp.clova.note.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The folder picker the note screen's "move" opens, against the backend stand-in. */
class NoteMoveActivityTest : NoteScreenTest() {
    @Test
    fun noteIsMovedToThePickedFolder() {
        val api = MinuteRepository()
        // single() requires the reply to hold exactly one folder, the one just created.
        val folderId = runBlocking { api.postFolder("", "Team").body()!!.contents!!.folderList.single().folderId }
        val id = newNote("Weekly")
        // The extras come from the server's copy, so the picker starts from the note's real name,
        // date, type and folder.
        val note = runBlocking { api.getNoteDetail(id).body()!!.contents!! }
        // The extras NoteActivity.onMoveNote puts.
        val intent = Intent(NetTestSupport.context, NoteMoveActivity::class.java)
            .putExtra("NOTE_ID", id)
            .putExtra("NOTE_UPDATED_DATE", note.updatedDate)
            .putExtra("NOTE_NAME", note.noteName)
            .putExtra("NOTE_UPLOAD_TYPE", note.uploadType)
            .putExtra("FOLDER_ID", note.folderId)
        val activity = Robolectric.buildActivity(NoteMoveActivity::class.java, intent).setup().get()

        val list = activity.requireViewById<ViewGroup>(R.id.folder_list_recyclerview)
        idleUntil { "Team" in texts(list) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Team" in texts(it) }.performClick()
        activity.requireViewById<View>(R.id.move_folder).performClick()

        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(folderId, shadowOf(activity).resultIntent.getStringExtra("CHANGED_FOLDER_ID"))
        // The server's copy must name the picked folder, not just the activity's result.
        assertEquals(folderId, runBlocking { api.getNoteDetail(id).body()!!.contents!!.folderId })
    }
}
