/*
 * Binds a counter item to an UPDATE that overwrites every column of the row carrying the item's
 * id.
 */
package com.zennobex.keyboardtrace.trace.localaction;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LocalActionUpdateAdapter extends EntityDeletionOrUpdateAdapter<LocalActionDbItem> {
  final LocalActionDaoImpl dao;

  LocalActionUpdateAdapter(LocalActionDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, LocalActionDbItem entity) {
    // Positions 1 to 14 fill the SET list in the same column order as the insert statement.
    statement.bindLong(1, entity.id);
    statement.bindLong(2, entity.year);
    statement.bindLong(3, entity.month);
    statement.bindLong(4, entity.day);
    statement.bindLong(5, entity.commitSuggestionCount);
    statement.bindLong(6, entity.commitCorrectedSuggestionCount);
    statement.bindLong(7, entity.commitCompletedSuggestionCount);
    statement.bindLong(8, entity.commitPredictedSuggestionCount);
    statement.bindLong(9, entity.slideInputLength);
    statement.bindLong(10, entity.slideInputCommitSuggestionCount);
    statement.bindLong(11, entity.keyTapCount);
    statement.bindLong(12, entity.completedSuggestionCharCount);
    statement.bindLong(13, entity.sentEmojiCount);
    statement.bindLong(14, entity.sentImageCount);
    // The id is bound a second time for the WHERE clause; without it that parameter stays unbound,
    // compares as NULL and matches no row.
    statement.bindLong(15, entity.id);
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint violation fail this statement and undo its change; since id is
    // set to its own value, the key never moves.
    return "UPDATE OR ABORT `LocalActionDbItem` SET `id` = ?,`year` = ?,`month` = ?,`day` = ?,`commitSuggestionCount` = ?,`commitCorrectedSuggestionCount` = ?,`commitCompletedSuggestionCount` = ?,`commitPredictedSuggestionCount` = ?,`slideInputLength` = ?,`slideInputCommitSuggestionCount` = ?,`keyTapCount` = ?,`completedSuggestionCharCount` = ?,`sentEmojiCount` = ?,`sentImageCount` = ? WHERE `id` = ?";
  }
}
