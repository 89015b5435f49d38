/*
 * Defines the Room database behind NoteDataBase. It has four tables (noteResponse, noteList,
 * folderList, elsaRexList), declares no foreign keys or indices, and is held at schema version 10.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates those
 * tables, then wraps it in the SupportSQLiteOpenHelper built by the configured factory.
 * createInvalidationTracker names the same four tables, so observers learn of writes to them. The
 * four DAO accessors each lazily build one implementation, pass this database to it, and lock on
 * this instance. clearAllTables empties the four tables in one transaction and then compacts the
 * file.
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

import app.dao.FolderDao;
import app.dao.FolderDaoImpl;
import app.dao.NoteListDao;
import app.dao.NoteListDaoImpl;
import app.dao.NoteResponseDao;
import app.dao.NoteResponseDaoImpl;
import app.dao.ReceivedShareNoteDao;
import app.dao.ReceivedShareNoteDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDataBase_Impl extends NoteDataBase {
  // Cached DAO instances. Each is null until its accessor's first call. They are volatile so the
  // unlocked null check in each accessor sees an instance fully published by the thread that built
  // it inside the lock.
  private volatile NoteListDao noteListDao;

  private volatile NoteResponseDao noteResponseDao;

  private volatile FolderDao folderDao;

  // Holds the ReceivedShareNoteDao that shareDao returns, despite the field's name.
  private volatile ReceivedShareNoteDao elsaRexDao;

  // Deletes rows rather than dropping tables, so the schema and room_master_table stay as they are
  // and the next open still passes validation.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM all run
    // synchronously here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together. If any execSQL throws, setTransactionSuccessful is
      // skipped, and endTransaction in the finally block rolls back every delete already run.
      super.beginTransaction();
      // No foreign keys link these tables, so the order of the deletes is not bound by any
      // constraint.
      _db.execSQL("DELETE FROM `noteResponse`");
      _db.execSQL("DELETE FROM `noteList`");
      _db.execSQL("DELETE FROM `folderList`");
      _db.execSQL("DELETE FROM `elsaRexList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables is called while an outer
      // transaction is still open on this connection, the compaction is skipped and only the
      // deletes and checkpoint take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No FTS shadow tables or views exist, so both maps are empty and the tracker watches only the
  // four listed table names. A write to any of them notifies observers registered on that table.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "noteResponse","noteList","folderList","elsaRexList");
  }

  // Room calls this while building the database. The returned helper opens the file lazily and
  // routes create, open and migration events into the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 10 is the schema version. A file stored at another version goes through the configured
    // migrations or, where the builder allows it, a drop and rebuild via dropAllTables and
    // createAllTables.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps each statement harmless on a file that already has the table. Every
        // noteResponse column is NOT NULL with a default of '' for TEXT or 0 for INTEGER, so an
        // insert that omits a column still succeeds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `noteResponse` (`noteId` TEXT NOT NULL DEFAULT '', `createdDate` INTEGER NOT NULL DEFAULT 0, `updatedDate` INTEGER NOT NULL DEFAULT 0, `userUpdatedDate` INTEGER NOT NULL DEFAULT 0, `deletedFlag` INTEGER NOT NULL DEFAULT 0, `clientType` TEXT NOT NULL DEFAULT '', `deviceId` TEXT NOT NULL DEFAULT '', `uploadType` TEXT NOT NULL DEFAULT '', `noteStatus` TEXT NOT NULL DEFAULT '', `errCode` INTEGER NOT NULL DEFAULT 0, `recognitionQueue` TEXT NOT NULL DEFAULT '', `noteName` TEXT NOT NULL DEFAULT '', `folderId` TEXT NOT NULL DEFAULT '', `folderName` TEXT NOT NULL DEFAULT '', `master` TEXT NOT NULL DEFAULT '', `attendeeList` TEXT NOT NULL DEFAULT '', `recordingStartDate` INTEGER NOT NULL DEFAULT 0, `recordingDuration` INTEGER NOT NULL DEFAULT 0, `fileName` TEXT NOT NULL DEFAULT '', `script` TEXT NOT NULL DEFAULT '', `memoList` TEXT NOT NULL DEFAULT '', `lastMemo` TEXT NOT NULL DEFAULT '', `conversationType` TEXT NOT NULL DEFAULT '', `serviceImprovement` TEXT NOT NULL DEFAULT '', `isElsaRex` TEXT NOT NULL DEFAULT '', `sharedCreatedDate` INTEGER NOT NULL DEFAULT 0, `sharedExpirationDate` INTEGER NOT NULL DEFAULT 0, `displayCreatedDate` TEXT NOT NULL DEFAULT '', `tempNoteId` TEXT NOT NULL DEFAULT '', `waveformData` TEXT NOT NULL DEFAULT '', `sharedId` TEXT NOT NULL DEFAULT '', `extractedKeywordList` TEXT NOT NULL DEFAULT '', `recognitionLanguage` TEXT NOT NULL DEFAULT '', `summaryStatus` TEXT NOT NULL DEFAULT '', `SummaryStatusReason` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`noteId`))");
        // Unlike noteResponse, noteList leaves some columns nullable. updatedDate is nullable with
        // DEFAULT 0, while userUpdatedDate, recordingStartDate, script, sharedCreatedDate and
        // sharedExpirationDate are nullable with no default. displayCreatedDate is INTEGER here
        // but TEXT in noteResponse and elsaRexList.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `noteList` (`noteId` TEXT NOT NULL DEFAULT '', `createdDate` INTEGER NOT NULL DEFAULT 0, `updatedDate` INTEGER DEFAULT 0, `userUpdatedDate` INTEGER, `noteName` TEXT NOT NULL DEFAULT '', `deletedFlag` INTEGER NOT NULL DEFAULT 0, `clientType` TEXT NOT NULL DEFAULT '', `deviceId` TEXT NOT NULL DEFAULT '', `uploadType` TEXT NOT NULL DEFAULT '', `folderId` TEXT NOT NULL DEFAULT '', `folderName` TEXT NOT NULL DEFAULT '', `recordingStartDate` INTEGER, `recordingDuration` INTEGER NOT NULL DEFAULT 0, `fileName` TEXT NOT NULL DEFAULT '', `script` TEXT, `noteStatus` TEXT NOT NULL DEFAULT '', `errCode` INTEGER NOT NULL DEFAULT 0, `recognitionQueue` TEXT NOT NULL DEFAULT '', `conversationType` TEXT NOT NULL DEFAULT '', `isElsaRex` TEXT NOT NULL DEFAULT '', `sharedCreatedDate` INTEGER, `sharedExpirationDate` INTEGER, `displayCreatedDate` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`noteId`))");
        // folderList is keyed by folderId and also has a column named folderList. The backquotes
        // keep the column name and the table name apart in SQL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folderList` (`folderName` TEXT NOT NULL DEFAULT '', `folderId` TEXT NOT NULL DEFAULT '', `folderDepth` INTEGER NOT NULL DEFAULT 0, `createdDate` INTEGER NOT NULL DEFAULT 0, `updatedDate` INTEGER NOT NULL DEFAULT 0, `folderList` TEXT NOT NULL DEFAULT '', `noteCount` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`folderId`))");
        // Keyed by sharedId, so two rows cannot share a sharedId. An insert with an existing one
        // fails unless its statement names a conflict resolution.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `elsaRexList` (`createdDate` INTEGER NOT NULL DEFAULT 0, `expirationReason` TEXT NOT NULL DEFAULT '', `firstBlock` TEXT NOT NULL DEFAULT '', `noteCreatedDate` INTEGER NOT NULL DEFAULT 0, `noteName` TEXT NOT NULL DEFAULT '', `recordingDuration` INTEGER NOT NULL DEFAULT 0, `sharedId` TEXT NOT NULL DEFAULT '', `updatedDate` INTEGER NOT NULL DEFAULT 0, `displayCreatedDate` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`sharedId`))");
        // room_master_table is not one of the entity tables. clearAllTables, dropAllTables and the
        // invalidation tracker all leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single row, and INSERT OR REPLACE overwrites it. On later opens
        // Room compares this stored hash with the first hash passed to RoomOpenHelper below, so
        // the two literals must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f1abe73a94ed5b8096e6d7d26330b5f')");
      }

      // Runs for a destructive migration. It drops the four entity tables, then notifies each
      // registered callback in list order so they can react to the lost data.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `noteResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `noteList`");
        _db.execSQL("DROP TABLE IF EXISTS `folderList`");
        _db.execSQL("DROP TABLE IF EXISTS `elsaRexList`");
        // The null check covers a database that has no callback list set, so the loop is skipped
        // rather than failing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a new file, so callbacks see the
      // finished tables.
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
        // mDatabase is set before the tracker is initialised and callbacks run, so work they do
        // through this database finds the open connection.
        mDatabase = _db;
        // The tracker is set up on this connection before any callback can write, so writes made
        // by callbacks are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops the triggers Room keeps for FTS content sync before migrations alter tables. This
        // schema declares no FTS tables, so there may be nothing to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because no FTS sync triggers need recreating after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file. Tables are checked in the order noteResponse, noteList, folderList,
      // elsaRexList, and the first mismatch is returned with both descriptions. Each Column
      // takes the name, the type, whether it is NOT NULL, its position in the primary key (1 for
      // the key column, 0 otherwise) and its default as SQL text. A null default means the CREATE
      // statement has no DEFAULT clause. Any edit to a CREATE TABLE line above needs the same edit
      // here, or opening the database fails validation.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 35 equals the number of noteResponse columns. Every one is NOT NULL with a
        // default, mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsNoteResponse = new HashMap<String, TableInfo.Column>(35);
        // Worked case: noteId is TEXT, NOT NULL, key position 1 and default ''. The file's column
        // from `noteId` TEXT NOT NULL DEFAULT '' with PRIMARY KEY(`noteId`) reads back with the
        // same five values, so the two match.
        _columnsNoteResponse.put("noteId", new TableInfo.Column("noteId", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("userUpdatedDate", new TableInfo.Column("userUpdatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("deletedFlag", new TableInfo.Column("deletedFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("clientType", new TableInfo.Column("clientType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("uploadType", new TableInfo.Column("uploadType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("noteStatus", new TableInfo.Column("noteStatus", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("errCode", new TableInfo.Column("errCode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("recognitionQueue", new TableInfo.Column("recognitionQueue", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("noteName", new TableInfo.Column("noteName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("master", new TableInfo.Column("master", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("attendeeList", new TableInfo.Column("attendeeList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("recordingStartDate", new TableInfo.Column("recordingStartDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("recordingDuration", new TableInfo.Column("recordingDuration", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("script", new TableInfo.Column("script", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("memoList", new TableInfo.Column("memoList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("lastMemo", new TableInfo.Column("lastMemo", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("conversationType", new TableInfo.Column("conversationType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("serviceImprovement", new TableInfo.Column("serviceImprovement", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("isElsaRex", new TableInfo.Column("isElsaRex", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("sharedCreatedDate", new TableInfo.Column("sharedCreatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("sharedExpirationDate", new TableInfo.Column("sharedExpirationDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("displayCreatedDate", new TableInfo.Column("displayCreatedDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("tempNoteId", new TableInfo.Column("tempNoteId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("waveformData", new TableInfo.Column("waveformData", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("sharedId", new TableInfo.Column("sharedId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("extractedKeywordList", new TableInfo.Column("extractedKeywordList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("recognitionLanguage", new TableInfo.Column("recognitionLanguage", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteResponse.put("summaryStatus", new TableInfo.Column("summaryStatus", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // The key and name keep the capital S used in the CREATE statement, beside the separate
        // summaryStatus column.
        _columnsNoteResponse.put("SummaryStatusReason", new TableInfo.Column("SummaryStatusReason", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because no foreign keys or indices are declared. An index or foreign
        // key found in the file but absent here counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoteResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoteResponse = new TableInfo("noteResponse", _columnsNoteResponse, _foreignKeysNoteResponse, _indicesNoteResponse);
        // read inspects the table as it exists in the file. equals then compares the table name,
        // columns, foreign keys and indices.
        final TableInfo _existingNoteResponse = TableInfo.read(_db, "noteResponse");
        if (! _infoNoteResponse.equals(_existingNoteResponse)) {
          // Returning false makes the open fail with this message, which shows the expected and
          // found descriptions side by side. The tables after this one are not checked.
          return new RoomOpenHelper.ValidationResult(false, "noteResponse(com.naver.clova.minute.network.model.note.NoteResponse).\n"
                  + " Expected:\n" + _infoNoteResponse + "\n"
                  + " Found:\n" + _existingNoteResponse);
        }
        // Capacity 23 equals the number of noteList columns.
        final HashMap<String, TableInfo.Column> _columnsNoteList = new HashMap<String, TableInfo.Column>(23);
        _columnsNoteList.put("noteId", new TableInfo.Column("noteId", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Nullable but with default "0". This matches `updatedDate` INTEGER DEFAULT 0, the only
        // nullable noteList column that also has a default.
        _columnsNoteList.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // A null default stands for no DEFAULT clause. Giving "0" here would fail against the
        // CREATE statement, which declares `userUpdatedDate` INTEGER with no DEFAULT.
        _columnsNoteList.put("userUpdatedDate", new TableInfo.Column("userUpdatedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("noteName", new TableInfo.Column("noteName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("deletedFlag", new TableInfo.Column("deletedFlag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("clientType", new TableInfo.Column("clientType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("uploadType", new TableInfo.Column("uploadType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("recordingStartDate", new TableInfo.Column("recordingStartDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("recordingDuration", new TableInfo.Column("recordingDuration", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("script", new TableInfo.Column("script", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("noteStatus", new TableInfo.Column("noteStatus", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("errCode", new TableInfo.Column("errCode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("recognitionQueue", new TableInfo.Column("recognitionQueue", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("conversationType", new TableInfo.Column("conversationType", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("isElsaRex", new TableInfo.Column("isElsaRex", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("sharedCreatedDate", new TableInfo.Column("sharedCreatedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteList.put("sharedExpirationDate", new TableInfo.Column("sharedExpirationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Must stay INTEGER to match noteList's CREATE statement. Declaring TEXT, as the other
        // tables do for this column, would read back as a mismatch.
        _columnsNoteList.put("displayCreatedDate", new TableInfo.Column("displayCreatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoteList = new TableInfo("noteList", _columnsNoteList, _foreignKeysNoteList, _indicesNoteList);
        final TableInfo _existingNoteList = TableInfo.read(_db, "noteList");
        // Same check as above. A noteList mismatch is reported only after noteResponse has passed.
        if (! _infoNoteList.equals(_existingNoteList)) {
          return new RoomOpenHelper.ValidationResult(false, "noteList(com.naver.clova.minute.network.model.notelist.NoteList).\n"
                  + " Expected:\n" + _infoNoteList + "\n"
                  + " Found:\n" + _existingNoteList);
        }
        // Seven folderList columns. folderId carries key position 1 although it is put second,
        // since the key position is compared and map order is not.
        final HashMap<String, TableInfo.Column> _columnsFolderList = new HashMap<String, TableInfo.Column>(7);
        _columnsFolderList.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderList.put("folderId", new TableInfo.Column("folderId", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderList.put("folderDepth", new TableInfo.Column("folderDepth", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderList.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderList.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderList.put("folderList", new TableInfo.Column("folderList", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolderList.put("noteCount", new TableInfo.Column("noteCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolderList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolderList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolderList = new TableInfo("folderList", _columnsFolderList, _foreignKeysFolderList, _indicesFolderList);
        final TableInfo _existingFolderList = TableInfo.read(_db, "folderList");
        // A mismatch here means noteResponse and noteList have already passed.
        if (! _infoFolderList.equals(_existingFolderList)) {
          return new RoomOpenHelper.ValidationResult(false, "folderList(com.naver.clova.minute.network.model.folder.FolderList).\n"
                  + " Expected:\n" + _infoFolderList + "\n"
                  + " Found:\n" + _existingFolderList);
        }
        // Capacity 9 matches the 9 elsaRexList columns. Here sharedId is the primary key rather
        // than a note id.
        final HashMap<String, TableInfo.Column> _columnsElsaRexList = new HashMap<String, TableInfo.Column>(9);
        _columnsElsaRexList.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("expirationReason", new TableInfo.Column("expirationReason", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("firstBlock", new TableInfo.Column("firstBlock", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("noteCreatedDate", new TableInfo.Column("noteCreatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("noteName", new TableInfo.Column("noteName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("recordingDuration", new TableInfo.Column("recordingDuration", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("sharedId", new TableInfo.Column("sharedId", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsElsaRexList.put("displayCreatedDate", new TableInfo.Column("displayCreatedDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysElsaRexList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesElsaRexList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElsaRexList = new TableInfo("elsaRexList", _columnsElsaRexList, _foreignKeysElsaRexList, _indicesElsaRexList);
        final TableInfo _existingElsaRexList = TableInfo.read(_db, "elsaRexList");
        // Last table checked. Failing here means the other three tables matched.
        if (! _infoElsaRexList.equals(_existingElsaRexList)) {
          return new RoomOpenHelper.ValidationResult(false, "elsaRexList(com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList).\n"
                  + " Expected:\n" + _infoElsaRexList + "\n"
                  + " Found:\n" + _existingElsaRexList);
        }
        // Reached only when all four tables match. The message is null because no failure is
        // reported.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0f1abe73a94ed5b8096e6d7d26330b5f", "10d009673ed71bc8057113bb324b47c3");
    // The RoomOpenHelper is the callback, so create, upgrade and open events on the file reach the
    // delegate above. The file name comes from the builder's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The factory from the configuration decides which SQLite helper implementation is used. The
    // helper is returned as created and is not opened here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The first call builds the FolderDaoImpl under this database's lock. The second null check
  // inside the lock stops two racing threads from each building one. Later calls return the cached
  // instance without locking.
  @Override
  public FolderDao folderDao() {
    if (folderDao != null) {
      return folderDao;
    } else {
      synchronized(this) {
        if(folderDao == null) {
          folderDao = new FolderDaoImpl(this);
        }
        return folderDao;
      }
    }
  }

  // Same double-checked pattern. The NoteListDao returned here is a NoteListDaoImpl.
  @Override
  public NoteListDao noteListDao() {
    if (noteListDao != null) {
      return noteListDao;
    } else {
      synchronized(this) {
        if(noteListDao == null) {
          noteListDao = new NoteListDaoImpl(this);
        }
        return noteListDao;
      }
    }
  }

  // Same pattern for NoteResponseDao. Every accessor locks on this, so a thread building one DAO
  // briefly holds up the first calls to the others.
  @Override
  public NoteResponseDao noteResponseDao() {
    if (noteResponseDao != null) {
      return noteResponseDao;
    } else {
      synchronized(this) {
        if(noteResponseDao == null) {
          noteResponseDao = new NoteResponseDaoImpl(this);
        }
        return noteResponseDao;
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports. Room checks these
  // against the converters supplied to the builder when the database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NoteListDao.class, NoteListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NoteResponseDao.class, NoteResponseDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FolderDao.class, FolderDaoImpl.getRequiredConverters());
    // The list for ReceivedShareNoteDao comes from emptyClassList rather than
    // getRequiredConverters.
    _typeConvertersMap.put(ReceivedShareNoteDao.class, ReceivedShareNoteDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }

  // Returns the ReceivedShareNoteDao cached in elsaRexDao. It is built once, with the same
  // double-checked locking as the other accessors.
  @Override
  public ReceivedShareNoteDao shareDao() {
    if (elsaRexDao != null) {
      return elsaRexDao;
    } else {
      synchronized(this) {
        if(elsaRexDao == null) {
          elsaRexDao = new ReceivedShareNoteDaoImpl(this);
        }
        return elsaRexDao;
      }
    }
  }

  // No automatic migrations are declared. Moving an older file to version 10 depends on migrations
  // added to the configuration or on a destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Empty because no auto-migration needs a spec. Room compares this set with the specs given to
  // the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }
}
