/*
 * Fetches a note's detail through api and reports the result on NoteViewModel's LiveData instead
 * of returning it. Ids starting with "tempNoteId-" never reach the network: the throw lands in the
 * UploadException handler, which puts the id in tempNoteIdLiveData. A successful body sets
 * noteLiveData, saves the note via getNoteSaveCoroutine, then posts SuccessGetNote. Error
 * responses are decoded with Gson into an error event, while a thrown HttpException or other
 * Exception stores the id in createdNoteIdLiveData and posts ErrorGetNote.
 */
package note

import app.healthcheck.UploadException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import note.NoteViewModel.NoteErrorEvent
import note.NoteViewModel.NoteSuccessEvent
import retrofit2.HttpException

suspend fun NoteViewModel.getNote(noteId: String) {

    try {
        //not to send request about temp noteId
        if (noteId.startsWith("tempNoteId-")) {
            AppLogger.d(tag, "getNote tempNote : noteId=$noteId")
            throw UploadException()
        }

        val minuteResponse = api.getNoteDetail(noteId)
        AppLogger.d(tag, "getNote response = $minuteResponse")

        if (minuteResponse.isSuccessful) {
            val body = minuteResponse.body()
            AppLogger.d(tag, "getNote body = $body")
            // A null body, or null contents below, ends the call without posting any success or
            // error event.
            if (body == null) return


            val noteStatusResponse: NoteResponse? = body.contents
            AppLogger.d(tag, "getNote contents = $noteStatusResponse")

            noteStatusResponse?.let {
                //서버에서 받은 데이터 NoteViewModel LiveData 업데이트
                noteLiveData.value = it

                // Only the save moves to the Default dispatcher; withContext resumes on the
                // caller's context afterwards, so SuccessGetNote is posted only after the save has
                // finished.
                withContext(Dispatchers.Default) {
                    getNoteSaveCoroutine(it)
                }

                noteEventLiveData.value = NoteSuccessEvent.SuccessGetNote
            }
        }
        else {
            val code = minuteResponse.code()
            if (code != 200) {
                val errorBodyString = minuteResponse.errorBody()?.string()
                // The anonymous TypeToken keeps MinuteResponse's generic argument for Gson, which
                // would otherwise be lost to erasure.
                val errorResponse =
                    Gson().fromJson<MinuteResponse<Any>>(
                        errorBodyString,
                        object : TypeToken<MinuteResponse<Any?>>() {}.type
                    )

                NeloLogger.e(
                    tag, "getNote(), noteId=$noteId, " +
                            "response.code=${minuteResponse.code()}, " +
                            "errorCode=${errorResponse.code}, " +
                            "message=${errorResponse.message}, contents=${errorResponse.contents}"
                )
                AppLogger.e(tag, "getNote error response body = ${errorBodyString?.toJson2()}")

                errorEventLiveData.value =
                    when(errorResponse.code) {
                        4400 -> NoteErrorEvent.ErrorGetNoteInvalidNoteId
                        else -> NoteErrorEvent.ErrorGetNote
                    }
            }
        }
    } catch (e: HttpException) {
        e.printStackTrace()
        AppLogger.e("NoteViewModel-getNote-catched", "${e.code()} : ${e.message()} : ${e.response()}")

        createdNoteIdLiveData.value = noteId
        errorEventLiveData.value = NoteErrorEvent.ErrorGetNote
    } catch (e: UploadException) {
        e.printStackTrace()
        AppLogger.e("NoteViewModel-getNote-TempNoteException-catched", e.message.toString())

        tempNoteIdLiveData.value = noteId
        errorEventLiveData.value = NoteErrorEvent.ErrorGetNote
    } catch (e: Exception) {
        e.printStackTrace()
        AppLogger.e("NoteViewModel-getNote-catched", e.message.toString())

        createdNoteIdLiveData.value = noteId
        errorEventLiveData.value = NoteErrorEvent.ErrorGetNote
    }
}
