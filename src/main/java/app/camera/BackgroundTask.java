/*
 * Runs doInBackground on the disk-IO executor and then hands its result to onPostExecute on the
 * main-thread executor. There is no cancellation, and each execute call schedules a fresh run, so
 * one instance can run more than once at the same time.
 */
package app.camera;

import es.fenvedor.intratimes.app.TaskExecutors;

public abstract class BackgroundTask<Params, Result> {
    protected abstract Result doInBackground(Params... args);

    protected abstract void onPostExecute(Result result);

    public void execute(final Params... args) {
        TaskExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception ends the run on the worker thread and
                // onPostExecute is never called.
                final Result result = doInBackground(args);

                TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
