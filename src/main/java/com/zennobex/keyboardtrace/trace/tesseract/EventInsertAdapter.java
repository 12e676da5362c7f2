/*
 * Writes event objects to the table: bind copies the four fields into the statement's placeholders
 * in column order, and Room runs the statement once per item.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventInsertAdapter extends EntityInsertionAdapter<TesseractEventDbItem> {
    final TesseractEventDaoImpl dao;

    EventInsertAdapter(TesseractEventDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a new rowid; any other id replaces
        // the existing row with that id, e.g. id 0 gives a new row while id 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `TesseractEventDbItem`(`id`,`type`,`data`,`ts`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, TesseractEventDbItem value) {
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.type);
        // data may be null and is then stored as SQL NULL.
        if (value.data == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.data);
        }
        statement.bindLong(4, value.ts);
    }
}
