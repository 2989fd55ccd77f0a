/*
 * Checks on a worker thread whether the local Realm database holds any device record, and tells
 * the listener on the main thread true when it holds none. The database is compacted first, before
 * this task opens an instance.
 */
package app.camera;

import es.fenvedor.intratimes.app.IntratimeAPP;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.ref.WeakReference;

public class EmptyDatabaseCheckTask extends BackgroundTask<Void, Boolean> {
    public interface EmptyCheckListener {
        void onResult(Boolean isEmpty);
    }

    private final RealmConfiguration realmConfiguration = IntratimeAPP.getRealmConfiguration();
    private final WeakReference<EmptyCheckListener> listenerRef;

    public EmptyDatabaseCheckTask(EmptyCheckListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Realm r = null;
        try {
            // The boolean result of compactRealm is ignored, so the emptiness check goes ahead
            // whether or not compaction took place.
            Realm.compactRealm(realmConfiguration);
            r = Realm.getDefaultInstance();
            return RealmUtils.createDeviceDao(r).findFirst() == null;
        } finally {
            if (r != null) {
                // Closed in finally, so the instance is released even when the query throws; the
                // return value is computed before the close runs.
                r.close();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Nothing is reported once the listener has been garbage collected.
        if (listenerRef.get() != null) {
            listenerRef.get().onResult(result);
        }
    }
}
