/*
 * Accessor contract for a checkbox record's fields (primary key, id, content id and checked flag),
 * with one getter and one setter for each field.
 */
package io.realm;

public interface RealmCheckboxRealmProxyInterface {
    public String realmGet$primaryKey();
    public void realmSet$primaryKey(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$contentId();
    public void realmSet$contentId(String value);
    public boolean realmGet$checked();
    public void realmSet$checked(boolean value);
}
