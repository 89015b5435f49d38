/*
 * Logs Room database lifecycle events under a caller-given tag, so several databases can share
 * this one callback class. Room calls onCreate when the database file is first created,
 * onDestructiveMigration after dropping and recreating tables, and onOpen each time the database
 * is opened. Each override calls super first and then logs the path, open state and read-only
 * flag. Create and destructive-migration events go to both loggers, while open events go only to
 * AppLogger.
 */
package app.database

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.NeloLogger

class GenericDatabaseCallback(private val tag: String) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        AppLogger.instance
            .debug(
                "GenericDatabaseCallback_",
                tag + " onCreate() path=" + db.path + ", isOpen=" + db.isOpen + ", isReadOnly=" + db.isReadOnly,
            )
        NeloLogger.d(
            tag,
            (tag + " onCreate() path=" + db.path + ", isOpen=" + db.isOpen + ", isReadOnly=" + db.isReadOnly),
        )
    }

    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)
        AppLogger.instance
            .debug(
                "GenericDatabaseCallback_",
                tag + " onDestructiveMigration() path=" + db.path + ", isOpen=" + db.isOpen + ", isReadOnly=" + db.isReadOnly,
            )
        NeloLogger.d(
            tag,
            (tag + " onDestructiveMigration() path=" + db.path + ", isOpen=" + db.isOpen + ", isReadOnly=" + db.isReadOnly),
        )
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
        AppLogger.instance
            .debug(
                "GenericDatabaseCallback_",
                tag + " onOpen() path=" + db.path + ", isOpen=" + db.isOpen + ", isReadOnly=" + db.isReadOnly,
            )
    }
}
