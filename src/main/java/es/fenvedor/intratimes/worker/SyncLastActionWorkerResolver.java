package es.fenvedor.intratimes.worker;

/**
 * Carries the user ids read in startWork through to runSync; the array is null on periodic runs.
 */
public final  class SyncLastActionWorkerResolver implements b.e.a.b_2.c_2 {
    public final SyncLastActionWorker worker;
    public final String[] userIds;

    public SyncLastActionWorkerResolver(SyncLastActionWorker worker, String[] userIds) {
        this.worker = worker;
        this.userIds = userIds;
    }

    @Override
    public final Object a(b.e.a.b_2.a_2 completer) {
        worker.runSync(userIds, completer);

        return completer;
    }

}
