package com.zennobex.keyboardtrace;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennobex.common.api.RequestManager;
import com.zennobex.keyboardtrace.trace.db.TraceDb;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDao;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDbItem;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDao;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDbItem;

import java.util.List;

/**
 * The keyboard's hooks into the trace SDK. They record only while data collection is switched on
 * (UploadManager); before that they do nothing. Emoji keys count in today's LocalActionDbItem;
 * emoji deletes are summed in the one accumulating tesseract row (type 2, timed at the first
 * delete); entering the emoji palette and language changes are timed tesseract events (type 1).
 */
public class KeyboardTrace {
    public static final int TESSERACT_TYPE_EVENT = 1;
    public static final int TESSERACT_TYPE_ACCUMULATE = 2;
    private static final String EVENT_EMOJI_DELETE = "emoji_delete";
    private static final String EVENT_EMOJI_ENTER = "emoji_enter";
    private static final String EVENT_SUBTYPE_CHANGE = "subtype_change";

    public static synchronized void onEmojiKeyEntrance() {
        TraceDb traceDb = traceDb();
        if (traceDb == null) {
            return;
        }
        LocalActionDao dao = traceDb.getLocalActionDao();
        LocalActionDbItem today = null;
        for (LocalActionDbItem item : dao.getAll()) {
            if (item.isToday()) {
                today = item;
            }
        }
        if (today == null) {
            today = LocalActionDbItem.create();
            today.id = dao.insert(today)[0];
        }
        today.sentEmojiCount++;
        dao.update(today);
    }

    public static synchronized void onEmojiDeleteEntrance() {
        TraceDb traceDb = traceDb();
        if (traceDb == null) {
            return;
        }
        TesseractEventDao dao = traceDb.getTesseractEventDao();
        List<TesseractEventDbItem> rows = dao.queryByType(TESSERACT_TYPE_ACCUMULATE);
        if (rows.isEmpty()) {
            JsonObject counts = new JsonObject();
            counts.addProperty(EVENT_EMOJI_DELETE, 1);
            dao.insertAll(new TesseractEventDbItem(TESSERACT_TYPE_ACCUMULATE, counts.toString()));
            return;
        }
        TesseractEventDbItem row = rows.get(0);
        JsonObject counts = new Gson().fromJson(row.data, JsonObject.class);
        counts.addProperty(EVENT_EMOJI_DELETE,
                counts.has(EVENT_EMOJI_DELETE) ? counts.get(EVENT_EMOJI_DELETE).getAsLong() + 1 : 1);
        dao.updateData(row.id, counts.toString());
    }

    /**
     * Records entering the emoji palette and returns its time in milliseconds.
     */
    public static long getEmojiEnterTime() {
        long time = System.currentTimeMillis();
        recordEvent(EVENT_EMOJI_ENTER, null);
        return time;
    }

    /**
     * The locales become the upload keys, and the change is recorded.
     */
    public static void onSubtypeChangeEvent(List<String> locales) {
        UploadManager.getInstance().setUploadKeys(locales);
        recordEvent(EVENT_SUBTYPE_CHANGE, new Gson().toJsonTree(locales));
    }

    private static void recordEvent(String name, com.google.gson.JsonElement value) {
        TraceDb traceDb = traceDb();
        if (traceDb == null) {
            return;
        }
        JsonObject event = new JsonObject();
        event.addProperty("event", name);
        if (value != null) {
            event.add("value", value);
        }
        traceDb.getTesseractEventDao().insertAll(new TesseractEventDbItem(TESSERACT_TYPE_EVENT, event.toString()));
    }

    private static TraceDb traceDb() {
        if (KeyboardTraceInternal.getAppContext() == null || !UploadManager.getInstance().isCollectionEnabled()) {
            return null;
        }
        return RequestManager.getInstance().obtainDb(TraceDb.class);
    }
}
