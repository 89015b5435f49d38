/*
 * View and context helpers: toggling visibility, painting search-match backgrounds in a TextView,
 * checking whether the app's process is in the foreground, and turning any object into JSON with
 * Gson. Ranges returned by highlightAllMatches can be passed singly to highlightFocusedMatch to
 * paint the focused hit in another color.
 */
package com.naver.clova.minute.utils

import android.app.ActivityManager
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.linecorp.clova.note.R
import java.util.Locale

fun View.setVisible(v: Boolean) {
    visibility = if (v) View.VISIBLE else View.GONE
}

fun highlightFocusedMatch(
    context: Context,
    textView: TextView,
    highLightTextPosition: Pair<Int, Int>
) {
    // Copying the current text keeps spans already set, such as the match highlights, under the
    // new focused span.
    val content = SpannableString(textView.text)
    content.setSpan(
        BackgroundColorSpan(
            ContextCompat.getColor(context, R.color.search_highlight_focused_background_color)
        ),
        highLightTextPosition.first,
        highLightTextPosition.second,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    textView.text = content
}

/**
 * Highlights every case-insensitive occurrence of [textToHighlight] in [tv].
 * @return an arraylist of Pair<start index, end index> of each occurrence; empty if there is none
 */
fun highlightAllMatches(
    context: Context,
    tv: TextView,
    textToHighlight: String
): ArrayList<Pair<Int, Int>> {
    val startEndListIndexes = ArrayList<Pair<Int, Int>>()
    val tvt = tv.text.toString()
    // Lowercasing both sides with Locale.ROOT makes the search case-insensitive; this first search
    // only keeps the loop from running when nothing matches.
    var ofs = tvt.lowercase(Locale.ROOT).indexOf(textToHighlight.lowercase(Locale.ROOT), 0, false)
    val sb = SpannableString(tv.text)
    var searchStart = 0
    while (searchStart < tvt.length && ofs != -1) {
        ofs = tvt.lowercase(Locale.ROOT)
            .indexOf(textToHighlight.lowercase(Locale.ROOT), searchStart, false)
        if (ofs == -1) break
        sb.setSpan(
            BackgroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.search_highlight_background_color
                )
            ),
            ofs,
            ofs + textToHighlight.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.setText(sb, TextView.BufferType.SPANNABLE)
        startEndListIndexes.add(Pair(ofs, ofs + textToHighlight.length))
        // Advancing by one rather than by the match length finds overlapping hits: searching "aa"
        // in "aaa" yields (0,2) and (1,3).
        searchStart = ofs + 1
    }

    return startEndListIndexes
}

fun Context.isAppInForeground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    try {
        val runningAppProcesses = activityManager.runningAppProcesses
        // A null process list or any other exception is caught below, printed, and reported as not
        // in the foreground.
        return runningAppProcesses.any { info ->
            info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    info.processName == packageName
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

fun Any.toPrettyJson(): String =
    try {
        // The object is serialized, reparsed into a JSON tree and rewritten indented; a parse
        // error yields an empty string.
        GsonBuilder().setPrettyPrinting().create().toJson(JsonParser().parse(toJson2()))
    } catch (e: JsonSyntaxException) {
        ""
    }

fun Any.toJson2(): String =
    Gson().toJson(this)
