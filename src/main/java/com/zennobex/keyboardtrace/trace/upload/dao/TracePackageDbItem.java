package com.zennobex.keyboardtrace.trace.upload.dao;

/**
 * One packed upload waiting in the queue, tagged with the strategy section it was packed for.
 * retry counts the failed uploads.
 */
public class TracePackageDbItem {
    public long id;

    public int strategyType;
    public String strategyTypeName;
    public String tracePackage;
    public long time;
    public int retry;

    public TracePackageDbItem(int strategyType, String strategyTypeName, String tracePackage) {
        this.strategyType = strategyType;
        this.strategyTypeName = strategyTypeName;
        this.tracePackage = tracePackage;
        this.time = System.currentTimeMillis();
    }
}
