/*
 * Tests the speaker change in a block's menu through its two choices. A new name applied to all
 * blocks becomes an attendee and the speaker of every block. A listed attendee, the owner, takes
 * over the tapped block only. Both tests wait for the screen to show the new speaker, then check
 * the server's copy of the note. The first test also checks the speaking-time share.
 */
package com.naver.clova.minute.note

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import api.MinuteRepository
import api.NetTestSupport.idleUntil
import app.attendee.AttendeeListDialog
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.model.note.NoteResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import talreren.TalreRenDialog

class NoteSpeakersTest : NoteScreenTest() {
    /**
     * Reads the server's copy, to check what was saved rather than what is shown.
     */
    private fun stored(id: String): NoteResponse = runBlocking { MinuteRepository().getNoteDetail(id).body()!!.contents!! }

    /** The block menu's speaker change, once its list of attendees is laid out. */
    private fun speakerDialog(activity: NoteActivity): View {
        blockMenu(activity, R.id.btnEditSpeaker)
        // The dialog's view comes before its list is laid out; waiting for the name input means it
        // can be typed into.
        idleUntil { shown<AttendeeListDialog>(activity)?.view?.findViewById<View>(R.id.inputName) != null }
        return shown<AttendeeListDialog>(activity)!!.requireView()
    }

    @Test
    fun newNameForAllBlocksBecomesTheSpeakerAndAnAttendee() {
        val id = recognizedNote("Speakers")
        val activity = openNote(id, "Speakers")
        val dialog = speakerDialog(activity)

        dialog.findViewById<EditText>(R.id.inputName)!!.setText("Mina")
        // Applies the name to all blocks and not only the tapped one.
        click(dialog.findViewById(R.id.rb_all_block))
        click(dialog.findViewById(R.id.btn_speaker_change))

        // Waits for both the header's attendees and the block row to show the new name.
        idleUntil { texts(activity.binding!!.attendee).any { it.contains("Mina") } && blockRow(activity)?.let { "Mina" in texts(it) } == true }
        val note = stored(id)
        // single() fails if the name was added twice or not at all.
        val mina = note.attendeeList.single { it.attendeeName == "Mina" }
        assertEquals("ATTENDEE", mina.type)
        // The note has one block, so the list holds one id, the new attendee's.
        assertEquals(listOf(mina.attendeeId), note.script.blockList.map { it.speakerId })

        // The speaking-time share lists the speaker under the new name.
        click(activity.binding!!.btnTalreRen)
        idleUntil { shown<TalreRenDialog>(activity)?.view?.let { "Mina" in texts(it) } == true }
        // One speaker over the whole one-block note gets all the speaking time, shown as "100.0
        // %".
        assertTrue(texts(shown<TalreRenDialog>(activity)!!.requireView()).contains("100.0 %"))
    }

    @Test
    fun listedAttendeeTakesThisBlockOnly() {
        val id = recognizedNote("Owner")
        val activity = openNote(id, "Owner")
        // The owner is read before the change, for the name and id to expect afterwards.
        val master = stored(id).master
        val dialog = speakerDialog(activity)

        // Row 0 is the name input; row 1 the note's first attendee, its owner.
        click(dialog.findViewById<RecyclerView>(R.id.recycler_view)!!.findViewHolderForAdapterPosition(1)!!.itemView)
        click(dialog.findViewById(R.id.btn_speaker_change))

        idleUntil { blockRow(activity)?.let { master.masterName in texts(it) } == true }
        // With one block, the stored speakers are just the owner's id.
        assertEquals(listOf(master.masterId), stored(id).script.blockList.map { it.speakerId })
    }
}
