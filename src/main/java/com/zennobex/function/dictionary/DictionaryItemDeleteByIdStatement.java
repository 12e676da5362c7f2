/*
 * Shared Room statement that deletes DictionaryItem rows whose id column equals the one bound
 * argument. That column is the item id, not dbID.
 */
package com.zennobex.function.dictionary;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DictionaryItemDeleteByIdStatement extends SharedSQLiteStatement {
  final DictionaryItemDaoImpl dao;

  DictionaryItemDeleteByIdStatement(DictionaryItemDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM DictionaryItem where id = ?";
  }
}
