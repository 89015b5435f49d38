/*
 * Rebuilds the tempNote table when the database is upgraded. migrate creates a temporary table
 * with the new columns, copies each tempNote row into it, and then, in a finally block, drops
 * tempNote and renames the temporary table into its place. During the copy, two date-list columns
 * are parsed with a Gson instance that has a Date adapter and then reserialized. A QueryException
 * from the SELECT is logged, and the swap still runs.
 */
package app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.GsonBuilder
import com.naver.clova.minute.network.GsonDateFormatAdapter
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.toDateList
import com.naver.clova.minute.utils.toJson2
import android.database.sqlite.SQLiteException
import java.util.Date

/**
 * The target version defaults to 8, so an instance built with only from upgrades straight to 8.
 */
class TempNoteDatabaseMigration(from: Int, to: Int = 8) : Migration(from, to) {
    /**
     * Log tag for the failure path in migrate; from 7 to 8 gives "TempNoteDataBaseMigration7to8".
     */
    private val migrationName = "TempNoteDataBaseMigration" + from + "to" + to

    private val temporaryOfflineNoteTable = "temporary_offline_note" + "_" + from + "_" + to
    private val tempNoteTable = "tempNote"

    /**
     * Built once per instance and passed to toDateList for both date-list columns, with
     * GsonDateFormatAdapter registered for Date and lenient parsing enabled.
     */
    private val gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateFormatAdapter()).setLenient().create()

    /**
     * Needs the temporary table to exist already, so migrate calls createTemporaryOfflineNoteTable
     * first.
     */
    private fun copyTempNotes(database: SupportSQLiteDatabase) {
        val query = "SELECT * FROM $tempNoteTable"
        val cursor = try {
            database.query(query)
        } catch (e: SQLiteException) {
            throw QueryException(query, e)
        }

        while (cursor.moveToNext()) {
            val userId = cursor.getEscapedString("userId")
            val tempNoteId = cursor.getEscapedString("tempNoteId")
            val tempNoteName = cursor.getEscapedString("tempNoteName")
            val tempFolderId = cursor.getEscapedString("tempFolderId")
            val tempFolderName = cursor.getEscapedString("tempFolderName")
            val uploadType = cursor.getEscapedString("uploadType")
            val tempCreatedDate = cursor.getLongOrZero("tempCreatedDate")
            // The stored bookmark list passes through toDateList with gson and back through
            // toJson2 before it is written, so the new column holds the output of toJson2 rather
            // than the original text.
            val tempBookmarkList = cursor.getEscapedString("tempBookmarkList").toDateList(gson).toJson2()
            val conversationType = cursor.getEscapedString("conversationType")
            val deviceId = cursor.getEscapedString("deviceId")
            val noteStatus = cursor.getEscapedString("noteStatus")
            val recordingStartedDateList = cursor.getEscapedString("recordingStartedDateList").toDateList(gson).toJson2()
            val recordingDuration = cursor.getLongOrDefault("recordingDuration")
            val realNoteId = cursor.getEscapedString("realNoteId")
            // Here the source column really is named deleteFlag, unlike deletedFlag in the note
            // tables.
            val deleteFlag = cursor.getIntOrDefault("deleteFlag")
            val audioSpeakersId = cursor.getEscapedString("audioSpeakersId")
            val offlineDelete = cursor.getIntOrDefault("offlineDelete")
            val language = cursor.getEscapedString("language")
            val fileUid = cursor.getEscapedString("fileUid")

            val fields = "userId, tempNoteId, tempNoteName, tempFolderId, tempFolderName, " +
                "uploadType, tempCreatedDate, tempBookmarkList, conversationType, deviceId, " +
                "noteStatus, recordingStartedDateList, recordingDuration, realNoteId, deleteFlag, " +
                "audioSpeakersId, offlineDelete, language, fileUid"
            // The value order must match the column list above, and each value is written as a
            // single-quoted literal.
            val values = "'$userId', '$tempNoteId', '$tempNoteName', '$tempFolderId', '$tempFolderName', " +
                    "'$uploadType', '$tempCreatedDate', '$tempBookmarkList', '$conversationType', '$deviceId', " +
                    "'$noteStatus', '$recordingStartedDateList', '$recordingDuration', '$realNoteId', '$deleteFlag', " +
                    "'$audioSpeakersId', '$offlineDelete', '$language', '$fileUid'"

            database.execSQL("INSERT INTO $temporaryOfflineNoteTable ($fields) VALUES ($values)")
        }

        cursor.close()
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            createTemporaryOfflineNoteTable(database)
            copyTempNotes(database)

        } catch(e:QueryException) {
            AppLogger.instance.error(migrationName, e.errorMessage)

        } finally {
            // The drop runs before the rename so that the temporary table can take the freed name
            // tempNote.
            database.execSQL("DROP TABLE $tempNoteTable")
            database.execSQL("ALTER TABLE $temporaryOfflineNoteTable RENAME TO $tempNoteTable")
        }
    }

    private fun createTemporaryOfflineNoteTable(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS keeps any existing table of this name as it is. Because the copy supplies
        // every column, the audio_speaker_1 default applies only to rows inserted later that leave
        // audioSpeakersId out.
        val query = "CREATE TABLE IF NOT EXISTS $temporaryOfflineNoteTable (" +
                "userId TEXT NOT NULL DEFAULT '', " +
                "tempNoteId TEXT NOT NULL DEFAULT '', " +
                "tempNoteName TEXT NOT NULL DEFAULT '', " +
                "tempFolderId TEXT NOT NULL DEFAULT '', " +
                "tempFolderName TEXT NOT NULL DEFAULT '', " +
                "uploadType TEXT NOT NULL DEFAULT '', " +
                "tempCreatedDate INTEGER NOT NULL DEFAULT 0, " +
                "tempBookmarkList TEXT NOT NULL DEFAULT '', " +
                "conversationType TEXT NOT NULL DEFAULT '', " +
                "deviceId TEXT NOT NULL DEFAULT '', " +
                "noteStatus TEXT NOT NULL DEFAULT '', " +
                "recordingStartedDateList TEXT NOT NULL DEFAULT '', " +
                "recordingDuration INTEGER NOT NULL DEFAULT 0, " +
                "realNoteId TEXT NOT NULL DEFAULT '', " +
                "deleteFlag INTEGER NOT NULL DEFAULT 0, " +
                "audioSpeakersId TEXT NOT NULL DEFAULT 'audio_speaker_1', " +
                "offlineDelete INTEGER NOT NULL DEFAULT 0, " +
                "language TEXT NOT NULL DEFAULT '', " +
                "fileUid TEXT NOT NULL DEFAULT '', " +
                "PRIMARY KEY(tempNoteId)" +
                ")"

        database.execSQL(query)
    }
}
