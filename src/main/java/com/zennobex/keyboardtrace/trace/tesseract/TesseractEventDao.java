/*
 * Declares, through Room annotations, the SQL for reading, inserting, deleting and rewriting event
 * rows; TesseractEventDaoImpl supplies the bodies that run this SQL.
 */
package com.zennobex.keyboardtrace.trace.tesseract;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class TesseractEventDao {
    @Query("SELECT * FROM TesseractEventDbItem")
    public abstract List<TesseractEventDbItem> getAll();

    @Query("SELECT * FROM TesseractEventDbItem  where type = :type")
    public abstract List<TesseractEventDbItem> queryByType(int type);

    /**
     * Returns row ids in the same order as the given items; an item whose id already exists
     * replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insertAll(TesseractEventDbItem... items);

    @Delete
    public abstract void delete(TesseractEventDbItem item);

    @Query("DELETE FROM TesseractEventDbItem")
    public abstract void deleteAll();

    @Query("UPDATE TesseractEventDbItem SET data = :data where id = :id")
    public abstract void updateData(long id, String data);
}
