/*
 * Edit text that lets the pasteAllowed callback veto a paste and can measure the total length of
 * the text on the clipboard. When pasting is refused, the paste is swallowed and focus is reset.
 */
package com.naver.clova.minute.note.memo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MemoEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var pasteAllowed: (() -> Boolean)? = null

    private fun coerceClipItemText(context: Context, item: ClipData.Item, mode: Int): CharSequence? {
        // Bit 1 of mode requests plain text without styling.
        return if (mode and 1 != 0) {
            item.coerceToText(context).let {
                if (it is Spanned)
                    it.toString()
                else
                    it
            }
        }
        else item.coerceToStyledText(context)
    }

    fun getTotalClipBoardTextLength(): Int {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!clipboard.hasPrimaryClip()) return 0

        // Each item's text length plus one separator is summed, then one is removed for the
        // trailing separator, so items of 3 and 4 chars give 4 + 5 - 1 = 8; an item with no text
        // adds nothing.
        return clipboard.primaryClip?.let { clip ->
            val itemCount = clip.itemCount
            (0 until itemCount).fold(0) { acc:Int, i ->
                acc + (coerceClipItemText(context, clip.getItemAt(i), 0)?.length?.plus(1) ?: 0)
            }.let {
                if (it > 0)
                    it - 1
                else
                    it
            }
        } ?: 0
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        return if (id == android.R.id.paste) {
            // With no pasteAllowed callback set, paste proceeds as usual.
            pasteAllowed?.let { func ->
                if (func.invoke()) super.onTextContextMenuItem(id)
                else {
                    // On refusal the paste is reported as handled without changing the text, and
                    // focus is dropped and requested again.
                    clearFocus()
                    requestFocus()
                    true
                }
            } ?: super.onTextContextMenuItem(id)
        }
        else super.onTextContextMenuItem(id)
    }
}
