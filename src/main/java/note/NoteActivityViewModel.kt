/*
 * Holds a note's keyword list, the tutorial URL and the current screen mode as LiveData for an
 * activity, and builds both repositories lazily on first use. deleteKeyword calls the server and
 * then removes the item from the held list in place, while setKeywords replaces that list with a
 * mutable copy. KeywordLayoutMeasurer reads pixel sizes from the activity's resources once at
 * construction, then walks the current keyword list to count how many chips fit within the row
 * limit.
 */
package note

import android.app.Activity
import android.graphics.Paint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.EnvironmentRepository
import api.MinuteRepository
import com.linecorp.clova.note.R
import com.naver.clova.minute.my.dictionary.Keyword
import com.naver.clova.minute.note.keyword.KeywordLayoutManager
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.getScreenWidth
import kotlinx.coroutines.launch
import retrofit2.HttpException

class NoteActivityViewModel(activity: Activity) : ViewModel() {

    private val TAG = "<NoteActivityViewModel>"
    enum class ScreenMode
    {
        Default, ScrollToTop, SearchByKeyword, SearchFromHomeRequest, SearchFromHome;
        // True for every mode except Default, so ScrollToTop also counts as a search mode.
        fun isSearchMode() : Boolean
        {
            return this != Default;
        }
    }

    private object RepositoryFactory : () -> EnvironmentRepository {
        override fun invoke(): EnvironmentRepository
            = EnvironmentRepository()
    }

    private object ApiServiceFactory : () -> MinuteRepository {
        override fun invoke(): MinuteRepository
            = MinuteRepository()
    }

    val keywordsLiveData = MutableLiveData<MutableList<Keyword>>()
    val tutorialUrlLiveData = MutableLiveData<String>()

    /**
     * Using lazy with a function object means each repository is built only when a coroutine first
     * reads it.
     */
    private val keywordRepositoryHolder = lazy(ApiServiceFactory)
    private val landingServiceHolder = lazy(RepositoryFactory)
    private val landingService: EnvironmentRepository
        get() = landingServiceHolder.value

    private val keywordRepository: MinuteRepository
        get() = keywordRepositoryHolder.value

    val keywordLayoutMeasurer = KeywordLayoutMeasurer(activity)

    val screenModeLiveData = MutableLiveData<ScreenMode>(ScreenMode.Default)

    val isInSearchMode get() = ScreenMode.Default != screenModeLiveData.value

    /**
     * Only SearchByKeyword is handled: it switches to ScrollToTop and returns false. Every other
     * mode, including the other search modes, is left unchanged and returns true.
     */
    fun consumeBackPress() : Boolean{
        if(ScreenMode.SearchByKeyword == screenModeLiveData.value)
        {
            screenModeLiveData.value = ScreenMode.ScrollToTop
            return false
        }
        return true
    }

    /**
     * Every path assigns tutorialUrlLiveData, so observers get an update even when the request
     * fails. On success the value can be null if the response has no contents or no guide entry.
     */
    fun fetchHighlightMemoTutorialUrl() = viewModelScope.launch {
        try {
            val landingUrl = landingService.getLandingUrls().contents?.HIGHLIGHT_MEMO_GUIDE

            tutorialUrlLiveData.value = landingUrl

        } catch (e: HttpException) {
            AppLogger.instance.debug(
                TAG,
                "getHighlightMemoTutorialUrl ${e.code()} : ${e.message()} : ${e.response()}"
            )

            tutorialUrlLiveData.value = ""
        } catch (e: Exception) {
            AppLogger.instance.debugWithThrowable(TAG, "Error on getHighlightMemoTutorialUrl", e)

            tutorialUrlLiveData.value = ""
        }
    }

    fun deleteKeyword(noteId: String, item: Keyword)
    {
        viewModelScope.launch {
            try {
                keywordRepository.deleteNoteKeyword(noteId, item.keywordId)
                // Removing from the held list does not notify observers, so the same list is
                // assigned again to trigger them. If the request throws, the list stays as it was
                // and only an error is logged.
                keywordsLiveData.value?.remove(item)
                keywordsLiveData.value = keywordsLiveData.value

            } catch (e: Exception) {
                AppLogger.instance.error(TAG, "Error on requestDeleteItem($noteId, ${item.keywordId}")
            }
        }
    }

    fun setKeywords(keywords: List<Keyword>?)
    {
        // A mutable copy is stored so deleteKeyword can remove items in place; null input becomes
        // an empty list.
        keywordsLiveData.value = keywords?.toMutableList() ?: mutableListOf<Keyword>()
    }

    /**
     * 키워드 목록을 [RecyclerView] 내부의 여백과 계산해 표시할 수 있는 범위를 계산한다.
     */
    inner class KeywordLayoutMeasurer(activity: Activity) {

        /**
         * 키워드 목록을 표시할 수 있는 뷰의 넓이.
         * Start, End 여백을 포함하지 않는다.
         */
        private val keywordAreaWidth = activity.run {
            getScreenWidth(activity) -
                    resources.getDimensionPixelSize(R.dimen.note_keyword_list_start_margin) -
                    resources.getDimensionPixelSize(R.dimen.note_keyword_list_end_margin)
        }

        /**
         * 키워드 글자의 높이
         */
        private val keywordTextSize =
            activity.resources.getDimension(R.dimen.note_keyword_item_text_size)

        /**
         * 키워드 목록의 각 항목을 나누는 여백의 크기
         */
        private val keywordHorizontalMargin = activity.resources.getDimensionPixelSize(R.dimen.note_keyword_item_horizontal_margin)

        /**
         * 키워드 1개의 총 수평 패딩의 합
         */
        private val keywordChipPadding = activity.resources.getDimensionPixelSize(R.dimen.note_keyword_item_horizontal_padding) * 2

        /**
         * 더보기 표시의 넓이를 저장하고 있는 변수
         */
        private val moreButtonWidth = activity.run {
            measureKeywordWidth(getString(R.string.notemain_keyword_more_btn))
        }

        private fun measureKeywordWidth(text: String): Int {
            // The width is the measured text width truncated to Int plus padding on both sides.
            // For example, 40.7px of text with 12px padding per side gives 40 + 24 = 64.
            val keywordTextPaint = Paint()
            keywordTextPaint.textSize = keywordTextSize

            return keywordTextPaint.measureText(text).toInt() + keywordChipPadding
        }

        /**
         * 키워드의 보이는 개수를 계산한다.
         *
         * [expanded]가 `true`라면 키워드가 [KeywordLayoutManager.MAXIMUM_KEYWORD_ROWS] 줄을 넘어 표시되도록 계산한다.
         *
         * 반환값은 [Pair]로, 첫 번째 인자는 더보기가 포함된 키워드의 개수를 계산해야 하는지를 의미한다.
         * 두 번째 인자는 표시할 수 있는 키워드의 개수를 의미한다.
         */
        fun computeVisibleKeywords(expanded: Boolean): Pair<Boolean, Int> {
            // Rows are filled greedily: a chip goes on the current row if it and one margin fit,
            // otherwise a new row starts. With a 300px area, an 8px margin and 100px chips, the
            // third chip would reach 316 + 8 > 300, so it starts row two with currentLineWidth
            // 108.
            var currentLineWidth = 0
            var currentLine = 1

            var moreRequired = false

            var keywordSize = 0

            // If no list is held, the result is false to 0. The returns inside this inline let
            // leave computeVisibleKeywords directly.
            keywordSize = keywordsLiveData.value?.let { keywordsLiveData ->
                for ((index, item) in keywordsLiveData.withIndex()) {
                    val text = item.text

                    val keywordWidth = measureKeywordWidth(text)

                    val nextLineWidth = currentLineWidth + keywordWidth

                    // 다음 키워드를 표시할 수 없다.
                    if (nextLineWidth + keywordHorizontalMargin > keywordAreaWidth) {
                        currentLineWidth = keywordWidth

                        if (currentLine + 1 <= KeywordLayoutManager.spanCount) {
                            ++currentLine
                            currentLineWidth += keywordHorizontalMargin
                        } else {
                            // Past the last row, a collapsed list stops here with the count of
                            // chips before this one. An expanded list keeps counting and only sets
                            // moreRequired, without advancing currentLine.
                            if (!expanded) {
                                return true to index
                            }

                            // 더보기 버튼을 확장 상태로 후에 갱신하게 된다.
                            moreRequired = true
                        }
                    } else {
                        val isFull =
                            nextLineWidth + keywordHorizontalMargin * 2 + moreButtonWidth > keywordAreaWidth
                        currentLineWidth = nextLineWidth + keywordHorizontalMargin

                        // On the last row of a collapsed list, with more chips still after this
                        // one, this chip is dropped when the row could not also hold a margin and
                        // the more button after it.
                        if (currentLine == KeywordLayoutManager.spanCount && !expanded && keywordsLiveData.size > index + 1 && isFull) {
                            return true to index
                        }
                    }
                }

                // 칩을 전부 추가할 수 있다.
                keywordsLiveData.size
            } ?: keywordSize

            return moreRequired to keywordSize
        }
    }
}
