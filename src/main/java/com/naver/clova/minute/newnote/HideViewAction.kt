/*
 * Hides the given view by setting it GONE, so it takes no layout space.
 */
package com.naver.clova.minute.newnote

import android.view.View

internal object HideViewAction : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
