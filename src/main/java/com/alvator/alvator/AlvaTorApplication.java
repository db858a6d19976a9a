/*
 * Sets up LitePal storage and gives the BleMessage singleton the application context once, when
 * the process starts.
 */
package com.alvator.alvator;

import android.app.Application;

import com.alvator.alvator.ble.BleMessage;

import org.litepal.LitePal;

public class AlvaTorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        BleMessage.getInstance().init(this);
    }
}
