// Small stand-in for Realm Java, for running the app on the host JVM (Realm's native library is Android-only).
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A query on one model class: conditions on the objects' fields, evaluated when a find runs. */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Field names are checked only when findAll runs, and not at all on an empty table; Realm
        // Java rejects an unknown field here.
        conditions.add(o -> equal(RealmResults.fieldValue(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(o -> equal(RealmResults.fieldValue(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        conditions.add(o -> {
            Object fieldValue = RealmResults.fieldValue(o, fieldName);
            for (Integer value : values) {
                if (equal(fieldValue, value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (Object o : realm.rows(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(o))) {
                found.add(clazz.cast(o));
            }
        }
        // A fixed list, unlike Realm Java's live, auto-updating results.
        RealmResults<E> results = new RealmResults<>(found);
        return sortField == null ? results : results.sort(sortField, sortOrder);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private static boolean equal(Object fieldValue, Object value) {
        if (fieldValue instanceof Number && value instanceof Number) {
            return RealmResults.compare(fieldValue, value) == 0;
        }
        return fieldValue == null ? value == null : fieldValue.equals(value);
    }
}
