/*
 * Acts as an Android Handler that keeps only a weak reference to an owner object, so the handler
 * and its queued messages do not keep that owner reachable.
 */
package com.zennobex.keyboardtrace.weakref;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakReferenceHandler(@Nonnull T referent) {
        this(referent, Looper.myLooper());
    }

    public WeakReferenceHandler(@Nonnull T referent, Looper looper) {
        super(looper);
        reference = new WeakReference<>(referent);
    }

    @Nullable
    public T getReferent() {
        // Returns null once the owner has been collected.
        return reference.get();
    }
}
