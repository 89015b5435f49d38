/*
 * Decides when to request the marketing push dialog for Naver-login users who have not agreed to
 * marketing push. Access events only raise atomic flags. onResume consumes each raised flag once
 * and hands it to the stored MarketingPushChecker, which counts the access and, on a qualifying
 * count, calls showMarketingPushDialog with a callback that records the exposure.
 * onShownAfterHalfYear applies the same login and agreement gates to the checker's half-year path,
 * and every dialog request surfaces as a true value on shownState.
 */
package marketing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.utils.AppLogger
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class MarketingViewModel(context: Context) : ViewModel() {
    private val tag = "<MarketingPushChecker>"
    /**
     * Set to true for every dialog request and never reset here, so repeated requests post the
     * same value again.
     */
    private var shownState = MutableLiveData<Boolean>()

    /**
     * Raised by the access methods below and cleared only in onResume, so several accesses between
     * two resumes count once.
     */
    private val doneNoteAccessed = AtomicBoolean()
    private val pushHistoryAccessed = AtomicBoolean()
    private val usedQuotaAccessed = AtomicBoolean()

    fun onResume() {
        if (EncryptedAppPrefs.loginType !is NoteLoginType.Naver) return

        // if user has agreed marketing push
        AppLogger.instance.debug(tag, "MarketingViewModel, onResume")
        val userInfo = EncryptedAppPrefs.userInfo
        AppLogger.instance.debug(tag, "onResume(), isMarketingPushAgreed() == ${userInfo?.isMarketingPushAgreed()}")
        // Do not show marketing dialog when user has agreed marketing push
        if (userInfo != null && userInfo.isMarketingPushAgreed()) {
            return
        }

        val checker = NoteDevicePreference.getMarketingPushChecker()
        AppLogger.instance.debug(tag, "onResume(), isExposeAfterLaunch=${checker.isExposeAfterLaunch} : isIgnoreUserAction=${checker.isIgnoreUserAction}")
        // Returning here leaves any raised flags untouched, so they are consumed on a later resume
        // that passes these gates.
        if (!checker.isExposeAfterLaunch || checker.isIgnoreUserAction) return
        // done note
        if (doneNoteAccessed.compareAndSet(true, false)) {
            AppLogger.instance.debug(tag, "MarketingViewModel, onResume :: doneNoteAccessed")
            // Example: with doneNoteAccessCount stored as 2, this call makes it 3 and the checker
            // asks for the dialog; at 4 it only saves the checker.
            NoteDevicePreference.getMarketingPushChecker().userAccessedDoneNote(::showMarketingPushDialog)
        }
        // push history
        if (pushHistoryAccessed.compareAndSet(true, false)) {
            AppLogger.instance.debug(tag, "MarketingViewModel, onResume :: donePushHistoryAccessed")
            NoteDevicePreference.getMarketingPushChecker().userAccessedPushHistory(::showMarketingPushDialog)
        }
        // used quota
        if (usedQuotaAccessed.compareAndSet(true, false)) {
            AppLogger.instance.debug(tag, "MarketingViewModel, onResume :: doneUsedQuotaAccessed")
            NoteDevicePreference.getMarketingPushChecker().userAccessedUsedQuota(::showMarketingPushDialog)
        }
    }

    fun onShownAfterHalfYear() {
        if (EncryptedAppPrefs.loginType !is NoteLoginType.Naver) return

        // if user has agreed marketing push
        val userInfo = EncryptedAppPrefs.userInfo
        AppLogger.instance.debug(tag, "onShownAfterHalfYear(), isMarketingPushAgreed() == ${userInfo?.isMarketingPushAgreed()}")
        // Do not show marketing dialog when user has agreed marketing push
        if (userInfo != null && userInfo.isMarketingPushAgreed()) {
            return
        }

        val checker = NoteDevicePreference.getMarketingPushChecker()
        AppLogger.instance.debug(tag, "onShownAfterHalfYear(), isExposeAfterLaunch=${checker.isExposeAfterLaunch} : isIgnoreHalfYearShown=${checker.isIgnoreHalfYearShown}")
        // No date comparison happens on this path; the checker shows the dialog whenever
        // isExposeAfterLaunch is still set.
        if (!checker.isExposeAfterLaunch || checker.isIgnoreHalfYearShown) return
        checker.onShownAfterHalfYear(::showMarketingPushDialog)
    }

    private fun showMarketingPushDialog(onDialogActivityResult: () -> Unit) {
        // viewModelScope runs on the main thread, where setting value is allowed; the callback
        // then marks the push shown and clears isExposeAfterLaunch, and any exception is only
        // logged.
        viewModelScope.launch {
            try {
                shownState.value = true
                onDialogActivityResult.invoke()
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(tag, "Error on showMarketingPushDialog()", e)
            }
        }
    }

    fun getShownState(): MutableLiveData<Boolean> = shownState

    fun onAccessCode(i: Int) {
        // only code 2 counts as done note access
        if (2 == i) {
            doneNoteAccessed.set(true)
        }
    }

    fun markPushHistoryAccessed() {
        pushHistoryAccessed.set(true)
    }

    fun markUsedQuotaAccessed() {
        usedQuotaAccessed.set(true)
    }
}
