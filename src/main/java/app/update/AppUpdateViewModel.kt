/*
 * Fetches app info through LineNotice.getAppInfo. On success it stores the market links and
 * publishes the version through versionData; on failure it logs the error type and message. Until
 * loadAppInfo succeeds, both links and the version stay empty strings.
 */
package app.update

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.naver.clova.minute.utils.AppLogger

import jp.quatenex.common.android.notice.LineNotice
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData
import jp.quatenex.common.android.notice.model.NoticeCallbackResult

class AppUpdateViewModel : ViewModel() {

    private val TAG = "<|${AppUpdateViewModel::class.java.simpleName}|>"

    val versionData = MutableLiveData("")
    var marketAppLink = ""
        private set
    var marketBrowserLink = ""
        private set

    private fun onAppInfoResult(isSuccess: Boolean, result: NoticeCallbackResult) {
        if (isSuccess) {
            result.data.let {
                // The cast requires the result data to be AppInfoData; anything else throws
                // ClassCastException.
                it as AppInfoData
                marketAppLink = it.marketAppLink
                marketBrowserLink = it.marketBrowserLink
                versionData.value = it.version
            }
        } else {
            result.error.let {
                val errorType = it.type
                val errorMessage = it.message
                AppLogger.instance.debug(TAG, "error type= $errorType :: error message= $errorMessage")
            }
        }
    }

    fun loadAppInfo() {
        LineNotice.getAppInfo(this::onAppInfoResult)
    }
}
