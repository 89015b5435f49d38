/*
 * Gives one shared, encrypted Room database for temporary notes. Its key is "temp-" followed by
 * the device UUID text, so it never matches the key of the note or banner database. Seven
 * migrations, built with the numbers 1 to 7, are registered, and there is no destructive fallback.
 * If the stored version has no path to 8, Room fails when it opens the database and the data is
 * kept.
 */
package com.naver.clova.minute.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.config.BaseApplication
import com.naver.clova.minute.database.data.TempNote
import com.naver.clova.minute.network.model.DBDateConverter
import com.naver.clova.minute.utils.NeloLogger
import converter.TempNoteConverter
import app.dao.TempNoteDao
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory
import app.database.GenericDatabaseCallback
import app.database.TempNoteDatabaseMigration

/**
 * These converters apply to the TempNote entity and its DAO, including date fields.
 */
@TypeConverters(
    TempNoteConverter::class,
    DBDateConverter::class
)
@Database(entities = [TempNote::class], version = 8, exportSchema = true)
abstract class TempNoteDataBase : RoomDatabase() {
  abstract fun tempNoteDao(): TempNoteDao

  companion object {
    private val logTag = "<TempNoteDataBase>"
    @Volatile
    private var instance: TempNoteDataBase? = null

    /**
     * Unlike the other two databases, this builder leaves out fallbackToDestructiveMigration, so a
     * gap in the migrations shows up as an error when the database opens.
     */
    private fun buildDatabase(context: Context, passCode: CharArray): TempNoteDataBase {
      val factory = SupportFactory(SQLiteDatabase.getBytes(passCode))

      return Room.databaseBuilder(context.applicationContext, TempNoteDataBase::class.java, "tempNote.db")
          .openHelperFactory(factory)
          .addMigrations(TempNoteDatabaseMigration(1))
          .addMigrations(TempNoteDatabaseMigration(2))
          .addMigrations(TempNoteDatabaseMigration(3))
          .addMigrations(TempNoteDatabaseMigration(4))
          .addMigrations(TempNoteDatabaseMigration(5))
          .addMigrations(TempNoteDatabaseMigration(6))
          .addMigrations(TempNoteDatabaseMigration(7))
          .addCallback(GenericDatabaseCallback("TempNoteDataBase_"))
          .build()
    }

    fun getInstance(context: Context): TempNoteDataBase {
      val dbInstance = instance
      dbInstance?.let { return it }
      // Double-checked locking: the volatile read outside the lock is the fast path, and the
      // second check inside keeps it to one build.
      synchronized(this) {
        instance?.let { return it }
        // The "temp-" prefix must stay the same, or an existing tempNote.db can no longer be
        // decrypted.
        val passCode = ("temp-" + BaseApplication.getInstance().getDeviceUuid()).toCharArray()

        try {
          instance = buildDatabase(context, passCode)
        } catch (e: Exception) {
          e.printStackTrace()
          // Retry once with a freshly read pass code
          val newPassCode = ("temp-" + BaseApplication.getInstance().getDeviceUuid()).toCharArray()
          NeloLogger.error("TempNoteDataBase_", "getInstance error: ${e.message}")
          // If the retry throws, the exception goes to the caller and instance stays null.
          instance = buildDatabase(context, newPassCode)
        }
        return instance!!
      }
    }
  }
}
