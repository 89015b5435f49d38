/*
 * Implements the Room database for the single `tempNote` table at schema version 8. The open
 * helper's delegate creates, drops and checks the table, and forwards each lifecycle event to any
 * registered callbacks. On opening, RoomOpenHelper creates tables and runs onCreate for a new
 * file, then validates the schema, then calls onOpen. Invalidation tracking watches only
 * `tempNote`. The one DAO is created lazily and shared through tempNoteDao.
 */
package com.naver.clova.minute.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.TempNoteDao;
import app.dao.TempNoteDaoImpl;

public final class TempNoteDataBase_Impl extends TempNoteDataBase {
  /**
   * Volatile so that the double-checked locking in tempNoteDao never hands another thread a partly
   * built DAO.
   */
  private volatile TempNoteDao _tempNoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 8 is the schema version. The first string after the delegate is the identity hash, and
    // it must equal the value written into room_master_table in createAllTables. The second is the
    // legacy hash, which the helper checks when no stored hash exists.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL with a default, so an insert that omits a column stores '' or 0
        // instead of failing. tempNoteId is the primary key. These types and defaults must match
        // onValidateSchema exactly, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tempNote` (`userId` TEXT NOT NULL DEFAULT '', `tempNoteId` TEXT NOT NULL DEFAULT '', `tempNoteName` TEXT NOT NULL DEFAULT '', `tempFolderId` TEXT NOT NULL DEFAULT '', `tempFolderName` TEXT NOT NULL DEFAULT '', `uploadType` TEXT NOT NULL DEFAULT '', `tempCreatedDate` INTEGER NOT NULL DEFAULT 0, `tempBookmarkList` TEXT NOT NULL DEFAULT '', `conversationType` TEXT NOT NULL DEFAULT '', `deviceId` TEXT NOT NULL DEFAULT '', `noteStatus` TEXT NOT NULL DEFAULT '', `recordingStartedDateList` TEXT NOT NULL DEFAULT '', `recordingDuration` INTEGER NOT NULL DEFAULT 0, `realNoteId` TEXT NOT NULL DEFAULT '', `deleteFlag` INTEGER NOT NULL DEFAULT 0, `audioSpeakersId` TEXT NOT NULL DEFAULT 'audio_speaker_1', `offlineDelete` INTEGER NOT NULL DEFAULT 0, `language` TEXT NOT NULL DEFAULT '', `fileUid` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`tempNoteId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one hash row, overwriting
        // any earlier one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18c48854be6095f8720472aaa730e00d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Destroys all stored notes. Callbacks are told through onDestructiveMigration after the
        // drop.
        _db.execSQL("DROP TABLE IF EXISTS `tempNote`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before invalidation tracking starts and before callbacks run, so both
        // see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text sync triggers before a migration runs. `tempNote` declares no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 19 matches the 19 columns. Each Column takes the name, affinity, not-null flag,
        // primary-key position (1 only for tempNoteId, 0 otherwise) and default as SQL text.
        final HashMap<String, TableInfo.Column> _columnsTempNote = new HashMap<String, TableInfo.Column>(19);
        _columnsTempNote.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("tempNoteId", new TableInfo.Column("tempNoteId", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("tempNoteName", new TableInfo.Column("tempNoteName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("tempFolderId", new TableInfo.Column("tempFolderId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("tempFolderName", new TableInfo.Column("tempFolderName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("uploadType", new TableInfo.Column("uploadType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("tempCreatedDate", new TableInfo.Column("tempCreatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("tempBookmarkList", new TableInfo.Column("tempBookmarkList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("conversationType", new TableInfo.Column("conversationType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("noteStatus", new TableInfo.Column("noteStatus", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("recordingStartedDateList", new TableInfo.Column("recordingStartedDateList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("recordingDuration", new TableInfo.Column("recordingDuration", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("realNoteId", new TableInfo.Column("realNoteId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("audioSpeakersId", new TableInfo.Column("audioSpeakersId", "TEXT", true, 0, "'audio_speaker_1'", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("offlineDelete", new TableInfo.Column("offlineDelete", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("language", new TableInfo.Column("language", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTempNote.put("fileUid", new TableInfo.Column("fileUid", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempNote = new TableInfo("tempNote", _columnsTempNote, _foreignKeysTempNote, _indicesTempNote);
        // Reads the table as it actually exists on disk. equals compares columns, foreign keys and
        // indices, so any drift from the entity, such as a changed default, fails here.
        final TableInfo _existingTempNote = TableInfo.read(_db, "tempNote");
        if (!_infoTempNote.equals(_existingTempNote)) {
          // A false result makes Room refuse to open the database, with this expected-versus-found
          // text in the error.
          return new RoomOpenHelper.ValidationResult(false, "tempNote(com.naver.clova.minute.database.data.TempNote).\n"
                  + " Expected:\n" + _infoTempNote + "\n"
                  + " Found:\n" + _existingTempNote);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "18c48854be6095f8720472aaa730e00d", "2b021abfa99521bdac1e35ac612437dd");
    // The file name comes from the Room builder configuration, and the delegate-backed callback
    // drives creation and migration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps because there are no FTS shadow tables or views. Observers can only be notified
    // about `tempNote`.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tempNote");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction so that invalidation observers see one change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tempNote`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run after endTransaction, so the checkpoint flushes the committed delete from
      // the WAL into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Records which type converters the DAO needs, so Room can check they were supplied to the
    // builder.
    _typeConvertersMap.put(TempNoteDao.class, TempNoteDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no auto-migration specs exist.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist. Upgrading from an older version therefore depends on migrations or
    // a fallback set on the builder.
    return Arrays.asList();
  }

  @Override
  public TempNoteDao tempNoteDao() {
    // The fast path reads the volatile field without locking. The synchronized block re-checks the
    // field, so only one DAO is ever built.
    if (_tempNoteDao != null) {
      return _tempNoteDao;
    } else {
      synchronized(this) {
        if(_tempNoteDao == null) {
          _tempNoteDao = new TempNoteDaoImpl(this);
        }
        return _tempNoteDao;
      }
    }
  }
}
