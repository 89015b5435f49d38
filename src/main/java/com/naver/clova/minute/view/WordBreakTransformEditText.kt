/*
 * Edit text that applies a shared transformation method, strips copy, paste and select-all from
 * its context menu, and reports text edits through one registered watcher. The watcher records the
 * old text, builds a change event, then hands the new text and event to a callback after the edit.
 * Callers attach a watcher with observeTextChange and detach it with disregardTextChange.
 */
package com.naver.clova.minute.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ContextMenu
import androidx.appcompat.widget.AppCompatEditText
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.TextChangeEvent
import app.ui.widget.TransformationHolder

@SuppressLint("AppCompatCustomView")
class WordBreakTransformEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    class InputTextWatcher(
            private val validate: () -> Boolean,
            private val onAfterTextChanged: (String, TextChangeEvent) -> Unit,
            private val inputLimit: Int
    ) : TextWatcher {
        /**
         * This event is kept across edits and is only replaced when validate passes in
         * onTextChanged.
         */
        private var event: TextChangeEvent? = null

        private var prev = ""

        override fun afterTextChanged(s: Editable?) {
            if (!validate()) {
                return
            }

            // No callback runs until at least one validated onTextChanged has built an event.
            event?.also {
                onAfterTextChanged(s.toString(), it)
            }
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (!validate()) {
                return
            }

            // For example, typing "c" after "ab" gives prev "ab", new text "abc", start 2, before
            // 0, count 1.
            event = TextChangeEvent(prev, charSequence.toString(), start, before, count, inputLimit)
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            // The old text is captured even when validate fails, so prev always matches the text
            // just before the current edit.
            prev = charSequence?.toString().orEmpty()
        }
    }

    private var watcher: InputTextWatcher? = null

    init {
        transformationMethod = TransformationHolder.transformationMethod
    }

    fun disregardTextChange() {
        AppLogger.debug("<WordBreakTransformEditText>", "disregardTextChange()_ $watcher")

        // remove previous
        removeTextChangedListener(watcher)
    }

    fun observeTextChange(textWatcher: InputTextWatcher) {
        AppLogger.debug("<WordBreakTransformEditText>", "observeTextChange()_ $textWatcher")

        // Only the latest watcher is remembered, so disregardTextChange can remove only that one.
        this.watcher = textWatcher

        addTextChangedListener(textWatcher)
    }

    override fun onCreateContextMenu(menu: ContextMenu?) {
        // Copy, paste and select-all are taken out of the menu once the base class has filled it.
        super.onCreateContextMenu(menu)
        menu?.removeItem(android.R.id.copy)
        menu?.removeItem(android.R.id.paste)
        menu?.removeItem(android.R.id.selectAll)
    }
}
