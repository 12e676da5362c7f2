/*
 * Declares the Room database holding the trace, local action, trace package, tesseract event and
 * aether event tables, with one DAO getter per table. TraceDb_Impl supplies each getter, creating
 * its DAO on the first call and returning that same instance afterwards.
 */
package com.zennobex.keyboardtrace.trace.db;

import androidx.room.RoomDatabase;

import com.zennobex.keyboardtrace.trace.aether.AetherEventDao;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDao;
import com.zennobex.keyboardtrace.trace.scepter.store.TraceDao;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDao;
import com.zennobex.keyboardtrace.trace.upload.dao.TracePackageDao;

public abstract class TraceDb extends RoomDatabase {
    public abstract TraceDao getTraceDao();
    public abstract LocalActionDao getLocalActionDao();
    public abstract TracePackageDao getTracePackageDao();
    public abstract TesseractEventDao getTesseractEventDao();
    public abstract AetherEventDao getAetherEventDao();
}
