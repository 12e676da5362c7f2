/*
 * Defines the schema and open-time hooks of the trace database for RoomOpenHelper: creating and
 * dropping its five tables, passing create and open events to registered callbacks, and checking
 * each table after a migration. RoomOpenHelper calls createAllTables on a fresh file, onOpen on
 * every open, and onPreMigrate, validateMigration and onPostMigrate around migrations. The CREATE
 * statements and the expected TableInfo in validateMigration describe the same columns, so a
 * column change must be made in both places, in the matching entity and in the identity hash, or
 * opening throws. onOpen hands the opened database back to TraceDb_Impl so its DAOs and
 * invalidation tracker can use it.
 */
package com.zennobex.keyboardtrace.trace.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class TraceDbOpenHelperDelegate extends RoomOpenHelper.Delegate {
  /**
   * Gives access to callbacks and the package-private setup hooks of the database being opened.
   */
  final TraceDb_Impl traceDb;

  /**
   * version is the schema version RoomOpenHelper compares with the file's stored version to choose
   * between create, migrate and a plain open; TraceDb_Impl passes 8.
   */
  TraceDbOpenHelperDelegate(TraceDb_Impl traceDb, int version) {
    super(version);
    this.traceDb = traceDb;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // IF NOT EXISTS leaves an existing table untouched, and AUTOINCREMENT stops SQLite from
    // reusing the keys of deleted rows.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TraceDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trace` TEXT, `time` INTEGER NOT NULL)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TracePackageDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `strategyType` INTEGER NOT NULL, `strategyTypeName` TEXT, `tracePackage` TEXT, `time` INTEGER NOT NULL, `retry` INTEGER NOT NULL)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `TesseractEventDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `data` TEXT, `ts` INTEGER NOT NULL)");
    // Same columns that AetherEventDaoImpl reads and the insert adapter writes: id, data and ts,
    // where data is the only nullable column.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `AetherEventDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `ts` INTEGER NOT NULL)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalActionDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `commitSuggestionCount` INTEGER NOT NULL, `commitCorrectedSuggestionCount` INTEGER NOT NULL, `commitCompletedSuggestionCount` INTEGER NOT NULL, `commitPredictedSuggestionCount` INTEGER NOT NULL, `slideInputLength` INTEGER NOT NULL, `slideInputCommitSuggestionCount` INTEGER NOT NULL, `keyTapCount` INTEGER NOT NULL, `completedSuggestionCharCount` INTEGER NOT NULL, `sentEmojiCount` INTEGER NOT NULL, `sentImageCount` INTEGER NOT NULL)");
    // This table holds a single fixed row whose identity_hash RoomOpenHelper checks on each later
    // open against the hash TraceDb_Impl passes, so a file with a different schema fails to open
    // instead of being read with wrong columns.
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // INSERT OR REPLACE lets a rebuild after dropAllTables overwrite the old hash row instead of
    // failing on its key.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a05ac9ba4b6b35082df841956fc29f5f')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // Drops only the five entity tables and leaves room_master_table in place; after a destructive
    // migration createAllTables rebuilds the tables and rewrites the hash row.
    _db.execSQL("DROP TABLE IF EXISTS `TraceDbItem`");
    _db.execSQL("DROP TABLE IF EXISTS `TracePackageDbItem`");
    _db.execSQL("DROP TABLE IF EXISTS `TesseractEventDbItem`");
    _db.execSQL("DROP TABLE IF EXISTS `AetherEventDbItem`");
    _db.execSQL("DROP TABLE IF EXISTS `LocalActionDbItem`");
  }

  @Override
  protected void onCreate(SupportSQLiteDatabase _db) {
    // The callback list may be null when none were registered, so it is checked first; callbacks
    // run in registration order.
    if (this.traceDb.getCallbacks() != null) {
      for (int _i = 0, _size = this.traceDb.getCallbacks().size(); _i < _size; _i++) {
        this.traceDb.getCallbacks().get(_i).onCreate(_db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase _db) {
    // The database is recorded on TraceDb_Impl and the invalidation tracker is set up on it before
    // any callback's onOpen runs, so both are already in place when callbacks execute.
    this.traceDb.setOpenedDatabase(_db);
    this.traceDb.initInvalidationTracker(_db);
    if (this.traceDb.getCallbacks() != null) {
      for (int _i = 0, _size = this.traceDb.getCallbacks().size(); _i < _size; _i++) {
        this.traceDb.getCallbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase _db) {
    // Drops any Room full-text search sync triggers so they cannot fire during the migration
    // steps.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  /**
   * Left empty because this schema has no full-text search tables whose triggers would need to be
   * recreated.
   */
  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
  }

  @Override
  protected void validateMigration(SupportSQLiteDatabase _db) {
    // Each block builds the expected TableInfo for one table and compares it with what
    // TableInfo.read finds in the migrated file; the first mismatch throws, so later tables go
    // unchecked. Column arguments are name, declared type, not-null flag and primary-key position,
    // where 1 marks the single key column and 0 means the column is not part of the key. Each
    // map's capacity equals the table's column count, here 3.
    final HashMap<String, TableInfo.Column> _columnsTraceDbItem = new HashMap<String, TableInfo.Column>(3);
    _columnsTraceDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsTraceDbItem.put("trace", new TableInfo.Column("trace", "TEXT", false, 0));
    _columnsTraceDbItem.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
    // No foreign keys or indices are expected, so both sets are empty; an index present in the
    // file but not here makes the comparison fail.
    final HashSet<TableInfo.ForeignKey> _foreignKeysTraceDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesTraceDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoTraceDbItem = new TableInfo("TraceDbItem", _columnsTraceDbItem, _foreignKeysTraceDbItem, _indicesTraceDbItem);
    final TableInfo _existingTraceDbItem = TableInfo.read(_db, "TraceDbItem");
    // For example, a migration that created trace as TEXT NOT NULL would read back notNull true,
    // differ from the false expected here, and throw with both table descriptions in the message.
    if (! _infoTraceDbItem.equals(_existingTraceDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle TraceDbItem(com.zennobex.keyboardtrace.trace.scepter.trace_dao.TraceDbItem).\n"
              + " Expected:\n" + _infoTraceDbItem + "\n"
              + " Found:\n" + _existingTraceDbItem);
    }
    // TracePackageDbItem has six columns, all NOT NULL except the two TEXT ones, matching its
    // CREATE statement.
    final HashMap<String, TableInfo.Column> _columnsTracePackageDbItem = new HashMap<String, TableInfo.Column>(6);
    _columnsTracePackageDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsTracePackageDbItem.put("strategyType", new TableInfo.Column("strategyType", "INTEGER", true, 0));
    _columnsTracePackageDbItem.put("strategyTypeName", new TableInfo.Column("strategyTypeName", "TEXT", false, 0));
    _columnsTracePackageDbItem.put("tracePackage", new TableInfo.Column("tracePackage", "TEXT", false, 0));
    _columnsTracePackageDbItem.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
    _columnsTracePackageDbItem.put("retry", new TableInfo.Column("retry", "INTEGER", true, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysTracePackageDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesTracePackageDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoTracePackageDbItem = new TableInfo("TracePackageDbItem", _columnsTracePackageDbItem, _foreignKeysTracePackageDbItem, _indicesTracePackageDbItem);
    final TableInfo _existingTracePackageDbItem = TableInfo.read(_db, "TracePackageDbItem");
    if (! _infoTracePackageDbItem.equals(_existingTracePackageDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle TracePackageDbItem(com.zennobex.keyboardtrace.trace.upload.trace_package_dao.TracePackageDbItem).\n"
              + " Expected:\n" + _infoTracePackageDbItem + "\n"
              + " Found:\n" + _existingTracePackageDbItem);
    }
    // TesseractEventDbItem has the same id, data and ts layout as the aether table, plus a NOT
    // NULL type column.
    final HashMap<String, TableInfo.Column> _columnsTesseractEventDbItem = new HashMap<String, TableInfo.Column>(4);
    _columnsTesseractEventDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsTesseractEventDbItem.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
    _columnsTesseractEventDbItem.put("data", new TableInfo.Column("data", "TEXT", false, 0));
    _columnsTesseractEventDbItem.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysTesseractEventDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesTesseractEventDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoTesseractEventDbItem = new TableInfo("TesseractEventDbItem", _columnsTesseractEventDbItem, _foreignKeysTesseractEventDbItem, _indicesTesseractEventDbItem);
    final TableInfo _existingTesseractEventDbItem = TableInfo.read(_db, "TesseractEventDbItem");
    if (! _infoTesseractEventDbItem.equals(_existingTesseractEventDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle TesseractEventDbItem(com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDbItem).\n"
              + " Expected:\n" + _infoTesseractEventDbItem + "\n"
              + " Found:\n" + _existingTesseractEventDbItem);
    }
    // Must stay identical to the AetherEventDbItem CREATE statement and to the column names
    // AetherEventDaoImpl.getAll looks up.
    final HashMap<String, TableInfo.Column> _columnsAetherEventDbItem = new HashMap<String, TableInfo.Column>(3);
    _columnsAetherEventDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsAetherEventDbItem.put("data", new TableInfo.Column("data", "TEXT", false, 0));
    _columnsAetherEventDbItem.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysAetherEventDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesAetherEventDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoAetherEventDbItem = new TableInfo("AetherEventDbItem", _columnsAetherEventDbItem, _foreignKeysAetherEventDbItem, _indicesAetherEventDbItem);
    final TableInfo _existingAetherEventDbItem = TableInfo.read(_db, "AetherEventDbItem");
    if (! _infoAetherEventDbItem.equals(_existingAetherEventDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle AetherEventDbItem(com.zennobex.keyboardtrace.trace.aether.AetherEventDbItem).\n"
              + " Expected:\n" + _infoAetherEventDbItem + "\n"
              + " Found:\n" + _existingAetherEventDbItem);
    }
    // LocalActionDbItem has id plus thirteen NOT NULL INTEGER columns, fourteen in all, which is
    // the map capacity.
    final HashMap<String, TableInfo.Column> _columnsLocalActionDbItem = new HashMap<String, TableInfo.Column>(14);
    _columnsLocalActionDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
    _columnsLocalActionDbItem.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("month", new TableInfo.Column("month", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("commitSuggestionCount", new TableInfo.Column("commitSuggestionCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("commitCorrectedSuggestionCount", new TableInfo.Column("commitCorrectedSuggestionCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("commitCompletedSuggestionCount", new TableInfo.Column("commitCompletedSuggestionCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("commitPredictedSuggestionCount", new TableInfo.Column("commitPredictedSuggestionCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("slideInputLength", new TableInfo.Column("slideInputLength", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("slideInputCommitSuggestionCount", new TableInfo.Column("slideInputCommitSuggestionCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("keyTapCount", new TableInfo.Column("keyTapCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("completedSuggestionCharCount", new TableInfo.Column("completedSuggestionCharCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("sentEmojiCount", new TableInfo.Column("sentEmojiCount", "INTEGER", true, 0));
    _columnsLocalActionDbItem.put("sentImageCount", new TableInfo.Column("sentImageCount", "INTEGER", true, 0));
    final HashSet<TableInfo.ForeignKey> _foreignKeysLocalActionDbItem = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesLocalActionDbItem = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoLocalActionDbItem = new TableInfo("LocalActionDbItem", _columnsLocalActionDbItem, _foreignKeysLocalActionDbItem, _indicesLocalActionDbItem);
    final TableInfo _existingLocalActionDbItem = TableInfo.read(_db, "LocalActionDbItem");
    // This is the last check, so returning normally tells RoomOpenHelper the migrated schema
    // matches.
    if (! _infoLocalActionDbItem.equals(_existingLocalActionDbItem)) {
      throw new IllegalStateException("Migration didn't properly handle LocalActionDbItem(com.zennobex.keyboardtrace.trace.accumulatedlocalaction.LocalActionDbItem).\n"
              + " Expected:\n" + _infoLocalActionDbItem + "\n"
              + " Found:\n" + _existingLocalActionDbItem);
    }
  }
}
