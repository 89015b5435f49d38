/*
 * Backs the keyword suggestion screen. onKeywordSelected deletes a keyword through the keyword
 * API, and onKeywordDeleted registers a keyword's text. Each of these paths ends by calling
 * loadSuggestionData, which fetches the user's registered keywords and hands them to
 * SuggestedKeywordLoader. The loader then publishes into suggestionsLiveData and interestLiveData.
 * registerJob and deleteJob stop overlapping requests of the same kind and are cleared in finally
 * blocks. Messages for the user go out through Navigator.showMessage.
 */
package app.dictionary.ui

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsLogger.KeywordInputMethod
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.my.dictionary.KeywordSortKey
import com.naver.clova.minute.my.model.Interest
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.parseMinuteResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import okhttp3.ResponseBody

class KeywordSuggestionViewModel(private val navigator: Navigator) :
        ViewModel(), KeywordListener {
    /**
     * Non-null only while a register request is running, and cleared in that request's finally
     * block.
     */
    private var registerJob: Job? = null
    private var deleteJob: Job? = null
    internal val tag = "<KeywordSuggestionViewModel>"
    /**
     * Created on first access through KeywordApiFactory; SuggestedKeywordLoader also reads this
     * field, along with userApi and tag.
     */
    internal val keywordApi by lazy(KeywordApiFactory)
    internal val userApi by lazy(UserApiFactory)
    val suggestionsLiveData: MutableLiveData<MutableList<Keyword>> = MutableLiveData()
    val interestLiveData: MutableLiveData<Interest> = MutableLiveData()

    /**
     * Reads and parses the error body once, then shows a message only for server codes 4991 and
     * 4990. Any other code, or a body that cannot be parsed, shows nothing. The error is logged in
     * every case.
     */
    private fun logResponseError(message: String, code: Int, errorBody: ResponseBody?) {
        val body = errorBody?.string()
        val resp = body?.parseMinuteResponse()
        when (resp?.code) {
            4991 -> R.string.customdictionary_setting_textfield_error_registeredword_toastpopup
            4990 -> R.string.customdictionary_setting_keywordlist_error_toastpopup
            else -> null
        }?.apply {
            navigator.showMessage(this)
        }
        NeloLogger.error(tag, "$message, response code=$code, error code=${resp?.code.toString()}, error body=$body")
    }

    override fun onKeywordSelected(keyword: Keyword) {
        // Only one delete may run at a time; a second tap while one is pending shows an
        // in-progress message and sends no request.
        if (deleteJob != null) {
            navigator.showMessage(R.string.customdictionary_setting_textfield_error_delete_ing_toastpopup)
            return
        }

        deleteJob = viewModelScope.launch {
            try {
                val response = keywordApi.deleteKeyword(keyword.keywordId, false)

                if (!response.isSuccessful) {
                    logResponseError("unregisterKeyword(keywordId: ${keyword.keywordId})", response.code(), response.errorBody())
                }

            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(tag, "Error on unregisterKeyword", e)
            } finally {
                // Clearing the job before reloading lets the next tap through, and the reload runs
                // whether the delete succeeded, failed or threw.
                deleteJob = null
                loadSuggestionData()

            }
        }
    }

    override fun onKeywordDeleted(keyword: Keyword) {
        // Same guard as deleteJob: while a register request is pending, further taps only show a
        // message.
        if (registerJob != null) {
            navigator.showMessage(R.string.customdictionary_setting_textfield_error_register_ing_toastpopup)
            return
        }

        registerJob = viewModelScope.launch {
            try {
                val response = keywordApi.postKeywordList(keyword.text)
                if (response.isSuccessful) {
                    // A successful response without a keyword list counts as a failure; the throw
                    // lands in the catch, which shows the generic error message.
                    val userKeywords = response.body()?.contents?.keywordList
                            ?: throw RuntimeException("registerKeyword($keyword), keywordList is empty")
                    // Analytics are logged only when the server returned a keyword list.
                    AnalyticsLogger.instance.logCustomDictionaryKeywordAdd(KeywordInputMethod.SuggestedKeywordListSelect)
                } else {
                    logResponseError("registerKeyword(keyword: $keyword)", response.code(), response.errorBody())
                }
            } catch (e: Exception) {
                navigator.showMessage(R.string.customdictionary_setting_textfield_error_toastpopup)
                AppLogger.instance.errorWithThrowable(tag, "Error on registerKeyword", e)
            } finally {
                // Cleared before the reload so that a new register can start; the reload runs
                // after success, an error response or an exception.
                registerJob = null
                loadSuggestionData()
            }
        }
    }

    /**
     * The supervisorScope keeps a failing child from cancelling viewModelScope. The default empty
     * list means no suggestion gets replaced by a registered keyword.
     */
    private fun loadSuggestedKeyword(keywords: List<Keyword> = emptyList()) {
        viewModelScope.launch {
            supervisorScope {
                SuggestedKeywordLoader(this@KeywordSuggestionViewModel, keywords).load()
            }
        }
    }

    fun loadSuggestionData() {
        viewModelScope.launch {
            try {
                // Registered keywords are fetched first so the loader can swap in matching
                // suggestions for those registered entries.
                val response = keywordApi.getKeywordList(KeywordSortKey.CreatedSortKey())
                val contents = response.body()?.contents
                loadSuggestedKeyword(contents?.keywordList ?: emptyList())
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(tag, "Error on getUserKeyword()", e)
                loadSuggestedKeyword()
            }
        }
    }

    /**
     * Implemented by the UI; the view model holds it for its whole lifetime and passes it string
     * resource ids only.
     */
    interface Navigator {
        fun showMessage(@StringRes messageRes: Int)
    }
}
