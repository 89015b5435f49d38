/*
 * Persists FolderList entities in the `folderList` table and exposes them as live queries. Inserts
 * bind each folder through an adapter, turning its nested child list into a JSON string and its
 * dates into longs. Deletes reuse shared statements inside single transactions. getFolders and
 * getFolderCount return LiveData that the invalidation tracker re-runs whenever `folderList`
 * changes, so observers see inserts and deletes without polling.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.FolderListConverter;

import com.naver.clova.minute.network.model.DBDateConverter;
import com.naver.clova.minute.network.model.folder.FolderList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class FolderDaoImpl implements FolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FolderList> __insertionAdapterOfFolderList;

  private final EntityDeletionOrUpdateAdapter<FolderList> __deletionAdapterOfFolderList;

  private final EntityDeletionOrUpdateAdapter<FolderList> __updateAdapterOfFolderList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFolder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFolders;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFolderName;

  /**
   * Turns created and updated dates into the longs stored in their columns, and back again when
   * reading.
   */
  private final DBDateConverter __dbDateConverter = new DBDateConverter();

  /**
   * Serializes a folder's nested child list to a single text column on write and parses it back on
   * read.
   */
  private final FolderListConverter __folderListConverter = new FolderListConverter();

  public FolderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolderList = new EntityInsertionAdapter<FolderList>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets an insert overwrite a stored folder that collides on a key, instead of
        // aborting the batch.
        return "INSERT OR REPLACE INTO `folderList` (`folderName`,`folderId`,`folderDepth`,`createdDate`,`updatedDate`,`folderList`,`noteCount`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderList value) {
        if (value.getFolderName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFolderName());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFolderId());
        }
        // Depth, the two dates and the note count are bound without null checks; only the name,
        // the id and the JSON text may be NULL.
        stmt.bindLong(3, value.getFolderDepth());
        stmt.bindLong(4, __dbDateConverter.fromDateToLong(value.getCreatedDate()));
        stmt.bindLong(5, __dbDateConverter.fromDateToLong(value.getUpdatedDate()));
        final String _tmp_2;
        // The child list is stored as one JSON string. If the converter returns null, the column
        // is set to NULL.
        _tmp_2 = __folderListConverter.toJson(value.getFolderList());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        stmt.bindLong(7, value.getNoteCount());
      }
    };
    this.__deletionAdapterOfFolderList = new EntityDeletionOrUpdateAdapter<FolderList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `folderList` WHERE `folderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderList value) {
        if (value.getFolderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFolderId());
        }
      }
    };
    this.__updateAdapterOfFolderList = new EntityDeletionOrUpdateAdapter<FolderList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `folderList` SET `folderName` = ?,`folderId` = ?,`folderDepth` = ?,`createdDate` = ?,`updatedDate` = ?,`folderList` = ?,`noteCount` = ? WHERE `folderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderList value) {
        if (value.getFolderName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFolderName());
        }
        if (value.getFolderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFolderId());
        }
        stmt.bindLong(3, value.getFolderDepth());
        stmt.bindLong(4, __dbDateConverter.fromDateToLong(value.getCreatedDate()));
        stmt.bindLong(5, __dbDateConverter.fromDateToLong(value.getUpdatedDate()));
        final String _tmp_2;
        _tmp_2 = __folderListConverter.toJson(value.getFolderList());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        stmt.bindLong(7, value.getNoteCount());
        if (value.getFolderId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFolderId());
        }
      }
    };
    this.__preparedStmtOfDeleteFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes one parameter, the id of the folder to remove.
        final String _query = "DELETE FROM folderList WHERE folderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFolders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM folderList";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFolderName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE folderList SET folderName = ? WHERE folderId = ?";
        return _query;
      }
    };
  }

  /**
   * Empties the table in one transaction; observers of getFolders then receive an empty list and
   * getFolderCount emits 0.
   */
  @Override
  public void deleteAllFolders() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFolders.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFolders.release(_stmt);
    }
  }

  /**
   * Returns the number of rows removed. An id with no match deletes nothing and returns 0.
   */
  @Override
  public int delete(String folderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolder.acquire();
    // A null id binds NULL, and `folderId = NULL` matches no row in SQL, so the call returns 0
    // even if rows with a NULL folderId exist.
    if (folderId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, folderId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the affected row count, which becomes the return value after
      // the commit.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFolder.release(_stmt);
    }
  }

  /**
   * Inserts every folder in one transaction and returns their row IDs in input order. A failure
   * rolls back the whole batch.
   */
  @Override
  public List<Long> insertFolders(List<FolderList> folderLists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfFolderList.insertAndReturnIdsList(folderLists);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * LiveData that queries all folders and re-runs whenever `folderList` changes. Each row's nested
   * list is rebuilt from its stored JSON.
   */
  @Override
  public LiveData<List<FolderList>> getFolders() {
    final String _sql = "SELECT `folderList`.`folderName` AS `folderName`, `folderList`.`folderId` AS `folderId`, `folderList`.`folderDepth` AS `folderDepth`, `folderList`.`createdDate` AS `createdDate`, `folderList`.`updatedDate` AS `updatedDate`, `folderList`.`folderList` AS `folderList`, `folderList`.`noteCount` AS `noteCount` FROM folderList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"folderList"}, false, new Callable<List<FolderList>>() {
      @Override
      public List<FolderList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFolderName = 0;
          final int _cursorIndexOfFolderId = 1;
          final int _cursorIndexOfFolderDepth = 2;
          final int _cursorIndexOfCreatedDate = 3;
          final int _cursorIndexOfUpdatedDate = 4;
          final int _cursorIndexOfFolderList = 5;
          final int _cursorIndexOfNoteCount = 6;
          // Column indexes 0 to 6 follow the SELECT's column order exactly.
          final List<FolderList> _result = new ArrayList<FolderList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FolderList _item;
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final int _tmpFolderDepth;
            _tmpFolderDepth = _cursor.getInt(_cursorIndexOfFolderDepth);
            final Date _tmpCreatedDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
            _tmpCreatedDate = __dbDateConverter.fromLongToDate(_tmp);
            final Date _tmpUpdatedDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            _tmpUpdatedDate = __dbDateConverter.fromLongToDate(_tmp_1);
            final List<FolderList> _tmpFolderList;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFolderList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfFolderList);
            }
            // Called even when the column is NULL, so the converter receives null for folders
            // stored without a child list.
            _tmpFolderList = __folderListConverter.fromJson(_tmp_2);
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            // Builds each folder with the same field order used by the insert's bind.
            _item = new FolderList(_tmpFolderName,_tmpFolderId,_tmpFolderDepth,_tmpCreatedDate,_tmpUpdatedDate,_tmpFolderList,_tmpNoteCount);
            _result.add(_item);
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

  /**
   * LiveData that reports the row count again after every change to `folderList`.
   */
  @Override
  public LiveData<Integer> getFolderCount() {
    final String _sql = "SELECT COUNT(*) FROM folderList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"folderList"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always returns exactly one row, so an empty table yields 0; the null branches
          // are reached only if no row comes back.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
