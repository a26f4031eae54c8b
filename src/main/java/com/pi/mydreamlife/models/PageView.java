/*
 * Immutable record of a page and when it was first viewed; Gson writes the time under the key
 * first_viewed.
 */
package com.pi.mydreamlife.models;

import com.google.gson.annotations.SerializedName;

public class PageView {

    public final String page;
    @SerializedName("first_viewed")
    public final double firstViewed;

    public PageView(String page, double firstViewed) {
        this.page = page;
        this.firstViewed = firstViewed;
    }

}
