// Stand-in for androidx.work's WorkerParameters: made by WorkManager's stand-in for each run.
package androidx.work;

public final class WorkerParameters {
    WorkerParameters() {
    }
}
