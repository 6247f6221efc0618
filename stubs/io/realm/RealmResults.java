// Small stand-in for Realm Java, for running the app on the host JVM (Realm's native library is Android-only).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The objects a query found (the stored objects themselves), in query order. */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        Comparator<E> byField = (a, b) -> compare(fieldValue(a, fieldName), fieldValue(b, fieldName));
        sorted.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(sorted);
    }

    /** Reads a model field by name, looking through the class and its superclasses. */
    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }

    /** Nulls first; numbers by value; other values by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
