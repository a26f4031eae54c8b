// Stand-in for Realm's RealmQuery (stubs/): filters the in-memory store by field values.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are ANDed. Fields are read by reflection from the class or its superclasses; an
 * unknown field name throws IllegalArgumentException.
 */
public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    /**
     * Matches when the field equals any of the values.
     */
    public RealmQuery<E> in(String field, String[] values) {
        List<String> list = Arrays.asList(values);
        return where(field, list::contains);
    }

    /**
     * The matching stored objects, in insertion order.
     */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : Realm.objectsOf(clazz)) {
            if (matches(object))
                matches.add(object);
        }
        return new RealmResults<>(matches);
    }

    /**
     * The first matching stored object, or null when none matches.
     */
    public E findFirst() {
        for (E object : Realm.objectsOf(clazz)) {
            if (matches(object))
                return object;
        }
        return null;
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        // Fails now, not at findAll, when the field does not exist.
        Realm.findField(clazz, field);
        conditions.add(object -> test.test(Realm.readField(object, field)));
        return this;
    }

    private boolean matches(Object object) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(object))
                return false;
        }
        return true;
    }
}
