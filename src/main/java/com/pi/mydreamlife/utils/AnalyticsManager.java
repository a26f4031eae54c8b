/*
 * Sends analytics events through Firebase Analytics using one shared instance. Until init runs,
 * instance stays null, so init must come before any reporting. Screen views go out as the standard
 * view-item event with the screen name as the item name. Other actions are logged as one custom
 * event that carries category, action and label strings.
 */
package com.pi.mydreamlife.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    public static AnalyticsManager instance = null;

    private final FirebaseAnalytics analytics;

    private AnalyticsManager(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }
    /**
     * Only the first call creates the instance; later calls keep it and ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }
    }
    public void reportScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        this.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
    public void reportAction(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        this.analytics.logEvent("my_dream_life_event", bundle);
    }

}
