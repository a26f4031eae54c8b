package com.pi.mydreamlife.realm.models;

import io.realm.Realm;

/**
 * The app's one database. Realm.init must have run (the Application does it) before it is opened.
 */
public class DreamLifeRealm {

    /**
     * Each call opens an instance that the caller closes.
     */
    public static Realm getRealmDatabase() {
        return Realm.getDefaultInstance();
    }
}
