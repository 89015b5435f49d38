/*
 * Decides whether an app review prompt may be shown, and records each showing. Usage counters
 * trigger a check at set counts. A check passes only if the prompt has not been shown for this
 * version, nor in this quarter, nor three times within a year of the first counted showing. On a
 * pass, the caller gets a lambda to run once the prompt is shown. That lambda updates the dates,
 * the count and the version, then saves the object through NoteDevicePreference.
 */
package com.naver.clova.minute.review

import androidx.annotation.Keep
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.quarterOf
import java.util.Calendar
import java.util.Date

@Keep
data class ReviewChecker(
    var lastExposedDate: Date? = null,
    var firstExposedDate: Date? = null,
    var lastExposedVersion: String? = null,
    var exposeCountPerYear: Int = 0,
    var doneNoteAccessCount: Int = 0,
    var shareNoteCount: Int = 0
) {
    /**
     * It is kept out of the primary constructor, so it is not part of equals, copy or toString.
     */
    private val quotaPerYear: Int = 3

    companion object {
        const val TAG = "<ReviewChecker>"
    }

    /**
     * 직전 앱스토어 평가 팝업 노출 조건 (모두 만족)
     * 1. 올해의 현재 분기에 평가 팝업을 노출한 적 없어야 한다.
     * 2. 직전 1 년 간 3 회 이상 팝업을 노출한 적 없어야 한다.
     * 3. 현재 버전으로 최신 업데이트한 이후, 아직 팝업을 노출한 적이 없어야 한다.
     */
    private fun checkAppReviewApplicable(): Boolean {
        val currentCal = Calendar.getInstance()
        // The yearly quota only blocks while the current window is open. Three showings whose
        // first was over a year ago no longer count.
        val applicable = !this.checkShownThisVersion() &&
            !this.checkExposedWithinQuarter(currentCal) &&
            !(this.checkExposedWithinYear(currentCal) && exposeCountPerYear >= quotaPerYear)
        AppLogger.instance.debug(TAG, "checkAppReviewApplicable(): $applicable")
        return applicable
    }

    private fun checkExposedWithinQuarter(currentCal: Calendar): Boolean {
        val exposedCal = Calendar.getInstance()

        val exposedQuarter = lastExposedDate?.time?.let { // lastExposedDate 가 null 인 경우 exposedQuarter == -1
            exposedCal.timeInMillis = it

            exposedCal.quarterOf()
        } ?: -1

        val quarter = currentCal.quarterOf()

        val beforeToday = lastExposedDate?.before(currentCal.time)
        val isThisYear = currentCal.get(Calendar.YEAR) == exposedCal.get(Calendar.YEAR)

        AppLogger.instance.debug(TAG, "checkExposedWithinQuarter: this quarter=${quarter}, last exposed quarter=${exposedQuarter}, exposed before today=$beforeToday, exposed this year=${isThisYear}")

        // A null lastExposedDate makes the elvis yield false, so the quarter and year comparisons
        // cannot pass on their own. beforeToday and isThisYear above only feed the log.
        return lastExposedDate?.before(currentCal.time) ?: false &&
                currentCal.quarterOf() == exposedQuarter && currentCal.get(Calendar.YEAR) == exposedCal.get(Calendar.YEAR)
    }

    private fun checkExposedWithinYear(currentCal: Calendar): Boolean {
        val firstExposedCal = Calendar.getInstance()

        val firstExposed =  firstExposedDate ?: run {
            return false // lastExposedDate 가 null 인 경우 firstExposedDate 도 null 이므로
        }

        firstExposedCal.timeInMillis = firstExposed.time
        firstExposedCal.add(Calendar.YEAR, 1)

        AppLogger.instance.debug(TAG, "checkExposedWithinYear(): first exposed date= $firstExposed, check expire at=${firstExposedCal.time}, expired=${firstExposedCal.time.after(currentCal.time)}")

        // True while now is before the first showing plus one year. If the first showing was ten
        // months ago, two months remain, so the result is true.
        return firstExposedCal.time.after(currentCal.time)
    }

    private fun checkShownThisVersion(): Boolean {
        AppLogger.instance.debug(TAG, "checkShownThisVersion(): lastShownVersion = $this, currentVersion = 1.9.7")
        return "1.9.7" == lastExposedVersion
    }

    /**
     * Inside the window the count grows. Otherwise a new window starts now with a count of one.
     * Either way, the last showing becomes now.
     */
    private fun countExposurePerYear(currentCal: Calendar) {
        if (this.checkExposedWithinYear(currentCal)) {
            exposeCountPerYear++
        } else {
            firstExposedDate = currentCal.time
            exposeCountPerYear = 1
        }
        lastExposedDate = currentCal.time
        AppLogger.instance.debug(TAG, "countExposurePerYear: exposureCountPerYear=$exposeCountPerYear, lastShownDate=${lastExposedDate?.time}")
    }

    /**
     * onSuccess receives setReviewShown wrapped as a lambda, so nothing is recorded until the
     * caller invokes it.
     */
    private fun processAppReview(onSuccess: (() -> Unit) -> Unit, onFail: (() -> Unit)? = null) {
        if (!this.checkAppReviewApplicable())
            onFail?.invoke()
        else
            onSuccess {
                setReviewShown()
            }
    }

    private fun setReviewShown() {
        val currentCal = Calendar.getInstance()
        countExposurePerYear(currentCal)
        lastExposedVersion = "1.9.7"

        AppLogger.instance.debug(TAG, "setReviewShown(): $this")

        NoteDevicePreference.setReviewChecker(this)
    }

    fun userAccessedDoneNote(onSuccess: (() -> Unit) -> Unit) {
        doneNoteAccessCount++

        AppLogger.instance.debug(TAG, "userAccessedDoneNote(): doneNoteAccessCount=$doneNoteAccessCount")

        // Only the second and tenth access try the prompt, and other counts are saved at once. A
        // refused check saves through onFail. A passed check saves only when the caller runs the
        // lambda.
        if (doneNoteAccessCount != 2 && doneNoteAccessCount != 10) {
            NoteDevicePreference.setReviewChecker(this)
            return
        }
        processAppReview(onSuccess) {
            NoteDevicePreference.setReviewChecker(this)
        }
    }

    fun userCreatedNoteShareLink(onSucceed: (() -> Unit) -> Unit) {
        shareNoteCount++

        AppLogger.instance.debug(TAG, "userCreatedNoteShareLink(): shareNoteCount=$shareNoteCount")

        // Here the first and tenth share link try the prompt, with the same saving rules.
        if (shareNoteCount != 1 && shareNoteCount != 10) {
            NoteDevicePreference.setReviewChecker(this)
            return
        }
        processAppReview(onSucceed) {
            NoteDevicePreference.setReviewChecker(this)
        }
    }

    /**
     * There is no counter, so every call runs the check. A refusal saves nothing because no onFail
     * is given.
     */
    fun userRegisteredDictionaryWord(onSucceed: (() -> Unit) -> Unit) {
        processAppReview(onSucceed)
    }
}
