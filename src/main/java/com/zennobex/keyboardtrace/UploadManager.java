package com.zennobex.keyboardtrace;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.zennobex.common.api.RequestManager;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.common.utils.SystemUtils;
import com.zennobex.keyboardtrace.trace.aether.AetherEventDbItem;
import com.zennobex.keyboardtrace.trace.aether.CreateAetherEventWorker;
import com.zennobex.keyboardtrace.trace.db.TraceDb;
import com.zennobex.keyboardtrace.trace.localaction.LocalActionDbItem;
import com.zennobex.keyboardtrace.trace.scepter.store.TraceDbItem;
import com.zennobex.keyboardtrace.trace.tesseract.TesseractEventDbItem;
import com.zennobex.keyboardtrace.trace.upload.PublicField;
import com.zennobex.keyboardtrace.trace.upload.TraceUploadApi;
import com.zennobex.keyboardtrace.trace.upload.TraceUploadStrategy;
import com.zennobex.keyboardtrace.trace.upload.TraceUploadStrategy.DataBean;
import com.zennobex.keyboardtrace.trace.upload.UploadWorker;
import com.zennobex.keyboardtrace.trace.upload.dao.TracePackageDbItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Keeps the upload strategy (the trace server's, else TraceUploadStrategy.DEFAULT) and the upload
 * keys. Once data collection is switched on it fetches the strategy and schedules, per active
 * section, the upload rounds on the section's interval and network, and the aether status event.
 */
public class UploadManager {
    public static final String PREF_TRACE_UPLOAD_STRATEGY = "pref_trace_upload_strategy";
    public static final String PREF_TRACE_UPLOAD_KEYS = "pref_trace_upload_keys";
    /** The work input "aether_type" of the periodic status event. */
    public static final String AETHER_TYPE_STATUS = "status";
    public static final String WORK_START = "trace_start";
    public static final String WORK_AETHER_EVENT = "trace_aether_event";
    /** Followed by the strategy type. */
    public static final String WORK_UPLOAD = "trace_upload_";
    private static final String WORK_TAG = "trace";
    private static final String LOG_TAG = "UploadManager";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final UploadManager instance = new UploadManager();

    private volatile boolean collectionEnabled;
    private TraceUploadStrategy strategy;
    private List<String> uploadKeys;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return instance;
    }

    public boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    /**
     * On: fetches the strategy and schedules the work (UploadWorker with no strategy type). Off:
     * cancels all trace work; what is stored stays.
     */
    public void setDataCollectionEnabled(Context context, boolean enable) {
        Context appContext = context.getApplicationContext();
        KeyboardTraceInternal.setAppContext(appContext);
        RequestManager.init(appContext);
        collectionEnabled = enable;
        WorkManager workManager = WorkManager.getInstance(appContext);
        if (!enable) {
            workManager.cancelAllWorkByTag(WORK_TAG);
            return;
        }
        synchronized (this) {
            // reloaded from this context's preferences
            strategy = null;
        }
        workManager.enqueueUniqueWork(WORK_START, ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(UploadWorker.class).addTag(WORK_TAG).build());
    }

    /**
     * The last strategy fetched from the trace server, kept in the preferences, else DEFAULT.
     */
    public synchronized TraceUploadStrategy getStrategy() {
        if (strategy == null) {
            Context context = KeyboardTraceInternal.getAppContext();
            String saved = context == null ? null : PrefUtil.getString(context, PREF_TRACE_UPLOAD_STRATEGY, null);
            strategy = saved == null ? TraceUploadStrategy.DEFAULT
                    : withTypes(new Gson().fromJson(saved, TraceUploadStrategy.class));
        }
        return strategy;
    }

    /**
     * The locales of the current keyboard language(s), sent as the common field "language".
     */
    public synchronized List<String> getUploadKeys() {
        Context context = KeyboardTraceInternal.getAppContext();
        if (uploadKeys == null && context != null) {
            String saved = PrefUtil.getString(context, PREF_TRACE_UPLOAD_KEYS, null);
            uploadKeys = saved == null ? null : Arrays.asList(TextUtils.split(saved, ","));
        }
        return uploadKeys;
    }

    synchronized void setUploadKeys(List<String> keys) {
        uploadKeys = keys == null ? null : new ArrayList<>(keys);
        Context context = KeyboardTraceInternal.getAppContext();
        if (context != null && keys != null) {
            PrefUtil.putString(context, PREF_TRACE_UPLOAD_KEYS, TextUtils.join(",", keys));
        }
    }

    /**
     * Replaces the strategy with the trace server's when it answers with one; else keeps it.
     */
    public void refreshStrategy() {
        Context context = KeyboardTraceInternal.getAppContext();
        try {
            Response<TraceUploadStrategy> response = api().fetchUploadStrategy(SystemUtils.getGuid(context)).execute();
            TraceUploadStrategy fetched = response.body();
            if (response.isSuccessful() && fetched != null && fetched.getError_code() == 0 && fetched.getData() != null) {
                PrefUtil.putString(context, PREF_TRACE_UPLOAD_STRATEGY, new Gson().toJson(fetched));
                synchronized (this) {
                    strategy = withTypes(fetched);
                }
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "fetchUploadStrategy failed: " + e);
        }
    }

    /**
     * Schedules the aether status event and one upload round per active section; inactive
     * sections' work is cancelled.
     */
    public void schedule() {
        WorkManager workManager = WorkManager.getInstance(KeyboardTraceInternal.getAppContext());
        DataBean data = getStrategy().getData();
        DataBean.AetherBean aether = data.getAether();
        for (DataBean.BaseBean section : new DataBean.BaseBean[]{aether, data.getTesseract(), data.getScepter()}) {
            if (section == null) {
                continue;
            }
            String name = WORK_UPLOAD + section.getStrategyType();
            if (isActive(data, section)) {
                workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.REPLACE,
                        periodic(UploadWorker.class, section.getInterval(), new Data.Builder()
                                .putInt(UploadWorker.KEY_STRATEGY_TYPE, section.getStrategyType()).build())
                                .setConstraints(new Constraints.Builder().setRequiredNetworkType(networkType(section)).build())
                                .build());
            } else {
                workManager.cancelUniqueWork(name);
            }
        }
        if (aether != null && isActive(data, aether)) {
            workManager.enqueueUniquePeriodicWork(WORK_AETHER_EVENT, ExistingPeriodicWorkPolicy.REPLACE,
                    periodic(CreateAetherEventWorker.class, aether.getInterval(), new Data.Builder()
                            .putString("aether_type", AETHER_TYPE_STATUS).build()).build());
        } else {
            workManager.cancelUniqueWork(WORK_AETHER_EVENT);
        }
    }

    private static boolean isActive(DataBean data, DataBean.BaseBean section) {
        return data.getActivate() == TraceUploadStrategy.ON && section.getActivate() == TraceUploadStrategy.ON;
    }

    private static PeriodicWorkRequest.Builder periodic(Class<? extends ListenableWorker> worker, int intervalSecs, Data input) {
        return new PeriodicWorkRequest.Builder(worker, intervalSecs, TimeUnit.SECONDS).setInputData(input).addTag(WORK_TAG);
    }

    private static NetworkType networkType(DataBean.BaseBean section) {
        switch (section.getNet()) {
            case TraceUploadStrategy.NET_TYPE_UPLOAD_WITH_WIFI:
                return NetworkType.UNMETERED;
            case TraceUploadStrategy.NET_TYPE_UPLOAD_WITH_MOBILE_NETWORK:
                return NetworkType.METERED;
            default:
                return NetworkType.CONNECTED;
        }
    }

    /**
     * One upload round of a section: packs its stored rows into a queued package, then uploads every
     * queued package of the section. A sent package leaves the queue; a failed one counts a retry
     * and stays until it is older than delete_secs_before.
     */
    public void uploadRound(int strategyType) {
        DataBean.BaseBean section = section(strategyType);
        if (section == null) {
            return;
        }
        Context context = KeyboardTraceInternal.getAppContext();
        TraceDb traceDb = RequestManager.getInstance().obtainDb(TraceDb.class);
        traceDb.runInTransaction(() -> pack(context, traceDb, section));

        int keepSecs = section instanceof DataBean.UploadLimitsBean ? ((DataBean.UploadLimitsBean) section).getDelete_secs_before() : 0;
        TraceUploadApi api = api();
        String guid = SystemUtils.getGuid(context);
        for (TracePackageDbItem item : traceDb.getTracePackageDao().getAll()) {
            if (item.strategyType != strategyType) {
                continue;
            }
            if (keepSecs > 0 && item.time < System.currentTimeMillis() - keepSecs * 1000L) {
                traceDb.getTracePackageDao().delete(item);
                continue;
            }
            try {
                if (api.uploadTracePackage(item.strategyTypeName, guid, RequestBody.create(JSON, item.tracePackage))
                        .execute().isSuccessful()) {
                    traceDb.getTracePackageDao().delete(item);
                    continue;
                }
            } catch (Exception e) {
                LogUtil.i(LOG_TAG, "uploadTracePackage failed: " + e);
            }
            item.retry++;
            traceDb.getTracePackageDao().update(item);
        }
    }

    private DataBean.BaseBean section(int strategyType) {
        DataBean data = getStrategy().getData();
        switch (strategyType) {
            case TraceUploadStrategy.STRATEGY_TYPE_AETHER:
                return data.getAether();
            case TraceUploadStrategy.STRATEGY_TYPE_TESSERACT:
                return data.getTesseract();
            case TraceUploadStrategy.STRATEGY_TYPE_SCEPTER:
                return data.getScepter();
            default:
                return null;
        }
    }

    /**
     * Moves up to send_count_per_req stored rows of the section (aether: all) into one package with
     * the common fields: {"public_field": {...}, "data": [...]}. The tesseract package also takes the
     * counters of the days before today.
     */
    private void pack(Context context, TraceDb traceDb, DataBean.BaseBean section) {
        int count = section instanceof DataBean.UploadLimitsBean ? ((DataBean.UploadLimitsBean) section).getSend_count_per_req() : Integer.MAX_VALUE;
        List<Object> rows = new ArrayList<>();
        switch (section.getStrategyType()) {
            case TraceUploadStrategy.STRATEGY_TYPE_AETHER:
                for (AetherEventDbItem item : first(traceDb.getAetherEventDao().getAll(), count)) {
                    traceDb.getAetherEventDao().delete(item);
                    rows.add(item);
                }
                break;
            case TraceUploadStrategy.STRATEGY_TYPE_TESSERACT:
                for (TesseractEventDbItem item : first(traceDb.getTesseractEventDao().getAll(), count)) {
                    traceDb.getTesseractEventDao().delete(item);
                    rows.add(item);
                }
                for (LocalActionDbItem item : traceDb.getLocalActionDao().getAll()) {
                    if (!item.isToday()) {
                        traceDb.getLocalActionDao().delete(item);
                        rows.add(item);
                    }
                }
                break;
            default:
                for (TraceDbItem item : first(traceDb.getTraceDao().getAll(), count)) {
                    traceDb.getTraceDao().delete(item);
                    rows.add(item);
                }
                break;
        }
        if (rows.isEmpty()) {
            return;
        }
        Map<String, Object> tracePackage = new LinkedHashMap<>();
        tracePackage.put("public_field", PublicField.build(context));
        tracePackage.put("data", rows);
        traceDb.getTracePackageDao().insert(new TracePackageDbItem(section.getStrategyType(),
                section.getStrategyTypeName(), new Gson().toJson(tracePackage)));
    }

    private static <T> List<T> first(List<T> rows, int count) {
        return count > 0 && rows.size() > count ? rows.subList(0, count) : rows;
    }

    private static TraceUploadApi api() {
        return RequestManager.getInstance().obtainRetrofit(RequestManager.RetrofitType.UPLOAD_TRACE)
                .create(TraceUploadApi.class);
    }

    /** The server's JSON carries no strategy types; each section gets its own. */
    private static TraceUploadStrategy withTypes(TraceUploadStrategy strategy) {
        DataBean data = strategy.getData();
        if (data.getAether() != null) {
            data.getAether().setStrategyType(TraceUploadStrategy.STRATEGY_TYPE_AETHER);
        }
        if (data.getTesseract() != null) {
            data.getTesseract().setStrategyType(TraceUploadStrategy.STRATEGY_TYPE_TESSERACT);
        }
        if (data.getScepter() != null) {
            data.getScepter().setStrategyType(TraceUploadStrategy.STRATEGY_TYPE_SCEPTER);
        }
        return strategy;
    }
}
