/*
 * Sends note audio to the server and forwards later processing requests to minuteService.
 * uploadAudio builds a multipart form from a JSON params part and the audio file, then posts its
 * parts. The file is wrapped in ProgressRequestBody, so the listener receives upload progress
 * tagged with that audioIndex. Every method returns the raw Retrofit Response and leaves status
 * checks to callers.
 */
package api

import app.healthcheck.ApiClient
import app.healthcheck.ProgressRequestBody
import app.healthcheck.formatIsoTime
import app.healthcheck.formatNowIso
import com.google.gson.GsonBuilder
import com.naver.clova.minute.network.model.MinuteResponse
import com.naver.clova.minute.network.model.script.ScriptProgressResponse
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.toPrettyJson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.File

class NoteUploadRepository {

    suspend fun uploadAudio(
        audioIndex: Int,
        noteId: String,
        startRecordingDate: String,
        file: File,
        progressListener: ProgressRequestBody.ProgressListener
    ): Response<MinuteResponse<Any>> {
        val fileName = file.name
        // An empty startRecordingDate falls back to the file's last-modified time, formatted by
        // formatIsoTime; for a missing file, lastModified is 0.
        val startDate = startRecordingDate.ifEmpty { formatIsoTime(file.lastModified()) }
        // Gson writes the map as one JSON object; for example, audioIndex 2 and file a.m4a give
        // {"audioIndex":2,"fileName":"a.m4a","startRecordingDate":...}.
        val paramsStr =  GsonBuilder().create().toJson(mapOf(
            "audioIndex" to audioIndex,
            "fileName" to fileName,
            "startRecordingDate" to startDate
        ))
        AppLogger.instance.debug(TAG, "paramsStr = $paramsStr")
        val requestParams = paramsStr.toRequestBody("application/json; charset=utf-8".toMediaType())
        AppLogger.instance.debug(TAG, "requestFile = ${file.toPrettyJson()}")
        val requestFile = file.asRequestBody("application/octet-stream".toMediaType())
        val body: MultipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("params", null, requestParams)
            // Only this part is wrapped for progress, so the params part is sent without reporting
            // progress.
            addFormDataPart("audio", file.name, ProgressRequestBody(audioIndex, requestFile, progressListener))
        }.build()
        // Only body.parts is passed on, and the second argument is the current time from
        // formatNowIso, separate from the startDate inside params.
        return ApiClient.getInstance().formUploadService.uploadAudio(
            noteId,
            formatNowIso(),
            audioIndex.toString(),
            body.parts
        )
    }

    /**
     * Both counts are sent as strings, and a null language becomes an empty string.
     */
    suspend fun updateSpeakers(noteId: String, speakerMin: Int, speakerMax: Int, language: String?): Response<MinuteResponse<Any>> {
        return ApiClient.getInstance().minuteService.createScript(
            noteId,
            speakerMin.toString(),
            speakerMax.toString(),
            language.orEmpty()
        )
    }

    suspend fun requestProcessing(noteId: String): Response<MinuteResponse<Any>> {
        return ApiClient.getInstance().minuteService.deleteAudio(noteId)
    }

    suspend fun getScriptProgress(noteId: String): Response<MinuteResponse<ScriptProgressResponse>> {
        return ApiClient.getInstance().minuteService.getScriptProgress(noteId)
    }

    companion object {
        private const val TAG = "NoteUploadRepository"
    }
}
