/*
 * Runs as a WorkManager job that builds one event from the input type, the device Android ID and a
 * JSON map of selected preference values, then encrypts it and stores it in the trace database.
 * The constructor initializes RequestManager and records the application context before doWork
 * runs, because getAndroidId and collectStatusMapJson read that context and the database handle
 * comes from RequestManager. The AES key comes from TraceCollector, and the Gson JSON of the
 * event, once encrypted, becomes the row's data column.
 */
package com.zennobex.keyboardtrace.trace.aether;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.zennobex.common.api.RequestManager;
import com.zennobex.common.encrypt.AESUtil;
import com.zennobex.keyboardtrace.KeyboardTraceInternal;
import com.zennobex.keyboardtrace.TraceCollector;
import com.zennobex.keyboardtrace.UploadManager;
import com.zennobex.keyboardtrace.trace.db.TraceDb;
import com.zennobex.keyboardtrace.trace.upload.TraceUploadStrategy;

import java.util.Map;

import org.json.JSONObject;

public class CreateAetherEventWorker extends Worker {
    public static final String LOG_TAG = "CreateAetherEventWorker";
    private TraceDb traceDb;

    public CreateAetherEventWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        // obtainDb below depends on RequestManager having been initialized here first.
        RequestManager.init(appContext.getApplicationContext());
        KeyboardTraceInternal.setAppContext(appContext.getApplicationContext());
        traceDb = RequestManager.getInstance().obtainDb(TraceDb.class);
    }

    @NonNull
    @Override
    public Result doWork() {
        // type is null when the input data has no aether_type entry; it is passed on unchanged.
        String type = getInputData().getString("aether_type");
        String duid = getAndroidId();

        String mapJson = collectStatusMapJson();
        AetherEvent aetherEvent = new AetherEvent(duid, type, mapJson);
        saveEncryptedEvent(aetherEvent);

        traceDb.getAetherEventDao().getAll();

        return Result.success();
    }

    private AetherEventDbItem saveEncryptedEvent(AetherEvent aetherEvent) {
        TraceCollector traceCollector = TraceCollector.getInstance();
        String plainAesKey = traceCollector.loadAesKey();

        String plain = new Gson().toJson(aetherEvent);
        String encrypted = AESUtil.encrypt(plain, plainAesKey);
        AetherEventDbItem dbItem = new AetherEventDbItem(encrypted);
        // insert returns one id per item, so index 0 is the new row's key; it is copied back onto
        // the returned item.
        dbItem.id = traceDb.getAetherEventDao().insert(dbItem)[0];

        return dbItem;
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(KeyboardTraceInternal.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private String collectStatusMapJson() {
        JSONObject jsonObject = new JSONObject();
        UploadManager uploadManager = UploadManager.getInstance();
        TraceUploadStrategy strategy = uploadManager.getStrategy();
        // With no upload strategy there is no key list, so the empty JSON object {} is returned.
        if (strategy == null) {
            return jsonObject.toString();
        }

        Context appContext = KeyboardTraceInternal.getAppContext();
        String appPkgName = appContext.getPackageName();
        // Only the vertex app reports its preference state.
        if (appPkgName.equals("com.zennobex.vertex")) {
            try {
                Map<String, ?> spMap = PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getAll();
                for (Map.Entry<String, ?> entry : spMap.entrySet()) {
                    // The nested loop keeps only preference entries whose key appears in the
                    // strategy's state_map_keys, and stores each value as its toString form.
                    for (String key : strategy.getData().getAether().getState_map_keys()) {
                        if (entry.getKey().equals(key)) {
                            jsonObject.put(key, entry.getValue().toString());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "getStatusMap Exception:" + e.toString());
            }
        }

        return jsonObject.toString();
    }
}
