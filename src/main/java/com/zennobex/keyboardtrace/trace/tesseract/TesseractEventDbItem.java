/*
 * Room entity for one stored event. It holds a numeric type, optional text data, a creation time
 * in milliseconds and a row id that the database assigns.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class TesseractEventDbItem {
    /**
     * Stays 0 on new objects; the insert turns 0 into NULL so SQLite picks the next id, and the
     * DAO sets the real id when rows are read back.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "data")
    public String data;

    @ColumnInfo(name = "ts")
    public long ts;

    public TesseractEventDbItem(int type, String data) {
        this.type = type;
        this.data = data;
        // Set to wall-clock milliseconds at construction; the DAO overwrites it with the stored
        // value when it loads rows.
        this.ts = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "TesseractEventDbItem{" +
                "id=" + id +
                ", type=" + type +
                ", data='" + data + '\'' +
                ", ts=" + ts +
                '}';
    }
}
