/*
 * Implements the event DAO on a RoomDatabase. Inserts and deletes go through adapter objects
 * inside a database transaction, and reads map every row of AetherEventDbItem back into objects.
 * The constructor builds the adapters and statements once, each bound to the same database, so
 * later calls reuse their prepared SQL. The write methods pair beginTransaction with
 * endTransaction in finally, so an exception rolls the work back instead of leaving a transaction
 * open.
 */
package com.zennobex.keyboardtrace.trace.aether;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class AetherEventDaoImpl extends AetherEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAetherEventDbItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAetherEventDbItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAetherEvents;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAetherEventById;

  public AetherEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAetherEventDbItem = new AetherEventInsertAdapter(this, __db);
    this.__deletionAdapterOfAetherEventDbItem = new AetherEventDeleteAdapter(this, __db);
    this.__preparedStmtOfDeleteAllAetherEvents = new DeleteAllAetherEventsStatement(this, __db);
    this.__preparedStmtOfDeleteAetherEventById = new DeleteAetherEventByIdStatement(this, __db);
  }

  @Override
  public long[] insert(AetherEventDbItem... items) {
    // Throws if called inside a suspending transaction, where this blocking call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per item, in argument order, and an id of 0 is bound as NULL so SQLite
      // assigns a new key. setTransactionSuccessful is reached only if this succeeds, so a failure
      // leaves the whole batch uncommitted.
      long[] _result = __insertionAdapterOfAetherEventDbItem.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AetherEventDbItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches by the item's id field only; an id with no row deletes nothing.
      __deletionAdapterOfAetherEventDbItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AetherEventDbItem> getAll() {
    final String _sql = "SELECT * FROM AetherEventDbItem";
    // Zero bind arguments because the query has no placeholders; the acquired query is released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indices are looked up by column name rather than position, so the SELECT * column order
      // does not matter; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
      final List<AetherEventDbItem> _result = new ArrayList<AetherEventDbItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AetherEventDbItem _item;
        // The constructor stamps the current time, so timestamp and id are overwritten right after
        // with the stored ts and key.
        _item = new AetherEventDbItem(_cursor.getString(_cursorIndexOfData));
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws: the cursor is closed, then the query is released.
      _cursor.close();
      _statement.release();
    }
  }
}
