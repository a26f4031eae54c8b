/*
 * Serializable checklist item; updateCheckboxFromRealm refreshes only the checked flag from the
 * stored Realm record and leaves id and name as they are.
 */
package com.pi.mydreamlife.models;

import com.pi.mydreamlife.realm.models.RealmCheckbox;

import java.io.Serializable;

public class Checkbox implements Serializable {
    public String id;
    public String name;
    public boolean checked;

    public void updateCheckboxFromRealm(RealmCheckbox realmCheckbox) {
        checked = realmCheckbox.realmGet$checked();
    }
}
