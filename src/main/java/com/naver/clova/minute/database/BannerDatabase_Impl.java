/*
 * Implements the banner database on Room. createOpenHelper builds the SQLite helper, whose
 * callback creates, drops, opens and validates the banner and noticeBanner tables at schema
 * version 4. The other overrides supply the invalidation tracker, table clearing, type converters,
 * migrations and the DAO. onOpen stores the open connection and starts change tracking. bannerDao
 * lazily creates one BannerDaoImpl shared by all callers.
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

import app.dao.BannerDao;
import app.dao.BannerDaoImpl;

public final class BannerDatabase_Impl extends BannerDatabase {
  /**
   * volatile, so a DAO published by one thread is seen fully built by other threads during the
   * unlocked check in bannerDao.
   */
  private volatile BannerDao _bannerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version. The two hash arguments equal the value written into
    // room_master_table below, and Room compares the stored value with them when it opens an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Schema for Room version 4. banner columns carry the defaults of Banner's @ColumnInfo;
        // noticeBanner columns other than id may be NULL. Keep in step with onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banner` (`id` TEXT NOT NULL DEFAULT '', `title` TEXT NOT NULL DEFAULT '', `description` TEXT NOT NULL DEFAULT '', `imageUrl` TEXT NOT NULL DEFAULT '', `endDate` INTEGER NOT NULL DEFAULT 0, `priority` INTEGER NOT NULL DEFAULT 0, `registeredDate` INTEGER NOT NULL DEFAULT 0, `startDate` INTEGER NOT NULL DEFAULT 0, `targetLink` TEXT NOT NULL DEFAULT '', `type` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `noticeBanner` (`id` INTEGER NOT NULL, `bannerBgColor` INTEGER, `bannerImg` BLOB, `bannerTitle` TEXT, `bannerTitleColor` INTEGER, `bannerDescription` TEXT, `bannerDescriptionColor` INTEGER, `linkUrl` TEXT, `bannerBtn1Text` TEXT, `bannerBtn1Color` INTEGER, `bannerBtn1Url` TEXT, `bannerBtn2Text` TEXT, `bannerBtn2Color` INTEGER, `bannerBtn2Url` TEXT, `bannerBtnType` INTEGER, PRIMARY KEY(`id`))");
        // room_master_table is created along with the schema so the identity hash is stored beside
        // the tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row however often the tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1d0e4f2b7a9e3d8f6a1b2c3d4e5f60')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. Each registered callback is then told of the
        // destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `banner`");
        _db.execSQL("DROP TABLE IF EXISTS `noticeBanner`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwarded to callbacks only after createAllTables has built the schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is set up on it and before user callbacks
        // run, so code in those callbacks can already use it.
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
        // Removes FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what the file holds. banner
        // is checked first, so when both tables differ only banner's mismatch is reported. The
        // column arguments are name, type, not-null, primary-key position and default; id here is
        // not null, the first key column, with default ''.
        final HashMap<String, TableInfo.Column> _columnsBanner = new HashMap<String, TableInfo.Column>(10);
        _columnsBanner.put("id", new TableInfo.Column("id", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("description", new TableInfo.Column("description", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("registeredDate", new TableInfo.Column("registeredDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("targetLink", new TableInfo.Column("targetLink", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("type", new TableInfo.Column("type", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanner = new TableInfo("banner", _columnsBanner, _foreignKeysBanner, _indicesBanner);
        // TableInfo.read reads the columns, keys and indices the open file actually has for
        // banner.
        final TableInfo _existingBanner = TableInfo.read(_db, "banner");
        if (!_infoBanner.equals(_existingBanner)) {
          // The message holds the entity class name and both shapes, and it is what appears when
          // Room rejects the file.
          return new RoomOpenHelper.ValidationResult(false, "banner(com.naver.clova.minute.network.model.environment.Banner).\n"
                  + " Expected:\n" + _infoBanner + "\n"
                  + " Found:\n" + _existingBanner);
        }
        final HashMap<String, TableInfo.Column> _columnsNoticeBanner = new HashMap<String, TableInfo.Column>(15);
        _columnsNoticeBanner.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBgColor", new TableInfo.Column("bannerBgColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerImg", new TableInfo.Column("bannerImg", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerTitle", new TableInfo.Column("bannerTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerTitleColor", new TableInfo.Column("bannerTitleColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerDescription", new TableInfo.Column("bannerDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerDescriptionColor", new TableInfo.Column("bannerDescriptionColor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtn1Text", new TableInfo.Column("bannerBtn1Text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtn1Color", new TableInfo.Column("bannerBtn1Color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtn1Url", new TableInfo.Column("bannerBtn1Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtn2Text", new TableInfo.Column("bannerBtn2Text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtn2Color", new TableInfo.Column("bannerBtn2Color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtn2Url", new TableInfo.Column("bannerBtn2Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoticeBanner.put("bannerBtnType", new TableInfo.Column("bannerBtnType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoticeBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoticeBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoticeBanner = new TableInfo("noticeBanner", _columnsNoticeBanner, _foreignKeysNoticeBanner, _indicesNoticeBanner);
        final TableInfo _existingNoticeBanner = TableInfo.read(_db, "noticeBanner");
        if (!_infoNoticeBanner.equals(_existingNoticeBanner)) {
          return new RoomOpenHelper.ValidationResult(false, "noticeBanner(com.naver.clova.minute.database.data.LineNoticeBanner).\n"
                  + " Expected:\n" + _infoNoticeBanner + "\n"
                  + " Found:\n" + _existingNoticeBanner);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c1d0e4f2b7a9e3d8f6a1b2c3d4e5f60", "5c1d0e4f2b7a9e3d8f6a1b2c3d4e5f60");
    // The helper opens the file named by the configuration, and this callback drives create,
    // upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Changes to banner or noticeBanner mark observers of those tables as stale. A new table must
    // be added to this list.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "banner","noticeBanner");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `banner`");
      _db.execSQL("DELETE FROM `noticeBanner`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the checkpoint and vacuum run even if a delete threw.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
        // still open.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // BannerDaoImpl reports which type converters it needs, and Room checks that each is
    // available.
    _typeConvertersMap.put(BannerDao.class, BannerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // This schema declares no auto-migrations.
    return Arrays.asList();
  }

  @Override
  public BannerDao bannerDao() {
    // Fast path without locking once the DAO exists. The second null check inside synchronized
    // stops two threads from each creating one.
    if (_bannerDao != null) {
      return _bannerDao;
    } else {
      synchronized(this) {
        if(_bannerDao == null) {
          _bannerDao = new BannerDaoImpl(this);
        }
        return _bannerDao;
      }
    }
  }
}
