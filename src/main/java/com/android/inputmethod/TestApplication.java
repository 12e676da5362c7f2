/*
 * Stores the running Application in a static field before starting Agent with it, so getInstance()
 * returns null until onCreate has run and returns this instance afterwards.
 */
package com.android.inputmethod;

import android.app.Application;

import com.zennobex.Agent;

/**
 * The app's Application (named in the manifest); getInstance() hands it to code without a Context.
 */
public class TestApplication extends Application {
    private static TestApplication sInstance;

    public static TestApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Agent.getInstance().init(this);
    }
}
