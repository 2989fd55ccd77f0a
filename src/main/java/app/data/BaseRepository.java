/*
 * Gives repositories one helper that posts a Result to a ResultCallback on the main-thread
 * executor, skipping null callbacks.
 */
package app.data;

import es.fenvedor.intratimes.app.TaskExecutors;

public abstract class BaseRepository {


    protected <T> void dispatchResult(final ResultCallback<T> callback, final Result<T> result) {
        if (callback == null) return;
        TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
