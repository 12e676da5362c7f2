/*
 * Implements the counter-row storage operations on a Room database by handing each write to one of
 * four helper objects built once in the constructor, while reads use a query built in place. Every
 * write follows the same order: check the thread is not inside a suspending transaction, begin a
 * transaction, run the helper, mark success, and end the transaction in a finally block, so a
 * thrown exception rolls the change back instead of committing it.
 */
package com.zennobex.keyboardtrace.trace.localaction;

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

@SuppressWarnings({"unchecked", "deprecation", "TryFinallyCanBeTryWithResources"})
public final class LocalActionDaoImpl extends LocalActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocalActionDbItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalActionDbItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocalActionDbItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Each helper gets this DAO and the same database; the helpers hold the SQL text and bind item
  // fields to statement parameters.
  public LocalActionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalActionDbItem = new com.zennobex.keyboardtrace.trace.localaction.LocalActionInsertAdapter(this, __db);
    this.__deletionAdapterOfLocalActionDbItem = new com.zennobex.keyboardtrace.trace.localaction.LocalActionDeleteAdapter(this, __db);
    this.__updateAdapterOfLocalActionDbItem = new com.zennobex.keyboardtrace.trace.localaction.LocalActionUpdateAdapter(this, __db);
    this.__preparedStmtOfDeleteAll = new com.zennobex.keyboardtrace.trace.localaction.LocalActionDeleteAllStatement(this, __db);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(LocalActionDbItem localActionDbItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes only the row whose id equals the item's id; if no row matches, nothing is removed
      // and no error is raised.
      __deletionAdapterOfLocalActionDbItem.handle(localActionDbItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(LocalActionDbItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per item, in argument order; an item with id 0 gets a newly assigned
      // id, while an existing id replaces that row, because the insert uses INSERT OR REPLACE with
      // nullif on the id.
      long[] _result = __insertionAdapterOfLocalActionDbItem.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      // The return sits inside the try, so endTransaction still runs after
      // setTransactionSuccessful and the insert is committed before the ids reach the caller.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocalActionDbItem> getAll() {
    final String _sql = "SELECT * FROM LocalActionDbItem";
    // The query takes no arguments, hence the count of zero; it has no ORDER BY, so row order is
    // whatever SQLite yields.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfCommitSuggestionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commitSuggestionCount");
      final int _cursorIndexOfCommitCorrectedSuggestionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commitCorrectedSuggestionCount");
      final int _cursorIndexOfCommitCompletedSuggestionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commitCompletedSuggestionCount");
      final int _cursorIndexOfCommitPredictedSuggestionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commitPredictedSuggestionCount");
      final int _cursorIndexOfSlideInputLength = CursorUtil.getColumnIndexOrThrow(_cursor, "slideInputLength");
      final int _cursorIndexOfSlideInputCommitSuggestionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "slideInputCommitSuggestionCount");
      final int _cursorIndexOfKeyTapCount = CursorUtil.getColumnIndexOrThrow(_cursor, "keyTapCount");
      final int _cursorIndexOfCompletedSuggestionCharCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSuggestionCharCount");
      final int _cursorIndexOfSentEmojiCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sentEmojiCount");
      final int _cursorIndexOfSentImageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sentImageCount");
      // An empty table yields an empty list, never null.
      final List<LocalActionDbItem> _result = new ArrayList<LocalActionDbItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalActionDbItem _item;
        // The no-argument constructor stamps the current date, but the lines below overwrite year,
        // month and day with the stored values, so each returned item keeps its saved date.
        _item = new LocalActionDbItem();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.year = _cursor.getInt(_cursorIndexOfYear);
        _item.month = _cursor.getInt(_cursorIndexOfMonth);
        _item.day = _cursor.getInt(_cursorIndexOfDay);
        _item.commitSuggestionCount = _cursor.getLong(_cursorIndexOfCommitSuggestionCount);
        _item.commitCorrectedSuggestionCount = _cursor.getLong(_cursorIndexOfCommitCorrectedSuggestionCount);
        _item.commitCompletedSuggestionCount = _cursor.getLong(_cursorIndexOfCommitCompletedSuggestionCount);
        _item.commitPredictedSuggestionCount = _cursor.getLong(_cursorIndexOfCommitPredictedSuggestionCount);
        _item.slideInputLength = _cursor.getLong(_cursorIndexOfSlideInputLength);
        _item.slideInputCommitSuggestionCount = _cursor.getLong(_cursorIndexOfSlideInputCommitSuggestionCount);
        _item.keyTapCount = _cursor.getLong(_cursorIndexOfKeyTapCount);
        _item.completedSuggestionCharCount = _cursor.getLong(_cursorIndexOfCompletedSuggestionCharCount);
        _item.sentEmojiCount = _cursor.getLong(_cursorIndexOfSentEmojiCount);
        _item.sentImageCount = _cursor.getLong(_cursorIndexOfSentImageCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(LocalActionDbItem... localActionDbItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item updates the row with its own id; an item whose id matches no row changes
      // nothing.
      __updateAdapterOfLocalActionDbItem.handleMultiple(localActionDbItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
