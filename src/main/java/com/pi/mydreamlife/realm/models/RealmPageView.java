package com.pi.mydreamlife.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The first view of a page, one per content id, until it has been submitted.
 */
public class RealmPageView extends RealmObject {
    @PrimaryKey
    private String contentId;
    private double firstViewed;
    private boolean submitted;

    public RealmPageView() {
    }

    public RealmPageView(String contentId, double firstViewed) {
        this.contentId = contentId;
        this.firstViewed = firstViewed;
    }

    public String realmGet$contentId() {
        return contentId;
    }

    public double realmGet$firstViewed() {
        return firstViewed;
    }

    public void realmSet$submitted(boolean value) {
        submitted = value;
    }
}
