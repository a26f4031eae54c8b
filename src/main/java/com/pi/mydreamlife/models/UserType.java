/*
 * User kinds, each with an analytics label; Gson reads "Youth" and "Worker", while GUEST has no
 * @SerializedName and so maps from its constant name.
 */
package com.pi.mydreamlife.models;

import com.google.gson.annotations.SerializedName;

public enum UserType {
    @SerializedName("Youth")
    YOUTH("Youth"),

    @SerializedName("Worker")
    WORKER("Worker"),

    GUEST("Anonymous");


    public String analyticsTitle;


    UserType(String analyticsTitle) {
        this.analyticsTitle = analyticsTitle;
    }
}
