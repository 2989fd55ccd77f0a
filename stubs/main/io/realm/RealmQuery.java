// Stand-in for Realm (a native Android library that can't run on the JVM host): queries over the
// objects of one class (or one managed RealmList) in the in-memory store. Conditions are ANDed;
// or() splits the current group, beginGroup/endGroup nest, and later sort() calls take priority.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    final BaseRealm realm;
    final RealmStore store;
    private final Class<?> clazz;
    private final List<?> list;
    private final boolean dynamic;
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(BaseRealm realm, RealmStore store, Class<?> clazz, List<?> list, boolean dynamic) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        this.list = list;
        this.dynamic = dynamic;
        beginGroup();
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> where(final String fieldName, final Predicate<Object> test) {
        // An unknown field name is only reported when an object is tested, so a query over no
        // objects raises nothing, while Realm throws as soon as the condition is added.
        return add(o -> test.test(RealmStore.value(o, fieldName)));
    }

    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        return o -> group.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(o)));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // A field that is not a String simply never matches here, while Realm rejects a condition
        // whose type differs from the field's.
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return where(fieldName, v -> v != null && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return where(fieldName, v -> v != null && ((Date) v).before(value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return where(fieldName, v -> v != null && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                : ((String) v).contains(value)));
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The in-memory store answers at once, so the results are already loaded. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<Object> rows = run();
        return rows.isEmpty() ? null : wrap(rows.get(0));
    }

    List<Object> run() {
        List<Object> rows = new ArrayList<>();
        synchronized (store) {
            Collection<?> source = list != null ? list : clazz != null ? store.table(clazz) : Collections.emptyList();
            Predicate<Object> matches = matcher(groups.peekLast());
            for (Object o : source) {
                if (matches.test(o)) rows.add(o);
            }
        }
        for (int i = 0; i < sortFields.size(); i++) {
            final String fieldName = sortFields.get(i);
            final int sign = sortOrders.get(i) == Sort.DESCENDING ? -1 : 1;
            rows.sort((a, b) -> sign * compare(RealmStore.value(a, fieldName), RealmStore.value(b, fieldName)));
        }
        return rows;
    }

    /** Nulls first; strings alphabetically with case only breaking ties. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable) a).compareTo(b);
    }

    @SuppressWarnings("unchecked")
    E wrap(Object o) {
        return dynamic ? (E) new DynamicRealmObject(o) : (E) o;
    }
}
