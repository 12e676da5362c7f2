/*
 * Shared Room statement that deletes every row of the DictionaryItem table; it takes no arguments.
 */
package com.zennobex.function.dictionary;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DictionaryItemDeleteAllStatement extends SharedSQLiteStatement {
  final DictionaryItemDaoImpl dao;

  DictionaryItemDeleteAllStatement(DictionaryItemDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM DictionaryItem";
  }
}
