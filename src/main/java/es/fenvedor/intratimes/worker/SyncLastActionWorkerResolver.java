/*
 * Carries the user ids read in startWork into the adapter callback; attachCompleter starts the
 * worker's sync with those ids and the given completer, and returns the completer as a debug
 * label.
 */
package es.fenvedor.intratimes.worker;

public final  class SyncLastActionWorkerResolver implements androidx.concurrent.futures.CallbackToFutureAdapter.Resolver {
    public final SyncLastActionWorker worker;
    public final String[] userIds;

    public SyncLastActionWorkerResolver(SyncLastActionWorker worker, String[] userIds) {
        this.worker = worker;
        this.userIds = userIds;
    }

    @Override
    public final Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        worker.runSync(userIds, completer);

        return completer;
    }

}
