/*
 * Supplies the shared statement that rewrites the data column of one row. data is bound at index 1
 * and the id at index 2, in that order.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateEventDataStatement extends SharedSQLiteStatement {
    final TesseractEventDaoImpl dao;

    UpdateEventDataStatement(TesseractEventDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "UPDATE TesseractEventDbItem SET data = ? where id = ?";
    }
}
