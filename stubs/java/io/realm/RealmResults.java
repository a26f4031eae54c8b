// Stand-in for Realm's RealmResults (stubs/): a snapshot list of the objects a query matched.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

import rx.Observable;

/**
 * Holds the stored objects themselves, in insertion order, as they were when the query ran.
 */
public class RealmResults<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    RealmResults(Collection<? extends E> items) {
        super(items);
    }

    /**
     * Always true: the store is in memory, so results are ready at once.
     */
    public boolean isLoaded() {
        return true;
    }

    /**
     * Emits these results once and completes. Later changes to the store are not emitted.
     */
    public Observable<RealmResults<E>> asObservable() {
        return Observable.just(this);
    }
}
