/*
 * Close handler for the summary popup. It logs the available or unavailable popup with false,
 * depending on whether count is positive, and tracks a close event. It changes no setting, unlike
 * the confirm handler.
 */
package com.naver.clova.minute.note

import android.view.View
import app.analytics.AnalyticsLogger

class ToggleSettingClick(private val count: Int, private val activity: NoteActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onClick(p1)
    }

    fun onClick(it: View) {
        if (count > 0) {
            AnalyticsLogger.instance.logSummaryAvailablePopup(false)
            NoteActivity.getMemoController(activity).summaryAvailableConfirmCloseEvent.track()
        } else {
            AnalyticsLogger.instance.logSummaryUnavailablePopup(false)
            NoteActivity.getMemoController(activity).summaryAvailableConfirmCloseEvent.track()
        }
        // A safe call, so nothing is dismissed when popupDialog is null.
        activity.popupDialog?.dismiss()
    }
}
