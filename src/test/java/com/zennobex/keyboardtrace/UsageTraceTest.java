/*
 * Checks the keyboard usage trace under Robolectric. KeyboardTrace hooks write to TraceDb only
 * while collection is on, WorkManager workers store encrypted events, and upload rounds send
 * queued packages to a local stub server. setUp makes WorkManager run inline, starts with
 * collection off, points the trace server pref at the stub and fixes ANDROID_ID. Each test must
 * call enableCollection before it expects rows or scheduled work. runWork then forces one named
 * unique work to run at once.
 */
package com.zennobex.keyboardtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennobex.common.api.RequestManager;
import com.zennobex.common.encrypt.AESUtil;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.common.utils.SystemUtils;
import com.zennobex.keyboardtrace.stub.TraceServerStub;
import com.zennobex.keyboardtrace.trace.aether.AetherEventDbItem;
import com.zennobex.keyboardtrace.trace.db.TraceDb;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDbItem;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDbItem;
import com.zennobex.keyboardtrace.trace.upload.TraceUploadStrategy;
import com.zennobex.keyboardtrace.trace.upload.dao.TracePackageDbItem;
import com.zennobex.language.internal.RequestManagerInternal;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageTraceTest {
    private Context context;
    /**
     * Replaced inside the strategy test after a stop, so tearDown always stops whichever stub is
     * current.
     */
    private TraceServerStub server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // WorkManager running each piece of work at once on the calling thread, as work-testing does.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Installing this delegate makes WorkManager.getInstance and WorkManagerImpl.getInstance
        // in the tests return the inline instance built above.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // Each test starts with collection off, so hooks called before enableCollection must leave
        // no rows.
        UploadManager.getInstance().setDataCollectionEnabled(context, false);
        server = new TraceServerStub(0).start();
        // Storing the stub's base URL under the trace server pref sends the strategy request and
        // the uploads to the stub.
        PrefUtil.putString(context, RequestManagerInternal.PREF_TRACE_SERVER_URL, server.baseUrl());
        // A fixed ANDROID_ID, which the aether test expects back as the event's duid.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TraceDb traceDb() {
        // Fetched on each call through RequestManager, so the tests read the same database the
        // trace code writes.
        return RequestManager.getInstance().obtainDb(TraceDb.class);
    }

    /** WorkManager starts workers from the main looper. */
    private void enableCollection() {
        UploadManager.getInstance().setDataCollectionEnabled(context, true);
        // Asserts after this call see the strategy fetch and the scheduling that switching
        // collection on set off.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the scheduler does when the work is due. */
    private void runWork(String uniqueName) throws Exception {
        // Takes the first WorkInfo of that unique work; get(0) throws if nothing was enqueued
        // under the name.
        String id = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get().get(0).getId().toString();
        // Starting by id runs the worker through the inline executors at once instead of waiting
        // for its schedule.
        WorkManagerImpl.getInstance(context).startWork(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyboardHooksRecordOnlyWhileCollectionIsOn() {
        // Made while collection is off; the empty DAO check after enableCollection shows it was
        // dropped.
        KeyboardTrace.onEmojiKeyEntrance();
        enableCollection();
        assertTrue(traceDb().getLocalActionDao().getAll().isEmpty());

        long start = System.currentTimeMillis();
        KeyboardTrace.onEmojiKeyEntrance();
        KeyboardTrace.onEmojiKeyEntrance();
        // The subtype list is recorded as an event and also kept as the upload keys, as the
        // asserts below check.
        KeyboardTrace.onSubtypeChangeEvent(Arrays.asList("en_US", "fr"));
        KeyboardTrace.onEmojiDeleteEntrance();
        KeyboardTrace.onEmojiDeleteEntrance();
        KeyboardTrace.getEmojiEnterTime();

        // Repeats add to one row for the day rather than adding rows: two entrance calls give
        // sentEmojiCount 2, and two delete calls give emoji_delete 2 in a single accumulate row.
        List<LocalActionDbItem> days = traceDb().getLocalActionDao().getAll();
        assertEquals(1, days.size());
        assertTrue(days.get(0).isToday());
        assertEquals(2, days.get(0).sentEmojiCount);
        assertEquals(Arrays.asList("en_US", "fr"), UploadManager.getInstance().getUploadKeys());

        // Accumulate rows hold counters as a JSON object in data, while event rows hold one JSON
        // event each.
        List<TesseractEventDbItem> sums = traceDb().getTesseractEventDao().queryByType(KeyboardTrace.TESSERACT_TYPE_ACCUMULATE);
        assertEquals(1, sums.size());
        assertEquals(2, JsonParser.parseString(sums.get(0).data).getAsJsonObject().get("emoji_delete").getAsInt());
        // the sum row keeps the time it was made, as the events do
        assertTrue(sums.get(0).ts >= start);
        List<TesseractEventDbItem> events = traceDb().getTesseractEventDao().queryByType(KeyboardTrace.TESSERACT_TYPE_EVENT);
        assertEquals("{\"event\":\"subtype_change\",\"value\":[\"en_US\",\"fr\"]}", events.get(0).data);
        assertEquals("{\"event\":\"emoji_enter\"}", events.get(1).data);
    }

    @Test
    public void aetherWorkerStoresAnEventThatDecryptsWithTheCollectorsKey() throws Exception {
        enableCollection();
        // The aether worker builds a status event and stores it encrypted, with no upload
        // involved.
        runWork(UploadManager.WORK_AETHER_EVENT);

        List<AetherEventDbItem> stored = traceDb().getAetherEventDao().getAll();
        assertEquals(1, stored.size());
        JsonObject event = JsonParser.parseString(
                AESUtil.decrypt(stored.get(0).data, TraceCollector.getInstance().loadAesKey())).getAsJsonObject();
        assertEquals("device-1", event.get("duid").getAsString());
        assertEquals(UploadManager.AETHER_TYPE_STATUS, event.get("type").getAsString());
        // state_map is carried as a string that holds JSON, not as a nested object, so getAsString
        // reads it.
        assertEquals("{}", event.get("state_map").getAsString());
    }

    @Test
    public void aesKeyKeptThroughTheKeystoreIsTheSameAfterTheCollectorStartsAgain() {
        // Two separate collector instances must load the same key, so the key cannot be one made
        // fresh for each instance.
        String key = new TraceCollector().loadAesKey();
        assertEquals(key, new TraceCollector().loadAesKey());
    }

    @Test
    public void serverStrategyReplacesDefaultAndServerDownKeepsDefault() throws Exception {
        server.stop();
        // With the stub down the strategy fetch fails, DEFAULT stays in place and no upload work
        // is scheduled for type 1.
        enableCollection();
        assertSame(TraceUploadStrategy.DEFAULT, UploadManager.getInstance().getStrategy());
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork(UploadManager.WORK_UPLOAD + 1).get().isEmpty());

        // The new stub has its own base URL, so the pref is written again, and enableCollection
        // runs again to refetch the strategy.
        server = new TraceServerStub(0).start();
        // error_code 0 marks the reply as good; aether and tesseract each carry their own activate
        // flag and interval.
        server.setStrategyJson("{\"error_code\":0,\"data\":{\"activate\":1,"
                + "\"aether\":{\"activate\":1,\"interval\":3600},"
                + "\"tesseract\":{\"activate\":1,\"net\":1,\"interval\":900,\"send_count_per_req\":10}}}");
        PrefUtil.putString(context, RequestManagerInternal.PREF_TRACE_SERVER_URL, server.baseUrl());
        enableCollection();

        TraceUploadStrategy strategy = UploadManager.getInstance().getStrategy();
        assertEquals(3600, strategy.getData().getAether().getInterval());
        assertEquals("tesseract", strategy.getData().getTesseract().getStrategyTypeName());
        // Exactly one unique upload work now exists for that type, enqueued from the fetched
        // strategy.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork(UploadManager.WORK_UPLOAD + 1).get().size());
    }

    @Test
    public void uploadRoundSendsTheQueuedPackageAndEmptiesTheQueue() throws Exception {
        enableCollection();
        // The row is inserted straight into the DAO, and the upload round copies its data into the
        // package unchanged.
        traceDb().getAetherEventDao().insert(new AetherEventDbItem("CAFE01"));
        // The round moves the aether rows into a package, posts it to the stub, and on success
        // deletes both the events and the package.
        runWork(UploadManager.WORK_UPLOAD + TraceUploadStrategy.STRATEGY_TYPE_AETHER);

        assertEquals(1, server.getUploads().size());
        TraceServerStub.Upload upload = server.getUploads().get(0);
        // The stub reads tp and guid apart from the body; the same guid also appears in the body's
        // public_field.
        assertEquals("aether", upload.tp);
        assertEquals(SystemUtils.getGuid(context), upload.guid);
        JsonObject body = JsonParser.parseString(upload.body).getAsJsonObject();
        assertEquals("CAFE01", body.getAsJsonArray("data").get(0).getAsJsonObject().get("data").getAsString());
        assertEquals(SystemUtils.getGuid(context), body.getAsJsonObject("public_field").get("guid").getAsString());
        assertTrue(traceDb().getAetherEventDao().getAll().isEmpty());
        assertTrue(traceDb().getTracePackageDao().getAll().isEmpty());

        // a failed upload keeps the package for the next round and counts the retry
        server.stop();
        traceDb().getAetherEventDao().insert(new AetherEventDbItem("CAFE02"));
        // Called directly rather than through WorkManager, so the failed round's effect can be
        // read straight away.
        UploadManager.getInstance().uploadRound(TraceUploadStrategy.STRATEGY_TYPE_AETHER);
        List<TracePackageDbItem> queue = traceDb().getTracePackageDao().getAll();
        assertEquals(1, queue.size());
        // retry counts the failed sends of this package: 1 after one failure.
        assertEquals(1, queue.get(0).retry);
        assertTrue(queue.get(0).tracePackage.contains("CAFE02"));
    }
}
