/*
 * Reads, writes and watches rows of the SQLite table tempNote for the TempNote entity through
 * Room. Each write wraps one prepared statement in its own transaction. The statement is either an
 * entity adapter or a shared statement built once in the constructor. Each read binds its
 * arguments into a pooled RoomSQLiteQuery and maps every cursor row field by field into a new
 * TempNote, using one shared dateConverter for dates and date lists. The LiveData readers keep
 * their query and rerun it whenever a committed write touches tempNote. The blocking readers
 * release their query as soon as they return.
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

import com.naver.clova.minute.database.data.TempNote;
import com.naver.clova.minute.network.model.DBDateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TempNoteDao over one RoomDatabase. Every method works on the tempNote table only, so
 * the invalidation tracker is always told to watch that single table name. The fields below are
 * created once in the constructor and then reused, which means callers share them across threads
 * through Room's own locking rather than through anything in this class.
 */
public final class TempNoteDaoImpl implements TempNoteDao {
    /**
     * Single source of transactions, queries and the invalidation tracker. The anonymous adapters
     * and Callables reach it through the enclosing instance, so every statement here runs against
     * the same database.
     */
    private final RoomDatabase database;
    /**
     * Supplies the INSERT SQL and the binding of all 19 entity columns; insert is the method that
     * drives it.
     */
    private final EntityInsertionAdapter<TempNote> insertionAdapter;
    /**
     * Deletes the row whose tempNoteId equals the given entity's tempNoteId; only that one value
     * is bound, so the entity's other fields play no part.
     */
    private final EntityDeletionOrUpdateAdapter<TempNote> deleteAdapter;
    /**
     * Rewrites all 19 columns of the row matched by tempNoteId; update passes each entity to it.
     */
    private final EntityDeletionOrUpdateAdapter<TempNote> updateAdapter;
    /**
     * Shared by every bind and every row mapping here. Writes use fromDateToLong and
     * fromDateListToString, and reads use fromLongToDate and fromLongListToDateList, so each
     * stored column only round-trips if these pairs stay consistent with each other.
     */
    private final DBDateConverter dateConverter = new DBDateConverter();
    /**
     * Compiled statement that sets deleteFlag for every row of one folder;
     * updateDeleteFlagByFolderId acquires it and releases it back after each call.
     */
    private final SharedSQLiteStatement setDeleteFlagByFolderStatement;
    private final SharedSQLiteStatement setDeleteFlagByNoteStatement;
    /**
     * Statement used by delete(String) to remove one row by tempNoteId without building a TempNote
     * first.
     */
    private final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Statement with no placeholders used by purgeDeletedNotes to drop every flagged row at once.
     */
    private final SharedSQLiteStatement deleteDeletedStatement;

    /**
     * Only stores the database and wires up the adapters and shared statements; their SQL text is
     * handed to Room through createQuery, and no rows are read or written while constructing.
     */
    public TempNoteDaoImpl(RoomDatabase database) {
        this.database = database;
        // Insertion adapter whose placeholder positions 1 to 19 follow the column list in
        // createQuery exactly.
        this.insertionAdapter = new EntityInsertionAdapter<TempNote>(database) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder numbering that bind must follow. Because
                // of OR REPLACE, an insert that collides with a unique or primary key removes the
                // conflicting row and stores the new one, so inserting a note that already exists
                // overwrites it completely instead of throwing.
                return "INSERT OR REPLACE INTO `tempNote` (`userId`,`tempNoteId`,`tempNoteName`,`tempFolderId`,`tempFolderName`,`uploadType`,`tempCreatedDate`,`tempBookmarkList`,`conversationType`,`deviceId`,`noteStatus`,`recordingStartedDateList`,`recordingDuration`,`realNoteId`,`deleteFlag`,`audioSpeakersId`,`offlineDelete`,`language`,`fileUid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the 19 placeholders from the entity in column-list order; a value bound to the
            // wrong index would land silently in another column, because most columns are text.
            @Override
            public void bind(SupportSQLiteStatement stmt, TempNote value) {
                // bindString does not accept null, so each nullable text field is tested first and
                // stored as SQL NULL instead; for example a note with no userId gets NULL in slot
                // 1.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }

                if (value.getTempNoteId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTempNoteId());
                }

                if (value.getTempNoteName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTempNoteName());
                }

                if (value.getTempFolderId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTempFolderId());
                }

                if (value.getTempFolderName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTempFolderName());
                }

                if (value.getUploadType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUploadType());
                }

                // Slot 7 has no null branch: the created date is always turned into a number by
                // the converter and bound with bindLong, so the column ends up holding that
                // number.
                stmt.bindLong(7, TempNoteDaoImpl.this.dateConverter
                        .fromDateToLong(value.getTempCreatedDate()));
                // The bookmark dates are flattened to one string by the converter; if it yields
                // null the column gets SQL NULL, otherwise the text is stored as is.
                final String _tmp = TempNoteDaoImpl.this.dateConverter
                        .fromDateListToString(value.getTempBookmarkList());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }

                if (value.getConversationType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getConversationType());
                }

                if (value.getDeviceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceId());
                }

                if (value.getNoteStatus() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getNoteStatus());
                }

                // Recording start dates go through the same list-to-string conversion as bookmarks
                // and land in slot 12.
                final String _tmp_1 = TempNoteDaoImpl.this.dateConverter
                        .fromDateListToString(value.getRecordingStartedDateList());
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_1);
                }

                // Duration is a primitive long and needs no null handling, so it is bound directly
                // into slot 13.
                stmt.bindLong(13, value.getRecordingDuration());
                if (value.getRealNoteId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRealNoteId());
                }

                // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers
                // and the purge queries compare deleteFlag with 1 or with a bound 1/0, so this
                // mapping must not change.
                int _tmp_2 = value.getDeleteFlag() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                if (value.getAudioSpeakersId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAudioSpeakersId());
                }

                // offlineDelete uses the same 1/0 encoding; observeOfflineDeletedNotes selects
                // rows where it equals 1.
                int _tmp_3 = value.getOfflineDelete() ? 1 : 0;
                stmt.bindLong(17, _tmp_3);
                if (value.getLanguage() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getLanguage());
                }

                // fileUid is the last of the 19 slots; adding a column means extending the SQL
                // list, this bind, the update adapter and every row mapping below in the same
                // order.
                if (value.getFileUid() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getFileUid());
                }

            }
        };
        // Deletion adapter keyed only by tempNoteId.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TempNote>(database) {
            @Override
            public String createQuery() {
                // Deletes by key alone, so an entity whose other fields differ from the stored row
                // still removes that row.
                return "DELETE FROM `tempNote` WHERE `tempNoteId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempNote value) {
                // A null tempNoteId binds NULL, and tempNoteId = NULL is never true in SQL, so
                // such an entity deletes nothing.
                if (value.getTempNoteId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTempNoteId());
                }

            }
        };
        // Update adapter that overwrites every column of the matched row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TempNote>(database) {
            @Override
            public String createQuery() {
                // Slots 1 to 19 set the columns and slot 20 is the WHERE key. OR ABORT makes a
                // constraint violation abort this statement with an exception, which leaves update
                // without marking its transaction successful. Since slots 2 and 20 both receive
                // the entity's tempNoteId, this update can never change a note's id; it only
                // rewrites the other fields of that row.
                return "UPDATE OR ABORT `tempNote` SET `userId` = ?,`tempNoteId` = ?,`tempNoteName` = ?,`tempFolderId` = ?,`tempFolderName` = ?,`uploadType` = ?,`tempCreatedDate` = ?,`tempBookmarkList` = ?,`conversationType` = ?,`deviceId` = ?,`noteStatus` = ?,`recordingStartedDateList` = ?,`recordingDuration` = ?,`realNoteId` = ?,`deleteFlag` = ?,`audioSpeakersId` = ?,`offlineDelete` = ?,`language` = ?,`fileUid` = ? WHERE `tempNoteId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempNote value) {
                // Slots 1 to 19 are bound exactly as in the insertion adapter, so the two bind
                // methods must be changed together when a column is added or moved.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserId());
                }

                if (value.getTempNoteId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTempNoteId());
                }

                if (value.getTempNoteName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTempNoteName());
                }

                if (value.getTempFolderId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTempFolderId());
                }

                if (value.getTempFolderName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTempFolderName());
                }

                if (value.getUploadType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUploadType());
                }

                // Same number conversion of the created date as on insert, keeping stored values
                // comparable for ORDER BY tempCreatedDate.
                stmt.bindLong(7, TempNoteDaoImpl.this.dateConverter
                        .fromDateToLong(value.getTempCreatedDate()));
                final String _tmp = TempNoteDaoImpl.this.dateConverter
                        .fromDateListToString(value.getTempBookmarkList());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }

                if (value.getConversationType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getConversationType());
                }

                if (value.getDeviceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceId());
                }

                if (value.getNoteStatus() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getNoteStatus());
                }

                final String _tmp_1 = TempNoteDaoImpl.this.dateConverter
                        .fromDateListToString(value.getRecordingStartedDateList());
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_1);
                }

                stmt.bindLong(13, value.getRecordingDuration());
                if (value.getRealNoteId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRealNoteId());
                }

                // Flags use the same 1/0 encoding as on insert; an update with deleteFlag false
                // writes 0 and takes the note out of every deleteFlag = 1 query.
                int _tmp_2 = value.getDeleteFlag() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                if (value.getAudioSpeakersId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAudioSpeakersId());
                }

                int _tmp_3 = value.getOfflineDelete() ? 1 : 0;
                stmt.bindLong(17, _tmp_3);
                if (value.getLanguage() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getLanguage());
                }

                if (value.getFileUid() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getFileUid());
                }

                // Slot 20 picks the row to update. A null id matches no row, so the statement
                // changes zero rows and raises no error.
                if (value.getTempNoteId() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getTempNoteId());
                }

            }
        };
        // Shared statement for updateDeleteFlagByFolderId.
        this.setDeleteFlagByFolderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first placeholder is the new flag value and the second is the folder id, so
                // callers must bind in that order.
                return "UPDATE tempNote SET deleteFlag = ? WHERE tempFolderId = ?";
            }
        };
        // Shared statement that sets deleteFlag on the single row with a given tempNoteId; the
        // flag is the first placeholder and the id the second.
        this.setDeleteFlagByNoteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE tempNote SET deleteFlag = ? WHERE tempNoteId = ?";
            }
        };
        // Shared statement for delete(String).
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter, but it takes the id directly, so callers
                // need no TempNote instance.
                return "DELETE FROM tempNote WHERE tempNoteId = ?";
            }
        };
        // Shared statement for purgeDeletedNotes.
        this.deleteDeletedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No placeholders and no user filter, so it removes flagged rows of every user in
                // one statement.
                return "DELETE FROM tempNote WHERE deleteFlag = 1";
            }
        };
    }

    /**
     * Stores one note and returns the row id SQLite reports for it.
     */
    @Override
    public long insert(final TempNote note) {
        // Room checks that the caller is not inside a suspending coroutine transaction before
        // running this blocking write on the current thread.
        this.database.assertNotSuspendingTransaction();
        // The single insert runs in its own transaction, so observers of tempNote are invalidated
        // once, after commit.
        this.database.beginTransaction();

        long _result;
        try {
            // Binds all 19 columns through the adapter and executes the INSERT OR REPLACE,
            // returning the row id of the stored row.
            _result = this.insertionAdapter.insertAndReturnId(note);
            // Marked successful only after the insert returned; if it threw, this line is skipped
            // and endTransaction rolls the change back.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs even when the insert throws, so the transaction is always closed; the exception
            // still reaches the caller and no id is returned.
            this.database.endTransaction();
        }

        return _result;
    }

    /**
     * Rewrites an existing note matched by its tempNoteId inside one transaction.
     */
    @Override
    public void update(final TempNote note) {
        // Same guard against running this blocking write from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handle binds slots 1 to 20 and executes the UPDATE. The count of changed rows it
            // returns is not passed on because update is void, so an unknown tempNoteId ends
            // quietly with zero rows changed.
            this.updateAdapter.handle(note);
            // Commits only when the update did not throw; an OR ABORT constraint failure skips
            // this and the transaction rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Returns a live count of notes for one user that match the id pattern, have no realNoteId,
     * and whose deleteFlag equals isOffline as 1/0.
     */
    @Override
    public LiveData<Integer> observeUnsavedCount(final String tempNoteIdPrefix, String userId, boolean isOffline) {
        // LIKE '%' || ? || '%' matches the argument anywhere in tempNoteId, so "ab" matches "xaby"
        // and "ab9", and SQLite's default LIKE ignores ASCII case. A '%' or '_' inside the
        // argument acts as a wildcard. NULLIF(realNoteId, '') IS NULL is true both when realNoteId
        // is NULL and when it is the empty string.
        final String _sql = "SELECT COUNT(*) FROM tempNote WHERE (tempNoteId LIKE '%' || ? || '%') AND userId = ? AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = ? ";
        // Borrows a pooled query object sized for the three placeholders; the count must match the
        // number of ? marks or binding fails.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // With a null argument, '%' || NULL || '%' evaluates to NULL and LIKE NULL is never true,
        // so the count becomes 0 rather than matching everything.
        if (tempNoteIdPrefix == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteIdPrefix);
        }
        // A null userId is bound as NULL, and userId = NULL never holds, which also yields a count
        // of 0.
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // The boolean fills the deleteFlag comparison: true counts rows with deleteFlag 1, false
        // counts rows with deleteFlag 0.
        _statement.bindLong(3, isOffline ? 1 : 0);
        // The LiveData runs the Callable when it gains an observer and again after each committed
        // write to tempNote. false means the query is not wrapped in a transaction. Binding
        // happens once above, so every rerun reuses the same arguments.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<Integer>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public Integer call() throws Exception {
                        // Reruns the same bound query on each invalidation; false asks for no
                        // in-memory copy of the cursor and null means no cancellation signal.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);

                        Integer _count;
                        try {
                            // COUNT(*) yields one row, so normally this reads the count; the null
                            // branch only covers an empty cursor or a NULL in column 0.
                            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                                _count = _cursor.getInt(0);
                            } else {
                                _count = null;
                            }
                            return _count;
                        } finally {
                            // Closed in finally so a failed read does not leak the cursor; the
                            // query object itself stays held for the next rerun.
                            _cursor.close();
                        }
                    }
                });
    }


    /**
     * Same filter as observeUnsavedCount, but emits the matching notes themselves, newest created
     * date first.
     */
    @Override
    public LiveData<List<TempNote>> observeUnsavedNotesByPrefix(final String tempNoteIdPrefix,
                                                        final String userId, final boolean isOffline) {
        // Ordering uses the number the converter stored for tempCreatedDate, descending; rows with
        // equal values come back in an order SQLite does not fix.
        final String _sql = "SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || ? || '%') AND userId = ? AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = ? ORDER BY tempCreatedDate DESC";
        // Three placeholders: pattern, user and flag, bound in the order they appear in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (tempNoteIdPrefix == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteIdPrefix);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // As in the count query, isOffline chooses whether notes with deleteFlag 1 or with
        // deleteFlag 0 are listed.
        _statement.bindLong(3, isOffline ? 1 : 0);
        // Watches tempNote so any committed insert, update or delete there pushes a fresh list to
        // observers.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<List<TempNote>>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public List<TempNote> call() throws Exception {
                        // Executes the query anew on every run; the cursor belongs to this run
                        // only.
                        Cursor _cursor = DBUtil.query(database, _statement, false, null);

                        try {
                            // Column positions are looked up by name once per run instead of per
                            // row. getColumnIndexOrThrow throws IllegalArgumentException if a name
                            // is missing from the result, for example after the table loses or
                            // renames a column.
                            int _cursorIndexOfUserId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "userId");
                            int _cursorIndexOfTempNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteId");
                            int _cursorIndexOfTempNoteName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
                            int _cursorIndexOfTempFolderId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
                            int _cursorIndexOfTempFolderName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
                            int _cursorIndexOfUploadType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "uploadType");
                            int _cursorIndexOfTempCreatedDate = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
                            int _cursorIndexOfTempBookmarkList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
                            int _cursorIndexOfConversationType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "conversationType");
                            int _cursorIndexOfDeviceId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deviceId");
                            int _cursorIndexOfNoteStatus = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "noteStatus");
                            int _cursorIndexOfRecordingStartedDateList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
                            int _cursorIndexOfRecordingDuration = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
                            int _cursorIndexOfRealNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "realNoteId");
                            int _cursorIndexOfDeleteFlag = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deleteFlag");
                            int _cursorIndexOfAudioSpeakersId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
                            int _cursorIndexOfOfflineDelete = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
                            int _cursorIndexOfLanguage = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "language");
                            int _cursorIndexOfFileUid = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "fileUid");
                            // Sized to the row count up front; no matching rows gives an empty
                            // list, never null.
                            List<TempNote> _result = new ArrayList<>(_cursor.getCount());

                            // The cursor starts before the first row, so moveToNext visits each
                            // row exactly once and stops after the last.
                            while (_cursor.moveToNext()) {
                                String _tmpUserId;
                                // Nullable text is checked first so a SQL NULL becomes a Java null
                                // rather than being read by getString.
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }

                                String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }

                                String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }

                                String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }

                                String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor
                                            .getString(_cursorIndexOfTempFolderName);
                                }

                                String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }

                                // No null check here: the stored number is read with getLong,
                                // which returns 0 for a NULL value, and handed to the converter.
                                Date _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter
                                        .fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                                List<Date> _tmpTempBookmarkList;
                                String _tmp;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }

                                // A NULL column reaches the converter as a null string, so the
                                // converter decides what an absent bookmark list turns into.
                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp);
                                String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor
                                            .getString(_cursorIndexOfConversationType);
                                }

                                String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }

                                String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }

                                List<Date> _tmpRecordingStartedDateList;
                                String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }

                                // Recording start dates come back through the same string-to-list
                                // conversion as bookmarks.
                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp_1);
                                long _tmpRecordingDuration = _cursor
                                        .getLong(_cursorIndexOfRecordingDuration);
                                String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }

                                boolean _tmpDeleteFlag;
                                // Any non-zero integer reads as true: 1 gives true, 0 gives false,
                                // and NULL is read as 0 and so gives false.
                                _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                                String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor
                                            .getString(_cursorIndexOfAudioSpeakersId);
                                }

                                boolean _tmpOfflineDelete;
                                // Same integer-to-boolean rule as deleteFlag.
                                _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                                String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }

                                String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }

                                // Arguments follow the TempNote constructor order. Many are
                                // Strings, so swapping two of them would still compile but store
                                // values in the wrong fields.
                                TempNote _item = new TempNote(_tmpUserId, _tmpTempNoteId,
                                        _tmpTempNoteName, _tmpTempFolderId, _tmpTempFolderName,
                                        _tmpUploadType, _tmpTempCreatedDate, _tmpTempBookmarkList,
                                        _tmpConversationType, _tmpDeviceId, _tmpNoteStatus,
                                        _tmpRecordingStartedDateList, _tmpRecordingDuration,
                                        _tmpRealNoteId, _tmpDeleteFlag, _tmpAudioSpeakersId,
                                        _tmpOfflineDelete, _tmpLanguage, _tmpFileUid);
                                _result.add(_item);
                            }

                            // The list is handed to the LiveData, which sends it to its observers.
                            return _result;
                        } finally {
                            // Cursor closed on every path; the query object is kept for later
                            // reruns.
                            _cursor.close();
                        }
                    }
                });
    }


    /**
     * Same filter as observeUnsavedNotesByPrefix, but sorted by note name A to Z.
     */
    @Override
    public LiveData<List<TempNote>> observeUnsavedNotesByName(final String tempNoteIdPrefix,
                                                              final String userId, final boolean isOffline) {
        // Names are compared with SQLite's default binary collation, so uppercase sorts before
        // lowercase ("Zeta" before "alpha") and NULL names come first in ascending order.
        final String _sql = "SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || ? || '%') AND userId = ? AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = ?  ORDER BY tempNoteName ASC";
        // Three placeholders, bound below in SQL order: pattern, user, flag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (tempNoteIdPrefix == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteIdPrefix);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // Flag argument filled from isOffline as 1 or 0.
        _statement.bindLong(3, isOffline ? 1 : 0);
        // Observes tempNote only; a rename via update re-sorts the emitted list on the next run.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<List<TempNote>>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public List<TempNote> call() throws Exception {
                        // Fresh cursor per rerun, same bound arguments as the first run.
                        Cursor _cursor = DBUtil.query(database, _statement, false, null);

                        try {
                            // Name lookups resolved once per run; a missing column throws before
                            // any row is read.
                            int _cursorIndexOfUserId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "userId");
                            int _cursorIndexOfTempNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteId");
                            int _cursorIndexOfTempNoteName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
                            int _cursorIndexOfTempFolderId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
                            int _cursorIndexOfTempFolderName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
                            int _cursorIndexOfUploadType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "uploadType");
                            int _cursorIndexOfTempCreatedDate = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
                            int _cursorIndexOfTempBookmarkList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
                            int _cursorIndexOfConversationType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "conversationType");
                            int _cursorIndexOfDeviceId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deviceId");
                            int _cursorIndexOfNoteStatus = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "noteStatus");
                            int _cursorIndexOfRecordingStartedDateList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
                            int _cursorIndexOfRecordingDuration = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
                            int _cursorIndexOfRealNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "realNoteId");
                            int _cursorIndexOfDeleteFlag = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deleteFlag");
                            int _cursorIndexOfAudioSpeakersId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
                            int _cursorIndexOfOfflineDelete = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
                            int _cursorIndexOfLanguage = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "language");
                            int _cursorIndexOfFileUid = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "fileUid");
                            // Presized list; an empty match yields an empty list to observers.
                            List<TempNote> _result = new ArrayList<>(_cursor.getCount());

                            // One TempNote per row, in the name order the SQL produced.
                            while (_cursor.moveToNext()) {
                                String _tmpUserId;
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }

                                String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }

                                String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }

                                String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }

                                String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor
                                            .getString(_cursorIndexOfTempFolderName);
                                }

                                String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }

                                // Created date rebuilt from its stored number; NULL would arrive
                                // as 0.
                                Date _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter
                                        .fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                                List<Date> _tmpTempBookmarkList;
                                String _tmp;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }

                                // Bookmark text turned back into a date list by the shared
                                // converter.
                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp);
                                String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor
                                            .getString(_cursorIndexOfConversationType);
                                }

                                String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }

                                String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }

                                List<Date> _tmpRecordingStartedDateList;
                                String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }

                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp_1);
                                long _tmpRecordingDuration = _cursor
                                        .getLong(_cursorIndexOfRecordingDuration);
                                String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }

                                boolean _tmpDeleteFlag;
                                // Stored 1/0 becomes true/false; NULL becomes false.
                                _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                                String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor
                                            .getString(_cursorIndexOfAudioSpeakersId);
                                }

                                boolean _tmpOfflineDelete;
                                _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                                String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }

                                String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }

                                // Constructor order must match TempNote's parameters exactly, as
                                // in the other readers.
                                TempNote _item = new TempNote(_tmpUserId, _tmpTempNoteId,
                                        _tmpTempNoteName, _tmpTempFolderId, _tmpTempFolderName,
                                        _tmpUploadType, _tmpTempCreatedDate, _tmpTempBookmarkList,
                                        _tmpConversationType, _tmpDeviceId, _tmpNoteStatus,
                                        _tmpRecordingStartedDateList, _tmpRecordingDuration,
                                        _tmpRealNoteId, _tmpDeleteFlag, _tmpAudioSpeakersId,
                                        _tmpOfflineDelete, _tmpLanguage, _tmpFileUid);
                                _result.add(_item);
                            }

                            // Returned list becomes the LiveData's new value.
                            return _result;
                        } finally {
                            // Cursor released each run even when mapping throws.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Watches a single note by its tempNoteId and emits null while no such row exists.
     */
    @Override
    public LiveData<TempNote> observeByTempNoteId(final String tempNoteId) {
        // LIMIT 1 stops after the first match, so at most one row is mapped.
        final String _sql = "SELECT * FROM tempNote WHERE tempNoteId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, tempNoteId = NULL never matches, and the LiveData emits null.
        if (tempNoteId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteId);
        }
        // Any write to tempNote, even to other notes, reruns this lookup and re-emits the current
        // row or null.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<TempNote>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public TempNote call() throws Exception {
                        // Re-queries with the same id on every invalidation.
                        Cursor _cursor = DBUtil.query(database, _statement, false, null);

                        try {
                            // Indexes looked up by name before checking whether a row exists, so a
                            // schema mismatch throws even when the note is absent.
                            int _cursorIndexOfUserId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "userId");
                            int _cursorIndexOfTempNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteId");
                            int _cursorIndexOfTempNoteName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
                            int _cursorIndexOfTempFolderId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
                            int _cursorIndexOfTempFolderName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
                            int _cursorIndexOfUploadType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "uploadType");
                            int _cursorIndexOfTempCreatedDate = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
                            int _cursorIndexOfTempBookmarkList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
                            int _cursorIndexOfConversationType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "conversationType");
                            int _cursorIndexOfDeviceId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deviceId");
                            int _cursorIndexOfNoteStatus = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "noteStatus");
                            int _cursorIndexOfRecordingStartedDateList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
                            int _cursorIndexOfRecordingDuration = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
                            int _cursorIndexOfRealNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "realNoteId");
                            int _cursorIndexOfDeleteFlag = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deleteFlag");
                            int _cursorIndexOfAudioSpeakersId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
                            int _cursorIndexOfOfflineDelete = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
                            int _cursorIndexOfLanguage = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "language");
                            int _cursorIndexOfFileUid = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "fileUid");
                            TempNote _result;
                            // moveToFirst is false for an empty result, which leads to the null
                            // branch below.
                            if (_cursor.moveToFirst()) {
                                String _tmpUserId;
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }

                                String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }

                                String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }

                                String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }

                                String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor
                                            .getString(_cursorIndexOfTempFolderName);
                                }

                                String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }

                                // Created date rebuilt from the stored number through the shared
                                // converter.
                                Date _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter
                                        .fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                                List<Date> _tmpTempBookmarkList;
                                String _tmp;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }

                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp);
                                String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor
                                            .getString(_cursorIndexOfConversationType);
                                }

                                String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }

                                String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }

                                List<Date> _tmpRecordingStartedDateList;
                                String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }

                                // Recording start list converted back from its stored text.
                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp_1);
                                long _tmpRecordingDuration = _cursor
                                        .getLong(_cursorIndexOfRecordingDuration);
                                String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }

                                boolean _tmpDeleteFlag;
                                // 1 reads as true, 0 or NULL as false.
                                _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                                String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor
                                            .getString(_cursorIndexOfAudioSpeakersId);
                                }

                                boolean _tmpOfflineDelete;
                                _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                                String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }

                                String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }

                                // Builds the single note from the first and only row.
                                _result = new TempNote(_tmpUserId, _tmpTempNoteId, _tmpTempNoteName,
                                        _tmpTempFolderId, _tmpTempFolderName, _tmpUploadType,
                                        _tmpTempCreatedDate, _tmpTempBookmarkList,
                                        _tmpConversationType, _tmpDeviceId, _tmpNoteStatus,
                                        _tmpRecordingStartedDateList, _tmpRecordingDuration,
                                        _tmpRealNoteId, _tmpDeleteFlag, _tmpAudioSpeakersId,
                                        _tmpOfflineDelete, _tmpLanguage, _tmpFileUid);
                            } else {
                                // Emitted when no row matches, including right after the note is
                                // deleted.
                                _result = null;
                            }

                            return _result;
                        } finally {
                            // Cursor closed whether or not a row was found.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Blocking one-shot lookup by tempNoteId that runs on the calling thread and returns null when
     * no row matches.
     */
    @Override
    public TempNote getByTempNoteId(String tempNoteId) {
        // Same SQL as observeByTempNoteId, but it runs once instead of being watched.
        final String _sql = "SELECT * FROM tempNote WHERE tempNoteId = ? LIMIT 1";
        // One placeholder for the id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id matches no row, so the method returns null.
        if (tempNoteId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteId);
        }

        // Guards against calling this blocking read from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Runs the query immediately on this thread; false means the cursor is not copied into
        // memory first.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        TempNote _note;
        try {
            // Column positions resolved by name; a missing column throws IllegalArgumentException
            // and the finally below still closes and releases everything.
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
            int _cursorIndexOfTempNoteName = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
            int _cursorIndexOfTempFolderId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
            int _cursorIndexOfTempFolderName = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
            int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
            int _cursorIndexOfTempCreatedDate = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
            int _cursorIndexOfTempBookmarkList = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
            int _cursorIndexOfConversationType = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "conversationType");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
            int _cursorIndexOfRecordingStartedDateList = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
            int _cursorIndexOfRecordingDuration = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
            int _cursorIndexOfRealNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "realNoteId");
            int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
            int _cursorIndexOfAudioSpeakersId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
            int _cursorIndexOfOfflineDelete = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            int _cursorIndexOfFileUid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUid");
            TempNote _result;
            // Only the first row is read, which LIMIT 1 already guarantees.
            if (_cursor.moveToFirst()) {
                String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }

                String _tmpTempNoteId;
                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                    _tmpTempNoteId = null;
                } else {
                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                }

                String _tmpTempNoteName;
                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                    _tmpTempNoteName = null;
                } else {
                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                }

                String _tmpTempFolderId;
                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                    _tmpTempFolderId = null;
                } else {
                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                }

                String _tmpTempFolderName;
                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                    _tmpTempFolderName = null;
                } else {
                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                }

                String _tmpUploadType;
                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                    _tmpUploadType = null;
                } else {
                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                }

                // Date from the stored number; a NULL column reads as 0 before conversion.
                Date _tmpTempCreatedDate = this.dateConverter
                        .fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                List<Date> _tmpTempBookmarkList;
                String _tmp;
                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                }

                // Null bookmark text is passed to the converter as null.
                _tmpTempBookmarkList = this.dateConverter.fromLongListToDateList(_tmp);
                String _tmpConversationType;
                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                    _tmpConversationType = null;
                } else {
                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                }

                String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }

                String _tmpNoteStatus;
                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                    _tmpNoteStatus = null;
                } else {
                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                }

                List<Date> _tmpRecordingStartedDateList;
                String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                }

                _tmpRecordingStartedDateList = this.dateConverter.fromLongListToDateList(_tmp_1);
                long _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                String _tmpRealNoteId;
                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                    _tmpRealNoteId = null;
                } else {
                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                }

                boolean _tmpDeleteFlag;
                // Non-zero integer means true.
                _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                String _tmpAudioSpeakersId;
                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                    _tmpAudioSpeakersId = null;
                } else {
                    _tmpAudioSpeakersId = _cursor.getString(_cursorIndexOfAudioSpeakersId);
                }

                boolean _tmpOfflineDelete;
                _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }

                String _tmpFileUid;
                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                    _tmpFileUid = null;
                } else {
                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                }

                // Same constructor order as every other reader.
                _result = new TempNote(_tmpUserId, _tmpTempNoteId, _tmpTempNoteName, _tmpTempFolderId,
                        _tmpTempFolderName, _tmpUploadType, _tmpTempCreatedDate, _tmpTempBookmarkList,
                        _tmpConversationType, _tmpDeviceId, _tmpNoteStatus,
                        _tmpRecordingStartedDateList, _tmpRecordingDuration, _tmpRealNoteId,
                        _tmpDeleteFlag, _tmpAudioSpeakersId, _tmpOfflineDelete, _tmpLanguage,
                        _tmpFileUid);
            } else {
                _result = null;
            }

            // Copied out so the value survives the finally block that frees the resources.
            _note = _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData readers, the query is used once, so it goes back to the pool
            // right after the cursor is closed.
            _statement.release();
        }

        return _note;
    }

    /**
     * Blocking lookup of the note whose realNoteId equals the argument; returns null when none
     * matches.
     */
    @Override
    public TempNote getByRealNoteId(String realNoteId) {
        // LIMIT 1 means that if several rows share a realNoteId, only the first one SQLite returns
        // is mapped, and which one that is is not fixed.
        final String _sql = "SELECT * FROM tempNote WHERE realNoteId = ? LIMIT 1";
        // One placeholder for realNoteId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null argument binds NULL and realNoteId = NULL is never true, so notes without a
        // realNoteId cannot be found this way; the result is null.
        if (realNoteId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, realNoteId);
        }

        // Same guard for blocking work as the other synchronous methods.
        this.database.assertNotSuspendingTransaction();
        // Executes at once on the calling thread.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        TempNote _note;
        try {
            // Name lookups fail fast with IllegalArgumentException if the result lacks a column.
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTempNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempNoteId");
            int _cursorIndexOfTempNoteName = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
            int _cursorIndexOfTempFolderId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
            int _cursorIndexOfTempFolderName = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
            int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
            int _cursorIndexOfTempCreatedDate = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
            int _cursorIndexOfTempBookmarkList = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
            int _cursorIndexOfConversationType = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "conversationType");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _cursorIndexOfNoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "noteStatus");
            int _cursorIndexOfRecordingStartedDateList = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
            int _cursorIndexOfRecordingDuration = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
            int _cursorIndexOfRealNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "realNoteId");
            int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
            int _cursorIndexOfAudioSpeakersId = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
            int _cursorIndexOfOfflineDelete = CursorUtil
                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            int _cursorIndexOfFileUid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUid");
            TempNote _result;
            // Empty result leads to a null return.
            if (_cursor.moveToFirst()) {
                String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }

                String _tmpTempNoteId;
                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                    _tmpTempNoteId = null;
                } else {
                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                }

                String _tmpTempNoteName;
                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                    _tmpTempNoteName = null;
                } else {
                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                }

                String _tmpTempFolderId;
                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                    _tmpTempFolderId = null;
                } else {
                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                }

                String _tmpTempFolderName;
                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                    _tmpTempFolderName = null;
                } else {
                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                }

                String _tmpUploadType;
                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                    _tmpUploadType = null;
                } else {
                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                }

                // Stored number turned back into a Date by the shared converter.
                Date _tmpTempCreatedDate = this.dateConverter
                        .fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                List<Date> _tmpTempBookmarkList;
                String _tmp;
                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                }

                _tmpTempBookmarkList = this.dateConverter.fromLongListToDateList(_tmp);
                String _tmpConversationType;
                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                    _tmpConversationType = null;
                } else {
                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                }

                String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }

                String _tmpNoteStatus;
                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                    _tmpNoteStatus = null;
                } else {
                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                }

                List<Date> _tmpRecordingStartedDateList;
                String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                }

                // Recording start text converted back into dates.
                _tmpRecordingStartedDateList = this.dateConverter.fromLongListToDateList(_tmp_1);
                long _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                String _tmpRealNoteId;
                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                    _tmpRealNoteId = null;
                } else {
                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                }

                boolean _tmpDeleteFlag;
                // 1 gives true; 0 or NULL gives false.
                _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                String _tmpAudioSpeakersId;
                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                    _tmpAudioSpeakersId = null;
                } else {
                    _tmpAudioSpeakersId = _cursor.getString(_cursorIndexOfAudioSpeakersId);
                }

                boolean _tmpOfflineDelete;
                _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }

                String _tmpFileUid;
                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                    _tmpFileUid = null;
                } else {
                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                }

                // Single note built in constructor order.
                _result = new TempNote(_tmpUserId, _tmpTempNoteId, _tmpTempNoteName, _tmpTempFolderId,
                        _tmpTempFolderName, _tmpUploadType, _tmpTempCreatedDate, _tmpTempBookmarkList,
                        _tmpConversationType, _tmpDeviceId, _tmpNoteStatus,
                        _tmpRecordingStartedDateList, _tmpRecordingDuration, _tmpRealNoteId,
                        _tmpDeleteFlag, _tmpAudioSpeakersId, _tmpOfflineDelete, _tmpLanguage,
                        _tmpFileUid);
            } else {
                _result = null;
            }

            // Kept in a local so the finally block can clean up before returning.
            _note = _result;
        } finally {
            _cursor.close();
            // Query object released as soon as this one read is done.
            _statement.release();
        }

        return _note;
    }

    /**
     * LiveData form of getByRealNoteId: emits the first note with that realNoteId, or null.
     */
    @Override
    public LiveData<TempNote> observeByRealNoteId(final String realNoteId) {
        // Same SQL as the blocking lookup; the arbitrary-first-row rule of LIMIT 1 applies on
        // every rerun too.
        final String _sql = "SELECT * FROM tempNote WHERE realNoteId = ? LIMIT 1";
        // One placeholder for realNoteId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id never matches, so observers always receive null.
        if (realNoteId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, realNoteId);
        }
        // Reruns after each committed write to tempNote, for example when an update fills in
        // realNoteId, and then emits the note.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<TempNote>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public TempNote call() throws Exception {
                        // New cursor per run, same bound id.
                        Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // Names resolved per run; schema mismatch throws before any row is
                            // read.
                            int _cursorIndexOfUserId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "userId");
                            int _cursorIndexOfTempNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteId");
                            int _cursorIndexOfTempNoteName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
                            int _cursorIndexOfTempFolderId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
                            int _cursorIndexOfTempFolderName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
                            int _cursorIndexOfUploadType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "uploadType");
                            int _cursorIndexOfTempCreatedDate = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
                            int _cursorIndexOfTempBookmarkList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
                            int _cursorIndexOfConversationType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "conversationType");
                            int _cursorIndexOfDeviceId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deviceId");
                            int _cursorIndexOfNoteStatus = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "noteStatus");
                            int _cursorIndexOfRecordingStartedDateList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
                            int _cursorIndexOfRecordingDuration = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
                            int _cursorIndexOfRealNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "realNoteId");
                            int _cursorIndexOfDeleteFlag = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deleteFlag");
                            int _cursorIndexOfAudioSpeakersId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
                            int _cursorIndexOfOfflineDelete = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
                            int _cursorIndexOfLanguage = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "language");
                            int _cursorIndexOfFileUid = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "fileUid");
                            TempNote _result;
                            // No row leads to a null emission.
                            if (_cursor.moveToFirst()) {
                                String _tmpUserId;
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }

                                String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }

                                String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }

                                String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }

                                String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                                }

                                String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }

                                // Date rebuilt from its stored number.
                                Date _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter
                                        .fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                                List<Date> _tmpTempBookmarkList;
                                String _tmp;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }

                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp);
                                String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                                }

                                String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }

                                String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }

                                List<Date> _tmpRecordingStartedDateList;
                                String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }

                                // Recording start dates converted back from text.
                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter
                                        .fromLongListToDateList(_tmp_1);
                                long _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                                String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }

                                boolean _tmpDeleteFlag;
                                // Non-zero means true.
                                _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                                String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor
                                            .getString(_cursorIndexOfAudioSpeakersId);
                                }

                                boolean _tmpOfflineDelete;
                                _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                                String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }

                                String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }

                                // Built in TempNote constructor order.
                                _result = new TempNote(_tmpUserId, _tmpTempNoteId, _tmpTempNoteName,
                                        _tmpTempFolderId, _tmpTempFolderName, _tmpUploadType,
                                        _tmpTempCreatedDate, _tmpTempBookmarkList,
                                        _tmpConversationType, _tmpDeviceId, _tmpNoteStatus,
                                        _tmpRecordingStartedDateList, _tmpRecordingDuration,
                                        _tmpRealNoteId, _tmpDeleteFlag, _tmpAudioSpeakersId,
                                        _tmpOfflineDelete, _tmpLanguage, _tmpFileUid);
                            } else {
                                // Null emitted while no note carries this realNoteId.
                                _result = null;
                            }

                            return _result;
                        } finally {
                            // Cursor closed on every path.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Live list of one user's notes inside one folder that match the id pattern, have no
     * realNoteId and whose deleteFlag equals isOffline, newest first.
     */
    @Override
    public LiveData<List<TempNote>> observeUnsavedNotesInFolder(final String tempNoteIdPrefix,
                                                                final String tempFolderId, final String userId, final boolean isOffline) {
        // Adds tempFolderId = ? to the shared unsaved-note filter. Placeholders in order: id
        // pattern, folder, user, flag. Ordering by the stored created-date number, descending.
        final String _sql = "SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || ? || '%') AND tempFolderId = ? AND userId = ? AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = ? ORDER BY tempCreatedDate DESC";
        // Four placeholders, bound below in the order they appear in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // Null pattern makes LIKE evaluate to NULL, so no notes are listed.
        if (tempNoteIdPrefix == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteIdPrefix);
        }
        // Null folder id never equals any stored folder, giving an empty list.
        if (tempFolderId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, tempFolderId);
        }
        // Null userId likewise matches nothing.
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        // true lists notes with deleteFlag 1, false lists notes with deleteFlag 0.
        _statement.bindLong(4, isOffline ? 1 : 0);
        // Watches tempNote, so moving a note into or out of the folder updates the list after
        // commit.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<List<TempNote>>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public List<TempNote> call() throws Exception {
                        // Runs the four-argument query afresh on each invalidation.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);

                        try {
                            // Columns found by name once per run; a missing one throws.
                            final int _cursorIndexOfUserId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "userId");
                            final int _cursorIndexOfTempNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteId");
                            final int _cursorIndexOfTempNoteName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
                            final int _cursorIndexOfTempFolderId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
                            final int _cursorIndexOfTempFolderName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
                            final int _cursorIndexOfUploadType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "uploadType");
                            final int _cursorIndexOfTempCreatedDate = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
                            final int _cursorIndexOfTempBookmarkList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
                            final int _cursorIndexOfConversationType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "conversationType");
                            final int _cursorIndexOfDeviceId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deviceId");
                            final int _cursorIndexOfNoteStatus = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "noteStatus");
                            final int _cursorIndexOfRecordingStartedDateList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
                            final int _cursorIndexOfRecordingDuration = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
                            final int _cursorIndexOfRealNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "realNoteId");
                            final int _cursorIndexOfDeleteFlag = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deleteFlag");
                            final int _cursorIndexOfAudioSpeakersId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
                            final int _cursorIndexOfOfflineDelete = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
                            final int _cursorIndexOfLanguage = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "language");
                            final int _cursorIndexOfFileUid = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "fileUid");
                            // Presized; an empty folder yields an empty list.
                            final List<TempNote> _result = new ArrayList<TempNote>(_cursor.getCount());
                            // Each row becomes one note, in newest-first order.
                            while (_cursor.moveToNext()) {
                                final String _tmpUserId;
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }
                                final String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }
                                final String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }
                                final String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }
                                final String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                                }
                                final String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }
                                final Date _tmpTempCreatedDate;
                                final long _tmp;
                                // Raw stored number read first; NULL would read as 0.
                                _tmp = _cursor.getLong(_cursorIndexOfTempCreatedDate);
                                _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter.fromLongToDate(_tmp);
                                final List<Date> _tmpTempBookmarkList;
                                final String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }
                                // Bookmark text, possibly null, converted back to a date list.
                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter.fromLongListToDateList(_tmp_1);
                                final String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                                }
                                final String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }
                                final String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }
                                final List<Date> _tmpRecordingStartedDateList;
                                final String _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }
                                // Recording start text converted back to dates.
                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter.fromLongListToDateList(_tmp_2);
                                final long _tmpRecordingDuration;
                                _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                                final String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }
                                final boolean _tmpDeleteFlag;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfDeleteFlag);
                                // Stored 1/0 turned into a boolean; only 0 and NULL give false.
                                _tmpDeleteFlag = _tmp_3 != 0;
                                final String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor.getString(_cursorIndexOfAudioSpeakersId);
                                }
                                final boolean _tmpOfflineDelete;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfOfflineDelete);
                                // Same rule for offlineDelete.
                                _tmpOfflineDelete = _tmp_4 != 0;
                                final String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }
                                final String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }
                                // Constructor arguments in TempNote's declared order.
                                final TempNote _item = new TempNote(_tmpUserId,_tmpTempNoteId,_tmpTempNoteName,_tmpTempFolderId,_tmpTempFolderName,_tmpUploadType,_tmpTempCreatedDate,_tmpTempBookmarkList,_tmpConversationType,_tmpDeviceId,_tmpNoteStatus,_tmpRecordingStartedDateList,_tmpRecordingDuration,_tmpRealNoteId,_tmpDeleteFlag,_tmpAudioSpeakersId,_tmpOfflineDelete,_tmpLanguage,_tmpFileUid);
                                _result.add(_item);
                            }
                            // List handed to observers.
                            return _result;
                        } finally {
                            // Cursor released every run.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Same folder filter as observeUnsavedNotesInFolder, sorted by note name A to Z.
     */
    @Override
    public LiveData<List<TempNote>> observeUnsavedNotesInFolderByName(final String tempNoteIdPrefix,
                                                                      final String tempFolderId, final String userId, final boolean isOffline) {
        // Binary collation puts uppercase names before lowercase ones, and NULL names first.
        final String _sql = "SELECT * FROM tempNote WHERE (tempNoteId LIKE '%' || ? || '%') AND tempFolderId = ? AND userId = ? AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = ? ORDER BY tempNoteName ASC";
        // Four placeholders: pattern, folder, user, flag.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        if (tempNoteIdPrefix == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempNoteIdPrefix);
        }
        if (tempFolderId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, tempFolderId);
        }
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        // Flag argument filled from isOffline as 1 or 0.
        _statement.bindLong(4, isOffline ? 1 : 0);
        // Reruns after any committed tempNote write, so renames re-sort the list.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<List<TempNote>>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public List<TempNote> call() throws Exception {
                        // Each run gets a new cursor over the same bound query.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);

                        try {
                            // Names resolved per run.
                            final int _cursorIndexOfUserId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "userId");
                            final int _cursorIndexOfTempNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteId");
                            final int _cursorIndexOfTempNoteName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempNoteName");
                            final int _cursorIndexOfTempFolderId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderId");
                            final int _cursorIndexOfTempFolderName = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempFolderName");
                            final int _cursorIndexOfUploadType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "uploadType");
                            final int _cursorIndexOfTempCreatedDate = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempCreatedDate");
                            final int _cursorIndexOfTempBookmarkList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "tempBookmarkList");
                            final int _cursorIndexOfConversationType = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "conversationType");
                            final int _cursorIndexOfDeviceId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deviceId");
                            final int _cursorIndexOfNoteStatus = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "noteStatus");
                            final int _cursorIndexOfRecordingStartedDateList = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingStartedDateList");
                            final int _cursorIndexOfRecordingDuration = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "recordingDuration");
                            final int _cursorIndexOfRealNoteId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "realNoteId");
                            final int _cursorIndexOfDeleteFlag = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "deleteFlag");
                            final int _cursorIndexOfAudioSpeakersId = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "audioSpeakersId");
                            final int _cursorIndexOfOfflineDelete = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "offlineDelete");
                            final int _cursorIndexOfLanguage = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "language");
                            final int _cursorIndexOfFileUid = CursorUtil
                                    .getColumnIndexOrThrow(_cursor, "fileUid");
                            // Empty match gives an empty list.
                            final List<TempNote> _result = new ArrayList<TempNote>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final String _tmpUserId;
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }
                                final String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }
                                final String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }
                                final String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }
                                final String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                                }
                                final String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }
                                final Date _tmpTempCreatedDate;
                                final long _tmp;
                                _tmp = _cursor.getLong(_cursorIndexOfTempCreatedDate);
                                // Created date rebuilt from its stored number.
                                _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter.fromLongToDate(_tmp);
                                final List<Date> _tmpTempBookmarkList;
                                final String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }
                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter.fromLongListToDateList(_tmp_1);
                                final String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                                }
                                final String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }
                                final String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }
                                final List<Date> _tmpRecordingStartedDateList;
                                final String _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }
                                // Recording start list rebuilt from text.
                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter.fromLongListToDateList(_tmp_2);
                                final long _tmpRecordingDuration;
                                _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                                final String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }
                                final boolean _tmpDeleteFlag;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfDeleteFlag);
                                // 1 is true; 0 or NULL is false.
                                _tmpDeleteFlag = _tmp_3 != 0;
                                final String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor.getString(_cursorIndexOfAudioSpeakersId);
                                }
                                final boolean _tmpOfflineDelete;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfOfflineDelete);
                                _tmpOfflineDelete = _tmp_4 != 0;
                                final String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }
                                final String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }
                                // Arguments in constructor order.
                                final TempNote _item = new TempNote(_tmpUserId,_tmpTempNoteId,_tmpTempNoteName,_tmpTempFolderId,_tmpTempFolderName,_tmpUploadType,_tmpTempCreatedDate,_tmpTempBookmarkList,_tmpConversationType,_tmpDeviceId,_tmpNoteStatus,_tmpRecordingStartedDateList,_tmpRecordingDuration,_tmpRealNoteId,_tmpDeleteFlag,_tmpAudioSpeakersId,_tmpOfflineDelete,_tmpLanguage,_tmpFileUid);
                                _result.add(_item);
                            }
                            // Sorted list becomes the LiveData value.
                            return _result;
                        } finally {
                            // Cursor closed on every path.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Live count of the notes that observeUnsavedNotesInFolder would list, for the same user,
     * folder, pattern and flag.
     */
    @Override
    public LiveData<Integer> observeUnsavedCountInFolder(final String tempNoteIdPrefix,
                                                         String userId, final String tempFolderId,  boolean isOffline) {
        // Here tempFolderId is the first placeholder and the pattern the second, unlike the list
        // queries, so the bind order below differs from the parameter order.
        final String _sql = "SELECT COUNT(*) FROM tempNote WHERE tempFolderId = ? AND (tempNoteId LIKE '%' || ? || '%') AND userId = ? AND NULLIF(realNoteId, '') IS NULL AND deleteFlag = ?";
        // Four placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // The folder id, the third parameter, goes into index 1 because its ? comes first in this
        // SQL; binding by parameter order would compare the folder column with the pattern.
        if (tempFolderId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tempFolderId);
        }
        // The pattern goes into index 2; a null pattern makes the count 0.
        if (tempNoteIdPrefix == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, tempNoteIdPrefix);
        }
        // Null userId never matches and also gives 0.
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        // true counts rows with deleteFlag 1, false counts rows with deleteFlag 0.
        _statement.bindLong(4, isOffline ? 1 : 0);
        // Recounts after every committed write to tempNote.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<Integer>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public Integer call() throws Exception {
                        // Fresh cursor per recount.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            final Integer _result;
                            // COUNT(*) returns one row; the else branch only covers an empty
                            // cursor.
                            if (_cursor.moveToFirst()) {
                                final Integer _tmp;
                                // A NULL in column 0 would make the emitted value null instead of
                                // a number.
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
                            // Cursor released each run.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Sets deleteFlag to isOffline (1 or 0) on every note in the folder, for all users, in one
     * transaction.
     */
    @Override
    public void updateDeleteFlagByFolderId(String tempFolderId, boolean isOffline) {
        // Guard against blocking work inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; it must be handed back with release once finished.
        SupportSQLiteStatement _stmt = this.setDeleteFlagByFolderStatement.acquire();
        int _argIndex = 1;
        // Index 1 is the new flag value: true stores 1, false stores 0.
        _stmt.bindLong(_argIndex, isOffline ? 1 : 0);
        _argIndex = 2;
        // A null folder id binds NULL, so no row is changed.
        if (tempFolderId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, tempFolderId);
        }
        // Arguments are bound before the transaction starts; only the execution sits inside it.
        this.database.beginTransaction();

        try {
            // Executes the UPDATE; the number of changed rows is not returned to the caller.
            _stmt.executeUpdateDelete();
            // Skipped if execution throws, and the change is then rolled back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releases the statement after the transaction has ended, so the next call can reuse
            // it even when execution threw.
            this.setDeleteFlagByFolderStatement.release(_stmt);
        }

    }

    /**
     * Live list of notes of every user that have both deleteFlag and offlineDelete set to 1, in no
     * fixed order.
     */
    @Override
    public LiveData<List<TempNote>> observeOfflineDeletedNotes() {
        // Each column is listed and aliased in table order, which fixes its position in the result
        // and lets the reader below use constant indexes.
        final String _sql = "SELECT `tempNote`.`userId` AS `userId`, `tempNote`.`tempNoteId` AS `tempNoteId`, `tempNote`.`tempNoteName` AS `tempNoteName`, `tempNote`.`tempFolderId` AS `tempFolderId`, `tempNote`.`tempFolderName` AS `tempFolderName`, `tempNote`.`uploadType` AS `uploadType`, `tempNote`.`tempCreatedDate` AS `tempCreatedDate`, `tempNote`.`tempBookmarkList` AS `tempBookmarkList`, `tempNote`.`conversationType` AS `conversationType`, `tempNote`.`deviceId` AS `deviceId`, `tempNote`.`noteStatus` AS `noteStatus`, `tempNote`.`recordingStartedDateList` AS `recordingStartedDateList`, `tempNote`.`recordingDuration` AS `recordingDuration`, `tempNote`.`realNoteId` AS `realNoteId`, `tempNote`.`deleteFlag` AS `deleteFlag`, `tempNote`.`audioSpeakersId` AS `audioSpeakersId`, `tempNote`.`offlineDelete` AS `offlineDelete`, `tempNote`.`language` AS `language`, `tempNote`.`fileUid` AS `fileUid` FROM tempNote WHERE deleteFlag = 1 AND offlineDelete = 1";
        // Zero placeholders, so nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        // Any committed change to either flag on tempNote reruns the query.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"tempNote"},
                false,
                new Callable<List<TempNote>>() {
                    @Override
                    protected void finalize() {
                        _statement.release();
                    }

                    @Override
                    public List<TempNote> call() throws Exception {
                        // New cursor on every run.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // Positions 0 to 18 follow the SELECT list above; reordering or adding
                            // a column there without updating these constants would read the wrong
                            // fields.
                            final int _cursorIndexOfUserId = 0;
                            final int _cursorIndexOfTempNoteId = 1;
                            final int _cursorIndexOfTempNoteName = 2;
                            final int _cursorIndexOfTempFolderId = 3;
                            final int _cursorIndexOfTempFolderName = 4;
                            final int _cursorIndexOfUploadType = 5;
                            final int _cursorIndexOfTempCreatedDate = 6;
                            final int _cursorIndexOfTempBookmarkList = 7;
                            final int _cursorIndexOfConversationType = 8;
                            final int _cursorIndexOfDeviceId = 9;
                            final int _cursorIndexOfNoteStatus = 10;
                            final int _cursorIndexOfRecordingStartedDateList = 11;
                            final int _cursorIndexOfRecordingDuration = 12;
                            final int _cursorIndexOfRealNoteId = 13;
                            final int _cursorIndexOfDeleteFlag = 14;
                            final int _cursorIndexOfAudioSpeakersId = 15;
                            final int _cursorIndexOfOfflineDelete = 16;
                            final int _cursorIndexOfLanguage = 17;
                            final int _cursorIndexOfFileUid = 18;
                            // No matching notes gives an empty list.
                            final List<TempNote> _result = new ArrayList<TempNote>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final String _tmpUserId;
                                if (_cursor.isNull(_cursorIndexOfUserId)) {
                                    _tmpUserId = null;
                                } else {
                                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                                }
                                final String _tmpTempNoteId;
                                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                                    _tmpTempNoteId = null;
                                } else {
                                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                                }
                                final String _tmpTempNoteName;
                                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                                    _tmpTempNoteName = null;
                                } else {
                                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                                }
                                final String _tmpTempFolderId;
                                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                                    _tmpTempFolderId = null;
                                } else {
                                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                                }
                                final String _tmpTempFolderName;
                                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                                    _tmpTempFolderName = null;
                                } else {
                                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                                }
                                final String _tmpUploadType;
                                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                                    _tmpUploadType = null;
                                } else {
                                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                                }
                                final Date _tmpTempCreatedDate;
                                final long _tmp;
                                // Stored date number read directly; NULL would come back as 0.
                                _tmp = _cursor.getLong(_cursorIndexOfTempCreatedDate);
                                _tmpTempCreatedDate = TempNoteDaoImpl.this.dateConverter.fromLongToDate(_tmp);
                                final List<Date> _tmpTempBookmarkList;
                                final String _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getString(_cursorIndexOfTempBookmarkList);
                                }
                                // Bookmark text converted back to dates.
                                _tmpTempBookmarkList = TempNoteDaoImpl.this.dateConverter.fromLongListToDateList(_tmp_1);
                                final String _tmpConversationType;
                                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                                    _tmpConversationType = null;
                                } else {
                                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                                }
                                final String _tmpDeviceId;
                                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                                    _tmpDeviceId = null;
                                } else {
                                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                                }
                                final String _tmpNoteStatus;
                                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                                    _tmpNoteStatus = null;
                                } else {
                                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                                }
                                final List<Date> _tmpRecordingStartedDateList;
                                final String _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                                }
                                // Recording start text converted back to dates.
                                _tmpRecordingStartedDateList = TempNoteDaoImpl.this.dateConverter.fromLongListToDateList(_tmp_2);
                                final long _tmpRecordingDuration;
                                _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                                final String _tmpRealNoteId;
                                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                                    _tmpRealNoteId = null;
                                } else {
                                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                                }
                                final boolean _tmpDeleteFlag;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfDeleteFlag);
                                // Every row here has deleteFlag 1, so this normally reads as true.
                                _tmpDeleteFlag = _tmp_3 != 0;
                                final String _tmpAudioSpeakersId;
                                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                                    _tmpAudioSpeakersId = null;
                                } else {
                                    _tmpAudioSpeakersId = _cursor.getString(_cursorIndexOfAudioSpeakersId);
                                }
                                final boolean _tmpOfflineDelete;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfOfflineDelete);
                                // Likewise offlineDelete is 1 for every row returned.
                                _tmpOfflineDelete = _tmp_4 != 0;
                                final String _tmpLanguage;
                                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                                    _tmpLanguage = null;
                                } else {
                                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                                }
                                final String _tmpFileUid;
                                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                                    _tmpFileUid = null;
                                } else {
                                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                                }
                                // Built in constructor order from the fixed positions.
                                final TempNote _item = new TempNote(_tmpUserId,_tmpTempNoteId,_tmpTempNoteName,_tmpTempFolderId,_tmpTempFolderName,_tmpUploadType,_tmpTempCreatedDate,_tmpTempBookmarkList,_tmpConversationType,_tmpDeviceId,_tmpNoteStatus,_tmpRecordingStartedDateList,_tmpRecordingDuration,_tmpRealNoteId,_tmpDeleteFlag,_tmpAudioSpeakersId,_tmpOfflineDelete,_tmpLanguage,_tmpFileUid);
                                _result.add(_item);
                            }
                            // List handed to observers.
                            return _result;
                        } finally {
                            // Cursor closed on every path.
                            _cursor.close();
                        }
                    }
                });
    }

    /**
     * Removes the note with this tempNoteId and returns how many rows were deleted.
     */
    @Override
    public int delete(String tempNoteId) {
        // Same guard against running inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Takes the shared delete statement, which must be released in the finally below.
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        // A null id binds NULL, which matches no row, so the method returns 0.
        if (tempNoteId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, tempNoteId);
        }
        // Binding happens before the transaction; only the DELETE runs inside it.
        this.database.beginTransaction();
        int _result;
        try {
            // Number of rows removed: 0 when the id is unknown, otherwise one per row carrying
            // that id.
            _result = _stmt.executeUpdateDelete();
            // Reached only if the delete did not throw; otherwise endTransaction rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returned for reuse after the transaction has closed, whether or not the delete
            // succeeded.
            this.deleteByIdStatement.release(_stmt);
        }
        return _result;
    }


    /**
     * Deletes every note with deleteFlag 1, across all users, and returns how many were removed.
     */
    @Override
    public int purgeDeletedNotes() {
        // Guard against blocking work inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The statement has no placeholders, so it is executed as acquired.
        final SupportSQLiteStatement _stmt = this.deleteDeletedStatement.acquire();
        this.database.beginTransaction();
        int _result;
        try {
            // Removed-row count; 0 when nothing was flagged.
            _result = _stmt.executeUpdateDelete();
            // Commit is marked only after a successful delete.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Shared statement released after the transaction ends on every path.
            this.deleteDeletedStatement.release(_stmt);
        }
        return _result;
    }

    /**
     * Blocking read of every note with deleteFlag 1, across all users, in no fixed order.
     */
    @Override
    public List<TempNote> getDeletedNotes() {
        // The explicit aliased column list fixes each column's position for the constant indexes
        // below.
        final String _sql = "SELECT `tempNote`.`userId` AS `userId`, `tempNote`.`tempNoteId` AS `tempNoteId`, `tempNote`.`tempNoteName` AS `tempNoteName`, `tempNote`.`tempFolderId` AS `tempFolderId`, `tempNote`.`tempFolderName` AS `tempFolderName`, `tempNote`.`uploadType` AS `uploadType`, `tempNote`.`tempCreatedDate` AS `tempCreatedDate`, `tempNote`.`tempBookmarkList` AS `tempBookmarkList`, `tempNote`.`conversationType` AS `conversationType`, `tempNote`.`deviceId` AS `deviceId`, `tempNote`.`noteStatus` AS `noteStatus`, `tempNote`.`recordingStartedDateList` AS `recordingStartedDateList`, `tempNote`.`recordingDuration` AS `recordingDuration`, `tempNote`.`realNoteId` AS `realNoteId`, `tempNote`.`deleteFlag` AS `deleteFlag`, `tempNote`.`audioSpeakersId` AS `audioSpeakersId`, `tempNote`.`offlineDelete` AS `offlineDelete`, `tempNote`.`language` AS `language`, `tempNote`.`fileUid` AS `fileUid` FROM tempNote WHERE deleteFlag = 1";
        // No arguments to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Guard against running this blocking read inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // Runs immediately on the calling thread.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<TempNote> _notes;
        try {
            // Constants 0 to 18 mirror the SELECT order; they have to change together with it.
            int _cursorIndexOfUserId = 0;
            int _cursorIndexOfTempNoteId = 1;
            int _cursorIndexOfTempNoteName = 2;
            int _cursorIndexOfTempFolderId = 3;
            int _cursorIndexOfTempFolderName = 4;
            int _cursorIndexOfUploadType = 5;
            int _cursorIndexOfTempCreatedDate = 6;
            int _cursorIndexOfTempBookmarkList = 7;
            int _cursorIndexOfConversationType = 8;
            int _cursorIndexOfDeviceId = 9;
            int _cursorIndexOfNoteStatus = 10;
            int _cursorIndexOfRecordingStartedDateList = 11;
            int _cursorIndexOfRecordingDuration = 12;
            int _cursorIndexOfRealNoteId = 13;
            int _cursorIndexOfDeleteFlag = 14;
            int _cursorIndexOfAudioSpeakersId = 15;
            int _cursorIndexOfOfflineDelete = 16;
            int _cursorIndexOfLanguage = 17;
            int _cursorIndexOfFileUid = 18;
            // An empty table or no flagged notes gives an empty list.
            List<TempNote> _result = new ArrayList<>(_cursor.getCount());

            // Each flagged row becomes one note.
            while (_cursor.moveToNext()) {
                String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }

                String _tmpTempNoteId;
                if (_cursor.isNull(_cursorIndexOfTempNoteId)) {
                    _tmpTempNoteId = null;
                } else {
                    _tmpTempNoteId = _cursor.getString(_cursorIndexOfTempNoteId);
                }

                String _tmpTempNoteName;
                if (_cursor.isNull(_cursorIndexOfTempNoteName)) {
                    _tmpTempNoteName = null;
                } else {
                    _tmpTempNoteName = _cursor.getString(_cursorIndexOfTempNoteName);
                }

                String _tmpTempFolderId;
                if (_cursor.isNull(_cursorIndexOfTempFolderId)) {
                    _tmpTempFolderId = null;
                } else {
                    _tmpTempFolderId = _cursor.getString(_cursorIndexOfTempFolderId);
                }

                String _tmpTempFolderName;
                if (_cursor.isNull(_cursorIndexOfTempFolderName)) {
                    _tmpTempFolderName = null;
                } else {
                    _tmpTempFolderName = _cursor.getString(_cursorIndexOfTempFolderName);
                }

                String _tmpUploadType;
                if (_cursor.isNull(_cursorIndexOfUploadType)) {
                    _tmpUploadType = null;
                } else {
                    _tmpUploadType = _cursor.getString(_cursorIndexOfUploadType);
                }

                // Created date from its stored number; NULL reads as 0.
                Date _tmpTempCreatedDate = this.dateConverter.fromLongToDate(_cursor.getLong(_cursorIndexOfTempCreatedDate));
                List<Date> _tmpTempBookmarkList;
                String _tmp;
                if (_cursor.isNull(_cursorIndexOfTempBookmarkList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTempBookmarkList);
                }

                _tmpTempBookmarkList = this.dateConverter.fromLongListToDateList(_tmp);
                String _tmpConversationType;
                if (_cursor.isNull(_cursorIndexOfConversationType)) {
                    _tmpConversationType = null;
                } else {
                    _tmpConversationType = _cursor.getString(_cursorIndexOfConversationType);
                }

                String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }

                String _tmpNoteStatus;
                if (_cursor.isNull(_cursorIndexOfNoteStatus)) {
                    _tmpNoteStatus = null;
                } else {
                    _tmpNoteStatus = _cursor.getString(_cursorIndexOfNoteStatus);
                }

                List<Date> _tmpRecordingStartedDateList;
                String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfRecordingStartedDateList)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfRecordingStartedDateList);
                }

                // Recording start text turned back into dates.
                _tmpRecordingStartedDateList = this.dateConverter.fromLongListToDateList(_tmp_1);
                long _tmpRecordingDuration = _cursor.getLong(_cursorIndexOfRecordingDuration);
                String _tmpRealNoteId;
                if (_cursor.isNull(_cursorIndexOfRealNoteId)) {
                    _tmpRealNoteId = null;
                } else {
                    _tmpRealNoteId = _cursor.getString(_cursorIndexOfRealNoteId);
                }

                // Always true for rows from this query, since it selects deleteFlag = 1.
                boolean _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag) != 0;
                String _tmpAudioSpeakersId;
                if (_cursor.isNull(_cursorIndexOfAudioSpeakersId)) {
                    _tmpAudioSpeakersId = null;
                } else {
                    _tmpAudioSpeakersId = _cursor.getString(_cursorIndexOfAudioSpeakersId);
                }

                boolean _tmpOfflineDelete = _cursor.getInt(_cursorIndexOfOfflineDelete) != 0;
                String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }

                String _tmpFileUid;
                if (_cursor.isNull(_cursorIndexOfFileUid)) {
                    _tmpFileUid = null;
                } else {
                    _tmpFileUid = _cursor.getString(_cursorIndexOfFileUid);
                }

                // Arguments in TempNote constructor order.
                TempNote _item = new TempNote(_tmpUserId,_tmpTempNoteId,_tmpTempNoteName,_tmpTempFolderId,_tmpTempFolderName,_tmpUploadType,_tmpTempCreatedDate,_tmpTempBookmarkList,_tmpConversationType,_tmpDeviceId,_tmpNoteStatus,_tmpRecordingStartedDateList,_tmpRecordingDuration,_tmpRealNoteId,_tmpDeleteFlag,_tmpAudioSpeakersId,_tmpOfflineDelete,_tmpLanguage,_tmpFileUid);
                _result.add(_item);
            }

            // Kept in a local so cleanup in finally runs before the return.
            _notes = _result;
        } finally {
            _cursor.close();
            // One-shot query, so it is released straight after the cursor is closed.
            _statement.release();
        }

        return _notes;
    }

    /**
     * Returns an empty list: no type converter has to be supplied from outside, because
     * dateConverter is created directly in this class.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
