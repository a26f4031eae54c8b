/*
 * Keeps the current user in a static cache backed by the stored token and type preferences.
 * getUser loads from preferences on first use, updateUser writes both the cache and the
 * preferences, and clearPreferences resets both. RxPreferencesManager.init must already have run.
 */
package com.pi.mydreamlife.utils;

import com.pi.mydreamlife.models.User;
import com.pi.mydreamlife.models.UserType;

public class UserManager {

    private static User user = null;

    public static User getUser() {
        if (user == null) {
            user = createUserFromPreferences();
        }
        return user;
    }

    public static boolean isUserLoggedIn() {
        // A user built from empty preferences is non-null but has no type, so the type alone
        // decides login.
        return getUser() != null && getUser().type != null;
    }

    public static User updateUser(String userToken, UserType userType) {
        user = new User(userToken, userType);
        RxPreferencesManager.userToken.set(userToken == null ? "" : userToken);
        RxPreferencesManager.userType.set(userType == null ? -1 : userType.ordinal());
        return user;
    }

    private static User createUserFromPreferences() {
        String userToken = RxPreferencesManager.userToken.get();
        int userTypeInt = RxPreferencesManager.userType.get();
        // The stored int is the enum ordinal, so reordering the UserType constants changes what
        // saved values mean.
        UserType userType = userTypeInt != -1 ? UserType.values()[userTypeInt] : null;
        // Going through updateUser writes the same values back to preferences.
        return updateUser(userToken, userType);
    }

    public static void clearPreferences() {
        user = null;
        RxPreferencesManager.userToken.delete();
        RxPreferencesManager.userType.delete() ;
    }

}
