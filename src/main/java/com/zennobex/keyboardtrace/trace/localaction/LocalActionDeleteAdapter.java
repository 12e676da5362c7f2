/*
 * Binds an item's id to a single-row DELETE, so deletion matches by primary key alone and ignores
 * every other field of the item.
 */
package com.zennobex.keyboardtrace.trace.localaction;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LocalActionDeleteAdapter extends EntityDeletionOrUpdateAdapter<LocalActionDbItem> {
  final LocalActionDaoImpl dao;

  LocalActionDeleteAdapter(LocalActionDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public void bind(SupportSQLiteStatement statement, LocalActionDbItem entity) {
    statement.bindLong(1, entity.id);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `LocalActionDbItem` WHERE `id` = ?";
  }
}
