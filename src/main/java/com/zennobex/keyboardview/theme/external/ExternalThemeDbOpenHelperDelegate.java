/*
 * Lifecycle hooks that Room calls while opening the external theme database. They create or drop
 * the schema and, after a migration, check that the ExternalThemeDbItem table matches the expected
 * columns. On open they hand the database to ExternalThemeDb_Impl before running the registered
 * callbacks. Room compares the version given to the constructor with the stored version to decide
 * whether to migrate.
 */
package com.zennobex.keyboardview.theme.external;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class ExternalThemeDbOpenHelperDelegate extends RoomOpenHelper.Delegate {
  ExternalThemeDbOpenHelperDelegate(ExternalThemeDb_Impl themeDb, int version) {
    super(version);
    this.themeDb = themeDb;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // id is an autoincrementing primary key; externalId may be NULL, but themeId may not.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `ExternalThemeDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT, `themeId` INTEGER NOT NULL)");
    // Room's master table stores the schema identity hash, which later opens check to detect a
    // schema mismatch.
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd10e0d78b696d75a8413332ce49ffb98')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `ExternalThemeDbItem`");
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase _db) {
    // getCallbacks() is null when no callback was registered.
    if (themeDb.getCallbacks() != null) {
      for (int _i = 0, _size = themeDb.getCallbacks().size(); _i < _size; _i++) {
        themeDb.getCallbacks().get(_i).onCreate(_db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // The opened database is recorded and invalidation tracking is set up before the callbacks
    // run, so the callbacks see a ready database.
    themeDb.setOpenedDatabase(_db);
    themeDb.initInvalidationTracker(_db);
    if (themeDb.getCallbacks() != null) {
      for (int _i = 0, _size = themeDb.getCallbacks().size(); _i < _size; _i++) {
        themeDb.getCallbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
    // Clears Room's FTS sync triggers before the migration steps run.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
  }

  @Override
  protected void validateMigration(SupportSQLiteDatabase _db) {
    final HashMap<String, TableInfo.Column> _columnsExternalThemeDbItem = new HashMap<String, TableInfo.Column>(3);
    // The Column arguments are the name, the type affinity, the not-null flag and the position in
    // the primary key, which is 0 when the column is not part of it.
    _columnsExternalThemeDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsExternalThemeDbItem.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0));
    _columnsExternalThemeDbItem.put("themeId", new TableInfo.Column("themeId", "INTEGER", true, 0));
    // The expected table has no foreign keys and no indices, so a table that has gained either one
    // fails the comparison.
    final HashSet<TableInfo.ForeignKey> _foreignKeysExternalThemeDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesExternalThemeDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoExternalThemeDbItem = new TableInfo("ExternalThemeDbItem", _columnsExternalThemeDbItem, _foreignKeysExternalThemeDbItem, _indicesExternalThemeDbItem);
    final TableInfo _existingExternalThemeDbItem = TableInfo.read(_db, "ExternalThemeDbItem");
    // Any difference in columns, keys or indices aborts the open, and the message includes both
    // the expected and the found schema.
    if (! _infoExternalThemeDbItem.equals(_existingExternalThemeDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle ExternalThemeDbItem(com.zennobex.keyboardview.theme.external.ExternalThemeDbItem).\n"
              + " Expected:\n" + _infoExternalThemeDbItem + "\n"
              + " Found:\n" + _existingExternalThemeDbItem);
    }
  }

  final ExternalThemeDb_Impl themeDb;
}
