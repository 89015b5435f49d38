/*
 * Click handler that takes the clicked view out of layout by setting it to GONE.
 */
package com.naver.clova.minute.note

import android.view.View

class HideViewClick : (View) -> Unit {
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        it.visibility = View.GONE
    }
}
