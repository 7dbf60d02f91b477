/*
 * Keeps the running Application in a static field for code without a Context; getInstance returns
 * null until onCreate has run.
 */
package com.mivorio.dev755211.app980507;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
