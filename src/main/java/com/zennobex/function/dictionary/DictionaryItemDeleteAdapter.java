/*
 * Room deletion adapter that removes one DictionaryItem row matched on its dbID column. bind puts
 * the entity's dbID into the single placeholder, which is index 1.
 */
package com.zennobex.function.dictionary;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennobex.common.domain.DictionaryItem;

class DictionaryItemDeleteAdapter extends EntityDeletionOrUpdateAdapter<DictionaryItem> {
  final DictionaryItemDaoImpl dao;

  DictionaryItemDeleteAdapter(DictionaryItemDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `DictionaryItem` WHERE `dbID` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, DictionaryItem value) {
    stmt.bindLong(1, value.dbID);
  }
}
