// Stand-in for Realm (a native Android library that can't run on the JVM host): a list field of a
// model. Unmanaged it is a plain list; managed (inside a stored object) adding an object copies it
// into the store, and sort() queries its elements.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    transient RealmStore store;

    public RealmList() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean add(E object) {
        if (store != null) {
            store.checkInTransaction();
            object = (E) store.copyElement(object);
        }
        return super.add(object);
    }

    void addRaw(E object) {
        super.add(object);
    }

    public RealmResults<E> sort(String fieldName) {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        return new RealmQuery<E>(null, store, null, this, false).sort(fieldName).findAll();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
