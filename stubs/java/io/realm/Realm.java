/*
 * Stand-in for Realm's io.realm.Realm (Realm's AAR needs Android native libraries): an in-process
 * object store, made anew by init(Context) and kept for the life of the process (of the
 * Application). Objects are stored as they are, one list per class; createObject and
 * copyToRealmOrUpdate write, where(...).findFirst() finds an object again by its fields' values.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public static synchronized void init(Context context) {
        defaultInstance = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return defaultInstance;
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            transaction.execute(this);
        }
    }

    /** Every instance is the one in-process store, kept for the life of the process: nothing to release. */
    public void close() {
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (tables) {
            return new RealmQuery<>(new ArrayList<>((List<E>) (List<?>) table(clazz)));
        }
    }

    /** A new object of clazz with its @PrimaryKey field set to primaryKeyValue, stored. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            primaryKey(clazz).set(object, primaryKeyValue);
            synchronized (tables) {
                table(clazz).add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Stores object in place of the stored one with the same primary key, or adds it. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Field key = primaryKey(object.getClass());
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(read(table.get(i), key), read(object, key))) {
                    table.set(i, object);
                    return object;
                }
            }
            table.add(object);
        }
        return object;
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
