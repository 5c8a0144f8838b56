// Stand-in for Realm's io.realm.RealmQuery: conditions over the objects of one class in the store,
// or over the current rows of a RealmResults. Conditions are checked when the query is evaluated,
// so results built from it stay live.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    final RealmStore store;
    final Class<E> clazz;
    // null: every object of clazz in the store
    private final RealmResults<E> source;
    private final List<Predicate<Object>> conditions;
    private String distinctField;

    RealmQuery(RealmStore store, Class<E> clazz, RealmResults<E> source) {
        this(store, clazz, source, new ArrayList<>(), null);
    }

    private RealmQuery(RealmStore store, Class<E> clazz, RealmResults<E> source,
                       List<Predicate<Object>> conditions, String distinctField) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        this.conditions = conditions;
        this.distinctField = distinctField;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    // A value of another type than the field's (a String for a Date field) matches nothing.
    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalToValue(fieldName, value);
    }

    private RealmQuery<E> equalToValue(String fieldName, Object value) {
        Field field = RealmStore.field(clazz, fieldName);
        conditions.add(o -> RealmStore.valuesEqual(RealmStore.get(field, o), value));
        return this;
    }

    /** Inclusive at both ends; a null date matches nothing. */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        Field field = RealmStore.field(clazz, fieldName);
        conditions.add(o -> {
            Object value = RealmStore.get(field, o);
            return value instanceof Date && !((Date) value).before(from) && !((Date) value).after(to);
        });
        return this;
    }

    /** Keeps the first object for each value of the field, in store order. */
    public RealmQuery<E> distinct(String fieldName) {
        RealmStore.field(clazz, fieldName);
        distinctField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(store, clazz, source, new ArrayList<>(conditions), distinctField), null, null);
    }

    public long count() {
        return rows().size();
    }

    public Number sum(String fieldName) {
        return RealmStore.sum(rows(), clazz, fieldName);
    }

    List<E> rows() {
        List<E> base = source == null ? store.objectsOf(clazz) : source.rows();
        Field distinct = distinctField == null ? null : RealmStore.field(clazz, distinctField);
        Set<Object> seen = new HashSet<>();
        List<E> rows = new ArrayList<>();
        for (E object : base) {
            boolean matches = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(object)) {
                    matches = false;
                    break;
                }
            }
            if (matches && (distinct == null || seen.add(RealmStore.get(distinct, object)))) {
                rows.add(object);
            }
        }
        return rows;
    }
}
