/*
 * A reusable statement that clears every row of the mapping table. SharedSQLiteStatement lets
 * repeated calls reuse one compiled statement.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ExternalThemeDeleteAllStatement extends SharedSQLiteStatement {
  final ExternalThemeDao_Impl dao;

  ExternalThemeDeleteAllStatement(ExternalThemeDao_Impl dao, RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM ExternalThemeDbItem";
  }
}
