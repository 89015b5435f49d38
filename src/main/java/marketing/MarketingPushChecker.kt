package marketing

import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.AppLogger
import java.util.Calendar
import java.util.Date

/**
 * Saved through NoteDevicePreference after every counter change, so counts and dates carry over to
 * the next launch. The private fields are part of equals and of the toString logged when the push
 * is marked shown.
 */
data class MarketingPushChecker(
        private var lastExposedDate: Date? = null,
        private var firstExposedDate: Date? = null,
        private var doneNoteAccessCount: Int = 0,
        private var pushHistoryAccessCount: Int = 0,
        private var usedQuotaAccessCount: Int = 0,
        var isExposeAfterLaunch: Boolean = false,
        var isIgnoreHalfYearShown: Boolean = false,
        var isIgnoreUserAction: Boolean = false
) {
    /**
     * firstExposedDate will be set only when below conditions have been matched.
     * - firstExposedDate is null
     * - This exposure happens over 6 months from first exposure
     */
    private fun recordExposure(calendar: Calendar) {
        // The window is anchored at the first exposure, not the latest. Example: first shown Jan
        // 10 and shown again Mar 1 keeps Jan 10; shown again Aug 1 restarts it.
        if(!isExposedWithinHalfYear(calendar)){
            this.firstExposedDate = calendar.time
        }
        this.lastExposedDate = calendar.time
        AppLogger.instance.debug(TAG, "countExposurePerYear: lastShownDate=${lastExposedDate?.time}")
    }

    /**
     * Passes a callback that marks the marketing push as shown to onSuccess
     * when exposure after launch is enabled, otherwise runs fallback
     */
    private fun showOnLaunch(onSuccess: ((() -> Unit) -> Unit), fallback: (() -> Unit)?) {
        if (isExposeAfterLaunch) {
            // Exposure is recorded and saved only if the caller invokes the callback it is given.
            onSuccess.invoke { this.markMarketingPushShown() }
        } else fallback?.invoke()
    }

    /**
     * set marketing push displayed for completing every conditions
     */
    private fun markMarketingPushShown() {
        recordExposure(Calendar.getInstance())
        // Until something sets this true again, later pushes take the fallback and the view model
        // returns early.
        isExposeAfterLaunch = false
        AppLogger.instance.debug(TAG, "setMarketingPushShown(): $this")
        NoteDevicePreference.setMarketingPushChecker(this)
    }

    /**
     * Check that this marketing push has first been exposed within the last half year
     */
    fun isExposedWithinHalfYear(today: Calendar): Boolean {
        // With no first exposure, this returns false, so the first recordExposure sets the date.
        val firstExposedDate = this.firstExposedDate ?: return false
        Calendar.getInstance().apply {
            timeInMillis = firstExposedDate.time
            // Calendar clamps the day: Aug 31 plus 6 months gives the last day of February.
            add(Calendar.MONTH, 6)
        }.also {
            AppLogger.instance.debug(TAG, "checkExposedWithinHalfYear(): first exposed date= $firstExposedDate, check expire at=${it.time}, expired=${it.time.after(today.time)}")
            // True only while today is strictly before the expiry instant.
            return it.time.after(today.time)
        }
    }

    /**
     * Show marketing push when exposure after launch is enabled,
     * otherwise save this checker
     */
    fun onShownAfterHalfYear(onSuccess: ((() -> Unit) -> Unit)) {
        AppLogger.instance.debug(TAG, "shownAfterHalfYear()")
        showOnLaunch(onSuccess, {
            NoteDevicePreference.setMarketingPushChecker(this)
        })
    }

    /**
     * Count done note access and show marketing push at the 3rd and 15th access
     */
    fun userAccessedDoneNote(onSuccess: ((() -> Unit) -> Unit)) {
        // The counter is incremented inside this log string, so removing the log would stop the
        // counting.
        AppLogger.instance.debug(TAG, "userAccessedDoneNote(): doneNoteAccessCount=${++doneNoteAccessCount}")
        // Counts above 15 never trigger again. Every branch saves the new count.
        when (doneNoteAccessCount) {
            3, 15 -> showOnLaunch(onSuccess, {
                NoteDevicePreference.setMarketingPushChecker(this)
            })
            else -> NoteDevicePreference.setMarketingPushChecker(this)
        }
    }

    /**
     * Count push history access and show marketing push at the first access
     */
    fun userAccessedPushHistory(onSuccess: ((() -> Unit) -> Unit)) {
        // The increment lives in this log string.
        AppLogger.instance.debug(TAG, "userAccessedPushHistory(): pushHistoryAccessCount=${++pushHistoryAccessCount}")
        if (pushHistoryAccessCount == 1) {
            showOnLaunch(onSuccess, {
                NoteDevicePreference.setMarketingPushChecker(this)
            })
        } else NoteDevicePreference.setMarketingPushChecker(this)
    }

    /**
     * Count used quota access and show marketing push at the first access
     */
    fun userAccessedUsedQuota(onSuccess: ((() -> Unit) -> Unit)) {
        // The increment lives in this log string.
        AppLogger.instance.debug(TAG, "userAccessedDoneNote(): usedQuotaAccessCount=${++usedQuotaAccessCount}")
        if (usedQuotaAccessCount == 1) {
            showOnLaunch(onSuccess, {
                NoteDevicePreference.setMarketingPushChecker(this)
            })
        } else NoteDevicePreference.setMarketingPushChecker(this)
    }

    companion object {
        private const val TAG = "<MarketingPushChecker>"
    }
}
