/*
 * Context helpers that read a string resource with a fallback, hide or show the soft keyboard for
 * an EditText, and inflate a layout.
 */
package com.naver.clova.minute.utils

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

fun Context.getStringOrDefault(@StringRes resId: Int, fallback: String) = try {
    getString(resId)
} catch (e: Resources.NotFoundException) {
    fallback
}

fun Context.hideKeyboard(view: EditText) {
    // Focus is cleared first, then the keyboard is closed for the window the view belongs to.
    view.clearFocus()
    val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showKeyboard(view: EditText) {
    val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This call does not request focus for the view.
    imm.showSoftInput(view, 0)
}

fun Context.inflateView(@LayoutRes resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
    return LayoutInflater.from(this).inflate(resource, root, attachToRoot)
}
