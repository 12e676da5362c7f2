/*
 * Runs a job supplied by a subclass against Resources switched to another locale for the duration
 * of the call, then puts the original locale back.
 */
package com.zennobex.language;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public abstract class RunInLocale<T> {
    private static final Object sLockForRunInLocale = new Object();

    public T runInLocale(Resources res, Locale newLocale) {
        // One static lock serializes every caller, because the Configuration returned by
        // getConfiguration is changed in place.
        synchronized (sLockForRunInLocale) {
            Configuration conf = res.getConfiguration();
            if (newLocale == null || newLocale.equals(conf.locale)) {
                return job(res);
            }
            final Locale origLocale = conf.locale;
            try {
                conf.locale = newLocale;
                res.updateConfiguration(conf, null);
                return job(res);
            } finally {
                conf.locale = origLocale;
                res.updateConfiguration(conf, null);
            }
        }
    }

    protected abstract T job(Resources res);
}
