package com.naver.clova.minute.utils

import android.view.View

/**
 * The same as view.setVisible(visible), for callers that pass the view as the first argument.
 * Kept apart from View.setVisible in AppUtils.kt, whose JVM signature is the same.
 */
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
