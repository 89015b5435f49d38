/*
 * Wraps TextWatcher so callers handle only the settled text: the other two callbacks do nothing,
 * and a null Editable arrives as an empty string. Each call adds a listener that is never removed.
 */
package app.ui.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls [action] with the whole text after every change.
 */
fun EditText.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            action(s?.toString() ?: "")
        }
    })
}
