// Stand-in for Realm (a native Android library that can't run on the JVM host): what Realm and
// DynamicRealm share, over the in-memory RealmStore of their path.
package io.realm;

import android.os.Looper;

import java.io.Closeable;

public abstract class BaseRealm implements Closeable {

    final RealmStore store;
    final Looper looper = Looper.myLooper();
    private boolean closed;

    BaseRealm(RealmStore store) {
        this.store = store;
        store.opened(this);
    }

    /**
     * Neither closed nor wrong-thread use is rejected here, whereas real Realm throws
     * IllegalStateException.
     */
    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.writer == Thread.currentThread();
    }

    public void deleteAll() {
        store.checkInTransaction();
        store.deleteAll();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        store.closed(this);
    }
}
