package com.zennobex.keyboardtrace.trace.scepter.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the trace table. Each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TraceDaoImpl extends TraceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTraceDbItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTraceDbItem;

  public TraceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTraceDbItem = new TraceInsertAdapter(this, __db);
    this.__deletionAdapterOfTraceDbItem = new TraceDeleteAdapter(this, __db);
  }

  @Override
  public long[] insert(TraceDbItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfTraceDbItem.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TraceDbItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTraceDbItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TraceDbItem> getAll() {
    final String _sql = "SELECT * FROM TraceDbItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrace = CursorUtil.getColumnIndexOrThrow(_cursor, "trace");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<TraceDbItem> _result = new ArrayList<TraceDbItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TraceDbItem _item = new TraceDbItem(_cursor.getString(_cursorIndexOfTrace));
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // The stored time replaces the one the constructor takes from the clock.
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
