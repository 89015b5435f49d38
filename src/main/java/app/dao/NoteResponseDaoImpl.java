/*
 * Maps NoteResponse objects to and from rows of the noteResponse table. It uses one insertion
 * adapter, one update adapter and a set of reusable fixed SQL statements, all built once in the
 * constructor. Writes bind the 35 columns by position, turning dates, lists, memos, scripts and
 * keyword lists into stored values through the converter fields. Each write runs in its own
 * transaction, which rolls back if the statement throws. Reads turn each cursor row back into a
 * NoteResponse: 27 columns go into the constructor and the other 8 are applied with setters
 * afterwards. Single-row lookups return null when nothing matches, while the observe and search
 * methods return LiveData that re-runs its query after each change to noteResponse.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.AttendeeListConverter;
import app.converter.MasterConverter;
import app.converter.MemoConverter;
import app.converter.MemoListConverter;
import app.converter.NoteScriptConverter;

import com.naver.clova.minute.network.model.DBDateConverter;
import com.naver.clova.minute.network.model.DBKeywordConverter;
import com.naver.clova.minute.network.model.note.Attendee;
import com.naver.clova.minute.network.model.note.Master;
import com.naver.clova.minute.network.model.note.Memo;
import com.naver.clova.minute.network.model.note.NoteResponse;
import com.naver.clova.minute.network.model.note.NoteScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteResponseDaoImpl implements NoteResponseDao {
  // The database that every adapter, shared statement and query here is bound to. Its transaction
  // calls frame each write method, and its invalidation tracker re-runs the LiveData queries after
  // a write to noteResponse.
  private final RoomDatabase __db;

  // Writes a whole NoteResponse as one row. Insert is its only caller here, and its bind method is
  // the single place that decides which value lands in which of the 35 columns.
  private final EntityInsertionAdapter<NoteResponse> __insertionAdapterOfNoteResponse;

  // Converts Date fields to the long values stored in the six date columns and back again. One
  // instance serves every bind and every read, so the write and read paths always use the same
  // conversion.
  private final DBDateConverter __dBDateConverter = new DBDateConverter();

  // Turns the Master field into the text of the master column when binding, and parses that text
  // back when a row is read.
  private final MasterConverter __masterConverter = new MasterConverter();

  // Serialises the attendee list into the attendeeList column. Every search method matches the
  // keyword against this stored text, so changing its format changes what the searches find.
  private final AttendeeListConverter __attendeeListConverter = new AttendeeListConverter();

  // Serialises the NoteScript into the script column, which the keyword searches also match with
  // LIKE.
  private final NoteScriptConverter __noteScriptConverter = new NoteScriptConverter();

  // Serialises the memo list into memoList, another column that the keyword searches scan.
  private final MemoListConverter __memoListConverter = new MemoListConverter();

  // Handles the single lastMemo value. Unlike memoList, the lastMemo column is not part of any
  // search condition.
  private final MemoConverter __memoConverter = new MemoConverter();

  // Converts extractedKeywordList. On reads, its result goes straight to a setter rather than into
  // the constructor.
  private final DBKeywordConverter __dBKeywordConverter = new DBKeywordConverter();

  private final EntityDeletionOrUpdateAdapter<NoteResponse> __deletionAdapterOfNoteResponse;

  // Backs update. Its SET list rewrites all 35 columns, and a 36th placeholder carries the noteId
  // used to find the row.
  private final EntityDeletionOrUpdateAdapter<NoteResponse> __updateAdapterOfNoteResponse;

  // Backs updateDeletedFlag, which marks or unmarks every note of one folder in a single statement
  // rather than one note at a time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeletedFlagByFolderId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeletedFlagByNoteId;

  // Backs deleteNoteById. It is reused across calls, and the id is rebound on each call before
  // execution.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  // Backs deleteAll, a statement with no placeholders and no WHERE clause.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFolderName;

  // Backs deleteDeletedNotes, which permanently removes the rows whose flag was set to 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeletedNotes;

  // Stores the database and builds the adapters and shared statements. Each anonymous class only
  // supplies SQL text and, for the adapters, a binding; the statements themselves are obtained
  // from them when a method needs one.
  public NoteResponseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: when the new row collides with an existing one on a unique key, SQLite
    // deletes the old row and writes the new one. Inserting a note that is already stored
    // therefore overwrites it instead of throwing.
    this.__insertionAdapterOfNoteResponse = new EntityInsertionAdapter<NoteResponse>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions for bind below: the nth column name takes
        // placeholder n, from noteId at 1 to SummaryStatusReason at 35. A new column must be added
        // here, as a new placeholder, and at the matching bind index all together, or every later
        // value shifts into the wrong column.
        return "INSERT OR REPLACE INTO `noteResponse` (`noteId`,`createdDate`,`updatedDate`,`userUpdatedDate`,`deletedFlag`,`clientType`,`deviceId`,`uploadType`,`noteStatus`,`errCode`,`recognitionQueue`,`noteName`,`folderId`,`folderName`,`master`,`attendeeList`,`recordingStartDate`,`recordingDuration`,`fileName`,`script`,`memoList`,`lastMemo`,`conversationType`,`serviceImprovement`,`isElsaRex`,`sharedCreatedDate`,`sharedExpirationDate`,`displayCreatedDate`,`tempNoteId`,`waveformData`,`sharedId`,`extractedKeywordList`,`recognitionLanguage`,`summaryStatus`,`SummaryStatusReason`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteResponse value) {
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
        // The three timestamps at positions 2 to 4 are stored as the longs produced by the date
        // converter. The read paths turn them back with fromLongToDate.
        stmt.bindLong(2, __dBDateConverter.fromDateToLong(value.getCreatedDate()));
        stmt.bindLong(3, __dBDateConverter.fromDateToLong(value.getUpdatedDate()));
        stmt.bindLong(4, __dBDateConverter.fromDateToLong(value.getUserUpdatedDate()));
        final int _tmp;
        // deletedFlag is stored as 1 or 0. The active and folder searches test for 0, and the
        // deleted search and deleteDeletedNotes test for exactly 1, so these are the only two
        // values the rest of the class expects.
        _tmp = value.getDeletedFlag() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getClientType() == null) {
          stmt.bindNull(6);
        } else {
          // Positions 6 to 9 hold four plain text fields: clientType, deviceId, uploadType and
          // noteStatus. Each is nullable and is stored exactly as the getter returns it.
          stmt.bindString(6, value.getClientType());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        if (value.getUploadType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUploadType());
        }
        if (value.getNoteStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNoteStatus());
        }
        // errCode is a primitive, so it is bound directly as a long with no null branch.
        stmt.bindLong(10, value.getErrCode());
        if (value.getRecognitionQueue() == null) {
          stmt.bindNull(11);
        } else {
          // recognitionQueue is stored as text at position 11, and noteName follows at 12.
          // noteName is the first of the five columns the searches scan.
          stmt.bindString(11, value.getRecognitionQueue());
        }
        if (value.getNoteName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNoteName());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(13);
        } else {
          // folderId at position 13 is what updateDeletedFlag and searchNotesInFolder compare
          // against. A note stored with a NULL folderId never equals a folder argument, so both of
          // them skip it.
          stmt.bindString(13, value.getFolderId());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(14);
        } else {
          // folderName is stored at 14 alongside the id, as a separate copy of the name.
          stmt.bindString(14, value.getFolderName());
        }
        final String _tmp_1;
        // Structured fields are first turned into text by their converter. When the converter
        // yields null, the column is stored as NULL, and the read path later passes that null back
        // to the same converter.
        _tmp_1 = __masterConverter.fromMasterToString(value.getMaster());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2;
        // Position 16 holds the attendee text that the LIKE searches scan.
        _tmp_2 = __attendeeListConverter.fromAttendeeListToString(value.getAttendeeList());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        // Position 17 is the recording start as a converted long. Position 18, the duration, is
        // stored as the raw long from the getter with no conversion.
        stmt.bindLong(17, __dBDateConverter.fromDateToLong(value.getRecordingStartDate()));
        stmt.bindLong(18, value.getRecordingDuration());
        if (value.getFileName() == null) {
          stmt.bindNull(19);
        } else {
          // fileName is stored as plain text at position 19.
          stmt.bindString(19, value.getFileName());
        }
        final String _tmp_3;
        // Script text goes to position 20. The searches match the keyword inside this stored text,
        // not inside the decoded script.
        _tmp_3 = __noteScriptConverter.fromNoteScriptToString(value.getScript());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4;
        // The memo list text at 21 and the last memo at 22 come from two different converters,
        // even though both involve Memo values.
        _tmp_4 = __memoListConverter.fromMemoListToString(value.getMemoList());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __memoConverter.fromMemoToString(value.getLastMemo());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_5);
        }
        // Positions 23 and 24 hold conversationType and serviceImprovement as nullable text.
        if (value.getConversationType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getConversationType());
        }
        if (value.getServiceImprovement() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getServiceImprovement());
        }
        // isElsaRex is a String, so it is stored as text and not as a 0/1 flag like
        // deletedFlag.
        if (value.isElsaRex() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.isElsaRex());
        }
        // The two sharing timestamps at 26 and 27 use the same date conversion as the other dates.
        stmt.bindLong(26, __dBDateConverter.fromDateToLong(value.getSharedCreatedDate()));
        stmt.bindLong(27, __dBDateConverter.fromDateToLong(value.getSharedExpirationDate()));
        if (value.getDisplayCreatedDate() == null) {
          stmt.bindNull(28);
        } else {
          // displayCreatedDate is stored as the text given, and the searches match the keyword
          // against it. A date search therefore compares characters, not date values.
          stmt.bindString(28, value.getDisplayCreatedDate());
        }
        if (value.getTempNoteId() == null) {
          stmt.bindNull(29);
        } else {
          // tempNoteId at 29 and waveformData at 30 are both plain nullable text.
          stmt.bindString(29, value.getTempNoteId());
        }
        if (value.getWaveformData() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getWaveformData());
        }
        if (value.getSharedId() == null) {
          stmt.bindNull(31);
        } else {
          // sharedId at 31 decides which searches see the note. The folder and deleted searches
          // require an empty string and the shared search a non-empty one. A NULL sharedId
          // satisfies neither test in SQL, so a note saved with a null sharedId is left out of all
          // three.
          stmt.bindString(31, value.getSharedId());
        }
        final String _tmp_6;
        // The keyword list text goes to position 32, written through the keyword converter.
        _tmp_6 = __dBKeywordConverter.fromKeywordListToString(value.getExtractedKeywordList());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_6);
        }
        // recognitionLanguage and summaryStatus fill positions 33 and 34 as nullable text.
        if (value.getRecognitionLanguage() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getRecognitionLanguage());
        }
        if (value.getSummaryStatus() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSummaryStatus());
        }
        // SummaryStatusReason fills the last placeholder, 35. Its column name is capitalised
        // unlike the others and must stay spelled exactly so in the INSERT, the UPDATE and every
        // cursor lookup.
        if (value.getSummaryStatusReason() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSummaryStatusReason());
        }
      }
    };
    this.__deletionAdapterOfNoteResponse = new EntityDeletionOrUpdateAdapter<NoteResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `noteResponse` WHERE `noteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteResponse value) {
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
      }
    };
    // OR ABORT: a constraint violation aborts the statement and undoes its changes. The resulting
    // exception skips setTransactionSuccessful in update, so the surrounding transaction rolls
    // back too.
    this.__updateAdapterOfNoteResponse = new EntityDeletionOrUpdateAdapter<NoteResponse>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten from the passed object; there is no partial update. A caller
        // that changes one field must pass a NoteResponse that still holds the current values of
        // the other 34, or those values are replaced.
        return "UPDATE OR ABORT `noteResponse` SET `noteId` = ?,`createdDate` = ?,`updatedDate` = ?,`userUpdatedDate` = ?,`deletedFlag` = ?,`clientType` = ?,`deviceId` = ?,`uploadType` = ?,`noteStatus` = ?,`errCode` = ?,`recognitionQueue` = ?,`noteName` = ?,`folderId` = ?,`folderName` = ?,`master` = ?,`attendeeList` = ?,`recordingStartDate` = ?,`recordingDuration` = ?,`fileName` = ?,`script` = ?,`memoList` = ?,`lastMemo` = ?,`conversationType` = ?,`serviceImprovement` = ?,`isElsaRex` = ?,`sharedCreatedDate` = ?,`sharedExpirationDate` = ?,`displayCreatedDate` = ?,`tempNoteId` = ?,`waveformData` = ?,`sharedId` = ?,`extractedKeywordList` = ?,`recognitionLanguage` = ?,`summaryStatus` = ?,`SummaryStatusReason` = ? WHERE `noteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteResponse value) {
        // Position 1 sets noteId to the object's own id, the same value bound at 36 for the WHERE
        // clause, so the key is rewritten to itself.
        if (value.getNoteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoteId());
        }
        // The date and flag conversions for positions 2 to 5 match the insert bind, so an updated
        // row reads back with the same types as an inserted one.
        stmt.bindLong(2, __dBDateConverter.fromDateToLong(value.getCreatedDate()));
        stmt.bindLong(3, __dBDateConverter.fromDateToLong(value.getUpdatedDate()));
        stmt.bindLong(4, __dBDateConverter.fromDateToLong(value.getUserUpdatedDate()));
        final int _tmp;
        _tmp = value.getDeletedFlag() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getClientType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientType());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        if (value.getUploadType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUploadType());
        }
        if (value.getNoteStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNoteStatus());
        }
        // errCode is again bound straight from the primitive, as in the insert bind.
        stmt.bindLong(10, value.getErrCode());
        if (value.getRecognitionQueue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRecognitionQueue());
        }
        if (value.getNoteName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNoteName());
        }
        // folderId is rewritten here as well, so passing a note with a different folderId moves it
        // out of one folder's search and into another's.
        if (value.getFolderId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFolderId());
        }
        if (value.getFolderName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getFolderName());
        }
        final String _tmp_1;
        // The converter calls are identical to the insert bind, so a row written by update reads
        // back exactly like one written by insert.
        _tmp_1 = __masterConverter.fromMasterToString(value.getMaster());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __attendeeListConverter.fromAttendeeListToString(value.getAttendeeList());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        stmt.bindLong(17, __dBDateConverter.fromDateToLong(value.getRecordingStartDate()));
        stmt.bindLong(18, value.getRecordingDuration());
        if (value.getFileName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFileName());
        }
        final String _tmp_3;
        _tmp_3 = __noteScriptConverter.fromNoteScriptToString(value.getScript());
        if (_tmp_3 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __memoListConverter.fromMemoListToString(value.getMemoList());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __memoConverter.fromMemoToString(value.getLastMemo());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_5);
        }
        if (value.getConversationType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getConversationType());
        }
        if (value.getServiceImprovement() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getServiceImprovement());
        }
        if (value.isElsaRex() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.isElsaRex());
        }
        // The sharing timestamps are rewritten on every update, together with all the other
        // columns.
        stmt.bindLong(26, __dBDateConverter.fromDateToLong(value.getSharedCreatedDate()));
        stmt.bindLong(27, __dBDateConverter.fromDateToLong(value.getSharedExpirationDate()));
        if (value.getDisplayCreatedDate() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getDisplayCreatedDate());
        }
        if (value.getTempNoteId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTempNoteId());
        }
        if (value.getWaveformData() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getWaveformData());
        }
        // sharedId is overwritten too. Updating a note with an emptied sharedId moves it from the
        // shared search back to the folder and deleted searches.
        if (value.getSharedId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSharedId());
        }
        final String _tmp_6;
        _tmp_6 = __dBKeywordConverter.fromKeywordListToString(value.getExtractedKeywordList());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_6);
        }
        if (value.getRecognitionLanguage() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getRecognitionLanguage());
        }
        if (value.getSummaryStatus() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getSummaryStatus());
        }
        if (value.getSummaryStatusReason() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSummaryStatusReason());
        }
        // The WHERE key comes from the same getter as position 1, so update cannot move a row to a
        // new id: it looks for a row that already has the object's id. If none exists, nothing
        // changes and no error is raised. A null id binds NULL and matches no row.
        if (value.getNoteId() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getNoteId());
        }
      }
    };
    // Flag update for a whole folder: placeholder 1 takes the 1/0 flag and placeholder 2 the
    // folderId.
    this.__preparedStmtOfUpdateDeletedFlagByFolderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteResponse SET deletedFlag = ? WHERE folderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeletedFlagByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteResponse SET deletedFlag = ? WHERE noteId = ?";
        return _query;
      }
    };
    // Single-note delete keyed by noteId, with one placeholder.
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noteResponse WHERE noteId = ?";
        return _query;
      }
    };
    // With no WHERE clause, every row is removed, whether flagged, shared or neither.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noteResponse";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFolderName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE noteResponse SET folderName = ? WHERE folderId = ?";
        return _query;
      }
    };
    // Matches only deletedFlag = 1, the value that every write path here stores for true.
    this.__preparedStmtOfDeleteDeletedNotes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noteResponse WHERE deletedFlag = 1";
        return _query;
      }
    };
  }

  // Returns an empty list because no converter has to be supplied to this DAO from outside. All
  // seven it uses are created as its own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final NoteResponse model) {
    // Room's guard against running this blocking call from inside a suspending transaction. It
    // comes before beginTransaction, so no transaction is opened when the guard fails.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's insert result is not passed on; the method returns nothing to the caller.
      __insertionAdapterOfNoteResponse.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the note's current values over its stored row (matched by noteId).
  @Override
  public void update(final NoteResponse model) {
    // Runs the update adapter in its own transaction, with the same rollback-on-exception pattern
    // as insert.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded, so a caller cannot tell
      // whether any row had this noteId.
      __updateAdapterOfNoteResponse.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeletedFlag(final String folderId, final boolean deletedFlag) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is one object reused between calls. Its bindings are set afresh below
    // before it runs, and it is handed back in finally so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeletedFlagByFolderId.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The boolean becomes 1 or 0, matching how both bind adapters store the flag.
    _tmp = deletedFlag ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (folderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderId);
    }
    // Binding happens before the transaction opens; only the execution itself is inside it.
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so the caller does not learn how many notes the
      // folder held.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // endTransaction commits or rolls back first, and only then is the statement handed back.
      // The release therefore also happens when execution threw.
      __preparedStmtOfUpdateDeletedFlagByFolderId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Executes the table-wide delete; the number of removed rows is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public NoteResponse getNoteById(final String noteId) {
    final String _sql = "SELECT * FROM noteResponse WHERE noteId = ? LIMIT 1";
    // Takes a query object from Room's pool with room for one argument. It goes back to the pool
    // in finally, once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    // The thread guard runs after binding but before any database access.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before any row is read, so the table's column
      // order does not matter. A column missing from the table makes this throw even when the note
      // does not exist.
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
      final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
      final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
      final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
      final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
      final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
      final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
      final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
      final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
      final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
      final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
      final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
      final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
      final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
      final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
      final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
      final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
      final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
      final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
      final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
      final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
      final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
      final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
      final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
      final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
      // Looked up with its capital S, the spelling used in the INSERT and UPDATE column lists.
      final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
      final NoteResponse _result;
      // moveToFirst returns false on an empty cursor, which leads to the null result below.
      if(_cursor.moveToFirst()) {
        final String _tmpNoteId;
        // Nullable text columns are read with an isNull check first, so a stored NULL comes back
        // as a Java null.
        if (_cursor.isNull(_cursorIndexOfNoteId)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
        }
        final Date _tmpCreatedDate;
        final long _tmp;
        // Dates are read as longs with no NULL check and passed to the date converter, the inverse
        // of the bind step.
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
        final boolean _tmpDeletedFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
        // Any non-zero value reads as true: 1 gives true and 0 gives false.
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
        final String _tmpNoteStatus;
        if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
          _tmpNoteStatus = null;
        } else {
          _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
        }
        final int _tmpErrCode;
        // errCode is read as an int with no null check, mirroring the direct bind on the write
        // side.
        _tmpErrCode = _cursor.getInt(_cursorIndexOfErrCode);
        final String _tmpRecognitionQueue;
        if (_cursor.isNull(_cursorIndexOfRecognitionQueue)) {
          _tmpRecognitionQueue = null;
        } else {
          _tmpRecognitionQueue = _cursor.getString(_cursorIndexOfRecognitionQueue);
        }
        final String _tmpNoteName;
        if (_cursor.isNull(_cursorIndexOfNoteName)) {
          _tmpNoteName = null;
        } else {
          _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
        final Master _tmpMaster;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMaster)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
        }
        // The raw text is copied out first, with NULL kept as null, and only then parsed by the
        // master converter. The same two-step pattern serves attendeeList, script, memoList,
        // lastMemo and extractedKeywordList.
        _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
        final List<Attendee> _tmpAttendeeList;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
        }
        // The attendee text is turned back into a list by the same converter instance that wrote
        // it.
        _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
        final Date _tmpRecordingStartDate;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
        _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
        final long _tmpRecordingDuration;
        // Duration is read as a raw long, mirroring how it was bound.
        _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        final NoteScript _tmpScript;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfScript)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfScript);
        }
        _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
        final List<Memo> _tmpMemoList;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfMemoList)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
        }
        _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
        final Memo _tmpLastMemo;
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastMemo)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
        }
        // lastMemo uses the single-memo converter, not the list converter used just above for
        // memoList.
        _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
        final String _tmpConversationType;
        if (_cursor.isNull(_cursorIndexOfConversationType)) {
          _tmpConversationType = null;
        } else {
          _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
        }
        final String _tmpServiceImprovement;
        if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
          _tmpServiceImprovement = null;
        } else {
          _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
        }
        final String _tmpIsElsaRex;
        if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
          _tmpIsElsaRex = null;
        } else {
          // isElsaRex comes back as text, matching how it was written.
          _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
        }
        final Date _tmpSharedCreatedDate;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
        _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
        final Date _tmpSharedExpirationDate;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
        _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
        // The constructor takes the first 27 values, from noteId through sharedExpirationDate, in
        // exactly this order. Swapping two values of the same type here would still compile but
        // would put each value into the wrong field.
        _result = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
        final String _tmpDisplayCreatedDate;
        if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
          _tmpDisplayCreatedDate = null;
        } else {
          _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
        }
        // The remaining eight columns, from displayCreatedDate to SummaryStatusReason, are applied
        // through setters after construction. The object is complete only once the last setter
        // below has run.
        _result.setDisplayCreatedDate(_tmpDisplayCreatedDate);
        final String _tmpTempNoteId;
        if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
          _tmpTempNoteId = null;
        } else {
          _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
        }
        _result.setTempNoteId(_tmpTempNoteId);
        final String _tmpWaveformData;
        if (_cursor.isNull(_cursorIndexOfWaveformData)) {
          _tmpWaveformData = null;
        } else {
          _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
        }
        _result.setWaveformData(_tmpWaveformData);
        final String _tmpSharedId;
        if (_cursor.isNull(_cursorIndexOfSharedId)) {
          _tmpSharedId = null;
        } else {
          _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
        }
        // sharedId is restored by a setter after construction, not through the constructor.
        _result.setSharedId(_tmpSharedId);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
        }
        // The keyword text is parsed and passed straight to the setter, without a named local.
        _result.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
        final String _tmpRecognitionLanguage;
        if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
          _tmpRecognitionLanguage = null;
        } else {
          _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
        }
        _result.setRecognitionLanguage(_tmpRecognitionLanguage);
        final String _tmpSummaryStatus;
        if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
          _tmpSummaryStatus = null;
        } else {
          _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
        }
        _result.setSummaryStatus(_tmpSummaryStatus);
        final String _tmpSummaryStatusReason;
        if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
          _tmpSummaryStatusReason = null;
        } else {
          _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
        }
        _result.setSummaryStatusReason(_tmpSummaryStatusReason);
      } else {
        // With no matching row, the method returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // Both clean-up steps sit in finally, so a failure while mapping a column still closes the
      // cursor and returns the query object to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<NoteResponse> observeNoteById(final String noteId) {
    final String _sql = "SELECT * FROM noteResponse WHERE noteId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    // Only noteResponse is watched, so writes to other tables do not trigger a re-run. The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteResponse"}, false, new Callable<NoteResponse>() {
      @Override
      public NoteResponse call() throws Exception {
        // Each run opens a fresh cursor over the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
          final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
          final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
          final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
          final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
          final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
          final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
          final NoteResponse _result;
          // If the note was deleted since the last run, observers now receive null.
          if(_cursor.moveToFirst()) {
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
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Uses the same non-zero test as the blocking lookup, so a note updated with the flag
            // set arrives here as deleted rather than disappearing.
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
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
            final Master _tmpMaster;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaster)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
            }
            // As in every read method, the master converter receives null when the column is NULL.
            _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
            final List<Attendee> _tmpAttendeeList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
            }
            _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
            final Date _tmpRecordingStartDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteScript _tmpScript;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfScript);
            }
            _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
            final List<Memo> _tmpMemoList;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMemoList)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
            }
            _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
            final Memo _tmpLastMemo;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastMemo)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
            }
            _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpServiceImprovement;
            if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
              _tmpServiceImprovement = null;
            } else {
              _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
            final Date _tmpSharedExpirationDate;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
            // Same 27-value constructor call as getNoteById. Each read method carries its own copy
            // of this mapping, so any change to column handling has to be made in all of them.
            _result = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _result.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            final String _tmpTempNoteId;
            if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
              _tmpTempNoteId = null;
            } else {
              _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
            }
            _result.setTempNoteId(_tmpTempNoteId);
            final String _tmpWaveformData;
            if (_cursor.isNull(_cursorIndexOfWaveformData)) {
              _tmpWaveformData = null;
            } else {
              _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
            }
            _result.setWaveformData(_tmpWaveformData);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            // sharedId is set by setter here too, after the object is built.
            _result.setSharedId(_tmpSharedId);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
            }
            _result.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
            final String _tmpRecognitionLanguage;
            if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
              _tmpRecognitionLanguage = null;
            } else {
              _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
            }
            _result.setRecognitionLanguage(_tmpRecognitionLanguage);
            final String _tmpSummaryStatus;
            if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
              _tmpSummaryStatus = null;
            } else {
              _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
            }
            _result.setSummaryStatus(_tmpSummaryStatus);
            final String _tmpSummaryStatusReason;
            if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
              _tmpSummaryStatusReason = null;
            } else {
              _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
            }
            _result.setSummaryStatusReason(_tmpSummaryStatusReason);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The bound query object stays with the callable so
          // the next invalidation can run it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object goes back to Room's pool only when this callable is garbage-collected,
        // after the LiveData is no longer referenced. The exact timing is up to the collector.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<NoteResponse> observeNoteBySharedId(final String sharedId) {
    final String _sql = "SELECT * FROM noteResponse WHERE sharedId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sharedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sharedId);
    }
    // Watches the single noteResponse table, so any write to it, even to an unrelated note,
    // re-runs this query and re-delivers the result.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteResponse"}, false, new Callable<NoteResponse>() {
      @Override
      public NoteResponse call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
          final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
          final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
          final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
          final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
          final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
          final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
          final NoteResponse _result;
          // When no note has this sharedId, the value delivered is null.
          if(_cursor.moveToFirst()) {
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
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // A shared note whose flag is 1 is still delivered here, with the flag read as true;
            // this query does not filter on deletedFlag.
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
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
            final Master _tmpMaster;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaster)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
            }
            _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
            final List<Attendee> _tmpAttendeeList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
            }
            _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
            final Date _tmpRecordingStartDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteScript _tmpScript;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfScript);
            }
            _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
            final List<Memo> _tmpMemoList;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMemoList)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
            }
            _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
            final Memo _tmpLastMemo;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastMemo)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
            }
            _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpServiceImprovement;
            if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
              _tmpServiceImprovement = null;
            } else {
              _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
            final Date _tmpSharedExpirationDate;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
            // The same constructor-then-setters mapping as the other single-note reads.
            _result = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _result.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            final String _tmpTempNoteId;
            if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
              _tmpTempNoteId = null;
            } else {
              _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
            }
            _result.setTempNoteId(_tmpTempNoteId);
            final String _tmpWaveformData;
            if (_cursor.isNull(_cursorIndexOfWaveformData)) {
              _tmpWaveformData = null;
            } else {
              _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
            }
            _result.setWaveformData(_tmpWaveformData);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            // The sharedId read back here is the value the query matched on.
            _result.setSharedId(_tmpSharedId);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
            }
            _result.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
            final String _tmpRecognitionLanguage;
            if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
              _tmpRecognitionLanguage = null;
            } else {
              _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
            }
            _result.setRecognitionLanguage(_tmpRecognitionLanguage);
            final String _tmpSummaryStatus;
            if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
              _tmpSummaryStatus = null;
            } else {
              _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
            }
            _result.setSummaryStatus(_tmpSummaryStatus);
            final String _tmpSummaryStatusReason;
            if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
              _tmpSummaryStatusReason = null;
            } else {
              _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
            }
            _result.setSummaryStatusReason(_tmpSummaryStatusReason);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed per run; the statement survives for later runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool only when the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteResponse>> searchActiveNotes(final String keyword) {
    // A NULL keyword makes every pattern NULL, so no row matches and the list is empty. An empty
    // keyword gives %%, which matches every row with a non-NULL value in any of the five columns.
    // Percent and underscore in the keyword act as wildcards, as there is no ESCAPE clause. The
    // attendee, memo and script columns are matched against their stored converter text.
    final String _sql = "SELECT * FROM noteResponse WHERE (noteName LIKE '%' || ? || '%' OR displayCreatedDate LIKE '%' || ? || '%' OR attendeeList LIKE '%' || ? || '%' OR memoList LIKE '%' || ? || '%' OR script LIKE '%' || ? || '%') AND deletedFlag = 0";
    // Five argument slots, one for each LIKE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Indices 2 to 5 repeat the same binding for the other four LIKE clauses; each placeholder
    // must be bound on its own even though the value is the same.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The LiveData re-runs the search after every change to noteResponse, so the list follows
    // inserts, updates and flag changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteResponse"}, false, new Callable<List<NoteResponse>>() {
      @Override
      public List<NoteResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
          final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
          final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
          final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
          final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
          final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
          final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
          // The list is sized to the row count. No matches give an empty list, never null.
          final List<NoteResponse> _result = new ArrayList<NoteResponse>(_cursor.getCount());
          // moveToNext starts from before the first row, so the first call lands on row one and
          // the loop ends after the last. With no ORDER BY, the list follows whatever order SQLite
          // returns.
          while(_cursor.moveToNext()) {
            final NoteResponse _item;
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
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Every row in this result has the flag stored as 0, so the value read here is false.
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
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
            final Master _tmpMaster;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaster)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
            }
            _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
            final List<Attendee> _tmpAttendeeList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
            }
            _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
            final Date _tmpRecordingStartDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteScript _tmpScript;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfScript);
            }
            _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
            final List<Memo> _tmpMemoList;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMemoList)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
            }
            _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
            final Memo _tmpLastMemo;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastMemo)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
            }
            _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpServiceImprovement;
            if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
              _tmpServiceImprovement = null;
            } else {
              _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
            final Date _tmpSharedExpirationDate;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
            // Each row builds a new NoteResponse through the same constructor-then-setters
            // sequence as the single-note reads.
            _item = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            final String _tmpTempNoteId;
            if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
              _tmpTempNoteId = null;
            } else {
              _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
            }
            _item.setTempNoteId(_tmpTempNoteId);
            final String _tmpWaveformData;
            if (_cursor.isNull(_cursorIndexOfWaveformData)) {
              _tmpWaveformData = null;
            } else {
              _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
            }
            _item.setWaveformData(_tmpWaveformData);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            _item.setSharedId(_tmpSharedId);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
            }
            _item.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
            final String _tmpRecognitionLanguage;
            if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
              _tmpRecognitionLanguage = null;
            } else {
              _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
            }
            _item.setRecognitionLanguage(_tmpRecognitionLanguage);
            final String _tmpSummaryStatus;
            if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
              _tmpSummaryStatus = null;
            } else {
              _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
            }
            _item.setSummaryStatus(_tmpSummaryStatus);
            final String _tmpSummaryStatusReason;
            if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
              _tmpSummaryStatusReason = null;
            } else {
              _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
            }
            _item.setSummaryStatusReason(_tmpSummaryStatusReason);
            // The item is added only after all eight setters have run.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run; the query object stays for the next invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned when the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteResponse>> searchNotesInFolder(final String keyword, final String folderId) {
    // Six placeholders: the first five carry the keyword for the LIKE clauses and the sixth the
    // folder.
    final String _sql = "SELECT * FROM noteResponse WHERE (noteName LIKE '%' || ? || '%' OR displayCreatedDate LIKE '%' || ? || '%' OR attendeeList LIKE '%' || ? || '%' OR memoList LIKE '%' || ? || '%' OR script LIKE '%' || ? || '%')  AND sharedId = '' AND folderId = ? AND deletedFlag = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Index 6 binds the folder id after the five keyword slots, following the order of the
    // placeholders in the SQL text.
    _argIndex = 6;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteResponse"}, false, new Callable<List<NoteResponse>>() {
      @Override
      public List<NoteResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
          final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
          final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
          final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
          final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
          final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
          final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
          // Gives an empty list when nothing in the folder matches.
          final List<NoteResponse> _result = new ArrayList<NoteResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteResponse _item;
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
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
            final Master _tmpMaster;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaster)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
            }
            _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
            final List<Attendee> _tmpAttendeeList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
            }
            _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
            final Date _tmpRecordingStartDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteScript _tmpScript;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfScript);
            }
            _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
            final List<Memo> _tmpMemoList;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMemoList)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
            }
            _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
            final Memo _tmpLastMemo;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastMemo)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
            }
            _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpServiceImprovement;
            if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
              _tmpServiceImprovement = null;
            } else {
              _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
            final Date _tmpSharedExpirationDate;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
            // Same row mapping as the other searches; only the WHERE clause differs.
            _item = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            final String _tmpTempNoteId;
            if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
              _tmpTempNoteId = null;
            } else {
              _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
            }
            _item.setTempNoteId(_tmpTempNoteId);
            final String _tmpWaveformData;
            if (_cursor.isNull(_cursorIndexOfWaveformData)) {
              _tmpWaveformData = null;
            } else {
              _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
            }
            _item.setWaveformData(_tmpWaveformData);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            _item.setSharedId(_tmpSharedId);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
            }
            _item.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
            final String _tmpRecognitionLanguage;
            if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
              _tmpRecognitionLanguage = null;
            } else {
              _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
            }
            _item.setRecognitionLanguage(_tmpRecognitionLanguage);
            final String _tmpSummaryStatus;
            if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
              _tmpSummaryStatus = null;
            } else {
              _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
            }
            _item.setSummaryStatus(_tmpSummaryStatus);
            final String _tmpSummaryStatusReason;
            if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
              _tmpSummaryStatusReason = null;
            } else {
              _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
            }
            _item.setSummaryStatusReason(_tmpSummaryStatusReason);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed; the bound statement is kept for re-runs.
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
  public LiveData<List<NoteResponse>> searchSharedNotes(final String keyword) {
    // sharedId != '' rejects both the empty string and NULL, so only notes with an actual shared
    // id qualify.
    final String _sql = "SELECT * FROM noteResponse WHERE (noteName LIKE '%' || ? || '%' OR displayCreatedDate LIKE '%' || ? || '%' OR attendeeList LIKE '%' || ? || '%' OR memoList LIKE '%' || ? || '%' OR script LIKE '%' || ? || '%')  AND sharedId != '' AND deletedFlag = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteResponse"}, false, new Callable<List<NoteResponse>>() {
      @Override
      public List<NoteResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
          final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
          final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
          final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
          final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
          final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
          final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
          // Gives an empty list when no shared note matches.
          final List<NoteResponse> _result = new ArrayList<NoteResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteResponse _item;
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
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
            final Master _tmpMaster;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaster)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
            }
            _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
            final List<Attendee> _tmpAttendeeList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
            }
            _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
            final Date _tmpRecordingStartDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteScript _tmpScript;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfScript);
            }
            _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
            final List<Memo> _tmpMemoList;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMemoList)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
            }
            _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
            final Memo _tmpLastMemo;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastMemo)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
            }
            _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpServiceImprovement;
            if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
              _tmpServiceImprovement = null;
            } else {
              _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
            final Date _tmpSharedExpirationDate;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
            // Same 27-argument construction as the other search loops.
            _item = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            final String _tmpTempNoteId;
            if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
              _tmpTempNoteId = null;
            } else {
              _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
            }
            _item.setTempNoteId(_tmpTempNoteId);
            final String _tmpWaveformData;
            if (_cursor.isNull(_cursorIndexOfWaveformData)) {
              _tmpWaveformData = null;
            } else {
              _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
            }
            _item.setWaveformData(_tmpWaveformData);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            _item.setSharedId(_tmpSharedId);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
            }
            _item.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
            final String _tmpRecognitionLanguage;
            if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
              _tmpRecognitionLanguage = null;
            } else {
              _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
            }
            _item.setRecognitionLanguage(_tmpRecognitionLanguage);
            final String _tmpSummaryStatus;
            if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
              _tmpSummaryStatus = null;
            } else {
              _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
            }
            _item.setSummaryStatus(_tmpSummaryStatus);
            final String _tmpSummaryStatusReason;
            if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
              _tmpSummaryStatusReason = null;
            } else {
              _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
            }
            _item.setSummaryStatusReason(_tmpSummaryStatusReason);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to the pool on collection of the callable.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NoteResponse>> searchDeletedNotes(final String keyword) {
    // The LIKE part is the same as in the other searches; only the trailing conditions select
    // deleted, unshared notes.
    final String _sql = "SELECT * FROM noteResponse WHERE (noteName LIKE '%' || ? || '%' OR displayCreatedDate LIKE '%' || ? || '%' OR attendeeList LIKE '%' || ? || '%' OR memoList LIKE '%' || ? || '%' OR script LIKE '%' || ? || '%')  AND sharedId = '' AND deletedFlag = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"noteResponse"}, false, new Callable<List<NoteResponse>>() {
      @Override
      public List<NoteResponse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfUserUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "userUpdatedDate");
          final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedFlag");
          final int _cursorIndexOfClientType = CursorUtil.getColumnIndexOrThrow(_cursor, "clientType");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
          final int _cursorIndexOfErrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errCode");
          final int _cursorIndexOfRecognitionQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionQueue");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
          final int _cursorIndexOfMaster = CursorUtil.getColumnIndexOrThrow(_cursor, "master");
          final int _cursorIndexOfAttendeeList = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeList");
          final int _cursorIndexOfRecordingStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartDate");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfScript = CursorUtil.getColumnIndexOrThrow(_cursor, "script");
          final int _cursorIndexOfMemoList = CursorUtil.getColumnIndexOrThrow(_cursor, "memoList");
          final int _cursorIndexOfLastMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMemo");
          final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
          final int _cursorIndexOfServiceImprovement = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceImprovement");
          final int _cursorIndexOfIsElsaRex = CursorUtil.getColumnIndexOrThrow(_cursor, "isElsaRex");
          final int _cursorIndexOfSharedCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedCreatedDate");
          final int _cursorIndexOfSharedExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedExpirationDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
          final int _cursorIndexOfWaveformData = CursorUtil.getColumnIndexOrThrow(_cursor, "waveformData");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfExtractedKeywordList = CursorUtil.getColumnIndexOrThrow(_cursor, "extractedKeywordList");
          final int _cursorIndexOfRecognitionLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "recognitionLanguage");
          final int _cursorIndexOfSummaryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "summaryStatus");
          final int _cursorIndexOfSummaryStatusReason = CursorUtil.getColumnIndexOrThrow(_cursor, "SummaryStatusReason");
          // Gives an empty list when no flagged note matches.
          final List<NoteResponse> _result = new ArrayList<NoteResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteResponse _item;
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
            final boolean _tmpDeletedFlag;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeletedFlag);
            // Every row here has the flag stored as 1, so the value read is true.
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
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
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
            final Master _tmpMaster;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaster)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMaster);
            }
            _tmpMaster = __masterConverter.fromStringToMaster(_tmp_4);
            final List<Attendee> _tmpAttendeeList;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttendeeList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttendeeList);
            }
            _tmpAttendeeList = __attendeeListConverter.fromStringToAttendeeList(_tmp_5);
            final Date _tmpRecordingStartDate;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfRecordingStartDate);
            _tmpRecordingStartDate = __dBDateConverter.fromLongToDate(_tmp_6);
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final NoteScript _tmpScript;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfScript)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfScript);
            }
            _tmpScript = __noteScriptConverter.fromStringToNoteScript(_tmp_7);
            final List<Memo> _tmpMemoList;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMemoList)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMemoList);
            }
            _tmpMemoList = __memoListConverter.fromStringToMemoList(_tmp_8);
            final Memo _tmpLastMemo;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastMemo)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfLastMemo);
            }
            _tmpLastMemo = __memoConverter.fromStringToMemo(_tmp_9);
            final String _tmpConversationType;
            if (_cursor.isNull(_cursorIndexOfConversationType)) {
              _tmpConversationType = null;
            } else {
              _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
            }
            final String _tmpServiceImprovement;
            if (_cursor.isNull(_cursorIndexOfServiceImprovement)) {
              _tmpServiceImprovement = null;
            } else {
              _tmpServiceImprovement = _cursor.getString(_cursorIndexOfServiceImprovement);
            }
            final String _tmpIsElsaRex;
            if (_cursor.isNull(_cursorIndexOfIsElsaRex)) {
              _tmpIsElsaRex = null;
            } else {
              _tmpIsElsaRex = _cursor.getString(_cursorIndexOfIsElsaRex);
            }
            final Date _tmpSharedCreatedDate;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfSharedCreatedDate);
            _tmpSharedCreatedDate = __dBDateConverter.fromLongToDate(_tmp_10);
            final Date _tmpSharedExpirationDate;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSharedExpirationDate);
            _tmpSharedExpirationDate = __dBDateConverter.fromLongToDate(_tmp_11);
            // Built the same way as the other search results before the setters run.
            _item = new NoteResponse(_tmpNoteId,_tmpCreatedDate,_tmpUpdatedDate,_tmpUserUpdatedDate,_tmpDeletedFlag,_tmpClientType,_tmpDeviceId,_tmpUploadType,_tmpNoteStatus,_tmpErrCode,_tmpRecognitionQueue,_tmpNoteName,_tmpFolderId,_tmpFolderName,_tmpMaster,_tmpAttendeeList,_tmpRecordingStartDate,_tmpRecordingDuration,_tmpFileName,_tmpScript,_tmpMemoList,_tmpLastMemo,_tmpConversationType,_tmpServiceImprovement,_tmpIsElsaRex,_tmpSharedCreatedDate,_tmpSharedExpirationDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            final String _tmpTempNoteId;
            if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
              _tmpTempNoteId = null;
            } else {
              _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
            }
            _item.setTempNoteId(_tmpTempNoteId);
            final String _tmpWaveformData;
            if (_cursor.isNull(_cursorIndexOfWaveformData)) {
              _tmpWaveformData = null;
            } else {
              _tmpWaveformData = _cursor.getString(_cursorIndexOfWaveformData);
            }
            _item.setWaveformData(_tmpWaveformData);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            _item.setSharedId(_tmpSharedId);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfExtractedKeywordList)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfExtractedKeywordList);
            }
            _item.setExtractedKeywordList(__dBKeywordConverter.fromStringToKeywordList(_tmp_12));
            final String _tmpRecognitionLanguage;
            if (_cursor.isNull(_cursorIndexOfRecognitionLanguage)) {
              _tmpRecognitionLanguage = null;
            } else {
              _tmpRecognitionLanguage = _cursor.getString(_cursorIndexOfRecognitionLanguage);
            }
            _item.setRecognitionLanguage(_tmpRecognitionLanguage);
            final String _tmpSummaryStatus;
            if (_cursor.isNull(_cursorIndexOfSummaryStatus)) {
              _tmpSummaryStatus = null;
            } else {
              _tmpSummaryStatus = _cursor.getString(_cursorIndexOfSummaryStatus);
            }
            _item.setSummaryStatus(_tmpSummaryStatus);
            final String _tmpSummaryStatusReason;
            if (_cursor.isNull(_cursorIndexOfSummaryStatusReason)) {
              _tmpSummaryStatusReason = null;
            } else {
              _tmpSummaryStatusReason = _cursor.getString(_cursorIndexOfSummaryStatusReason);
            }
            _item.setSummaryStatusReason(_tmpSummaryStatusReason);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released when the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public int deleteNoteById(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteId.acquire();
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of affected rows, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByNoteId.release(_stmt);
    }
  }

  @Override
  public int deleteDeletedNotes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeletedNotes.acquire();
    __db.beginTransaction();
    try {
      // The count is captured before the commit so it can be returned after the transaction ends.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, as in the other write methods.
      __preparedStmtOfDeleteDeletedNotes.release(_stmt);
    }
  }
}
