package com.drameto.chat.context;

import android.app.Application;

import com.drameto.fundation.util.PersistentConfig;

/**
 * The app's Application: the one instance that the rest of the code reaches as its Context.
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PersistentConfig.init(this);
    }
}
