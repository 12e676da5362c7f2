package com.zennobex.keyboardtrace.trace.upload.dao;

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
 * Room DAO for the upload queue. Every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TracePackageDaoImpl extends TracePackageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTracePackageDbItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTracePackageDbItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTracePackageDbItem;

  public TracePackageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTracePackageDbItem = new TracePackageInsertAdapter(this, __db);
    this.__deletionAdapterOfTracePackageDbItem = new TracePackageDeleteAdapter(this, __db);
    this.__updateAdapterOfTracePackageDbItem = new TracePackageUpdateAdapter(this, __db);
  }

  @Override
  public long[] insert(TracePackageDbItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfTracePackageDbItem.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TracePackageDbItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTracePackageDbItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TracePackageDbItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTracePackageDbItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TracePackageDbItem> getAll() {
    final String _sql = "SELECT * FROM TracePackageDbItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStrategyType = CursorUtil.getColumnIndexOrThrow(_cursor, "strategyType");
      final int _cursorIndexOfStrategyTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "strategyTypeName");
      final int _cursorIndexOfTracePackage = CursorUtil.getColumnIndexOrThrow(_cursor, "tracePackage");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRetry = CursorUtil.getColumnIndexOrThrow(_cursor, "retry");
      final List<TracePackageDbItem> _result = new ArrayList<TracePackageDbItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TracePackageDbItem _item = new TracePackageDbItem(_cursor.getInt(_cursorIndexOfStrategyType),
                _cursor.getString(_cursorIndexOfStrategyTypeName), _cursor.getString(_cursorIndexOfTracePackage));
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.retry = _cursor.getInt(_cursorIndexOfRetry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
