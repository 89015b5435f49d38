/*
 * Stores, reads and observes ReceivedShareNoteList rows in the SQLite table elsaRexList through a
 * Room database, mapping each object to nine columns and back. The writes (insertAll,
 * deleteBySharedId, deleteExpired) run synchronously inside a transaction on the shared
 * RoomDatabase. Each write first checks that it is not being called from inside a suspending
 * transaction. The reads return LiveData from the database's invalidation tracker, so each bound
 * query runs again whenever elsaRexList changes. Both the bind path and the read path turn the
 * three date columns to and from longs through one shared DBDateConverter.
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

import com.naver.clova.minute.network.model.DBDateConverter;
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReceivedShareNoteDaoImpl implements ReceivedShareNoteDao {
  // Every adapter, pooled statement and LiveData query built here runs against this one database,
  // so they all share its transactions and its invalidation tracker.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE. An incoming row that breaks a uniqueness constraint
  // of the table overwrites the stored row instead of failing the batch.
  private final EntityInsertionAdapter<ReceivedShareNoteList> __insertionAdapterOfReceivedShareNoteList;

  // Deletes one row per object, matching on sharedId alone; no other field of the object affects
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<ReceivedShareNoteList> __deletionAdapterOfReceivedShareNoteList;

  // A pooled, reusable delete-by-id statement; callers must release each acquired instance, which
  // deleteBySharedId does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySharedId;

  // A pooled statement that removes every row with a non-empty expirationReason; it takes no
  // arguments, so it is executed as acquired.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  // One converter instance serves both binding and reading, so a Date written by insertAll comes
  // back through the matching fromLongToDate call in every reader.
  private final DBDateConverter __dateConverter = new DBDateConverter();

  public ReceivedShareNoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The bind indexes 1 to 9 must follow the column order in this INSERT string exactly;
    // reordering either one without the other writes values into the wrong columns.
    this.__insertionAdapterOfReceivedShareNoteList = new EntityInsertionAdapter<ReceivedShareNoteList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `elsaRexList` (`createdDate`,`expirationReason`,`firstBlock`,`noteCreatedDate`,`noteName`,`recordingDuration`,`sharedId`,`updatedDate`,`displayCreatedDate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedShareNoteList value) {
        // The date columns and recordingDuration go through bindLong with no null branch, so they
        // are always written as integers. The nullable text fields get an explicit NULL instead.
        stmt.bindLong(1, __dateConverter.fromDateToLong(value.getCreatedDate()));
        // Keeping a null reason as SQL NULL rather than an empty string matters to deleteExpired,
        // which treats NULL and '' alike and keeps both.
        if (value.getExpirationReason() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExpirationReason());
        }
        if (value.getFirstBlock() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstBlock());
        }
        stmt.bindLong(4, __dateConverter.fromDateToLong(value.getNoteCreatedDate()));
        if (value.getNoteName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNoteName());
        }
        stmt.bindLong(6, value.getRecordingDuration());
        if (value.getSharedId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSharedId());
        }
        stmt.bindLong(8, __dateConverter.fromDateToLong(value.getUpdatedDate()));
        if (value.getDisplayCreatedDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDisplayCreatedDate());
        }
      }
    };
    // Only sharedId is bound, so two objects with the same sharedId but different other fields
    // delete the same row.
    this.__deletionAdapterOfReceivedShareNoteList = new EntityDeletionOrUpdateAdapter<ReceivedShareNoteList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `elsaRexList` WHERE `sharedId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedShareNoteList value) {
        // A null sharedId binds NULL, and in SQL the test sharedId = NULL is never true, so such
        // an object deletes nothing.
        if (value.getSharedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSharedId());
        }
      }
    };
    // Same SQL as the deletion adapter, but it takes the raw id string, so callers need no full
    // object to delete a row.
    this.__preparedStmtOfDeleteBySharedId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM elsaRexList WHERE sharedId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For example, a reason of "x" is deleted, while a reason of '' or NULL is kept, because
        // NULL != '' is not true in SQL.
        final String _query = "DELETE FROM elsaRexList WHERE expirationReason IS NOT NULL AND expirationReason != ''";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction and returns the row ids in input order. If any row
  // throws, the transaction is never marked successful, so endTransaction rolls back the rows
  // already written.
  @Override
  public List<Long> insertAll(List<ReceivedShareNoteList> notes) {
    // Stops this blocking call from running inside a suspending Room transaction, where it could
    // wait on a connection that the coroutine itself holds.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfReceivedShareNoteList.insertAndReturnIdsList(notes);
      // This is reached only when every insert returned normally; endTransaction in the finally
      // block then commits, and on an exception it rolls back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Emits one page of rows, newest createdDate first. Limit is bound to the first placeholder and
  // offset to the second, matching their order in the SQL. For example, offset 20 and limit 10
  // yields the 21st to 30th newest rows. In SQLite a negative limit means no upper bound.
  @Override
  public LiveData<List<ReceivedShareNoteList>> getPageSortedByCreatedDesc(int offset, int limit) {
    final String _sql = "SELECT * FROM elsaRexList ORDER BY createdDate DESC LIMIT ? OFFSET ?";
    // Takes a pooled query object sized for two arguments; it stays owned by the returned LiveData
    // until the finalize below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The query is bound once and re-run on every change to elsaRexList, so the same bound
    // statement is reused for the life of the LiveData. The false flag runs the query outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"elsaRexList"}, false, new Callable<List<ReceivedShareNoteList>>() {
      @Override
      public List<ReceivedShareNoteList> call() throws Exception {
        // Runs the shared bound statement without copying the cursor and without a cancellation
        // signal; the cursor is closed in the finally block even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the mapping does not depend on
          // the column order that SELECT * returns; a missing column throws here instead of
          // reading wrong data.
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfExpirationReason = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationReason");
          final int _cursorIndexOfFirstBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBlock");
          final int _cursorIndexOfNoteCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCreatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          // The list is presized to the cursor's row count, which is at most limit.
          final List<ReceivedShareNoteList> _result = new ArrayList<ReceivedShareNoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReceivedShareNoteList _item;
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dateConverter.fromLongToDate(_tmp);
            final String _tmpExpirationReason;
            // Each text column is tested with isNull first, so SQL NULL comes back as a Java null
            // rather than as a string value.
            if (_cursor.isNull(_cursorIndexOfExpirationReason)) {
              _tmpExpirationReason = null;
            } else {
              _tmpExpirationReason = _cursor.getString(_cursorIndexOfExpirationReason);
            }
            final String _tmpFirstBlock;
            if (_cursor.isNull(_cursorIndexOfFirstBlock)) {
              _tmpFirstBlock = null;
            } else {
              _tmpFirstBlock = _cursor.getString(_cursorIndexOfFirstBlock);
            }
            final Date _tmpNoteCreatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfNoteCreatedDate);
            _tmpNoteCreatedDate = __dateConverter.fromLongToDate(_tmp_1);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            final Date _tmpUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dateConverter.fromLongToDate(_tmp_2);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            // The constructor takes eight fields, and displayCreatedDate is not among them, so it
            // is filled in through its setter after construction.
            _item = new ReceivedShareNoteList(_tmpCreatedDate,_tmpExpirationReason,_tmpFirstBlock,_tmpNoteCreatedDate,_tmpNoteName,_tmpRecordingDuration,_tmpSharedId,_tmpUpdatedDate);
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement goes back to its pool only when the callable is garbage collected, so
      // it stays held for as long as the LiveData is reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same page mapping as getPageSortedByCreatedDesc, ordered by noteCreatedDate, newest first.
  // Rows with equal noteCreatedDate have no defined relative order in SQLite, so this query does
  // not fix how they split across pages.
  @Override
  public LiveData<List<ReceivedShareNoteList>> getPageSortedByNoteCreatedDesc(int offset, int limit) {
    final String _sql = "SELECT * FROM elsaRexList ORDER BY noteCreatedDate DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // This query is tied to elsaRexList alone, so any insert or delete through this class makes
    // the page run again and emit a freshly built list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"elsaRexList"}, false, new Callable<List<ReceivedShareNoteList>>() {
      @Override
      public List<ReceivedShareNoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfExpirationReason = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationReason");
          final int _cursorIndexOfFirstBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBlock");
          final int _cursorIndexOfNoteCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCreatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final List<ReceivedShareNoteList> _result = new ArrayList<ReceivedShareNoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReceivedShareNoteList _item;
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dateConverter.fromLongToDate(_tmp);
            final String _tmpExpirationReason;
            if (_cursor.isNull(_cursorIndexOfExpirationReason)) {
              _tmpExpirationReason = null;
            } else {
              _tmpExpirationReason = _cursor.getString(_cursorIndexOfExpirationReason);
            }
            final String _tmpFirstBlock;
            if (_cursor.isNull(_cursorIndexOfFirstBlock)) {
              _tmpFirstBlock = null;
            } else {
              _tmpFirstBlock = _cursor.getString(_cursorIndexOfFirstBlock);
            }
            final Date _tmpNoteCreatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfNoteCreatedDate);
            _tmpNoteCreatedDate = __dateConverter.fromLongToDate(_tmp_1);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            final Date _tmpUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dateConverter.fromLongToDate(_tmp_2);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _item = new ReceivedShareNoteList(_tmpCreatedDate,_tmpExpirationReason,_tmpFirstBlock,_tmpNoteCreatedDate,_tmpNoteName,_tmpRecordingDuration,_tmpSharedId,_tmpUpdatedDate);
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the two-argument query acquired for this page once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Pages rows by noteName in ascending order. SQLite sorts NULL before any text in ascending
  // order, so notes without a name come first. For example, offset 0 and limit 5 yields the five
  // smallest names, NULLs included.
  @Override
  public LiveData<List<ReceivedShareNoteList>> getPageSortedByNameAsc(int offset, int limit) {
    final String _sql = "SELECT * FROM elsaRexList ORDER BY noteName ASC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Each emission is a new list of new objects, so observers cannot share mutable rows between
    // emissions.
    return __db.getInvalidationTracker().createLiveData(new String[]{"elsaRexList"}, false, new Callable<List<ReceivedShareNoteList>>() {
      @Override
      public List<ReceivedShareNoteList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfExpirationReason = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationReason");
          final int _cursorIndexOfFirstBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBlock");
          final int _cursorIndexOfNoteCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCreatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final List<ReceivedShareNoteList> _result = new ArrayList<ReceivedShareNoteList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReceivedShareNoteList _item;
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dateConverter.fromLongToDate(_tmp);
            final String _tmpExpirationReason;
            if (_cursor.isNull(_cursorIndexOfExpirationReason)) {
              _tmpExpirationReason = null;
            } else {
              _tmpExpirationReason = _cursor.getString(_cursorIndexOfExpirationReason);
            }
            final String _tmpFirstBlock;
            if (_cursor.isNull(_cursorIndexOfFirstBlock)) {
              _tmpFirstBlock = null;
            } else {
              _tmpFirstBlock = _cursor.getString(_cursorIndexOfFirstBlock);
            }
            final Date _tmpNoteCreatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfNoteCreatedDate);
            _tmpNoteCreatedDate = __dateConverter.fromLongToDate(_tmp_1);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            final Date _tmpUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dateConverter.fromLongToDate(_tmp_2);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _item = new ReceivedShareNoteList(_tmpCreatedDate,_tmpExpirationReason,_tmpFirstBlock,_tmpNoteCreatedDate,_tmpNoteName,_tmpRecordingDuration,_tmpSharedId,_tmpUpdatedDate);
            _item.setDisplayCreatedDate(_tmpDisplayCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases this page's pooled query when the callable is collected, as in the other pages.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the row whose sharedId matches, or null when there is none. A null argument binds NULL,
  // which matches no row, so that LiveData always emits null.
  @Override
  public LiveData<ReceivedShareNoteList> findBySharedId(String sharedId) {
    final String _sql = "SELECT * FROM elsaRexList WHERE sharedId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding happens once, before the LiveData is created, so the id cannot change over the life
    // of the returned LiveData.
    if (sharedId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sharedId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"elsaRexList"}, false, new Callable<ReceivedShareNoteList>() {
      @Override
      public ReceivedShareNoteList call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfExpirationReason = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationReason");
          final int _cursorIndexOfFirstBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBlock");
          final int _cursorIndexOfNoteCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCreatedDate");
          final int _cursorIndexOfNoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "noteName");
          final int _cursorIndexOfRecordingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingDuration");
          final int _cursorIndexOfSharedId = CursorUtil.getColumnIndexOrThrow(_cursor, "sharedId");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final int _cursorIndexOfDisplayCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayCreatedDate");
          final ReceivedShareNoteList _result;
          // LIMIT 1 together with moveToFirst means that if several rows shared an id, only the
          // first one SQLite returned would be mapped.
          if(_cursor.moveToFirst()) {
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dateConverter.fromLongToDate(_tmp);
            final String _tmpExpirationReason;
            if (_cursor.isNull(_cursorIndexOfExpirationReason)) {
              _tmpExpirationReason = null;
            } else {
              _tmpExpirationReason = _cursor.getString(_cursorIndexOfExpirationReason);
            }
            final String _tmpFirstBlock;
            if (_cursor.isNull(_cursorIndexOfFirstBlock)) {
              _tmpFirstBlock = null;
            } else {
              _tmpFirstBlock = _cursor.getString(_cursorIndexOfFirstBlock);
            }
            final Date _tmpNoteCreatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfNoteCreatedDate);
            _tmpNoteCreatedDate = __dateConverter.fromLongToDate(_tmp_1);
            final String _tmpNoteName;
            if (_cursor.isNull(_cursorIndexOfNoteName)) {
              _tmpNoteName = null;
            } else {
              _tmpNoteName = _cursor.getString(_cursorIndexOfNoteName);
            }
            final long _tmpRecordingDuration;
            _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
            final String _tmpSharedId;
            if (_cursor.isNull(_cursorIndexOfSharedId)) {
              _tmpSharedId = null;
            } else {
              _tmpSharedId = _cursor.getString(_cursorIndexOfSharedId);
            }
            final Date _tmpUpdatedDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dateConverter.fromLongToDate(_tmp_2);
            // Here the object is built before displayCreatedDate is read, unlike the page readers,
            // but the setter call below gives the same result.
            _result = new ReceivedShareNoteList(_tmpCreatedDate,_tmpExpirationReason,_tmpFirstBlock,_tmpNoteCreatedDate,_tmpNoteName,_tmpRecordingDuration,_tmpSharedId,_tmpUpdatedDate);
            final String _tmpDisplayCreatedDate;
            if (_cursor.isNull(_cursorIndexOfDisplayCreatedDate)) {
              _tmpDisplayCreatedDate = null;
            } else {
              _tmpDisplayCreatedDate = _cursor.getString(_cursorIndexOfDisplayCreatedDate);
            }
            _result.setDisplayCreatedDate(_tmpDisplayCreatedDate);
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

  // Emits the number of rows in elsaRexList and updates it after each change to the table.
  // COUNT(*) without GROUP BY yields exactly one non-null row, so an empty table emits 0.
  @Override
  public LiveData<Integer> observeCount() {
    final String _sql = "SELECT COUNT(*) FROM elsaRexList";
    // The query has no placeholders, so the pooled query is acquired with zero arguments and
    // nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"elsaRexList"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // Reads column 0 by position, because the COUNT(*) result has no stable column name to
            // look up.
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

  // Deletes rows by id and returns the number removed: 0 when the id is absent or null, since
  // sharedId = NULL never matches.
  @Override
  public int deleteBySharedId(String sharedId) {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired and bound before the transaction opens; the finally block
    // ends the transaction first and then returns the statement to the pool, even if execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySharedId.acquire();
    int _argIndex = 1;
    if (sharedId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sharedId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows the DELETE changed, which becomes the
      // method's result once the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySharedId.release(_stmt);
    }
  }

  // Removes every row whose expirationReason is set and non-empty, inside one transaction, and
  // returns how many rows were deleted; 0 means nothing had expired.
  @Override
  public int deleteExpired() {
    __db.assertNotSuspendingTransaction();
    // Nothing is bound, because the condition is fixed in the SQL; the statement still has to be
    // released in the finally block so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  // Returns the immutable empty list from Collections; adding to it throws
  // UnsupportedOperationException.
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
