/*
 * A Room-backed implementation of ExternalThemeDao. getAllItems reads every mapping row into an
 * ExternalThemeDbItem, and insertItems inserts a batch of rows in one transaction. The constructor
 * builds insert, delete, update and delete-all statements bound to the same database, but only the
 * insertion adapter is called by the methods here.
 */
package com.zennobex.keyboardview.theme.external;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExternalThemeDao_Impl extends ExternalThemeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExternalThemeDbItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExternalThemeDbItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExternalThemeDbItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExternalThemeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExternalThemeDbItem = new ExternalThemeInsertionAdapter(this, __db);
    this.__deletionAdapterOfExternalThemeDbItem = new ExternalThemeDeletionAdapter(this, __db);
    this.__updateAdapterOfExternalThemeDbItem = new ExternalThemeUpdateAdapter(this, __db);
    this.__preparedStmtOfDeleteAll = new ExternalThemeDeleteAllStatement(this, __db);
  }

  @Override
  public List<ExternalThemeDbItem> getAllItems() {
    final String _sql = "SELECT * FROM ExternalThemeDbItem";
    // Zero bound arguments are declared, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "themeId");
      // The list is sized to the row count up front. An empty table yields an empty list, not
      // null.
      final List<ExternalThemeDbItem> _result = new ArrayList<ExternalThemeDbItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExternalThemeDbItem _item;
        _item = new ExternalThemeDbItem();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.externalId = _cursor.getString(_cursorIndexOfExternalId);
        _item.themeId = _cursor.getInt(_cursorIndexOfThemeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long[] insertItems(ExternalThemeDbItem... externalThemeEntries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one new row id per item, in argument order.
      long[] _result = __insertionAdapterOfExternalThemeDbItem.insertAndReturnIdsArray(externalThemeEntries);
      // This line is reached only if every insert succeeds. Otherwise endTransaction rolls back
      // every row of the batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
