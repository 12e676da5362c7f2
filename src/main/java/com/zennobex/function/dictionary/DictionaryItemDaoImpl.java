/*
 * Implements the DictionaryDao storage calls for DictionaryItem rows on a Room database: it
 * deletes all rows or one row, inserts any number of items, and reads whole rows or just the id
 * column. The write methods take a prepared statement or adapter from shared objects, run it
 * inside its own transaction and release the statement afterward. The read methods take a pooled
 * RoomSQLiteQuery, copy the cursor rows into plain objects, then close the cursor and release the
 * query even when a step throws. Every method first asserts that it is not running inside a
 * suspending transaction.
 */
package com.zennobex.function.dictionary;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.utils.DictionaryTypeConverters;

import java.util.ArrayList;
import java.util.List;

public final class DictionaryItemDaoImpl extends DictionaryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertItemAdapter;
    private final EntityInsertionAdapter insertIgnoreAdapter;
    private final EntityDeletionOrUpdateAdapter deleteOrUpdateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * All adapters and shared statements are bound to the same database here, so they use its
     * connection and its transactions.
     */
    public DictionaryItemDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        this.insertItemAdapter = new DictionaryItemInsertAdapter(this, database);
        this.insertIgnoreAdapter = new DictionaryItemInsertIgnoreAdapter(this, database);
        this.deleteOrUpdateAdapter = new DictionaryItemDeleteAdapter(this, database);
        this.deleteAllStatement = new DictionaryItemDeleteAllStatement(this, database);
        this.deleteByIdStatement = new DictionaryItemDeleteByIdStatement(this, database);
    }

    @Override  // com.zennobex.function.dictionary.DictionaryDao
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared pool even when the delete throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Success is marked only after the update, so an exception skips this line and
            // endTransaction rolls the delete back.
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override  // com.zennobex.function.dictionary.DictionaryDao
    public void deleteById(int id) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByIdStatement.acquire();
        // Binds the id to the statement's first placeholder; the affected-row count from
        // executeUpdateDelete is ignored, so an id with no matching row passes silently.
        statement.bindLong(1, id);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(statement);
        }
    }

    @Override  // com.zennobex.function.dictionary.DictionaryDao
    public void insert(DictionaryItem... items) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every item of the varargs call is written in one transaction, so a failure on any
            // item leaves none of them written; an empty array commits an empty transaction.
            this.insertItemAdapter.insert(items);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override  // com.zennobex.function.dictionary.DictionaryDao
    public List<DictionaryItem> getAll() {
        // The argument count is 0 because the query has no placeholders; the pooled query object
        // must be released in finally.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DictionaryItem", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false);
        List<DictionaryItem> list;
        try {
            // Column indexes are looked up by name once, before the loop, and each lookup throws
            // if the result lacks that column.
            int dbIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dbID");
            int engineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "engine");
            int localesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locales");
            int targetEngineVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetEngineVersion");
            int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int versionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            int downloadUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            // The list is presized to the row count, so an empty table yields an empty list, never
            // null.
            list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                DictionaryItem item = new DictionaryItem();
                item.dbID = cursor.getInt(dbIdIndex);
                item.engine = cursor.getInt(engineIndex);
                // locales is stored as a single string column and converted back to the item's
                // locale list here.
                item.locales = DictionaryTypeConverters.StringToLocales(cursor.getString(localesIndex));
                item.targetEngineVersion = cursor.getInt(targetEngineVersionIndex);
                item.category = cursor.getInt(categoryIndex);
                item.version = cursor.getInt(versionIndex);
                item.size = cursor.getInt(sizeIndex);
                item.id = cursor.getInt(idIndex);
                item.md5 = cursor.getString(md5Index);
                item.downloadUrl = cursor.getString(downloadUrlIndex);
                item.path = cursor.getString(pathIndex);
                list.add(item);
            }
        }
        finally {
            // The cursor is closed and the query released even when a column lookup throws, so the
            // pooled query is not leaked.
            cursor.close();
            query.release();
        }

        return list;
    }

    @Override  // com.zennobex.function.dictionary.DictionaryDao
    public List<Integer> getAllIds() {
        List<Integer> list;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM DictionaryItem", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            list = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                // Column 0 is the only selected column, id; SQL NULL becomes a null element rather
                // than 0.
                list.add(cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0)));
            }
        }
        finally {
            cursor.close();
            query.release();
        }

        return list;
    }
}
