/*
 * Stand-in for Realm's RealmQuery (the real Realm's native library only loads on Android
 * devices): conditions and an order over one class's objects in the in-memory store, read by
 * reflection on the model's fields.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Unlike Realm, which throws IllegalArgumentException as soon as a condition or sort names a field
 * the class lacks, this stub throws only when rows are read, through findFirst or the results.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(o -> Objects.equals(read(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(o -> Objects.equals(read(o, fieldName), value));
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        conditions.add(o -> ((Date) read(o, fieldName)).before(value));
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> byField = Comparator.comparing(o -> (Comparable<Object>) read(o, fieldName));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The matching objects as the store holds them now. */
    List<E> rows() {
        List<E> rows = new ArrayList<>();
        for (RealmObject o : realm.store.table(clazz.getSimpleName())) {
            if (conditions.stream().allMatch(c -> c.test(o))) {
                rows.add(clazz.cast(o));
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }

    static Object read(Object o, String fieldName) {
        try {
            for (Field f : Realm.modelFields(o.getClass())) {
                if (f.getName().equals(fieldName)) {
                    return f.get(o);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
    }
}
