/*
 * Upgrades the noteResponse, folderList, noteList and elsaRexList tables by rebuilding each one in
 * turn. migrate runs four rebuild steps in a fixed order, and each step runs three phases. First a
 * create method drops any leftover temporary table and creates it with the new column set. Then a
 * copy method reads every source row through a cursor and writes it back with one literal INSERT
 * statement per row. Finally, in a finally block, replaceTable drops the original and renames the
 * temporary table into its place. The only state the methods share is the set of table names built
 * from the version pair.
 */
package app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.naver.clova.minute.utils.AppLogger
import android.database.sqlite.SQLiteException

/**
 * Rebuilds noteResponse, folderList, noteList and elsaRexList by copying every row into a
 * freshly created table and renaming that table over the original. The target version defaults to
 * 10, so an instance built with only from upgrades straight to 10.
 */
class NoteDatabaseMigration(from: Int, to: Int = 10) : Migration(from, to) {
    /**
     * Used only as the log tag in the rebuild methods; from 9 and to 10 give
     * "NoteDataBaseMigration9to10".
     */
    private val migrationName = "NoteDataBaseMigration" + from + "to" + to

    private val temporaryNoteResponseTable = "temporary_note_response" + "_" + from + "_" + to
    private val noteResponseTable = "noteResponse"

    /**
     * Temporary names carry the version pair, so from 9 to 10 gives temporary_folder_list_9_10 and
     * instances for different pairs never share a temporary table.
     */
    private val temporaryFolderListTable = "temporary_folder_list" + "_" + from + "_" + to
    private val folderListTable = "folderList"

    private val temporaryNoteListTable = "temporary_note_list" + "_" + from + "_" + to
    private val noteListTable = "noteList"

    /**
     * The prefix differs from the elsaRexList name; these two fields alone tie the temporary table
     * to elsaRexList in createElsaRexListTable, copyElsaRexList and rebuildElsaRexList.
     */
    private val temporaryElsaRexResponseTable = "temporary_shared_note_response" + "_" + from + "_" + to
    private val elsaRexListTable = "elsaRexList"

    /**
     * Reads every noteResponse row and inserts one matching row into the temporary table, so
     * createNoteResponseTable must run first or the inserts have no target.
     */
    private fun copyNoteResponse(database: SupportSQLiteDatabase) {
        val query = "SELECT * FROM $noteResponseTable"
        val cursor = try {
            // Only a failure of this SELECT is wrapped as QueryException, the one type the rebuild
            // step catches; an exception from an INSERT below is not caught there, so the swap in
            // finally runs and the exception then leaves migrate.
            database.query(query)
        } catch (e : SQLiteException) {
            throw QueryException(query, e)
        }

        // On an empty source table the loop body never runs, so the temporary table stays empty
        // and the swap leaves an empty noteResponse with the new schema.
        while (cursor.moveToNext()) {
            val noteId =  cursor.getEscapedString("noteId")
            val createdDate = cursor.getLongOrZero("createdDate")
            val updatedDate = cursor.getLongOrZero("updatedDate")
            val userUpdatedDate = cursor.getLongOrZero("userUpdatedDate")
            // The source column is deletedFlag; only the local variable is named deleteFlag.
            val deleteFlag = cursor.getIntOrDefault("deletedFlag")
            val clientType = cursor.getEscapedString("clientType")
            val deviceId = cursor.getEscapedString("deviceId")
            val uploadType = cursor.getEscapedString("uploadType")
            val noteStatus = cursor.getEscapedString("noteStatus")
            val errorCode = cursor.getIntOrDefault("errCode")
            val recognitionQueue = cursor.getEscapedString("recognitionQueue")
            val noteName = cursor.getEscapedString("noteName")
            val folderId = cursor.getEscapedString("folderId")
            val folderName = cursor.getEscapedString("folderName")
            val master = cursor.getEscapedString("master")
            val attendeeList = cursor.getEscapedString("attendeeList")
            val recordingStartDate = cursor.getLongOrZero("recordingStartDate")
            val recordingDuration = cursor.getLongOrDefault("recordingDuration")
            val fileName = cursor.getEscapedString("fileName")
            val script = cursor.getEscapedString("script")
            val memoJson = cursor.getEscapedString("memoList")
            val lastMemo = cursor.getEscapedString("lastMemo")
            val conversationType = cursor.getEscapedString("conversationType")
            val serviceImprovement = cursor.getEscapedString("serviceImprovement")
            val elsaRex = cursor.getEscapedString("isElsaRex")
            val sharedCreatedDate = cursor.getLongOrZero("sharedCreatedDate")
            val sharedExpirationDate = cursor.getLongOrZero("sharedExpirationDate")
            val displayCreatedDate = cursor.getEscapedString("displayCreatedDate")
            val tempNoteId = cursor.getEscapedString("tempNoteId")
            val waveFormData = cursor.getEscapedString("waveformData")
            val sharedId = cursor.getEscapedString("sharedId")
            val extractedKeywordList = cursor.getEscapedString("extractedKeywordList")
            val recognitionLanguage = cursor.getEscapedString("recognitionLanguage")
            val summaryStatus = cursor.getEscapedString("summaryStatus")
            val summaryStatusReason = cursor.getEscapedString("SummaryStatusReason")

            // The order of this column list must match the order of the values string one for one,
            // because the INSERT pairs them by position.
            val fields = "noteId, createdDate, updatedDate, userUpdatedDate, deletedFlag, " +
                "clientType, deviceId, uploadType, noteStatus, errCode, recognitionQueue, " +
                "noteName, folderId, folderName, master, attendeeList, recordingStartDate, " +
                "recordingDuration, fileName, script, memoList, lastMemo, conversationType, " +
                "serviceImprovement, isElsaRex, sharedCreatedDate, sharedExpirationDate, " +
                "displayCreatedDate, tempNoteId, waveformData, sharedId, extractedKeywordList, " +
                "recognitionLanguage, summaryStatus, SummaryStatusReason"

            // Every value, numeric ones included, is put between single quotes as a text literal;
            // in the new table the INTEGER columns have integer affinity, so SQLite stores text
            // such as '0' or '1500' as an integer.
            val values = "'$noteId', '$createdDate', '$updatedDate', '$userUpdatedDate','$deleteFlag', " +
                    "'$clientType', '$deviceId','$uploadType', '$noteStatus', '$errorCode', " +
                    "'$recognitionQueue','$noteName', '$folderId','$folderName', '$master', " +
                    "'$attendeeList', '$recordingStartDate','$recordingDuration', '$fileName', " +
                    "'$script', '$memoJson','$lastMemo', '$conversationType', '$serviceImprovement', " +
                    "'$elsaRex', '$sharedCreatedDate','$sharedExpirationDate', '$displayCreatedDate', " +
                    "'$tempNoteId', '$waveFormData', '$sharedId', '$extractedKeywordList', '$recognitionLanguage', " +
                    "'$summaryStatus', '$summaryStatusReason'"


            // Each source row costs one execSQL call, with its values spliced into the SQL text
            // rather than bound as arguments.
            database.execSQL("INSERT INTO $temporaryNoteResponseTable ($fields) VALUES ($values)")
        }

        cursor.close()
    }

    /**
     * Follows the same query, loop and insert pattern as copyNoteResponse for the seven folderList
     * columns, keyed on folderId.
     */
    private fun copyFolderList(database: SupportSQLiteDatabase) {
        val query = "SELECT * FROM $folderListTable"
        val cursor = try {
            database.query(query)
        }catch(e : SQLiteException){
            throw QueryException(query, e)
        }

        while (cursor.moveToNext()) {
            val folderName = cursor.getEscapedString("folderName")
            val folderId = cursor.getEscapedString("folderId")
            val folderDepth = cursor.getIntOrDefault("folderDepth")
            val createdDate = cursor.getLongOrZero("createdDate")
            val updatedDate = cursor.getLongOrZero("updatedDate")
            val folderList = cursor.getEscapedString("folderList")
            val noteCount = cursor.getIntOrDefault("noteCount")

            val fields = "folderName, folderId, folderDepth, createdDate, updatedDate, folderList, noteCount"
            val values = "'$folderName', '$folderId', '$folderDepth', '$createdDate', '$updatedDate', '$folderList', '$noteCount'"

            database.execSQL("INSERT INTO $temporaryFolderListTable ($fields) VALUES ($values)")
        }

        cursor.close()
    }

    /**
     * Differs from the other copy methods in that five date columns and script may stay null, and
     * q writes those as SQL NULL into the nullable columns created by createNoteListTable.
     */
    private fun copyNoteList(database: SupportSQLiteDatabase) {
        val query = "SELECT * FROM $noteListTable"
        val cursor = try {
            database.query(query)
        }catch (e:SQLiteException) {
            throw QueryException(query, e)
        }

        while (cursor.moveToNext()) {
            val noteId = cursor.getEscapedString("noteId")
            val createdDate = cursor.getLongOrZero("createdDate")
            // getLongOrNull keeps a missing value as null instead of 0, so the nullable
            // updatedDate column can receive NULL.
            val updatedDate = cursor.getLongOrNull("updatedDate")
            val userUpdatedDate = cursor.getLongOrNull("userUpdatedDate")
            val noteName = cursor.getEscapedString("noteName")
            val deleteFlag = cursor.getIntOrDefault("deletedFlag")
            val clientType = cursor.getEscapedString("clientType")
            val deviceId = cursor.getEscapedString("deviceId")
            val uploadType = cursor.getEscapedString("uploadType")
            val folderId = cursor.getEscapedString("folderId")
            val folderName = cursor.getEscapedString("folderName")
            val recordingStartDate = cursor.getLongOrNull("recordingStartDate")
            val recordingDuration = cursor.getLongOrDefault("recordingDuration")
            val fileName = cursor.getEscapedString("fileName")
            // Single quotes are doubled so that the text fits inside a quoted literal: it's
            // becomes it''s and is written as 'it''s'. A null script stays null and becomes NULL
            // through q.
            val script = cursor.getStringOrNull("script")?.replace("'", "''")
            val noteStatus = cursor.getEscapedString("noteStatus")
            val errCode = cursor.getIntOrDefault("errCode")
            val recognitionQueue = cursor.getEscapedString("recognitionQueue")
            val conversationType = cursor.getEscapedString("conversationType")
            val isElsaRex = cursor.getEscapedString("isElsaRex")
            val sharedCreatedDate = cursor.getLongOrNull("sharedCreatedDate")
            val sharedExpirationDate = cursor.getLongOrNull("sharedExpirationDate")
            // In this table displayCreatedDate is an INTEGER, while noteResponse and
            // elsaRexList keep it as TEXT.
            val displayCreatedDate = cursor.getLongOrZero("displayCreatedDate")

            val fields = "noteId, createdDate, updatedDate, userUpdatedDate, noteName, deletedFlag, " +
                "clientType, deviceId, uploadType, folderId, folderName, recordingStartDate, " +
                "recordingDuration, fileName, script, noteStatus, errCode, recognitionQueue, " +
                "conversationType, isElsaRex, sharedCreatedDate, sharedExpirationDate, displayCreatedDate"

            // A null value is written as SQL NULL, not as the quoted text 'null'.
            fun q(value: Any?) = if (value == null) "NULL" else "'$value'"
            // Mixes plain quoting with q; for example, with updatedDate null and userUpdatedDate 5
            // this part reads "NULL, '5'".
            val values = "'$noteId', '$createdDate', ${q(updatedDate)}, ${q(userUpdatedDate)}, '$noteName', '$deleteFlag', " +
                    "'$clientType', '$deviceId', '$uploadType', '$folderId', '$folderName', ${q(recordingStartDate)}, " +
                    "'$recordingDuration', '$fileName', ${q(script)}, '$noteStatus', '$errCode', '$recognitionQueue', " +
                    "'$conversationType', '$isElsaRex', ${q(sharedCreatedDate)}, ${q(sharedExpirationDate)}, '$displayCreatedDate'"

            database.execSQL("INSERT INTO $temporaryNoteListTable ($fields) VALUES ($values)")
        }

        cursor.close()
    }
    /**
     * Copies the nine elsaRexList columns with the same pattern as the other copy methods.
     */
    private fun copyElsaRexList(database: SupportSQLiteDatabase) {
        val query = "SELECT * FROM $elsaRexListTable"
        // This catch takes any Exception, not only SQLiteException, so every failure of the query
        // reaches rebuildElsaRexList as a QueryException.
        val cursor = try {
        database.query(query)
        } catch(e: Exception) {
            throw QueryException(query, e)
        }
        while (cursor.moveToNext()) {
            val createdDate = cursor.getLongOrZero("createdDate")
            val expirationReason = cursor.getEscapedString("expirationReason")
            val firstBlock = cursor.getEscapedString("firstBlock")
            val noteCreatedDate = cursor.getLongOrZero("noteCreatedDate")
            val noteName = cursor.getEscapedString("noteName")
            val recordingDuration = cursor.getLongOrDefault("recordingDuration")
            val sharedId = cursor.getEscapedString("sharedId")
            val updatedDate = cursor.getLongOrZero("updatedDate")
            val displayCreatedDate = cursor.getEscapedString("displayCreatedDate")

            val fields = "createdDate, expirationReason, firstBlock, " +
                    "noteCreatedDate, noteName, recordingDuration, " +
                    "sharedId, updatedDate, displayCreatedDate"
            val values = "'$createdDate', '$expirationReason', '$firstBlock', " +
                    "'$noteCreatedDate', '$noteName', '$recordingDuration'," +
                    "'$sharedId', '$updatedDate', '$displayCreatedDate'"

            // The two strings are joined without a space, giving "...displayCreatedDate)VALUES
            // (...", which SQLite still parses.
            database.execSQL("INSERT INTO $temporaryElsaRexResponseTable ($fields)" + "VALUES ($values)")
        }
        cursor.close()
    }

    /**
     * Dropping a leftover temporary table first means each run starts from an empty table. Every
     * column is NOT NULL with a default, and noteId is the primary key, so a second source row
     * with the same noteId makes its INSERT fail.
     */
    private fun createNoteResponseTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS $temporaryNoteResponseTable")
        val createTable =
            "CREATE TABLE $temporaryNoteResponseTable (" +
                    "noteId TEXT NOT NULL DEFAULT '', " +
                    "createdDate INTEGER NOT NULL DEFAULT 0, " +
                    "updatedDate INTEGER NOT NULL DEFAULT 0, " +
                    "userUpdatedDate INTEGER NOT NULL DEFAULT 0, " +
                    "deletedFlag INTEGER NOT NULL DEFAULT 0, " +
                    "clientType TEXT NOT NULL DEFAULT '', " +
                    "deviceId TEXT NOT NULL DEFAULT '', " +
                    "uploadType TEXT NOT NULL DEFAULT '', " +
                    "noteStatus TEXT NOT NULL DEFAULT '', " +
                    "errCode INTEGER NOT NULL DEFAULT 0, " +
                    "recognitionQueue TEXT NOT NULL DEFAULT '', " +
                    "noteName TEXT NOT NULL DEFAULT '', " +
                    "folderId TEXT NOT NULL DEFAULT '', " +
                    "folderName TEXT NOT NULL DEFAULT '', " +
                    "master TEXT NOT NULL DEFAULT '', " +
                    "attendeeList TEXT NOT NULL DEFAULT '', " +
                    "recordingStartDate INTEGER NOT NULL DEFAULT 0, " +
                    "recordingDuration INTEGER NOT NULL DEFAULT 0, " +
                    "fileName TEXT NOT NULL DEFAULT '', " +
                    "script TEXT NOT NULL DEFAULT '', " +
                    "memoList TEXT NOT NULL DEFAULT '', " +
                    "lastMemo TEXT NOT NULL DEFAULT '', " +
                    "conversationType TEXT NOT NULL DEFAULT '', " +
                    "serviceImprovement TEXT NOT NULL DEFAULT '', " +
                    "isElsaRex TEXT NOT NULL DEFAULT '', " +
                    "sharedCreatedDate INTEGER NOT NULL DEFAULT 0, " +
                    "sharedExpirationDate INTEGER NOT NULL DEFAULT 0, " +
                    "displayCreatedDate TEXT NOT NULL DEFAULT '', " +
                    "tempNoteId TEXT NOT NULL DEFAULT '', " +
                    "waveformData TEXT NOT NULL DEFAULT '', " +
                    "sharedId TEXT NOT NULL DEFAULT '', " +
                    "extractedKeywordList TEXT NOT NULL DEFAULT '', " +
                    "recognitionLanguage TEXT NOT NULL DEFAULT '', " +
                    "summaryStatus TEXT NOT NULL DEFAULT '', " +
                    "SummaryStatusReason TEXT NOT NULL DEFAULT '', " +
                    "PRIMARY KEY (noteId)" +
                    ")"

        database.execSQL(createTable)
    }

    /**
     * Same drop-then-create pattern, with folderId as the primary key, so duplicate folderId
     * values in the source fail on insert.
     */
    private fun createFolderListTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS $temporaryFolderListTable")
        val query = "CREATE TABLE $temporaryFolderListTable (" +
                "folderName TEXT NOT NULL DEFAULT '', " +
                "folderId TEXT NOT NULL DEFAULT '', " +
                "folderDepth INTEGER NOT NULL DEFAULT 0, " +
                "createdDate INTEGER NOT NULL DEFAULT 0, " +
                "updatedDate INTEGER NOT NULL DEFAULT 0, " +
                "folderList TEXT NOT NULL DEFAULT '', " +
                "noteCount INTEGER NOT NULL DEFAULT 0, " +
                "PRIMARY KEY(folderId)" +
                ")"
        database.execSQL(query)
    }

    /**
     * Unlike the other new tables, updatedDate, userUpdatedDate, recordingStartDate, script,
     * sharedCreatedDate and sharedExpirationDate allow NULL here, which matches the nullable
     * values that copyNoteList produces.
     */
    private fun createNoteListTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS $temporaryNoteListTable")
        val query = "CREATE TABLE $temporaryNoteListTable (" +
                "noteId TEXT NOT NULL DEFAULT '', " +
                "createdDate INTEGER NOT NULL DEFAULT 0, " +
                "updatedDate INTEGER DEFAULT 0, " +
                "userUpdatedDate INTEGER, " +
                "noteName TEXT NOT NULL DEFAULT '', " +
                "deletedFlag INTEGER NOT NULL DEFAULT 0, " +
                "clientType TEXT NOT NULL DEFAULT '', " +
                "deviceId TEXT NOT NULL DEFAULT '', " +
                "uploadType TEXT NOT NULL DEFAULT '', " +
                "folderId TEXT NOT NULL DEFAULT '', " +
                "folderName TEXT NOT NULL DEFAULT '', " +
                "recordingStartDate INTEGER, " +
                "recordingDuration INTEGER NOT NULL DEFAULT 0, " +
                "fileName TEXT NOT NULL DEFAULT '', " +
                "script TEXT, " +
                "noteStatus TEXT NOT NULL DEFAULT '', " +
                "errCode INTEGER NOT NULL DEFAULT 0, " +
                "recognitionQueue TEXT NOT NULL DEFAULT '', " +
                "conversationType TEXT NOT NULL DEFAULT '', " +
                "isElsaRex TEXT NOT NULL DEFAULT '', " +
                "sharedCreatedDate INTEGER, " +
                "sharedExpirationDate INTEGER, " +
                "displayCreatedDate INTEGER NOT NULL DEFAULT 0, " +
                "PRIMARY KEY(noteId)" +
                ")"

        database.execSQL(query)
    }
    /**
     * The elsaRexList counterpart, keyed on sharedId.
     */
    private fun createElsaRexListTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS $temporaryElsaRexResponseTable")
        val query = "CREATE TABLE $temporaryElsaRexResponseTable (" +
                "createdDate INTEGER NOT NULL DEFAULT 0, " +
                "expirationReason TEXT NOT NULL DEFAULT '', " +
                "firstBlock TEXT NOT NULL DEFAULT '', " +
                "noteCreatedDate INTEGER NOT NULL DEFAULT 0, " +
                "noteName TEXT NOT NULL DEFAULT '', " +
                "recordingDuration INTEGER NOT NULL DEFAULT 0, " +
                "sharedId TEXT NOT NULL DEFAULT '', " +
                "updatedDate INTEGER NOT NULL DEFAULT 0, " +
                "displayCreatedDate TEXT NOT NULL DEFAULT '', " +
                "PRIMARY KEY(sharedId)" +
                ")"

        database.execSQL(query)
    }

    /**
     * The target is dropped before the rename because ALTER TABLE ... RENAME TO fails when a table
     * with the new name already exists.
     */
    private fun replaceTable(
        database: SupportSQLiteDatabase,
        source: String,
        target: String
    ) {
        database.execSQL("DROP TABLE IF EXISTS $target")
        database.execSQL("ALTER TABLE $source RENAME TO $target")
    }

    // Each table is rebuilt in a temporary table, which then replaces the original.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each step finishes its own swap in finally before the next one starts, so a logged
        // failure in one table does not stop the later tables from being rebuilt.
        rebuildNoteResponse(database)
        rebuildFolderList(database)
        rebuildNoteList(database)
        rebuildElsaRexList(database)
    }

    /**
     * A QueryException can only come from the SELECT in copyNoteResponse, before any INSERT has
     * run. It is logged, and the finally block still swaps, so in that case noteResponse ends up
     * as an empty table with the new schema.
     */
    private fun rebuildNoteResponse(database: SupportSQLiteDatabase) {
        try {
            createNoteResponseTable(database)
            copyNoteResponse(database)

        } catch (e: QueryException) {
            AppLogger.instance.error(migrationName, e.errorMessage)
        } finally {
            replaceTable(database, temporaryNoteResponseTable, noteResponseTable)
        }
    }

    /**
     * Same create, copy and swap sequence as rebuildNoteResponse, applied to folderList.
     */
    private fun rebuildFolderList(database: SupportSQLiteDatabase) {
        try {
            createFolderListTable(database)
            copyFolderList(database)
        } catch (e: QueryException) {
            AppLogger.instance.error(migrationName, e.errorMessage)

        } finally {
            replaceTable(database, temporaryFolderListTable, folderListTable)
        }
    }

    /**
     * Same create, copy and swap sequence as rebuildNoteResponse, applied to noteList.
     */
    private fun rebuildNoteList(database: SupportSQLiteDatabase) {
        try {
            createNoteListTable(database)
            copyNoteList(database)
        } catch (e: QueryException) {
            AppLogger.instance.error(migrationName, e.errorMessage)

        } finally {
            replaceTable(database, temporaryNoteListTable, noteListTable)

        }
    }
    /**
     * Same create, copy and swap sequence as rebuildNoteResponse, applied to elsaRexList.
     */
    private fun rebuildElsaRexList(database: SupportSQLiteDatabase) {
        try {
            createElsaRexListTable(database)
            copyElsaRexList(database)
        } catch (e: QueryException) {
            AppLogger.instance.error(migrationName, e.errorMessage)

        } finally {
            replaceTable(database, temporaryElsaRexResponseTable, elsaRexListTable)

        }
    }

}
