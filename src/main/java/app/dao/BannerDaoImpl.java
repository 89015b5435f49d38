/*
 * Stores and reads two kinds of banners in a Room database, each in its own table: `banner` rows
 * and notice-banner rows. Writes go through insertion adapters that bind each entity field to a
 * numbered placeholder, and each batch runs inside one transaction. Deletes clear a whole table
 * using a reusable shared statement. Reads return LiveData built on the database's invalidation
 * tracker, so observers receive a freshly queried list whenever the matching table changes. Date
 * fields are stored as long values through one DBDateConverter instance that both the write and
 * read paths use.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.naver.clova.minute.database.data.LineNoticeBanner;
import com.naver.clova.minute.network.model.DBDateConverter;
import com.naver.clova.minute.network.model.environment.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class BannerDaoImpl implements BannerDao {
  /**
   * Database that every adapter and statement here is bound to; each transaction in this class
   * begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes `banner` rows; its bind method must fill placeholders in the same order as the columns
   * in its INSERT.
   */
  private final EntityInsertionAdapter<Banner> __insertionAdapterOfBanner;

  /**
   * Writes `noticeBanner` rows; its fifteen placeholders map one to one onto the column list in
   * its INSERT.
   */
  private final EntityInsertionAdapter<LineNoticeBanner> __insertionAdapterOfLineNoticeBanner;

  /**
   * Reusable compiled statement that empties the `banner` table; callers must acquire it and later
   * release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBanners;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNoticeBanners;

  /**
   * One converter instance serves both directions, so a date written by bind and read back in
   * getBanners goes through the same long mapping.
   */
  private final DBDateConverter __dbDateConverter = new DBDateConverter();

  /**
   * Builds all four write helpers once, so every later insert or delete reuses them instead of
   * rebuilding its SQL.
   */
  public BannerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBanner = new EntityInsertionAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a key or unique constraint overwrites the stored
        // row instead of failing the batch. Placeholder 1 is `id`, placeholder 10 is `type`,
        // following the column list.
        return "INSERT OR REPLACE INTO `banner` (`id`,`title`,`description`,`imageUrl`,`endDate`,`priority`,`registeredDate`,`startDate`,`targetLink`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        // Nullable strings are bound as explicit NULL because binding a null through bindString is
        // rejected by the statement.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        // Date fields skip the null check that strings get; the converter's long is bound as-is
        // for endDate, registeredDate and startDate.
        stmt.bindLong(5, __dbDateConverter.fromDateToLong(value.getEndDate()));
        // The int priority widens to a long for binding; getBanners narrows it back with getInt.
        stmt.bindLong(6, value.getPriority());
        stmt.bindLong(7, __dbDateConverter.fromDateToLong(value.getRegisteredDate()));
        stmt.bindLong(8, __dbDateConverter.fromDateToLong(value.getStartDate()));
        if (value.getTargetLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTargetLink());
        }
        if (value.getType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getType());
        }
      }
    };
    this.__insertionAdapterOfLineNoticeBanner = new EntityInsertionAdapter<LineNoticeBanner>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns, so placeholder n is the n-th column listed. For example, placeholder 3
        // is `bannerImg` and placeholder 15 is `bannerBtnType`.
        return "INSERT OR REPLACE INTO `noticeBanner` (`id`,`bannerBgColor`,`bannerImg`,`bannerTitle`,`bannerTitleColor`,`bannerDescription`,`bannerDescriptionColor`,`linkUrl`,`bannerBtn1Text`,`bannerBtn1Color`,`bannerBtn1Url`,`bannerBtn2Text`,`bannerBtn2Color`,`bannerBtn2Url`,`bannerBtnType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LineNoticeBanner value) {
        // The id is read with a primitive getter and bound without a null branch, unlike every
        // other column in this table.
        stmt.bindLong(1, value.getId());
        // Color fields are nullable Integers. They are bound as longs only when present and as
        // NULL otherwise, so getNoticeBanners can return them as null again.
        if (value.getBannerBgColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBannerBgColor());
        }
        if (value.getBannerImg() == null) {
          stmt.bindNull(3);
        } else {
          // The image is stored as raw bytes in a blob column rather than as a URL string.
          stmt.bindBlob(3, value.getBannerImg());
        }
        if (value.getBannerTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBannerTitle());
        }
        if (value.getBannerTitleColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBannerTitleColor());
        }
        if (value.getBannerDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBannerDescription());
        }
        if (value.getBannerDescriptionColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getBannerDescriptionColor());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLinkUrl());
        }
        if (value.getBannerBtn1Text() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBannerBtn1Text());
        }
        if (value.getBannerBtn1Color() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getBannerBtn1Color());
        }
        if (value.getBannerBtn1Url() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBannerBtn1Url());
        }
        if (value.getBannerBtn2Text() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBannerBtn2Text());
        }
        if (value.getBannerBtn2Color() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getBannerBtn2Color());
        }
        if (value.getBannerBtn2Url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBannerBtn2Url());
        }
        if (value.getBannerBtnType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBannerBtnType());
        }
      }
    };
    // Both delete statements take no parameters, so nothing is bound before they run.
    this.__preparedStmtOfDeleteBanners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row; there is no WHERE clause.
        final String _query = "DELETE FROM banner";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNoticeBanners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM noticeBanner";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns one row ID per element, in input order.
   * An empty list commits an empty transaction and yields an empty list.
   */
  @Override
  public List<Long> insertBanners(List<Banner> banners) {
    // Fails fast if the call is made inside a suspending Room transaction, which this blocking
    // method must not run within.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row fails, the exception skips setTransactionSuccessful, so the earlier rows in the
      // batch are rolled back as well.
      List<Long> _result = __insertionAdapterOfBanner.insertAndReturnIdsList(banners);
      // Must come before endTransaction; without this mark, endTransaction discards the inserts.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction is never left open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertNoticeBanners(List<LineNoticeBanner> lineNoticeBanners) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfLineNoticeBanner.insertAndReturnIdsList(lineNoticeBanners);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the `banner` table atomically. The LiveData from getBanners then re-queries and emits
   * an empty list.
   */
  @Override
  public void deleteBanners() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and given back in the finally block,
    // so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBanners.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so another caller can reuse the same compiled statement.
      __preparedStmtOfDeleteBanners.release(_stmt);
    }
  }

  /**
   * Mirrors deleteBanners for the `noticeBanner` table, using its own shared statement.
   */
  @Override
  public void deleteNoticeBanners() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoticeBanners.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNoticeBanners.release(_stmt);
    }
  }

  /**
   * Returns LiveData that runs the SELECT while it is observed and runs it again each time the
   * `banner` table is changed.
   */
  @Override
  public LiveData<List<Banner>> getBanners() {
    final String _sql = "SELECT `banner`.`id` AS `id`, `banner`.`title` AS `title`, `banner`.`description` AS `description`, `banner`.`imageUrl` AS `imageUrl`, `banner`.`endDate` AS `endDate`, `banner`.`priority` AS `priority`, `banner`.`registeredDate` AS `registeredDate`, `banner`.`startDate` AS `startDate`, `banner`.`targetLink` AS `targetLink`, `banner`.`type` AS `type` FROM banner";
    // Zero bind arguments; the query reads every row with no filter or ordering.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the `banner` table. The false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"banner"}, false, new Callable<List<Banner>>() {
      @Override
      public List<Banner> call() throws Exception {
        // The callable may run many times over the LiveData's life, so each run opens and closes
        // its own cursor on the same pooled statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are fixed to the SELECT's column order. Reordering the column list without
          // updating these would read values into the wrong fields.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfTitle = 1;
          final int _cursorIndexOfDescription = 2;
          final int _cursorIndexOfImageUrl = 3;
          final int _cursorIndexOfEndDate = 4;
          final int _cursorIndexOfPriority = 5;
          final int _cursorIndexOfRegisteredDate = 6;
          final int _cursorIndexOfStartDate = 7;
          final int _cursorIndexOfTargetLink = 8;
          final int _cursorIndexOfType = 9;
          // Sized from the row count up front; zero rows gives an empty list, not null.
          final List<Banner> _result = new ArrayList<Banner>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Banner _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Date _tmpEndDate;
            final long _tmp;
            // Date columns are read with getLong and no isNull check before conversion, unlike the
            // string columns around them.
            _tmp = _cursor.getLong(_cursorIndexOfEndDate);
            _tmpEndDate = __dbDateConverter.fromLongToDate(_tmp);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final Date _tmpRegisteredDate;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfRegisteredDate);
            _tmpRegisteredDate = __dbDateConverter.fromLongToDate(_tmp_1);
            final Date _tmpStartDate;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfStartDate);
            _tmpStartDate = __dbDateConverter.fromLongToDate(_tmp_2);
            final String _tmpTargetLink;
            if (_cursor.isNull(_cursorIndexOfTargetLink)) {
              _tmpTargetLink = null;
            } else {
              _tmpTargetLink = _cursor.getString(_cursorIndexOfTargetLink);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            // Arguments follow the Banner constructor's parameter order, which matches the column
            // order of the SELECT.
            _item = new Banner(_tmpId,_tmpTitle,_tmpDescription,_tmpImageUrl,_tmpEndDate,_tmpPriority,_tmpRegisteredDate,_tmpStartDate,_tmpTargetLink,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failure while mapping a row does not leave the cursor open.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is collected, because the LiveData
      // can re-run the query for as long as it lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<LineNoticeBanner>> getNoticeBanners() {
    // Same live re-querying as getBanners, driven by changes to the `noticeBanner` table.
    final String _sql = "SELECT `noticeBanner`.`id` AS `id`, `noticeBanner`.`bannerBgColor` AS `bannerBgColor`, `noticeBanner`.`bannerImg` AS `bannerImg`, `noticeBanner`.`bannerTitle` AS `bannerTitle`, `noticeBanner`.`bannerTitleColor` AS `bannerTitleColor`, `noticeBanner`.`bannerDescription` AS `bannerDescription`, `noticeBanner`.`bannerDescriptionColor` AS `bannerDescriptionColor`, `noticeBanner`.`linkUrl` AS `linkUrl`, `noticeBanner`.`bannerBtn1Text` AS `bannerBtn1Text`, `noticeBanner`.`bannerBtn1Color` AS `bannerBtn1Color`, `noticeBanner`.`bannerBtn1Url` AS `bannerBtn1Url`, `noticeBanner`.`bannerBtn2Text` AS `bannerBtn2Text`, `noticeBanner`.`bannerBtn2Color` AS `bannerBtn2Color`, `noticeBanner`.`bannerBtn2Url` AS `bannerBtn2Url`, `noticeBanner`.`bannerBtnType` AS `bannerBtnType` FROM noticeBanner";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"noticeBanner"}, false, new Callable<List<LineNoticeBanner>>() {
      @Override
      public List<LineNoticeBanner> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfBannerBgColor = 1;
          final int _cursorIndexOfBannerImg = 2;
          final int _cursorIndexOfBannerTitle = 3;
          final int _cursorIndexOfBannerTitleColor = 4;
          final int _cursorIndexOfBannerDescription = 5;
          final int _cursorIndexOfBannerDescriptionColor = 6;
          final int _cursorIndexOfLinkUrl = 7;
          final int _cursorIndexOfBannerBtn1Text = 8;
          final int _cursorIndexOfBannerBtn1Color = 9;
          final int _cursorIndexOfBannerBtn1Url = 10;
          final int _cursorIndexOfBannerBtn2Text = 11;
          final int _cursorIndexOfBannerBtn2Color = 12;
          final int _cursorIndexOfBannerBtn2Url = 13;
          final int _cursorIndexOfBannerBtnType = 14;
          final List<LineNoticeBanner> _result = new ArrayList<LineNoticeBanner>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LineNoticeBanner _item;
            final long _tmpId;
            // The id is read as a primitive long, matching how bind always writes it.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Integer _tmpBannerBgColor;
            if (_cursor.isNull(_cursorIndexOfBannerBgColor)) {
              _tmpBannerBgColor = null;
            } else {
              // getInt result is boxed into the nullable Integer; a NULL column stays null instead
              // of becoming 0.
              _tmpBannerBgColor = _cursor.getInt(_cursorIndexOfBannerBgColor);
            }
            final byte[] _tmpBannerImg;
            if (_cursor.isNull(_cursorIndexOfBannerImg)) {
              _tmpBannerImg = null;
            } else {
              // Returns the blob bytes that bind stored for the image.
              _tmpBannerImg = _cursor.getBlob(_cursorIndexOfBannerImg);
            }
            final String _tmpBannerTitle;
            if (_cursor.isNull(_cursorIndexOfBannerTitle)) {
              _tmpBannerTitle = null;
            } else {
              _tmpBannerTitle = _cursor.getString(_cursorIndexOfBannerTitle);
            }
            final Integer _tmpBannerTitleColor;
            if (_cursor.isNull(_cursorIndexOfBannerTitleColor)) {
              _tmpBannerTitleColor = null;
            } else {
              _tmpBannerTitleColor = _cursor.getInt(_cursorIndexOfBannerTitleColor);
            }
            final String _tmpBannerDescription;
            if (_cursor.isNull(_cursorIndexOfBannerDescription)) {
              _tmpBannerDescription = null;
            } else {
              _tmpBannerDescription = _cursor.getString(_cursorIndexOfBannerDescription);
            }
            final Integer _tmpBannerDescriptionColor;
            if (_cursor.isNull(_cursorIndexOfBannerDescriptionColor)) {
              _tmpBannerDescriptionColor = null;
            } else {
              _tmpBannerDescriptionColor = _cursor.getInt(_cursorIndexOfBannerDescriptionColor);
            }
            final String _tmpLinkUrl;
            if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
              _tmpLinkUrl = null;
            } else {
              _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
            }
            final String _tmpBannerBtn1Text;
            if (_cursor.isNull(_cursorIndexOfBannerBtn1Text)) {
              _tmpBannerBtn1Text = null;
            } else {
              _tmpBannerBtn1Text = _cursor.getString(_cursorIndexOfBannerBtn1Text);
            }
            final Integer _tmpBannerBtn1Color;
            if (_cursor.isNull(_cursorIndexOfBannerBtn1Color)) {
              _tmpBannerBtn1Color = null;
            } else {
              _tmpBannerBtn1Color = _cursor.getInt(_cursorIndexOfBannerBtn1Color);
            }
            final String _tmpBannerBtn1Url;
            if (_cursor.isNull(_cursorIndexOfBannerBtn1Url)) {
              _tmpBannerBtn1Url = null;
            } else {
              _tmpBannerBtn1Url = _cursor.getString(_cursorIndexOfBannerBtn1Url);
            }
            final String _tmpBannerBtn2Text;
            if (_cursor.isNull(_cursorIndexOfBannerBtn2Text)) {
              _tmpBannerBtn2Text = null;
            } else {
              _tmpBannerBtn2Text = _cursor.getString(_cursorIndexOfBannerBtn2Text);
            }
            final Integer _tmpBannerBtn2Color;
            if (_cursor.isNull(_cursorIndexOfBannerBtn2Color)) {
              _tmpBannerBtn2Color = null;
            } else {
              _tmpBannerBtn2Color = _cursor.getInt(_cursorIndexOfBannerBtn2Color);
            }
            final String _tmpBannerBtn2Url;
            if (_cursor.isNull(_cursorIndexOfBannerBtn2Url)) {
              _tmpBannerBtn2Url = null;
            } else {
              _tmpBannerBtn2Url = _cursor.getString(_cursorIndexOfBannerBtn2Url);
            }
            final Integer _tmpBannerBtnType;
            if (_cursor.isNull(_cursorIndexOfBannerBtnType)) {
              _tmpBannerBtnType = null;
            } else {
              _tmpBannerBtnType = _cursor.getInt(_cursorIndexOfBannerBtnType);
            }
            // The fifteen values are passed in column order to build one notice banner per row.
            _item = new LineNoticeBanner(_tmpId,_tmpBannerBgColor,_tmpBannerImg,_tmpBannerTitle,_tmpBannerTitleColor,_tmpBannerDescription,_tmpBannerDescriptionColor,_tmpLinkUrl,_tmpBannerBtn1Text,_tmpBannerBtn1Color,_tmpBannerBtn1Url,_tmpBannerBtn2Text,_tmpBannerBtn2Color,_tmpBannerBtn2Url,_tmpBannerBtnType);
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
   * Reports no converter classes; the converters this DAO uses are created as its own fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
