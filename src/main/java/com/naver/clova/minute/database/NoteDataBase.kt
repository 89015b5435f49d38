/*
 * Gives one shared, encrypted Room database for notes, note lists, folders and received shares,
 * with a DAO for each. The key is the device UUID as a string. Nine migration objects, built with
 * the numbers 1 to 9, are registered. Any stored version that has no path to 10 falls back to
 * rebuilding the database, which loses its data. Callers get the instance from getInstance, which
 * builds it at most once for each process.
 */
package com.naver.clova.minute.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.config.BaseApplication
import com.naver.clova.minute.network.model.DBDateConverter
import com.naver.clova.minute.network.model.DBKeywordConverter
import com.naver.clova.minute.network.model.folder.FolderList
import com.naver.clova.minute.network.model.note.NoteResponse
import com.naver.clova.minute.network.model.notelist.NoteList
import com.naver.clova.minute.network.model.share.received.ReceivedShareNoteList
import com.naver.clova.minute.utils.NeloLogger
import app.converter.AttendeeListConverter
import app.converter.FolderListConverter
import app.converter.MasterConverter
import converter.MemberConverter
import app.converter.MemoConverter
import app.converter.MemoListConverter
import app.converter.NoteListScriptConverter
import app.converter.NoteScriptConverter
import app.dao.FolderDao
import app.dao.NoteListDao
import app.dao.NoteResponseDao
import app.dao.ReceivedShareNoteDao
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory
import app.database.GenericDatabaseCallback
import app.database.NoteDatabaseMigration

/**
 * Every converter listed here is open to all four entities and DAOs. It lets Room store field
 * types that are not primitives.
 */
@TypeConverters(
  AttendeeListConverter::class,
  MemberConverter::class,
  MemoConverter::class,
  MemoListConverter::class,
  NoteScriptConverter::class,
  MasterConverter::class,
  FolderListConverter::class,
  NoteListScriptConverter::class,
  DBDateConverter::class,
  DBKeywordConverter::class
)
@Database(
  entities = [
    NoteResponse::class, NoteList::class, FolderList::class, ReceivedShareNoteList::class],
  version = 10,
  exportSchema = true
)
/**
 * Room's generated subclass provides these DAO getters.
 */
abstract class NoteDataBase : RoomDatabase() {
  abstract fun folderDao(): FolderDao
  abstract fun noteListDao(): NoteListDao
  abstract fun noteResponseDao(): NoteResponseDao
  abstract fun shareDao(): ReceivedShareNoteDao

  companion object {
    private val logTag = "<NoteDataBase>"
    @Volatile
    private var instance: NoteDataBase? = null

    private fun buildDatabase(context: Context, passCode: CharArray): NoteDataBase {
      val factory = SupportFactory(SQLiteDatabase.getBytes(passCode))

      // Room applies the registered migrations in preference and uses the destructive fallback
      // only when it finds no chain from the stored version. So the order of the calls in this
      // builder does not change the result.
      return Room.databaseBuilder(context.applicationContext, NoteDataBase::class.java, "note.db")
        .openHelperFactory(factory)
        .addCallback(GenericDatabaseCallback("NoteDataBase_"))
        .addMigrations(NoteDatabaseMigration(1))
        .addMigrations(NoteDatabaseMigration(2))
        .addMigrations(NoteDatabaseMigration(3))
        .addMigrations(NoteDatabaseMigration(4))
        .addMigrations(NoteDatabaseMigration(5))
        .addMigrations(NoteDatabaseMigration(6))
        .addMigrations(NoteDatabaseMigration(7))
        .addMigrations(NoteDatabaseMigration(8))
        .addMigrations(NoteDatabaseMigration(9))
        .fallbackToDestructiveMigration()
        .build()
    }

    fun getInstance(context: Context): NoteDataBase {
      // The pass code is read before the fast-path check, so every call fetches the device UUID
      // even after the database exists.
      val passCode = BaseApplication.getInstance().getDeviceUuid().toString().toCharArray()

      val dbInstance = instance
      dbInstance?.let { return it }
      // The second check inside the lock stops two threads that both passed the volatile read from
      // building two databases.
      synchronized(this) {
        instance?.let { return it }
        try {
          instance = buildDatabase(context, passCode)
        } catch (e: Exception) {
          // The retry reads the device UUID again and makes a second build attempt.
          e.printStackTrace()
          // Retry once with a freshly read pass code
          val newPassCode = BaseApplication.getInstance().getDeviceUuid().toString().toCharArray()
          NeloLogger.error("NoteDataBase_", "getInstance error: ${e.message}")
          // If this also throws, the exception goes to the caller and instance stays null, so a
          // later call builds again.
          instance = buildDatabase(context, newPassCode)
        }
        return instance!!
      }
    }
  }
}
