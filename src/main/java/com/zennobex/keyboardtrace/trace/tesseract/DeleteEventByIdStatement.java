/*
 * Supplies a shared statement that deletes one event row by id. Its single placeholder is index 1,
 * and the id must be bound there before it runs.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteEventByIdStatement extends SharedSQLiteStatement {
    final TesseractEventDaoImpl dao;

    DeleteEventByIdStatement(TesseractEventDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM TesseractEventDbItem where id = ?";
    }
}
