/*
 * Gives one shared, encrypted Room database that holds banner entities for the whole process. The
 * key is the device UUID as a string, which the SQLCipher support factory turns into bytes. A
 * version change with no migration path drops the tables and rebuilds them.
 */
package com.naver.clova.minute.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.config.BaseApplication
import com.naver.clova.minute.database.data.LineNoticeBanner
import com.naver.clova.minute.network.model.DBDateConverter
import com.naver.clova.minute.network.model.environment.Banner
import com.naver.clova.minute.utils.NeloLogger
import app.dao.BannerDao
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory
import app.database.GenericDatabaseCallback

@TypeConverters(DBDateConverter::class)
@Database(entities = [Banner::class, LineNoticeBanner::class], version = 4, exportSchema = true)
abstract class BannerDatabase : RoomDatabase() {
  abstract fun bannerDao(): BannerDao

  companion object {
    @Volatile
    private var instance: BannerDatabase? = null

    /**
     * No migrations are registered, so with fallbackToDestructiveMigration any stored version
     * below 4 is wiped and recreated rather than upgraded.
     */
    private fun buildDatabase(context: Context, passCode: CharArray): BannerDatabase {
      val factory = SupportFactory(SQLiteDatabase.getBytes(passCode))
      return Room.databaseBuilder(context.applicationContext, BannerDatabase::class.java, "banner.db")
        .fallbackToDestructiveMigration()
        .addCallback(GenericDatabaseCallback("BannerDatabase_"))
        .openHelperFactory(factory)
        .build()
    }

    /**
     * Double-checked locking: the volatile read skips the lock once a database exists, and the
     * check inside the lock stops two threads from building two databases.
     */
    fun getInstance(context: Context): BannerDatabase {
      val dbInstance = instance
      dbInstance?.let { return it }

      synchronized(this) {
        instance?.let { return it }
        val passCode = BaseApplication.getInstance().getDeviceUuid().toString().toCharArray()

        try {
          instance = buildDatabase(context, passCode)
        } catch (e: Exception) {
          // If the retry also throws, the exception goes to the caller and instance stays null, so
          // the next call tries again.
          e.printStackTrace()
          // Retry once with a freshly read pass code
          val newPassCode = BaseApplication.getInstance().getDeviceUuid().toString().toCharArray()
          NeloLogger.error("BannerDatabase_", "getInstance error: ${e.message}")
          instance = buildDatabase(context, newPassCode)
        }
        return instance!!
      }
    }
  }
}
