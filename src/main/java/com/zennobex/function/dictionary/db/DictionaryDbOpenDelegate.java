/*
 * Describes the dictionary database's single DictionaryItem table and is handed to RoomOpenHelper,
 * which drives the database lifecycle through it. A new database gets createAllTables and then
 * onCreate; every open goes through onOpen; migrations are wrapped by onPreMigrate and
 * onPostMigrate and then checked by validateMigration. The schema is written out twice, as SQL in
 * createAllTables and as TableInfo in validateMigration, so the two copies must change together.
 * All shared state lives in the DictionaryDb_Impl it holds, which is reached through
 * package-private accessors.
 */
package com.zennobex.function.dictionary.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class DictionaryDbOpenDelegate extends RoomOpenHelper.Delegate {
    /**
     * The version goes to RoomOpenHelper.Delegate; DictionaryDb_Impl passes 6.
     */
    DictionaryDbOpenDelegate(DictionaryDb_Impl dictionaryDb, int version) {
        super(version);
        this.dictionaryDb = dictionaryDb;
    }

    /**
     * Owner whose callback list, opened-database slot and invalidation tracker the lifecycle
     * methods use.
     */
    final DictionaryDb_Impl dictionaryDb;


    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // Only dbID is an autoincrement primary key; INTEGER columns are NOT NULL and TEXT columns
        // allow null, which the notNull flags in validateMigration must match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DictionaryItem` (`dbID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `engine` INTEGER NOT NULL, `locales` TEXT, `targetEngineVersion` INTEGER NOT NULL, `category` INTEGER NOT NULL, `version` INTEGER NOT NULL, `size` INTEGER NOT NULL, `id` INTEGER NOT NULL, `md5` TEXT, `downloadUrl` TEXT, `path` TEXT)");
        // Row 42 of the master table records the schema identity hash, which must equal the first
        // hash passed to RoomOpenHelper in DictionaryDb_Impl.createOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b558a97e78afc2b7bf3764eb724f27aa')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `DictionaryItem`");
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase _db) {
        // getCallbacks() may be null, hence the guard. Callbacks run in list order.
        if (dictionaryDb.getCallbacks() != null) {
            for (int _i = 0, _size = dictionaryDb.getCallbacks().size(); _i < _size; _i++) {
                dictionaryDb.getCallbacks().get(_i).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before any user callback runs, so
        // callbacks can already use the opened database.
        dictionaryDb.setOpenedDatabase(_db);
        dictionaryDb.initInvalidationTracker(_db);
        if (dictionaryDb.getCallbacks() != null) {
            for (int _i = 0, _size = dictionaryDb.getCallbacks().size(); _i < _size; _i++) {
                dictionaryDb.getCallbacks().get(_i).onOpen(_db);
            }
        }
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migration steps so that no FTS sync triggers are active while the schema
        // changes.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of DictionaryItem; the capacity of 11 is its column count, and
        // the last Column argument is the primary key position, 1 for dbID and 0 for every other
        // column.
        final HashMap<String, TableInfo.Column> _columnsDictionaryItem = new HashMap<String, TableInfo.Column>(11);
        _columnsDictionaryItem.put("dbID", new TableInfo.Column("dbID", "INTEGER", true, 1));
        _columnsDictionaryItem.put("engine", new TableInfo.Column("engine", "INTEGER", true, 0));
        _columnsDictionaryItem.put("locales", new TableInfo.Column("locales", "TEXT", false, 0));
        _columnsDictionaryItem.put("targetEngineVersion", new TableInfo.Column("targetEngineVersion", "INTEGER", true, 0));
        _columnsDictionaryItem.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
        _columnsDictionaryItem.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsDictionaryItem.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsDictionaryItem.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsDictionaryItem.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsDictionaryItem.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0));
        _columnsDictionaryItem.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        // No foreign keys or indices are expected, so a migration that adds an index fails the
        // check below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDictionaryItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDictionaryItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDictionaryItem = new TableInfo("DictionaryItem", _columnsDictionaryItem, _foreignKeysDictionaryItem, _indicesDictionaryItem);
        // Reads the table as it exists now; any difference in columns, types, nullability, keys or
        // indices throws and lists both shapes.
        final TableInfo _existingDictionaryItem = TableInfo.read(_db, "DictionaryItem");
        if (!_infoDictionaryItem.equals(_existingDictionaryItem)) {
            throw new IllegalStateException("Migration didn't properly handle DictionaryItem(com.zennobex.common.domain.DictionaryItem).\n"
                    + " Expected:\n" + _infoDictionaryItem + "\n" + " Found:\n" + _existingDictionaryItem);
        }
    }
}
