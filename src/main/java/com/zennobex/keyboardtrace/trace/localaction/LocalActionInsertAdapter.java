/*
 * Maps every field of a counter item onto the fourteen parameters of an insert-or-replace
 * statement that writes one row per item.
 */
package com.zennobex.keyboardtrace.trace.localaction;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LocalActionInsertAdapter extends EntityInsertionAdapter<LocalActionDbItem> {
  final LocalActionDaoImpl dao;

  LocalActionInsertAdapter(LocalActionDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, LocalActionDbItem entity) {
    // Parameter positions must follow the column list in createQuery exactly; adding a field means
    // extending both in the same order.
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
  }

  @Override
  public String createQuery() {
    // nullif turns an id of 0 into NULL, so a new item gets an assigned key; a nonzero id that
    // already exists replaces that row outright, counters included.
    return "INSERT OR REPLACE INTO `LocalActionDbItem`(`id`,`year`,`month`,`day`,`commitSuggestionCount`,`commitCorrectedSuggestionCount`,`commitCompletedSuggestionCount`,`commitPredictedSuggestionCount`,`slideInputLength`,`slideInputCommitSuggestionCount`,`keyTapCount`,`completedSuggestionCharCount`,`sentEmojiCount`,`sentImageCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
