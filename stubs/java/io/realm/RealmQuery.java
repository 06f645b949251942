/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm's AAR needs Android native libraries): equalTo
 * conditions on fields (read by reflection), findFirst the first stored object meeting them all.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> objects;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public E findFirst() {
        for (E object : objects) {
            boolean matches = true;
            for (int i = 0; i < fields.size() && matches; i++) {
                matches = Objects.equals(Realm.read(object, Realm.field(object.getClass(), fields.get(i))), values.get(i));
            }
            if (matches) {
                return object;
            }
        }
        return null;
    }
}
