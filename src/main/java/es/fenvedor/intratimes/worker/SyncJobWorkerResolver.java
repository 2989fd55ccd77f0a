package es.fenvedor.intratimes.worker;

    /**
     * Hands the completer to runSync and returns it; the worker's callback sets the result later.
     */
    public final class SyncJobWorkerResolver implements b.e.a.b_2.c_2 {
        public final SyncJobWorker worker;

        public SyncJobWorkerResolver(SyncJobWorker worker) {
            this.worker = worker;
        }

        @Override
    public final Object a(b.e.a.b_2.a_2 completer) {
        worker.runSync(completer);
        return completer;
    }
}
