/*
 * Supplies the shared SQL statement that deletes every row of the event table.
 * TesseractEventDaoImpl acquires it for deleteAll and releases it once the transaction ends.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllEventsStatement extends SharedSQLiteStatement {
    final TesseractEventDaoImpl dao;

    DeleteAllEventsStatement(TesseractEventDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM TesseractEventDbItem";
    }
}
