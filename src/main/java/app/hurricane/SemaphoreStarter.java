package app.hurricane;

import android.content.Context;

import java.util.concurrent.Semaphore;

/**
 * Runs on the main Looper and queues one notification update behind any update already in
 * progress.
 */
class SemaphoreStarter implements java.lang.Runnable {
    final boolean fallback;
    final Context context;

    SemaphoreStarter(Context context, boolean fallback) {
        this.context = context;
        this.fallback = fallback;
    }

    public void run() {
        // notification updates run one at a time, guarded by a single-permit semaphore
        try {
            // create a queue for update requests (if it is not already created)
            if (HurricaneApi.notificationLock == null)
                HurricaneApi.notificationLock = new Semaphore(1);

            // acquire the lock in a separate thread, since acquiring blocks until the lock is free
            new Thread(new SemaphoreAcquirer(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
