// Stand-in for Realm (a native Android library that can't run on the JVM host): live query
// results. They re-run their query when read after a change the calling thread can see (on a
// Looper thread, once the Looper has handled the commit's notification, as Realm refreshes).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private List<Object> rows;
    private long seen;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<Object> rows() {
        long version = query.store.visibleVersion();
        if (rows == null || version != seen) {
            seen = version;
            rows = query.run();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        // Reading still works after the realm is closed here, while Realm throws
        // IllegalStateException.
        return query.wrap(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over a snapshot, as Realm's iterators do. */
    @Override
    public Iterator<E> iterator() {
        List<E> snapshot = new ArrayList<>();
        for (Object o : rows()) {
            snapshot.add(query.wrap(o));
        }
        return snapshot.iterator();
    }

    public E first() {
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        query.store.checkInTransaction();
        List<Object> all = rows();
        query.store.delete(all);
        return !all.isEmpty();
    }

    @Override
    public boolean isValid() {
        return query.realm == null || !query.realm.isClosed();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is accepted here, while Realm throws IllegalArgumentException.
        query.store.addListener(query.realm, this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.store.removeListeners(this, listener);
    }

    public void removeAllChangeListeners() {
        query.store.removeListeners(this, null);
    }
}
