/*
 * Function object that dismisses the marketing push dialog, then asks MainActivity to show its
 * marketing push popup for the activity.
 */
package com.naver.clova.minute.main

import marketing.MarketingPushDialog

internal class DismissDialogAction(
    private val dialog: MarketingPushDialog,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        MainActivity.showMarketingPushPopup(activity)
    }
}
