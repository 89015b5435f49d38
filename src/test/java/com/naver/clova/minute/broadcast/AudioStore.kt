/*
 * Acts as the media store in tests. Every query, whatever its projection, selection, arguments or
 * order, gets the same rows built from the companion's `files` list. Inserts and the type lookup
 * return null, and deletes and updates report zero rows.
 */
package com.naver.clova.minute.broadcast

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/** The audio files the device's media store lists, newest first (ids 1, 2, ...; one minute, 64 kB each). */
class AudioStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.RELATIVE_PATH,
        )).apply {
            // Row i gets id i + 1, so the first name is id 1, the id the upload test appends to
            // its content URI. Each row is dated now in seconds, is flagged as not music with "0",
            // and lies under Recordings/Call/.
            files.forEachIndexed { i, name -> addRow(arrayOf<Any>(i + 1L, name, System.currentTimeMillis() / 1000, "0", 64_000L, 60_000L, "Recordings/Call/")) }
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /**
         * Shared by all instances and kept between tests in the same JVM, so each test assigns the
         * list before anything queries the provider.
         */
        var files = listOf<String>()
    }
}
