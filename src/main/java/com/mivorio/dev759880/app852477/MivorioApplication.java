package com.mivorio.dev759880.app852477;

import android.app.Application;

/**
 * The application class. It keeps the running instance so that code without a context of its own
 * can read resources.
 */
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
