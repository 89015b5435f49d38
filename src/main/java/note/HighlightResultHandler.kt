package note

import androidx.lifecycle.viewModelScope
import com.naver.clova.minute.note.model.HighlightResponse
import kotlinx.coroutines.launch

/**
 * 하이라이트 계산 결과를 LiveData에 반영합니다.
 * 처리 순서:
 * 1. `highlightResponseLiveData`에 원본 값을 설정
 * 2. `highlightDraftLiveData`에 결과를 설정 (결과가 없으면 원본)
 * 3. 결과가 원본과 다른 경우에만 하이라이트 업데이트 실행
 */
internal class HighlightResultHandler(
    private val viewModel: NoteViewModel,
    private val noteId: String
) {

    /**
     * A null response leaves the draft equal to origin and skips the update. An equal response,
     * compared with equals, also skips it.
     */
    fun applyHighlights(origin: HighlightResponse, response: HighlightResponse?) {
        // 1. 원본 값을 설정
        viewModel.highlightResponseLiveData.value = origin

        // 2. 결과를 즉시 LiveData에 설정
        val resultToUse = response ?: origin
        viewModel.highlightDraftLiveData.value = resultToUse

        // 3. 원본과 결과가 다른 경우에만 업데이트
        if (response != null && origin != response) {
            // The update is launched rather than awaited, so this method returns before the update
            // completes.
            viewModel.viewModelScope.launch {
                viewModel.updateNoteHighlightsSuspend(noteId)
            }
        }
    }
}
