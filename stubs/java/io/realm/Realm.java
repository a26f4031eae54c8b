// Stand-in for Realm's Realm (stubs/): an in-memory object store, one per process, reset by init.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every instance sees the same store. Stored objects are copies of what callers pass in, kept in
 * insertion order per class; queries return the stored objects themselves, so changing one
 * changes the store. Each operation is applied at once, under one lock. Copies are shallow:
 * scalar fields are copied, RealmList fields get a new list holding the same elements. Models
 * need a no-arg constructor (any visibility).
 */
public class Realm {
    private static final Object LOCK = new Object();
    /** Stored objects per exact class, guarded by LOCK. Null until init. */
    private static Map<Class<?>, List<Object>> store;

    private boolean inTransaction;
    private boolean closed;

    private Realm() {
    }

    /**
     * Starts a fresh, empty store. Anything stored before is gone.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            store = new HashMap<>();
        }
    }

    /**
     * Throws IllegalStateException when init has not run.
     */
    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (store == null)
                throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
            return new Realm();
        }
    }

    /**
     * Ends this instance. A transaction still open is ended too; its writes stay.
     */
    public void close() {
        if (inTransaction)
            commitTransaction();
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction)
            throw new IllegalStateException("A transaction is already open.");
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction)
            throw new IllegalStateException("No transaction is open.");
        inTransaction = false;
    }

    /**
     * Stores a copy and returns that stored copy. Throws IllegalArgumentException when the class
     * has a primary key and an object with the same key is already stored.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        Field key = primaryKeyField(object.getClass(), false);
        synchronized (LOCK) {
            List<Object> objects = objects(object.getClass());
            if (key != null && indexOfKey(objects, key, get(key, object)) >= 0)
                throw new IllegalArgumentException("Primary key value already exists: "
                        + get(key, object));
            E copy = copy(object);
            objects.add(copy);
            return copy;
        }
    }

    /**
     * Stores a copy, replacing (in place) the stored object with an equal primary key, else
     * adding it. Throws IllegalArgumentException when the class has no @PrimaryKey field.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        Field key = primaryKeyField(object.getClass(), true);
        synchronized (LOCK) {
            List<Object> objects = objects(object.getClass());
            E copy = copy(object);
            int index = indexOfKey(objects, key, get(key, object));
            if (index >= 0)
                objects.set(index, copy);
            else
                objects.add(copy);
            return copy;
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects)
            stored.add(copyToRealmOrUpdate(object));
        return stored;
    }

    /**
     * Plain copies, detached from the store.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        synchronized (LOCK) {
            for (E object : objects)
                copies.add(copy(object));
        }
        return copies;
    }

    /** Removes this exact stored object, if it is stored. */
    static void delete(Object object) {
        synchronized (LOCK) {
            List<Object> objects = objects(object.getClass());
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) == object) {
                    objects.remove(i);
                    return;
                }
            }
        }
    }

    /** A snapshot of the stored objects of this class, in insertion order. */
    @SuppressWarnings("unchecked")
    static <E> List<E> objectsOf(Class<E> clazz) {
        synchronized (LOCK) {
            return new ArrayList<>((List<E>) objects(clazz));
        }
    }

    /** The field of this name in the class or a superclass; IllegalArgumentException if none. */
    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object readField(Object object, String name) {
        return get(findField(object.getClass(), name), object);
    }

    private void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed.");
    }

    private static List<Object> objects(Class<?> clazz) {
        if (store == null)
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static int indexOfKey(List<Object> objects, Field key, Object value) {
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(get(key, objects.get(i)), value))
                return i;
        }
        return -1;
    }

    private static Field primaryKeyField(Class<?> clazz, boolean required) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        if (required)
            throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field.");
        return null;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new instance with every non-static field copied; RealmList fields get a new list. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()))
                        continue;
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value instanceof RealmList)
                        value = new RealmList<>((RealmList<?>) value);
                    field.set(copy, value);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName()
                    + " (it needs a no-arg constructor)", e);
        }
    }
}
