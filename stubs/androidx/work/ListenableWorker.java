// Stand-in for androidx.work's ListenableWorker: the base of the work classes that WorkManager's
// stand-in builds with (Context, WorkerParameters), and the Result a run ends with.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    }

    public static class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}
