/*
 * Backs a custom keyword dictionary screen. It loads the user's keywords in the chosen sort order,
 * then builds up to ten recommended keywords the user has not registered yet, and exposes both
 * lists plus a loading flag as LiveData. Registering and deleting each run as a single coroutine
 * in viewModelScope, guarded by a job field so that a second request made while one is running
 * only shows a toast. Every job reloads the data when it ends. Toasts, clearing the input, hiding
 * progress and the sort dialog are all driven through the Navigator the screen supplies.
 */
package app.dictionary.ui

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.DefaultClovaAuthRepository
import api.MinuteRepository
import app.analytics.AnalyticsLogger
import app.prefs.AppPrefs
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.my.dictionary.KeywordSortKey
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.NetworkUtils
import com.naver.clova.minute.utils.parseMinuteResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class CustomDictionaryViewModel(
    val navigator: Navigator
) : ViewModel(),
    HeaderClickListener {

    /**
     * Implemented by the screen. viewModelScope runs on the main dispatcher, so these callbacks
     * are invoked on the main thread.
     */
    interface Navigator {
        fun showSuggestedKeywords()
        fun hideProgress()
        fun showSortOptions(sortKey: KeywordSortKey)
        fun showToast(@StringRes result: Int, vararg args: Any?)
        fun clearInputField()
    }

    private val tag = "<CustomDictionaryViewModel>"

    /**
     * Replaced with a new list on each successful list fetch. It is not replaced when the response
     * has no list.
     */
    val userKeywords = MutableLiveData<MutableList<Keyword>>()
    val suggestedKeywords = MutableLiveData<MutableList<Keyword>>()
    /**
     * Starts as created-order sorting, and a load falls back to that key if the value is null.
     */
    val sortKey = MutableLiveData<KeywordSortKey>(KeywordSortKey.CreatedSortKey())
    /**
     * Starts true so the first screen shows progress. Every exit path of loadCustomDictionaryData
     * sets it false, and no method here sets it true again.
     */
    val loading = MutableLiveData(true)

    /**
     * Lazy, so each repository is only built on its first request.
     */
    private val keywordRepository by lazy { MinuteRepository() }
    private val userRepository by lazy { DefaultClovaAuthRepository() }

    /**
     * A config value is used only when it is positive. A missing config, null, zero or a negative
     * value gives the 2..20 default range.
     */
    private val minKeywordLength =
        AppPrefs.instance.config?.userKeywordMinTextSize?.takeIf { it > 0 } ?: 2
    private val maxKeywordLength =
        AppPrefs.instance.config?.userKeywordMaxTextSize?.takeIf { it > 0 } ?: 20

    /**
     * These are non-null while a request is in flight and act as single-flight guards for delete
     * and register.
     */
    private var deleteJob: Job? = null
    private var registerJob: Job? = null

    private fun logSuggestionSelect(selectedSuggestion: Boolean) {
        val inputMethod = if (selectedSuggestion) {
            AnalyticsLogger.KeywordInputMethod.SuggestedKeywordSelect
        } else {
            AnalyticsLogger.KeywordInputMethod.TypeKeyword
        }

        AnalyticsLogger.instance.logCustomDictionaryKeywordAdd(inputMethod)
    }

    private fun logResponseError(
        logMessage: String,
        responseCode: Int,
        errorBody: ResponseBody?,
        showToast: Boolean
    ) {
        // The body is read once into a string because an OkHttp ResponseBody can only be consumed
        // once. The same string is parsed for the code and written to the log.
        val responseBodyString = errorBody?.string()
        val errorBody = responseBodyString?.parseMinuteResponse()
        if (showToast) {
            showRegisterError(errorBody)
        }
        NeloLogger.log(
            tag,
            "$logMessage, response code=$responseCode, error code=${errorBody?.code}, error body=$responseBodyString"
        )
    }

    private fun showRegisterError(errorBody: MinuteResponse<Any>?) {
        // A null or unparsable body has a null code and falls through to the generic error toast.
        when (errorBody?.code) {
            // This code shows the format toast filled with the current length limits and also
            // clears the input field.
            4000 -> {
                navigator.showToast(
                    R.string.customdictionary_setting_textfield_format_error_toastpopup,
                    minKeywordLength,
                    maxKeywordLength
                )
                navigator.clearInputField()
            }

            4990 -> navigator.showToast(R.string.customdictionary_setting_keywordlist_error_toastpopup)

            4991 -> navigator.showToast(R.string.customdictionary_setting_textfield_error_registeredword_toastpopup)

            else -> navigator.showToast(R.string.customdictionary_setting_textfield_error_toastpopup)
        }
    }

    /**
     * Deletes the single keyword only (entire = false). A failed response is logged without a
     * toast. The finally block runs after success, an error response or an exception alike, and
     * clears deleteJob before reloading so that a new delete is accepted at once.
     */
    private fun launchUnregisterKeywordJob(keyword: Keyword): Job {
        return viewModelScope.launch {
            try {
                val response = keywordRepository.deleteKeyword(
                    keywordId = keyword.keywordId,
                    entire = false
                )
                if (!response.isSuccessful) {
                    logResponseError(
                        logMessage = "unregisterKeyword(keywordId: ${keyword.keywordId})",
                        responseCode = response.code(),
                        errorBody = response.errorBody(),
                        showToast = false
                    )
                }
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(tag, "Error on unregisterKeyword", e)
            } finally {
                deleteJob = null
                loadCustomDictionaryData()
                navigator.hideProgress()
            }
        }
    }

    /**
     * A null keyword counts as length 0 and always fails, since the minimum is at least 1. With
     * the 2..20 range, "a" fails, "ab" passes and a 21-character string fails. The untrimmed
     * length is checked, so "  a " (length 4) passes and is then sent as "a".
     */
    private fun isKeywordLengthValid(keyword: String?) =
        (keyword?.length ?: 0) in minKeywordLength..maxKeywordLength

    /**
     * Fetches the user to get their fieldOfInterest, then fetches recommendations for it. A
     * missing user or keyword list throws, and the caller catches the exception.
     */
    private suspend fun loadSuggestedKeywords(userKeywords: List<Keyword>, onDone: (() -> Unit)?) {
        val userResponse = userRepository.getUser()
        val userInfo = userResponse.body()?.contents
            ?: throw RuntimeException("userInfo is empty.\ncontents: ${userResponse.body()?.contents}")
        val recommendedKeywordsResponse =
            keywordRepository.getRecommendedKeywordList(userInfo.fieldOfInterest)
        val recommendedKeywords: List<Keyword>? =
            recommendedKeywordsResponse.body()?.contents?.keywordList?.map { Keyword(text = it) }

        if (recommendedKeywords == null) {
            throw RuntimeException("keywordList is not valid\ncontents: ${recommendedKeywordsResponse.body()?.contents}")
        } else {
            // 이미 등록된 추천 키워드 제거
            val recommendedDifference: MutableList<Keyword> =
                recommendedKeywords.toMutableList()

            // Matching is by exact, case-sensitive text. For example, recommendations [A, B, C]
            // with user keywords [B] leave [A, C].
            recommendedDifference.removeAll { recommendedKeyword ->
                userKeywords.any { userKeyword ->
                    userKeyword.text == recommendedKeyword.text
                }
            }

            // Caps suggestions at ten: 14 remaining gives the first 10, while 3 remaining gives
            // all 3.
            val suggestionListSize =
                recommendedDifference.size.coerceAtMost(10)

            suggestedKeywords.value = recommendedDifference.subList(0, suggestionListSize)
        }
        onDone?.invoke()
    }

    fun loadCustomDictionaryData(onDone: (() -> Unit)? = null) {
        // When offline, this returns without changing any LiveData; only onDone is called.
        if (!NetworkUtils.hasAnyTransport()) {
            onDone?.invoke()
            return
        }

        // Runs in two phases: first the user list, then the suggestions. Each phase has its own
        // error handling.
        viewModelScope.launch {
            val userKeywords = try {
                val response = keywordRepository.getKeywordList(
                    sortKey = sortKey.value ?: KeywordSortKey.CreatedSortKey()
                )
                response.body()?.contents?.keywordList?.toMutableList()
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(tag, "Error on getUserKeyword()", e)
                userKeywords.value?.clear()
                suggestedKeywords.value?.clear()
                loading.value = false
                onDone?.invoke()
                return@launch
            } ?: run {
                loading.value = false
                onDone?.invoke()
                return@launch
            }

            // The qualifier is needed because the local val shadows the property.
            this@CustomDictionaryViewModel.userKeywords.value = userKeywords

            // If suggestions fail, the user list assigned above is kept and only the suggestions
            // are cleared.
            try {
                loadSuggestedKeywords(
                    userKeywords = userKeywords,
                    onDone = onDone
                )
            } catch (e: Exception) {
                AppLogger.instance.errorWithThrowable(tag, "Error on loadSuggestedKeyword()", e)
                suggestedKeywords.value?.clear()
            } finally {
                // Runs whether the suggestions loaded or failed, so callers waiting on onDone are
                // released in both cases.
                onDone?.invoke()
                loading.value = false
            }
        }
    }

    fun registerKeyword(
        keyword: String?,
        isSelectedSuggestion: Boolean = false
    ) {
        // An invalid null or empty keyword returns silently. Only non-empty input of the wrong
        // length shows the format toast.
        if (!isKeywordLengthValid(keyword)) {
            if (!keyword.isNullOrEmpty()) {
                navigator.showToast(
                    R.string.customdictionary_setting_textfield_format_error_toastpopup,
                    minKeywordLength,
                    maxKeywordLength
                )
            }
            return
        }

        // Only one registration may run at a time. Later calls show an in-progress toast and are
        // dropped.
        if (registerJob != null) {
            navigator.showToast(R.string.customdictionary_setting_textfield_error_register_ing_toastpopup)
            return
        }

        registerJob = launchRegisterKeywordJob(keyword, isSelectedSuggestion)
    }

    private fun launchRegisterKeywordJob(
        keyword: String?,
        isSelectedSuggestion: Boolean
    ): Job {
        return viewModelScope.launch {
            try {
                if (keyword == null) {
                    throw RuntimeException("registerKeyword($keyword), keyword is empty")
                }
                val response =
                    keywordRepository.postKeywordList(keyword.trim())
                if (response.isSuccessful) {
                    val keywordList = response.body()?.contents
                    // A successful status without a keyword list is treated as a failure and ends
                    // up in the catch block's generic toast.
                    if (keywordList == null || keywordList.keywordList == null) {
                        throw RuntimeException("registerKeyword($keyword), keywordList is empty")
                    } else {
                        navigator.showToast(R.string.customdictionary_setting_textfield_completed_toastpopup)
                        navigator.clearInputField()

                        logSuggestionSelect(isSelectedSuggestion)
                    }
                } else {
                    // Passes showToast = true so the server error code chooses which toast
                    // appears.
                    logResponseError(
                        logMessage = "registerKeyword(keyword: $keyword, via suggestion: $isSelectedSuggestion)",
                        responseCode = response.code(),
                        errorBody = response.errorBody(),
                        showToast = true
                    )
                }
            } catch (e: Exception) {
                navigator.showToast(R.string.customdictionary_setting_textfield_error_toastpopup)

                AppLogger.instance.errorWithThrowable(tag, "Error on registerKeyword", e)
            } finally {
                // registerJob is cleared only when the reload calls onDone. Further registrations
                // stay blocked until the list refresh finishes; when offline, the job is cleared
                // at once.
                loadCustomDictionaryData { registerJob = null }

                // Progress is hidden only on the suggestion path, where the caller passes
                // isSelectedSuggestion = true.
                if (isSelectedSuggestion) {
                    navigator.hideProgress()
                }
            }
        }
    }

    /**
     * Registers the keyword's text as a selected suggestion, then logs a suggested-keyword click.
     */
    override fun onKeywordDeleted(keyword: Keyword) {
        registerKeyword(keyword.text, isSelectedSuggestion = true)

        AnalyticsLogger.instance.logCustomDictionaryTargetClick(AnalyticsLogger.KeywordClickTarget.SuggestedKeyword)
    }

    /**
     * The click is logged before the guard, so it is recorded even when the delete is rejected.
     */
    override fun onKeywordSelected(keyword: Keyword) {
        AnalyticsLogger.instance.logCustomDictionaryTargetClick(AnalyticsLogger.KeywordClickTarget.DeleteKeyword)

        if (deleteJob != null) {
            navigator.showToast(R.string.customdictionary_setting_textfield_error_delete_ing_toastpopup)
            return
        }

        deleteJob = launchUnregisterKeywordJob(keyword)
    }

    override fun onHeaderClick() {
        navigator.showSuggestedKeywords()

        AnalyticsLogger.instance.logCustomDictionaryTargetClick(AnalyticsLogger.KeywordClickTarget.SuggestedKeywordMore)
    }

    /**
     * The value is set first because loadCustomDictionaryData reads sortKey.value for the request.
     */
    fun changeSortKey(newSortKey: KeywordSortKey) {
        sortKey.value = newSortKey

        loadCustomDictionaryData()
    }

    fun openSortDialog() {
        // Does nothing while the key is null. Otherwise it hides progress, then opens the options
        // with the current key.
        sortKey.value?.let { key ->
            navigator.hideProgress()
            navigator.showSortOptions(key)
        }
    }
}
