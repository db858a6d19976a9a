/*
 * Holds one instance created eagerly in the static initializer that hands out an OkHttpNetManager
 * as its INetManager; the public constructor still lets callers make more instances, each with its
 * own manager.
 */
package com.alvator.alvator.appupdate;

import com.alvator.alvator.appupdate.net.INetManager;
import com.alvator.alvator.appupdate.net.OkHttpNetManager;

public class AppUpdater {

    private static AppUpdater sInstance;

    private INetManager mINetManager;

    static {
        sInstance = new AppUpdater();
    }

    public AppUpdater() {
        mINetManager = new OkHttpNetManager();
    }

    public INetManager getINetManager() {
        return mINetManager;
    }

    public static AppUpdater getInstance() {
        return sInstance;
    }

}
