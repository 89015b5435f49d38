/*
 * Shows the fixed first row of the attendee list: a plus icon beside a text field for typing a new
 * attendee name. Each edit passes the field's whole text to the listener. Gaining focus reports a
 * click at position -1 and turns the row grey. When the adapter later binds a position other than
 * -1, setSelectedPosition turns the row white again.
 */
package app.attendee

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.MaxLengthInputFilter

class AddAttendeeViewHolder(view: View, private val listener: AttendeeAdapter.OnAttendeeActionListener?) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    private val speakerImage: ImageView
    private val nameInput: EditText
    private val maxNameLength: Int

    init {
        // Uses the configured limit only when it exists and is above zero; a missing config, a
        // null value, 0 or a negative number all fall back to 20 characters.
        maxNameLength = AppPrefs.config?.attendeeNameMaxTextSize?.takeIf { it > 0 } ?: 20

        speakerImage = view.findViewById(R.id.speaker_image)
        nameInput = view.findViewById(R.id.inputName)

        speakerImage.setBackgroundResource(0)
        speakerImage.setImageResource(R.drawable.ico_plus)

        nameInput.hint = view.context.getString(R.string.notemain_transcript_speakerselection_inputguide)
        nameInput.filters = arrayOf<InputFilter>(MaxLengthInputFilter(maxNameLength))
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener?.onNameChanged(s.toString())
            }
        })
        nameInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Position -1 marks the input row rather than an attendee index.
                listener?.onItemClicked(nameInput, -1)
                rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.gray_f3))
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        if (-1 != position) {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.white))
        }
    }
}
