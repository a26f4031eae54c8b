/*
 * Exposes the app's saved settings as reactive preferences backed by the default shared
 * preferences. init builds the RxSharedPreferences wrapper and then runs the private constructor,
 * which only fills the static fields. Until init runs every field is null, so UserManager and
 * other readers depend on init happening first.
 */
package com.pi.mydreamlife.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class RxPreferencesManager {

    public static Preference<String> userToken;
    public static Preference<Integer> userType;
    public static Preference<Boolean> isFirstLaunch;
    public static Preference<Boolean> hasAcceptedTermsAndConditions;

    private static RxSharedPreferences instance;

    private RxPreferencesManager(RxSharedPreferences rxPrefs) {
        userToken = rxPrefs.getString("PREFERENCE_USER_TOKEN", "");
        // A value of -1 means no user type is stored, and UserManager reads it that way.
        userType = rxPrefs.getInteger("PREFERENCE_USER_TYPE", -1);
        isFirstLaunch = rxPrefs.getBoolean("PREFERENCE_IS_FIRST_LAUNCH", true);
        hasAcceptedTermsAndConditions = rxPrefs.getBoolean("PREFERENCE_HAS_ACCEPTED_TERMS_AND_CONDITIONS", false);
    }

    public static void init(Context context) {
        instance = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context));
        new RxPreferencesManager(instance);
    }


}
