// Stand-in for Realm (a native Android library that can't run on the JVM host): the members the
// app calls, under Realm Java's real names, over an in-memory store per realm path. Instances are
// cached per thread and path and counted like Realm's; async transactions run on a background
// thread and call back on the calling thread's Looper.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm extends BaseRealm {

    static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> LOCAL = ThreadLocal.withInitial(HashMap::new);
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "RealmAsync");
        t.setDaemon(true);
        return t;
    });

    private final RealmConfiguration configuration;
    private final Map<String, Realm> cache;
    private int refs;

    private Realm(RealmStore store, RealmConfiguration configuration, Map<String, Realm> cache) {
        super(store);
        this.configuration = configuration;
        this.cache = cache;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** Realm files live in the app's files directory; each application start points it there. */
    public static synchronized void init(Context context) {
        // Sets no default configuration, unlike real Realm.init, so getDefaultInstance still
        // throws until setDefaultConfiguration is called.
        directory = context.getApplicationContext().getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> cache = LOCAL.get();
        Realm realm = cache.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(RealmStore.open(configuration), configuration, cache);
            cache.put(configuration.getPath(), realm);
        } else if (realm.configuration.getSchemaVersion() != configuration.getSchemaVersion()) {
            throw new IllegalArgumentException("Configurations cannot be different if used to open the same file.");
        }
        realm.refs++;
        synchronized (realm.store) {
            realm.store.refs++;
        }
        return realm;
    }

    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return RealmStore.globalRefs(configuration.getPath());
    }

    /** Nothing to compact in an in-memory store. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, store, clazz, null, false);
    }

    public <E> E copyToRealm(E object) {
        return store.copyToRealm(object, false);
    }

    public <E> E copyToRealmOrUpdate(E object) {
        return store.copyToRealm(object, true);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * Returns nothing to cancel with, unlike the real method, which returns a RealmAsyncTask.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        final Looper looper = Looper.myLooper();
        ASYNC.execute(() -> {
            Throwable error = null;
            Realm background = Realm.getInstance(configuration);
            try {
                background.beginTransaction();
                transaction.execute(background);
                background.commitTransaction();
            } catch (Throwable e) {
                error = e;
                if (background.isInTransaction()) {
                    background.cancelTransaction();
                }
            } finally {
                background.close();
            }
            final Throwable failure = error;
            Runnable callback = () -> {
                if (failure == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(failure);
                } else {
                    throw new RuntimeException("Async transaction failed", failure);
                }
            };
            // Without a Looper the callbacks run on the background thread; real Realm refuses
            // async transactions with callbacks on such a thread.
            if (looper != null) {
                new Handler(looper).post(callback);
            } else {
                callback.run();
            }
        });
    }

    /** Closes one reference; the instance closes when the last reference on its thread does. */
    @Override
    public void close() {
        // Closing from another thread is not rejected, unlike real Realm, which throws
        // IllegalStateException.
        if (isClosed()) return;
        synchronized (store) {
            store.refs--;
        }
        if (--refs > 0) return;
        cache.remove(configuration.getPath());
        super.close();
    }
}
