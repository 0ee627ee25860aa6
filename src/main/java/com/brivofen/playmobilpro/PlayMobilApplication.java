package com.brivofen.playmobilpro;

import android.app.Application;

import com.brivofen.playmobilpro.Utils.AppConfig;

/**
 * Sets the environment before any screen reads AppConfig.
 */
public class PlayMobilApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.setEnvironment();
    }
}
