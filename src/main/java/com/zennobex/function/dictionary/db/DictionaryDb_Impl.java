/*
 * Concrete DictionaryDb that ties the DictionaryItem table to Room. createOpenHelper pairs
 * DictionaryDbOpenDelegate with version 6 and the schema hashes, createInvalidationTracker watches
 * DictionaryItem, and getDictionaryDao lazily builds a single DAO. Package-private accessors at
 * the end let the delegate reach protected RoomDatabase state during open.
 */
package com.zennobex.function.dictionary.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennobex.function.dictionary.DictionaryDao;
import com.zennobex.function.dictionary.DictionaryItemDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 真正操作数据库的实现类。
 */
public final class DictionaryDb_Impl extends DictionaryDb {

    /**
     * volatile so that the unlocked read in getDictionaryDao sees a fully constructed DAO
     * published by another thread.
     */
    private volatile DictionaryDao dictionaryDao;


    @Override
    public DictionaryDao getDictionaryDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (dictionaryDao != null) {
            return dictionaryDao;
        } else {
            synchronized (this) {
                if (dictionaryDao == null) {
                    dictionaryDao = new DictionaryItemDaoImpl(this);
                }
                return dictionaryDao;
            }

        }

    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, before any database work starts.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so a failure rolls back and leaves the rows in
            // place.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DictionaryItem`");
            super.setTransactionSuccessful();
        } finally {
            // Because this sits in finally, the checkpoint and VACUUM are also attempted after a
            // failed delete.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so changes are tracked only for DictionaryItem itself.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DictionaryItem");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash must match the identity_hash written to room_master_table in
        // createAllTables.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new DictionaryDbOpenDelegate(this, 6),
                "b558a97e78afc2b7bf3764eb724f27aa", "f54d2c8d1e3637e426df6f93bb55015d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory in the configuration builds the helper, with RoomOpenHelper as its callback
        // that forwards to the delegate.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Accessors for the open helper delegate, which cannot reach the protected RoomDatabase members itself.
    List<RoomDatabase.Callback> getCallbacks() {
        return mCallbacks;
    }

    void setOpenedDatabase(SupportSQLiteDatabase _db) {
        mDatabase = _db;
    }

    void initInvalidationTracker(SupportSQLiteDatabase _db) {
        internalInitInvalidationTracker(_db);
    }
}
