/*
 * Stores and reads note rows in a SQLite table named noteList through Room, turning each NoteList
 * object into 23 bound columns and back again. Writes run through one insertion adapter or through
 * shared precompiled statements, and each write sits in its own transaction that commits only when
 * the statement returns without throwing. Reads build a pooled query, bind their paging or filter
 * arguments, and hand a Callable to the invalidation tracker, which returns LiveData that reruns
 * the query whenever noteList changes. Every list and count query filters on deletedFlag, so
 * flagged rows stay apart from active ones until deleteById, deleteDeletedNotes or deleteAll
 * removes them.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.NoteListScriptConverter;

import com.naver.clova.minute.network.model.DBDateConverter;
import com.naver.clova.minute.network.model.notelist.NoteList;
import com.naver.clova.minute.network.model.notelist.NoteListScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one RoomDatabase plus one prepared-statement object per kind of write, all built once in
 * the constructor and then shared by every call on this instance. Read methods instead acquire a
 * fresh pooled query on each call and keep it alive inside the returned LiveData.
 */
public final class NoteListDaoImpl implements NoteListDao {
  /**
   * Database that every adapter, shared statement and query here runs against; the write methods
   * open and close their transactions on it, and the read methods get their invalidation tracker
   * from it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 23 noteList columns from one NoteList and runs INSERT OR REPLACE; both insertNote
   * and insertAllIds go through it, so a change to its binding affects single and batch inserts
   * alike.
   */
  private final EntityInsertionAdapter<NoteList> __insertionAdapterOfNoteList;

  /**
   * Turns each Date field into the long stored in its column, and each stored long back into a
   * Date. The insert binder and every read loop share this one instance, so changing its mapping
   * changes how every date column is written and read at once.
   */
  private final DBDateConverter __dBDateConverter = new DBDateConverter();

  /**
   * Turns the script object into a JSON string for the single script column and parses that string
   * back on read. A null from toJson is stored as SQL NULL, and a NULL column is handed back to
   * fromJson as a null string.
   */
  private final NoteListScriptConverter __noteListScriptConverter = new NoteListScriptConverter();

  private final EntityDeletionOrUpdateAdapter<NoteList> __deletionAdapterOfNoteList;

  private final EntityDeletionOrUpdateAdapter<NoteList> __updateAdapterOfNoteList;

  /**
   * Sets deletedFlag on every row sharing one folderId in a single UPDATE; setFolderDeleted
   * acquires it and binds the flag first, then the folderId.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetDeletedByFolder;

  /**
   * Sets deletedFlag on one row chosen by noteId; setDeletedById binds the flag to placeholder 1
   * and the id to placeholder 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetDeletedById;

  /**
   * Removes one row by noteId whatever its deletedFlag; deleteById binds the id and returns the
   * number of rows removed.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Removes every row whose deletedFlag is exactly 1 and takes no arguments; deleteDeletedNotes
   * runs it and reports the count.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeleted;

  /**
   * Removes every row with no WHERE clause at all; deleteAll runs it without binding anything.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFolderName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateScript;

  /**
   * Writes a new noteName for one row; updateNoteName binds the name to placeholder 1 and the id
   * to placeholder 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  /**
   * Overwrites folderId, folderName, noteName and noteStatus of one row in one statement;
   * updateNoteInfo binds all five placeholders.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateInfo;

  /**
   * Every adapter and shared statement only records its SQL text here. A SharedSQLiteStatement
   * compiles its query on first acquire and hands back that same compiled statement to later
   * callers while no other call holds it, so constructing the DAO itself does no database work.
   */
  public NoteListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL and bind fills its 23 placeholders. The order of bind calls
    // below must follow the column list in that SQL, or values silently land in the wrong columns,
    // since most of them are strings or longs that SQLite accepts anywhere.
    this.__insertionAdapterOfNoteList = new EntityInsertionAdapter<NoteList>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing one on a primary or unique key
        // makes SQLite delete the old row and insert the new one, so inserting a note that is
        // already stored overwrites every column instead of throwing.
        return "INSERT OR REPLACE INTO `noteList` (`noteId`,`createdDate`,`updatedDate`,`userUpdatedDate`,`noteName`,`deletedFlag`,`clientType`,`deviceId`,`uploadType`,`folderId`,`folderName`,`recordingStartDate`,`recordingDuration`,`fileName`,`script`,`noteStatus`,`errCode`,`recognitionQueue`,`conversationType`,`isElsaRex`,`sharedCreatedDate`,`sharedExpirationDate`,`displayCreatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteList value) {
        // A nullable string binds NULL when the getter returns null and the text otherwise; the
        // same null-or-string choice repeats for each text column below, and the read loops mirror
        // it with isNull checks.
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
        // Dates pass through the converter as a primitive long and are bound with no null check of
        // their own, so whatever fromDateToLong returns for a Date, including a null one, is
        // exactly what the column stores.
        final long _tmp = __dBDateConverter.fromDateToLong(value.getCreatedDate());
        stmt.bindLong(2, _tmp);
        final long _tmp_1 = __dBDateConverter.fromDateToLong(value.getUpdatedDate());
        stmt.bindLong(3, _tmp_1);
        final long _tmp_2 = __dBDateConverter.fromDateToLong(value.getUserUpdatedDate());
        stmt.bindLong(4, _tmp_2);
        if (value.getNoteName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNoteName());
        }
        // The boolean is stored as 1 or 0. Reads treat any nonzero value as true, but the list and
        // count filters test for exactly 0 or exactly 1, so writing only these two values keeps
        // every query in step with the flag.
        final int _tmp_3 = value.getDeletedFlag() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getClientType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getClientType());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeviceId());
        }
        if (value.getUploadType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploadType());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFolderId());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolderName());
        }
        // recordingStartDate goes through the same date conversion as the creation and update
        // dates, and lands in placeholder 12.
        final long _tmp_4 = __dBDateConverter.fromDateToLong(value.getRecordingStartDate());
        stmt.bindLong(12, _tmp_4);
        // The duration is a primitive long and is bound as is, so it can never be stored as NULL
        // through this adapter.
        stmt.bindLong(13, value.getRecordingDuration());
        if (value.getFileName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFileName());
        }
        // The script object becomes one JSON string for one column; a null result from toJson
        // becomes SQL NULL rather than a text value.
        final String _tmp_5 = __noteListScriptConverter.toJson(value.getScript());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        if (value.getNoteStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNoteStatus());
        }
        // errCode is a primitive number, bound as a long and never as NULL; reads fetch it back
        // with getInt.
        stmt.bindLong(17, value.getErrCode());
        if (value.getRecognitionQueue() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRecognitionQueue());
        }
        if (value.getConversationType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getConversationType());
        }
        // isElsaRex is written and read as text, not as a number or boolean, and follows the same
        // null handling as the other string columns.
        if (value.isElsaRex() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.isElsaRex());
        }
        // Both shared dates are bound as longs through the converter like the other date columns,
        // at placeholders 21 and 22.
        final long _tmp_6 = __dBDateConverter.fromDateToLong(value.getSharedCreatedDate());
        stmt.bindLong(21, _tmp_6);
        final long _tmp_7 = __dBDateConverter.fromDateToLong(value.getSharedExpirationDate());
        stmt.bindLong(22, _tmp_7);
        // displayCreatedDate fills placeholder 23, the last one. On read it is not passed to the
        // NoteList constructor and is applied afterward through its setter.
        final long _tmp_8 = __dBDateConverter.fromDateToLong(value.getDisplayCreatedDate());
        stmt.bindLong(23, _tmp_8);
      }
    };
    this.__deletionAdapterOfNoteList = new EntityDeletionOrUpdateAdapter<NoteList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `noteList` WHERE `noteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteList value) {
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
      }
    };
    this.__updateAdapterOfNoteList = new EntityDeletionOrUpdateAdapter<NoteList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `noteList` SET `noteId` = ?,`createdDate` = ?,`updatedDate` = ?,`userUpdatedDate` = ?,`noteName` = ?,`deletedFlag` = ?,`clientType` = ?,`deviceId` = ?,`uploadType` = ?,`folderId` = ?,`folderName` = ?,`recordingStartDate` = ?,`recordingDuration` = ?,`fileName` = ?,`script` = ?,`noteStatus` = ?,`errCode` = ?,`recognitionQueue` = ?,`conversationType` = ?,`isElsaRex` = ?,`sharedCreatedDate` = ?,`sharedExpirationDate` = ?,`displayCreatedDate` = ? WHERE `noteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteList value) {
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
        final long _tmp = __dBDateConverter.fromDateToLong(value.getCreatedDate());
        stmt.bindLong(2, _tmp);
        final long _tmp_1 = __dBDateConverter.fromDateToLong(value.getUpdatedDate());
        stmt.bindLong(3, _tmp_1);
        final long _tmp_2 = __dBDateConverter.fromDateToLong(value.getUserUpdatedDate());
        stmt.bindLong(4, _tmp_2);
        if (value.getNoteName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNoteName());
        }
        final int _tmp_3 = value.getDeletedFlag() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getClientType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getClientType());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeviceId());
        }
        if (value.getUploadType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploadType());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFolderId());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFolderName());
        }
        final long _tmp_4 = __dBDateConverter.fromDateToLong(value.getRecordingStartDate());
        stmt.bindLong(12, _tmp_4);
        stmt.bindLong(13, value.getRecordingDuration());
        if (value.getFileName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFileName());
        }
        final String _tmp_5 = __noteListScriptConverter.toJson(value.getScript());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        if (value.getNoteStatus() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNoteStatus());
        }
        stmt.bindLong(17, value.getErrCode());
        if (value.getRecognitionQueue() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRecognitionQueue());
        }
        if (value.getConversationType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getConversationType());
        }
        if (value.isElsaRex() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.isElsaRex());
        }
        final long _tmp_6 = __dBDateConverter.fromDateToLong(value.getSharedCreatedDate());
        stmt.bindLong(21, _tmp_6);
        final long _tmp_7 = __dBDateConverter.fromDateToLong(value.getSharedExpirationDate());
        stmt.bindLong(22, _tmp_7);
        final long _tmp_8 = __dBDateConverter.fromDateToLong(value.getDisplayCreatedDate());
        stmt.bindLong(23, _tmp_8);
        if (value.getNoteId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getNoteId());
        }
      }
    };
    // Each statement created below only returns its SQL text. Binding happens in the method that
    // acquires it, so the argument positions used there must follow the order of the ? marks in
    // this text.
    this.__preparedStmtOfSetDeletedByFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteList SET deletedFlag = ? WHERE folderId = ?";
        return _query;
      }
    };
    // The flag value is placeholder 1 and noteId placeholder 2, so binding them the other way
    // would compare noteId against the flag.
    this.__preparedStmtOfSetDeletedById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteList SET deletedFlag = ? WHERE noteId = ?";
        return _query;
      }
    };
    // A NULL bound to the one placeholder matches no row, because noteId = NULL is never true in
    // SQL.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noteList WHERE noteId = ?";
        return _query;
      }
    };
    // Contains no placeholders, so deleteDeletedNotes executes it right after acquiring it with
    // nothing to bind.
    this.__preparedStmtOfDeleteDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noteList WHERE deletedFlag = 1";
        return _query;
      }
    };
    // No WHERE clause, so active and flagged rows go together in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noteList";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFolderName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteList SET folderName = ? WHERE folderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateScript = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteList SET script = ? WHERE noteId = ?";
        return _query;
      }
    };
    // newName binds to placeholder 1 and noteId to placeholder 2, the reverse of updateNoteName's
    // parameter order.
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteList SET noteName = ? WHERE noteId = ?";
        return _query;
      }
    };
    // Five placeholders: the four new values in SET order, then noteId last for the WHERE clause.
    this.__preparedStmtOfUpdateInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteList SET folderId = ?, folderName = ?, noteName = ?, noteStatus = ? WHERE noteId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertNote(final NoteList note) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws instead of running when it is.
    __db.assertNotSuspendingTransaction();
    // The transaction starts before the insert so that setTransactionSuccessful can mark it for
    // commit; if the insert throws, that mark is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // The id is kept in a local so the commit in finally runs before the value leaves the
      // method; returning it does not skip endTransaction.
      long _result = __insertionAdapterOfNoteList.insertAndReturnId(note);
      // Marked successful only after the insert returned, so a thrown exception above means no
      // commit.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, committing when the transaction was marked successful and rolling back
      // otherwise, so no transaction stays open after an exception.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAllIds(final List<NoteList> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through the same OR REPLACE binding as insertNote; an empty list inserts
      // nothing and comes back as an empty id list.
      List<Long> _result = __insertionAdapterOfNoteList.insertAndReturnIdsList(notes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and returned only after it
    // ends, so no other call can reuse it while this delete is running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows went, but deleteAll discards that number and
      // reports nothing to its caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the statement goes back to its shared
      // slot even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteById(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null noteId is bound as NULL, and noteId = NULL matches no row, so the DELETE runs and
    // removes nothing.
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      // The count from executeUpdateDelete becomes the result, returned only after
      // setTransactionSuccessful so the commit in finally still happens.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returning the statement in finally keeps the shared slot free for the next deleteById even
      // after a failed delete.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<NoteList>> getActiveRecent(final int offset, final int limit) {
    // LIMIT takes the page size and OFFSET the number of rows to skip: offset 20 with limit 10
    // yields rows 21 to 30 of the ordered list. A negative limit means no upper bound in SQLite.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 ORDER BY updatedDate DESC LIMIT ? OFFSET ?";
    // The query object comes from Room's pool with room for 2 arguments; the Callable below holds
    // it for as long as the LiveData lives, and only its finalize returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit goes to index 1 and offset to index 2 because LIMIT ? precedes OFFSET ? in the SQL,
    // the reverse of the parameter order.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Watches the noteList table: the Callable runs when the LiveData gets an active observer and
    // again after each committed change to noteList while observed, reusing the same bound query
    // each time. The false argument means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        // Runs the pooled query directly; false asks for no in-memory copy of the cursor and null
        // passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, before the loop. getColumnIndexOrThrow
          // throws if a name is missing from the result, so a table lacking any of these 23
          // columns fails here instead of reading wrong values.
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // Sized to the cursor's row count, so a page of 10 rows allocates room for exactly 10
          // items; an empty page gives an empty list, never null.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          // The cursor starts before its first row, so each pass reads exactly one row; the loop
          // ends after the last row, or at once when there are none.
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            // A NULL noteId reads back as a null string, mirroring the bindNull done on insert.
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            // Date columns are read with getLong and no isNull check; on Android a NULL column
            // read this way yields 0, which is then handed to fromLongToDate like any stored
            // value.
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            // noteName keeps its null when the column is NULL, so callers that show the name must
            // handle a null value.
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Any nonzero stored integer reads as true; only 0 reads as false.
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            // recordingDuration is read as a long with no null check, the counterpart of the
            // unconditional bindLong on write.
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            // The script text is read only when the column is not NULL; otherwise the null string
            // still goes to fromJson on the next step.
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // fromJson runs on every row even when the text is null, so its handling of null
            // decides what a note stored without a script carries.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            // errCode has no null check; a NULL stored value would read back as 0.
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            // isElsaRex comes back as text, exactly as it was bound on insert.
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // The constructor takes 22 values in column order, leaving out displayCreatedDate.
            // Several neighbouring arguments share a type, so swapping two of them would still
            // compile but fill the wrong fields.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            // displayCreatedDate is read after the object exists, using the index found before the
            // loop.
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // Applied through the setter because the constructor has no parameter for it; a
            // NoteList built elsewhere without this call has its displayCreatedDate unset by this
            // path.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          // Each run returns a new list object, which the LiveData then delivers to its observers.
          return _result;
        } finally {
          // Closed on success and on exception, so no cursor outlives one run of the Callable.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query may be rerun on every change to noteList, so it is released only when
        // the Callable itself is garbage collected, not after each run.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getActiveByUpdated(final int offset, final int limit) {
    // Rows with equal updatedDate have no further ORDER BY term, so the SQL does not fix their
    // order relative to each other across pages.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 ORDER BY updatedDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Index 1 takes limit and index 2 takes offset: page 3 with 25 notes per page means offset 50
    // and limit 25.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Invalidation is tracked per table, so a write to any noteList row, even a flagged one
    // outside this page, triggers a rerun of the whole page query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same 23 lookups as every other list read; SELECT * columns are found by name, so
          // their position in the table does not matter to this code.
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // Capacity matches the number of rows on this page, at most limit.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Every row here holds 0 because of the WHERE clause, yet the flag is still read and
            // passed to the constructor like any other column.
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // The script JSON is decoded for every row on every rerun of this query.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Built from the per-row temporaries in the same order the insert binds columns 1 to
            // 22.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // displayCreatedDate is set separately here too, since it is not a constructor
            // parameter.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor before the next rerun opens another.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only once the Callable is no longer reachable.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getActiveByCreated(final int offset, final int limit) {
    // createdDate is compared as the converter's stored long, so DESC puts the largest stored
    // number first.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 ORDER BY createdDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit goes to index 1 and offset to index 2, following the SQL text.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The query keeps the limit and offset bound at call time; another page needs another call to
    // this method, which returns a new LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          // displayCreatedDate is looked up like the others, though it is applied later through a
          // setter.
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Within this active-only list every flag read here is false.
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // A NULL script column still reaches fromJson as a null string.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Same constructor order as the insert binding, from noteId to sharedExpirationDate.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // The setter completes the object with the one column the constructor leaves out.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes even if a converter throws while reading a row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release happens on collection of the Callable, since every rerun needs the same bound
        // query.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getActiveByName(final int offset, final int limit) {
    // SQLite puts NULL names before all text when ascending and compares text byte by byte by
    // default, so "Zoo" sorts before "apple" because uppercase letters come first.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 ORDER BY noteName LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Only limit and offset are bound; the sort column is fixed in the SQL text.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Renaming any note reruns this query, so the page can reorder after updateNoteName.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // An empty page, for example an offset past the last active note, gives an empty list.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Each row's script is decoded independently of the sort, which uses noteName only.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Argument order here must keep matching the insert binding for the round trip to
            // return the same values.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // Applied after construction, as in the other list reads.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed before the list is handed back, so no cursor is left open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to the pool only when the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> searchNotes(final String query, final List<String> excludeIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // '%' || ? || '%' wraps the bound text in wildcards inside SQL, so a query of plan matches "Q3
    // plan review". SQLite's LIKE ignores case for ASCII letters by default, and a % or _ in the
    // query also acts as a wildcard, since the text is not escaped.
    _stringBuilder.append("SELECT * FROM noteList WHERE deletedFlag = 0 AND (noteName LIKE '%' || ");
    _stringBuilder.append("?");
    // displayCreatedDate is stored as the converter's long, so this LIKE compares the query
    // against the digits of that number as text.
    _stringBuilder.append(" || '%' OR displayCreatedDate LIKE '%' || ");
    _stringBuilder.append("?");
    // The NOT IN list sits after both LIKE placeholders, so its arguments start at index 3.
    _stringBuilder.append(" || '%') AND noteId NOT IN (");
    // excludeIds must not be null: its size is read here and it is iterated below.
    final int _inputSize = excludeIds.size();
    // Appends one ? per id, separated by commas: 3 ids give ?,?,? and 0 ids give nothing, leaving
    // noteId NOT IN (), which SQLite treats as true, so no note is excluded.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY updatedDate DESC");
    final String _sql = _stringBuilder.toString();
    // Two text placeholders plus one per excluded id: with 3 ids the query holds 5 arguments.
    final int _argCount = 2 + _inputSize;
    // The pooled query is sized to exactly that argument count, which must match the placeholders
    // written into the SQL above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The same text is bound twice, once for each LIKE. With a null query, '%' || NULL || '%' is
    // NULL, neither LIKE matches, and the list is empty.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Excluded ids fill indexes 3 onward in list order; a list of two ids binds them to 3 and 4.
    _argIndex = 3;
    for (String _item : excludeIds) {
      // A null id binds NULL; noteId NOT IN a list that holds a NULL is never true, so one null
      // element leaves the result empty.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Advances once per element, so the last index used is 2 plus the list size.
      _argIndex ++;
    }
    // The SQL and its bound values are fixed from here on; new search text needs a new call and
    // yields a new LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // Each run collects matches into a new list; no match gives an empty list.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item_1;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Script JSON is decoded for every match, even though the search looks only at name
            // and display date.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Same constructor order as the other list reads, matching the insert's column order.
            _item_1 = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // displayCreatedDate, one of the two searched columns, is set after construction.
            _item_1.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closed in finally so a failed read does not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, since reruns reuse this query with its
        // bound search text.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> countActive() {
    // COUNT(*) without GROUP BY always yields exactly one row, so an empty table gives 0, not a
    // missing row.
    final String _sql = "SELECT COUNT(*)  FROM noteList WHERE deletedFlag = 0";
    // Zero arguments, so nothing is bound before the query goes to the tracker.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The count query always has a first row whose value is a non-null integer, so _result
          // ends up as that count.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The one-row cursor is closed before the count is delivered.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returned to the pool only when the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> countDeleted() {
    // Tests deletedFlag = 1 exactly, matching the 1 that setDeletedById and setFolderDeleted write
    // for true.
    final String _sql = "SELECT COUNT(*)  FROM noteList WHERE deletedFlag = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // For a COUNT(*) query this reaches the first row every time, so the count is delivered
          // as an integer.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> countRecentActive(final int limit) {
    // The inner SELECT keeps at most limit noteIds and the outer COUNT counts them; the ORDER BY
    // does not change the count. A negative limit removes the cap and gives the full active count.
    final String _sql = "SELECT COUNT(*) FROM (SELECT noteId FROM noteList WHERE deletedFlag = 0 ORDER BY updatedDate DESC LIMIT ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The query has one argument, so limit is bound to index 1.
    _statement.bindLong(_argIndex, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The outer COUNT always returns one row, even when the inner SELECT finds nothing, so
          // the result is 0 in that case.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> countActiveInFolder(final String folderId) {
    // Both conditions must hold, so flagged notes in the folder are left out of the count.
    final String _sql = "SELECT COUNT(*)  FROM noteList WHERE deletedFlag = 0 AND folderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // folderId is the only argument, at index 1.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields one row whose value is 0 when the folder has no active notes.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getFolderNotesByUpdated(final String folderId, final int offset,
      final int limit) {
    // Three placeholders in SQL order: folderId, then LIMIT, then OFFSET.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 AND folderId = ? ORDER BY updatedDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null folderId binds NULL and matches no rows, so notes stored with a null folderId appear
    // in no folder page.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    // limit takes index 2 and offset index 3; offset 0 with limit 20 returns the first 20 matching
    // notes.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    // The whole table is watched, so a change to a note in another folder also reruns this page.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // Sized to this page's row count, at most limit.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Script decoding runs for each row of the folder page, the same as in the unfiltered
            // lists.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Same 22-argument constructor order as the insert binding.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // The setter supplies the one column the constructor leaves out.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the loop finishes or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, since reruns reuse the bound folderId,
        // limit and offset.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getFolderNotesByCreated(final String folderId, final int offset,
      final int limit) {
    // Placeholder order is folderId, limit, offset, matching the binding below.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 AND folderId = ? ORDER BY createdDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null folderId binds NULL, which matches no row here.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    // limit at index 2, offset at index 3, following the SQL rather than the parameter order.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    // Any write to noteList reruns this query with the values bound above.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // An empty folder, or one holding only flagged notes, gives an empty list.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Each row's script is parsed again on every rerun.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Constructor arguments follow the same order the insert uses for columns 1 to 22.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // displayCreatedDate arrives through the setter, as in every list read.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor before the list is returned.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when the Callable becomes unreachable.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getFolderNotesByName(final String folderId, final int offset,
      final int limit) {
    // NULL names sort first and text compares byte by byte, so uppercase initials come before
    // lowercase ones.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 0 AND folderId = ? ORDER BY noteName ASC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // folderId is bound first because its ? comes first in the SQL.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    // limit at index 2 and offset at index 3, after the folder filter.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    // A rename anywhere in the table reruns this query and can reorder the folder page.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // An offset past the end of the folder gives an empty list.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // fromJson also receives null for rows without a script.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Same argument order as the other list reads, ending with sharedExpirationDate.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // The setter is needed because displayCreatedDate is not a constructor parameter.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor never outlives one run of the Callable.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Return to the pool happens only when the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getDeletedByUpdated(final int offset, final int limit) {
    // deletedFlag = 1 exactly, the value written for true, so these rows never appear in the
    // active lists.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 1 ORDER BY updatedDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit at index 1 and offset at index 2, as in the active lists.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Restoring a note with setDeletedById reruns this query and drops it from this page.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // With no flagged rows the list is empty.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Every row here reads back as deleted, since the WHERE clause keeps only stored 1s.
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Flagged rows keep their script, and it is decoded here like any other row.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // The constructor gets the same column order as the insert binding.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // The setter finishes the object with displayCreatedDate.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally whatever happens in the loop.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, so reruns can still use the query.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getDeletedByCreated(final int offset, final int limit) {
    // Only rows stored with deletedFlag 1 qualify, sorted by their stored createdDate long.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 1 ORDER BY createdDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit first and offset second, following LIMIT ? OFFSET ? in the SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Writes anywhere in noteList, including hard deletes, trigger a rerun.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // An empty list when nothing is flagged or the offset passes the last flagged row.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Script text is decoded for each flagged row as well.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // Arguments follow the insert's column order from noteId to sharedExpirationDate.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // displayCreatedDate is set after construction, as elsewhere.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the list is delivered.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to the pool once the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteList>> getDeletedByName(final int offset, final int limit) {
    // NULL names first, then text in byte order, among flagged rows only.
    final String _sql = "SELECT * FROM noteList WHERE deletedFlag = 1 ORDER BY noteName LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit at index 1, offset at index 2.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Deleting flagged rows with deleteDeletedNotes reruns this and empties it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteList"}, false, new Callable<List<NoteList>>() {
      @Override
      public List<NoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // Sized to this page's flagged rows.
          final List<NoteList> _result = new ArrayList<NoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteList _item;
            final String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
              _tmpNoteId = null;
            } else {
              _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dBDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpUserUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUserUpdatedDate);
            _tmpUserUpdatedDate = __dBDateConverter.fromLongToDate(_tmp_2);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            _tmpDeletedFlag = _tmp_3 != 0;
            final String _tmpClientType;
            if (_cursor.isNull(_cursorIndexOfClientType)) {
              _tmpClientType = null;
            } else {
              _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            }
            final String _tmpDeviceId;
            if (_cursor.isNull(_cursorIndexOfDeviceId)) {
              _tmpDeviceId = null;
            } else {
              _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
            }
            final String _tmpUploadType;
            if (_cursor.isNull(_cursorIndexOfUploadType)) {
              _tmpUploadType = null;
            } else {
              _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final Date _tmpRecordingStartDate;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_4);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteListScript _tmpScript;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfScript);
            }
            // Each flagged row's script is decoded on every rerun.
            _tmpScript = __noteListScriptConverter.fromJson(_tmp_5);
            final String _tmpNoteStatus;
            if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
              _tmpNoteStatus = null;
            } else {
              _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
            }
            final int _tmpErrCode;
            _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
            final String _tmpRecognitionQueue;
            if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
              _tmpRecognitionQueue = null;
            } else {
              _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
            }
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final Date _tmpSharedExpirationDate;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_7);
            // The constructor gets the 22 values in the insert's column order.
            _item = new NoteList(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpNoteName,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpFolderId,_tmpFolderName,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpConversationType,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final Date _tmpDisplayCreatedDate;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfDisplayCreatedDate);
            _tmpDisplayCreatedDate = __dBDateConverter.fromLongToDate(_tmp_8);
            // The setter completes the one remaining field.
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so no cursor stays open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released once the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public void setDeletedById(final String noteId, final boolean deleted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeletedById.acquire();
    int _argIndex = 1;
    // true binds 1 and false binds 0, the exact values the list and count filters test.
    final int _tmp = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null noteId binds NULL and matches no row, so nothing changes.
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    // Binding is done before the transaction begins; the UPDATE itself runs inside it.
    __db.beginTransaction();
    try {
      // The number of updated rows is ignored, so an unknown noteId changes nothing and reports
      // nothing to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is returned in finally after the transaction has ended.
      __preparedStmtOfSetDeletedById.release(_stmt);
    }
  }

  @Override
  public void setFolderDeleted(final String folderId, final boolean deleted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeletedByFolder.acquire();
    int _argIndex = 1;
    // Uses the same 1 or 0 encoding as setDeletedById, so the filters see both paths alike.
    final int _tmp = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null folderId binds NULL and flags no notes, including notes stored without a folder.
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    __db.beginTransaction();
    try {
      // The UPDATE covers all matching rows at once; the count it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the update throws.
      __preparedStmtOfSetDeletedByFolder.release(_stmt);
    }
  }

  @Override
  public void updateNoteName(final String noteId, final String newName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    int _argIndex = 1;
    // A null newName stores NULL, which sorts first in the name-ordered lists.
    if (newName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newName);
    }
    _argIndex = 2;
    // A null noteId matches no row, so no name is written.
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      // The count of renamed rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to its shared slot in finally.
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public void updateNoteInfo(final String noteId, final String folderId, final String folderName,
      final String noteName, final String noteStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInfo.acquire();
    int _argIndex = 1;
    // Placeholders 1 to 4 follow the SET order: folderId, folderName, noteName, noteStatus.
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    // folderName is written on its own and not taken from another row, so it can differ from the
    // name on other notes in the same folder.
    if (folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    _argIndex = 3;
    if (noteName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteName);
    }
    _argIndex = 4;
    // noteStatus is plain text here; a null clears it.
    if (noteStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteStatus);
    }
    _argIndex = 5;
    // noteId goes last, matching the WHERE placeholder at position 5.
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      // All four columns change together or, if the statement throws, none do.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the next updateNoteInfo can reuse the compiled statement.
      __preparedStmtOfUpdateInfo.release(_stmt);
    }
  }

  @Override
  public int deleteDeletedNotes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeleted.acquire();
    __db.beginTransaction();
    try {
      // The removed-row count is read from the DELETE and returned after the commit.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement is returned after the transaction ends, even on failure.
      __preparedStmtOfDeleteDeleted.release(_stmt);
    }
  }

  /**
   * Reports that this class needs no converter instances from the database, because both
   * converters it uses are created as its own fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
