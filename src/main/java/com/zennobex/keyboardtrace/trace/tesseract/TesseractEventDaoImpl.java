/*
 * Runs the event-table SQL declared by TesseractEventDao against one RoomDatabase. The constructor
 * builds each insert, delete and update helper once for that database, and the methods share them
 * from then on. Reads take a pooled query, map each cursor row to an event object and release both
 * in finally. Writes run inside a transaction that commits only if setTransactionSuccessful is
 * reached, so an exception rolls the change back. Every method first checks that it is not called
 * from inside a suspending Room transaction.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TesseractEventDaoImpl extends TesseractEventDao {
    // The database that every helper below is bound to; all transactions in this class are begun
    // and ended on it.
    private final RoomDatabase __db;

    // Runs the INSERT OR REPLACE from EventInsertAdapter for each item given to insertAll.
    private final EntityInsertionAdapter __insertionAdapterOfTesseractEventDbItem;

    // Deletes by id through EventDeleteAdapter for delete.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTesseractEventDbItem;

    // Shared compiled statements: each is acquired before use and released in finally, so later
    // calls can reuse the same compiled statement.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllEventsStatement;

    private final SharedSQLiteStatement __preparedStmtOfDeleteEventByIdStatement;

    private final SharedSQLiteStatement __preparedStmtOfUpdateEventDataStatement;

    // The helpers receive this object while it is still being built; their constructors only store
    // the reference.
    public TesseractEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTesseractEventDbItem = new EventInsertAdapter(this, __db);
        this.__deletionAdapterOfTesseractEventDbItem = new EventDeleteAdapter(this, __db);
        this.__preparedStmtOfDeleteAllEventsStatement = new DeleteAllEventsStatement(this, __db);
        this.__preparedStmtOfDeleteEventByIdStatement = new DeleteEventByIdStatement(this, __db);
        this.__preparedStmtOfUpdateEventDataStatement = new UpdateEventDataStatement(this, __db);
    }

    @Override
    public List<TesseractEventDbItem> getAll() {
        final String _sql = "SELECT * FROM TesseractEventDbItem";
        // Takes a query with no bind arguments from Room's pool; release in finally returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor opened here must be closed in finally, whatever happens while rows are
        // mapped.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws here instead of each row reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            // Sized to the row count up front; zero rows give an empty list, never null.
            final List<TesseractEventDbItem> _result = new ArrayList<TesseractEventDbItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TesseractEventDbItem _item;
                // The constructor stamps ts with the current time, so the stored id and ts must be
                // written after it, or a loaded event would carry id 0 and its load time. A NULL
                // data column comes back as null.
                _item = new TesseractEventDbItem(_cursor.getInt(_cursorIndexOfType),_cursor.getString(_cursorIndexOfData));
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.ts = _cursor.getLong(_cursorIndexOfTs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TesseractEventDbItem> queryByType(int type) {
        final String _sql = "SELECT * FROM TesseractEventDbItem  where type = ?";
        // One bind argument; positions are 1-based, so type goes at index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            // Maps rows the same way as getAll: columns first, then the constructor, then id and
            // ts overwrite what the constructor set.
            final List<TesseractEventDbItem> _result = new ArrayList<TesseractEventDbItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TesseractEventDbItem _item;
                _item = new TesseractEventDbItem(_cursor.getInt(_cursorIndexOfType),_cursor.getString(_cursorIndexOfData));
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.ts = _cursor.getLong(_cursorIndexOfTs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long[] insertAll(TesseractEventDbItem... items) {
        __db.assertNotSuspendingTransaction();
        // All items are inserted in one transaction, so either every row is written or, if any
        // insert throws, none are.
        __db.beginTransaction();
        try {
            // Holds each item's row id in argument order, e.g. two new items with id 0 might come
            // back as {7, 8}; the objects that were passed in keep id 0.
            long[] _result = __insertionAdapterOfTesseractEventDbItem.insertAndReturnIdsArray(items);
            // Marks the transaction to commit; if the insert throws, this is skipped and
            // endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(TesseractEventDbItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes the row whose id matches item.id; a missing row is not an error and simply
            // deletes nothing.
            __deletionAdapterOfTesseractEventDbItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction, so the shared
        // statement is free again even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEventsStatement.acquire();
        __db.beginTransaction();
        try {
            // Clears the whole table inside the transaction, just as the other writes run inside
            // one.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllEventsStatement.release(_stmt);
        }
    }

    @Override
    public void updateData(long id, String data) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEventDataStatement.acquire();
        // Placeholders follow the SQL order, data at 1 and id at 2; swapping them would write the
        // id into data and match rows on the text.
        int _argIndex = 1;
        // A null data is bound as SQL NULL, which clears the column for that row.
        if (data == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, data);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Changes at most one row, since id is the primary key; an unknown id changes nothing
            // and raises no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateEventDataStatement.release(_stmt);
        }
    }
}
