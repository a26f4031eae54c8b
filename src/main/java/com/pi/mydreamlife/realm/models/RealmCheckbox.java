/*
 * Stores one checklist item's tick in Realm: the constructor copies it from a page and an item,
 * and the realmGet$/realmSet$ methods read and write the fields.
 */
package com.pi.mydreamlife.realm.models;

import com.pi.mydreamlife.models.Checkbox;
import com.pi.mydreamlife.models.Content;

import io.realm.RealmCheckboxRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The stored tick of one checklist item. The primary key joins the content id and the item id, so
 * each page keeps one row per item.
 */
public class RealmCheckbox extends RealmObject implements RealmCheckboxRealmProxyInterface {
    @PrimaryKey
    private String primaryKey;
    private String id;
    private String contentId;
    private boolean checked;

    /**
     * Realm needs this no-argument constructor to create objects when reading.
     */
    public RealmCheckbox() {
    }

    public RealmCheckbox(Content content, Checkbox checkbox) {
        // Page "a1" with item "c2" gives key "a1/c2", so the same item id on two pages stays two
        // rows.
        primaryKey = content.id + "/" + checkbox.id;
        id = checkbox.id;
        contentId = content.id;
        // The tick is copied now; later changes to the Checkbox are not seen.
        checked = checkbox.checked;
    }

    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    @Override
    public void realmSet$primaryKey(String value) {
        primaryKey = value;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public String realmGet$contentId() {
        return contentId;
    }

    @Override
    public void realmSet$contentId(String value) {
        contentId = value;
    }

    @Override
    public boolean realmGet$checked() {
        return checked;
    }

    @Override
    public void realmSet$checked(boolean value) {
        checked = value;
    }
}
