/*
 * Describes one top-level section read from the sectionList.json asset: its title, its folder, the
 * content JSON file that Content.generateContent loads, and header and icon drawables looked up by
 * name. It is Parcelable, so it can be passed between Android components.
 */
package com.pi.mydreamlife.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pi.general.FileUtils;
import com.pi.mydreamlife.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class ContentSection implements Parcelable {
    public String title;

    @SerializedName("folder")
    public String sectionFolder;

    @SerializedName("content")
    public String contentFile;

    @SerializedName("header_image")
    private String header;

    @SerializedName("title_icon")
    private String icon;

    /**
     * The stored name is used as it is, without the extension stripping done in
     * Content.getTitleIcon.
     */
    public int getIconId(Context context) {
        return Utils.getDrawableId(context, icon);
    }

    public int getHeaderId(Context context) {
        return Utils.getDrawableId(context, header);
    }


    public static List<ContentSection> generateContentSections(Context context) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ContentSection>>(){}.getType();
        return gson.fromJson(FileUtils.readAssetFile(context, "sectionList.json"), listType);
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.header);
        dest.writeString(this.icon);
        dest.writeString(this.contentFile);
        dest.writeString(this.sectionFolder);
    }

    public ContentSection() {
    }

    protected ContentSection(Parcel in) {
        this.title = in.readString();
        this.header = in.readString();
        this.icon = in.readString();
        this.contentFile = in.readString();
        this.sectionFolder = in.readString();
    }

    public static final Parcelable.Creator<ContentSection> CREATOR = new Parcelable.Creator<ContentSection>() {
        @Override
        public ContentSection createFromParcel(Parcel source) {
            return new ContentSection(source);
        }

        @Override
        public ContentSection[] newArray(int size) {
            return new ContentSection[size];
        }
    };
}
