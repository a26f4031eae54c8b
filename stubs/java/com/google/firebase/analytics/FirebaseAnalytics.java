// Stand-in for Firebase Analytics' FirebaseAnalytics (stubs/): logs each event to android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Nothing is sent anywhere: each event is written to the log under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * One shared instance; the context is not used.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Logs "event: name" and then one "  key=value" line per param. params may be null.
     */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event: " + name);
        if (params == null)
            return;
        for (String key : params.keySet())
            Log.i(TAG, "  " + key + "=" + params.get(key));
    }

    /** Standard parameter names. */
    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }

    /** Standard event names. */
    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }
}
