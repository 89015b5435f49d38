/*
 * Confirm handler for the summary popup. With a positive count, it applies the summary setting,
 * then logs and tracks the available-popup confirmation. Otherwise, it logs and tracks the
 * unavailable-popup confirmation. The popup dialog is closed either way.
 */
package com.naver.clova.minute.note

import android.view.View
import app.analytics.AnalyticsLogger

class ToggleOptionClick(private val count: Int, private val activity: NoteActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        // A count of zero or below takes the unavailable path.
        if (count > 0) {
            activity.applySummarySetting()
            AnalyticsLogger.instance.logSummaryAvailablePopup(true)
            NoteActivity.getMemoController(activity).summaryAvailableConfirmSummarizeEvent.track()
        } else {
            AnalyticsLogger.instance.logSummaryUnavailablePopup(true)
            NoteActivity.getMemoController(activity).summaryUnavailableConfirmOkEvent.track()
        }
        activity.popupDialog?.dismiss()
    }
}
