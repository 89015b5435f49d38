/*
 * Shows the empty-state row of a note's memo list, with its text chosen once at construction from
 * isElsaRex.
 */
package app.note.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.setVisible

class EmptyNoteViewHolder(view: View, private val isElsaRex: Boolean) :
    RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(androidx.media.R.id.title)
    private val descriptionView: TextView = view.findViewById(R.id.description)

    /**
     * With isElsaRex set, the title carries the shared-note no-memo guide and the description is
     * hidden; otherwise the own-note title shows with the empty-audio description below it.
     */
    init {
        this.titleView.text =
            if (isElsaRex) {
                view.context.getString(R.string.notemain_receivedsharednote_nomemo_guide)
            } else {
                // Own notes get the own-note title, as in EmptyScriptViewHolder (the shared-note
                // "no memo" text was used for both).
                view.context.getString(R.string.notemain_tab_transcript_emptyaudio_title)
            }
        this.descriptionView.text =
            view.context.getString(R.string.notemain_tab_transcript_emptyaudio_dsc)
        descriptionView.setVisible(!this.isElsaRex)
    }
}
