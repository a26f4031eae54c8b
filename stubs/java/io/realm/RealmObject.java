// Stand-in for Realm's RealmObject (stubs/): base class of the stored models of the in-memory Realm.
package io.realm;

/**
 * Model classes extend this. They need a public no-arg constructor so Realm can copy them.
 */
public abstract class RealmObject {
    /**
     * Removes this object from the store. Only objects returned by a query are in the store;
     * on any other object this does nothing.
     */
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
