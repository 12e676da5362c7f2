package com.zennobex.keyboardtrace.trace.upload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zennobex.common.api.RequestManager;
import com.zennobex.keyboardtrace.KeyboardTraceInternal;
import com.zennobex.keyboardtrace.UploadManager;

/**
 * Work of UploadManager: with the input "strategy_type" one upload round of that section; without
 * it the start after collection is switched on (fetch the strategy, then schedule).
 */
public class UploadWorker extends Worker {
    public static final String KEY_STRATEGY_TYPE = "strategy_type";

    public UploadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        RequestManager.init(appContext.getApplicationContext());
        KeyboardTraceInternal.setAppContext(appContext.getApplicationContext());
    }

    @NonNull
    @Override
    public Result doWork() {
        int strategyType = getInputData().getInt(KEY_STRATEGY_TYPE, TraceUploadStrategy.STRATEGY_TYPE_UNKNOWN);
        if (strategyType == TraceUploadStrategy.STRATEGY_TYPE_UNKNOWN) {
            UploadManager.getInstance().refreshStrategy();
            UploadManager.getInstance().schedule();
        } else {
            UploadManager.getInstance().uploadRound(strategyType);
        }
        return Result.success();
    }
}
