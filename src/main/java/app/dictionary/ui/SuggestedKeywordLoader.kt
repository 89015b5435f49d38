/*
 * Fetches the user's field of interest and publishes it, then fetches the recommended keywords for
 * that interest. Each suggestion whose text matches a keyword passed in from the view model is
 * replaced by that keyword before the list is published. Any failure empties the current
 * suggestion list and logs the error.
 */
package app.dictionary.ui

import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.my.model.Interest
import com.naver.clova.minute.utils.AppLogger

/**
 * 추천 키워드 리스트를 서버로부터 로드한다.
 *
 * 이미 등록된 키워드와 텍스트가 같은 항목은 등록된 키워드로 대체한다.
 */
internal class SuggestedKeywordLoader(private val viewModel: KeywordSuggestionViewModel, private val keywords: List<Keyword>) {
    suspend fun load() {
        try {
            // 사용자 정보 조회 실패는 아래의 userInfo 누락 오류로 처리한다.
            val userResponse = try {
                viewModel.userApi.getUser()
            } catch (e: Exception) {
                null
            }

            val userInfo = userResponse?.body()?.contents
                    ?: throw RuntimeException("userInfo is empty.\n")
            viewModel.interestLiveData.value = Interest.findInterestByKey(userInfo.fieldOfInterest)

            val keywordResponse = viewModel.keywordApi.getRecommendedKeywordList(userInfo.fieldOfInterest)
            val keywordList = keywordResponse.body()?.contents?.keywordList
                    ?: throw RuntimeException("keywordList is not valid\ncontents: ${keywordResponse.body()?.contents}")
            // Each recommended text becomes a fresh Keyword. If keywords already holds one with
            // the same text, for example a registered "AI", that registered object takes its
            // place.
            val result = keywordList.map { Keyword(text = it) }
            val suggestedList = result.map {
                keywords.find { add_keyword -> add_keyword.text == it.text } ?: it
            }.toMutableList()
            viewModel.suggestionsLiveData.value = suggestedList
        } catch (e: Exception) {
            // The published list is emptied in place rather than replaced; if no list was ever
            // published, the ?. call does nothing.
            viewModel.suggestionsLiveData.value?.clear()
            AppLogger.instance.errorWithThrowable(viewModel.tag, "Error on loadSuggestedKeyword()", e)
        }
    }
}
