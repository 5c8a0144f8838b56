// Stand-in for Realm's io.realm.RealmResults: a live, read-only List. It keeps the query it came
// from and evaluates it again whenever the store has changed since the last look (always while a
// transaction is open), so a screen holding it sees later commits.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    List<E> rows() {
        RealmStore store = query.store;
        if (rows == null || store.inTransaction || rowsVersion != store.version) {
            List<E> fresh = query.rows();
            if (sortField != null) {
                Field field = RealmStore.field(query.clazz, sortField);
                Comparator<E> comparator = (a, b) -> RealmStore.compare(RealmStore.get(field, a), RealmStore.get(field, b));
                // A stable sort: equal values keep their store order.
                fresh.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
            }
            rows = fresh;
            rowsVersion = store.version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the rows as they are now, so deleting while iterating is safe. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.store, query.clazz, this);
    }

    /** A Long for integer fields, a Double for double fields. */
    public Number sum(String fieldName) {
        return RealmStore.sum(rows(), query.clazz, fieldName);
    }

    /** A Long for integer fields, a Double for double fields; null when there are no rows. */
    public Number max(String fieldName) {
        return RealmStore.max(rows(), query.clazz, fieldName);
    }

    /** New live results over these ones, sorted by the field. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmStore.field(query.clazz, fieldName);
        return new RealmResults<>(new RealmQuery<>(query.store, query.clazz, this), fieldName, sortOrder);
    }

    /** Throws IndexOutOfBoundsException when there are no rows. */
    public E first() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(0);
    }
}
