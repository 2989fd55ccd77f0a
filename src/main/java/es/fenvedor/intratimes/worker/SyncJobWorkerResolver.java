/*
 * Bridges CallbackToFutureAdapter to SyncJobWorker: when the adapter supplies a completer, it
 * starts the worker's upload with it and returns the completer as the future's debug label.
 */
package es.fenvedor.intratimes.worker;

    public final class SyncJobWorkerResolver implements androidx.concurrent.futures.CallbackToFutureAdapter.Resolver {
        public final SyncJobWorker worker;

        public SyncJobWorkerResolver(SyncJobWorker worker) {
            this.worker = worker;
        }

        @Override
    public final Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        worker.runSync(completer);
        return completer;
    }
}
