/*
 * Starts audio downloads for a note or a shared note and returns the Retrofit Call unexecuted,
 * leaving execution to the caller. Each method first sets the listener on the ApiClient singleton,
 * so a later call replaces an earlier listener.
 */
package api

import app.healthcheck.ApiClient
import net.garrobex.ProgressResponseBody
import okhttp3.ResponseBody
import retrofit2.Call

class NoteRepository {

    fun getNote(noteId: String, listener: ProgressResponseBody.ProgressListener): Call<ResponseBody> {
        ApiClient.getInstance().progressListener = listener
        return ApiClient.getInstance().downloadService.getAudio(noteId)
    }

    fun getElsaRex(sharedId: String, sharedSessionKey: String?, listener: ProgressResponseBody.ProgressListener): Call<ResponseBody> {
        ApiClient.getInstance().progressListener = listener
        return ApiClient.getInstance().downloadService.getSharedAudio(sharedId, sharedSessionKey)
    }

}
