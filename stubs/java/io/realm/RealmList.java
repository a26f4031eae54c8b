// Stand-in for Realm's RealmList (stubs/): a plain ArrayList used for list fields of models.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list field of a model. Realm copies it (not its elements) when it copies the owner.
 */
public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
    }

    RealmList(Collection<? extends E> items) {
        super(items);
    }
}
