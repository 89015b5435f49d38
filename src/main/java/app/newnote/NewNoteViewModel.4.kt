package app.newnote

import com.naver.clova.minute.utils.StringUtils2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.MinuteRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class NewNoteViewModel : ViewModel() {

    private val dataSource by lazy { MinuteRepository() }

    fun getNote(noteId: String) {
        viewModelScope.launch {

            try {

                // When StringUtils2.isNullOrEmpty(noteId) is true, this bare Exception skips the server call and lands
                // in the generic catch, which repeats the same check and posts noteId to
                // _tempNoteIdTrigger instead of _noteIdTrigger.
                if (StringUtils2.isNullOrEmpty(noteId)) {
                    throw Exception()
                }

                val response = dataSource.getNoteDetail(noteId)

                AppLogger.instance.debug(logTag, "getNote response = $response")

                if (response.isSuccessful) {

                    val body = response.body();

                    AppLogger.instance.debug(logTag, "getNote body = $body")

                    // A null body or null contents posts neither a success event nor an error, so
                    // observers get nothing.
                    body?.let {

                        val contents: NoteResponse? = it.contents

                        AppLogger.instance.debug(logTag, "getNote contents = $contents")

                        contents?.let {
                            // This is set before saving, so if SaveNote throws, the value stays
                            // set while the catch still posts ErrorGetNote.
                            noteResponseSource.value = it

                            // viewModelScope runs on the main thread, so the Room write moves to
                            // IO, and the success event is posted only after it returns.
                            withContext(Dispatchers.IO) {
                                // 노트 정보들을 room에 셋팅한다.
                                SaveNote(it)
                            }

                            // 노트가 정상적으로 업부트 됨을 알린다.
                            _noteEventLiveData.value = NoteSuccess.SuccessGetNote
                        }
                    }

                } else {
                    if (response.code() != 200) {
                        val error = response.errorBody()
                        val errorBody = error?.string()
                        val type = NoteResponseType().type

                        // 에러 메시지를 전달하기 위새 Gson을 이용해서 데이터 파싱을 해준다.
                        val messageObject = Gson().fromJson(errorBody, type) as MinuteResponse<*>

                        NeloLogger.warn(
                            logTag,
                            "[${logTag} getNote error] : noteId=${noteId}, response.code=${response.code()}, errorCode=${messageObject.code}, message=${messageObject.message}, contents=${messageObject.contents.toString()}"
                        )
                        AppLogger.instance.error(
                            logTag,
                            "getNote error response body = ${errorBody?.toJson2()}"
                        )

                        _noteErrorLiveData.value = if (messageObject.code == 4400) {
                            // note를 찾을 수 없어요 ...
                            NoteError.ErrorGetNoteNotFound
                        } else {
                            NoteError.ErrorGetNote
                        }
                    }
                }

            } catch (e: HttpException) {
                e.printStackTrace()
                AppLogger.instance.error(
                    logTag + "-getNote-catched",
                    "${e.code()} : ${e.message()} : ${e.response()}"
                )
                _noteErrorLiveData.value = NoteError.ErrorGetNote
                _noteIdTrigger.value = noteId
            } catch (e: Exception) {
                // Reached both by the StringUtils2.isNullOrEmpty check above and by any failure in the call, parsing or
                // saving.
                e.printStackTrace()
                AppLogger.instance.error(logTag + "-getNote-catched", "${e.message}")
                if (StringUtils2.isNullOrEmpty(noteId)) {
                    _tempNoteIdTrigger.value = noteId
                } else {
                    _noteIdTrigger.value = noteId
                }
                _noteErrorLiveData.value = NoteError.ErrorGetNote
            }

        }
    }


    private suspend fun saveAndUpdateNote(
        noteResponse: NoteResponse,
        id: String,
        name: String?,
        memo: String?,
        summary: String?,
        time: ArrayList<Date>,
        mediaDuration: List<Date>,
        duration: Long?,
        public: Boolean?
    ) {

        // updateNote runs after saveNote so the passed-in fields are applied on top of the freshly
        // saved response.
        noteRepository.saveNote(noteResponse)

        noteRepository.updateNote(
            noteId = id, name = name, memo = memo, summary = summary, noteStatus = noteResponse.noteStatus,
            time = time, mediaDuration = mediaDuration, duration = duration, public = public,
            recognitionLang = recognitionLanguage.value?.name
        )

    }

    /**
     * Unlike saveAndUpdateNote, this does not pass noteStatus, and publicInfoFlag is null whenever
     * public is false or null.
     */
    private suspend fun updateNoteInfo(
        id: String,
        name: String?,
        memo: String?,
        summary: String?,
        time: ArrayList<Date>,
        mediaDuration: List<Date>,
        duration: Long?,
        public: Boolean?,
        publicInfo: String?
    ) {

        // 공개 설정일 때만 publicInfo 값을 검사해서 전달한다.
        noteRepository.updateNote(
            noteId = id, name = name, memo = memo, summary = summary,
            time = time, mediaDuration = mediaDuration, duration = duration, public = public,
            publicInfoFlag = if (public == true) StringUtils2.isNotEmpty(publicInfo) else null,
            recognitionLang = recognitionLanguage.value?.name
        )

    }


    private fun setTempNoteId(tempNote: TempNote) {
        // TempNote의 tempNoteId 값을 옵져버 시킨다.
        _tempNoteIdTrigger.value = tempNote.tempNoteId
    }

    /**
     * The subclass keeps the generic argument at runtime, which Gson needs to parse
     * MinuteResponse<Any>.
     */
    class MinuteResponseTypeToken : TypeToken<MinuteResponse<Any>>()

}
