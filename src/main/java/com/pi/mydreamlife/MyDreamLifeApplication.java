/*
 * Sets up Realm, the network instance, the preferences and analytics once at app start, before any
 * activity or fragment uses them.
 */
package com.pi.mydreamlife;

import android.app.Application;

import com.pi.mydreamlife.network.NetworkInstance;
import com.pi.mydreamlife.utils.AnalyticsManager;
import com.pi.mydreamlife.utils.RxPreferencesManager;

import io.realm.Realm;

/**
 * Sets up the shared instances before any activity uses them.
 */
public class MyDreamLifeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Realm.init must precede any Realm.getDefaultInstance call.
        Realm.init(this);
        NetworkInstance.init();
        RxPreferencesManager.init(this);
        AnalyticsManager.init(this);
    }
}
