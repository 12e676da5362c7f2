/*
 * Turns an event object into a delete of its row: Room runs the statement from createQuery once
 * per entity, after bind has filled in the id.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventDeleteAdapter extends EntityDeletionOrUpdateAdapter<TesseractEventDbItem> {
    final TesseractEventDaoImpl dao;

    EventDeleteAdapter(TesseractEventDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `TesseractEventDbItem` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, TesseractEventDbItem value) {
        // Only the id is bound, so the other fields do not affect which row is removed; an id with
        // no matching row deletes nothing.
        statement.bindLong(1, value.id);
    }
}
