// Stand-in for androidx.work's ExistingPeriodicWorkPolicy: what enqueueUniquePeriodicWork does when
// work of the same unique name is already scheduled.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE
}
