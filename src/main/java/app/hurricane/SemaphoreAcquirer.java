package app.hurricane;

import android.os.Handler;
import android.os.Looper;

/**
 * Background thread that blocks until the single permit is free, then hands the update to the main
 * thread.
 */
class SemaphoreAcquirer implements java.lang.Runnable {
    final SemaphoreStarter starter;

    SemaphoreAcquirer(SemaphoreStarter starter) {
        this.starter = starter;
    }

    public void run() {
        try {
            // lock the queue to grab the next position (wait until it's ready again if another update is running)
            HurricaneApi.notificationLock.acquire();

            // acquired the lock, execute the request
            try {
                // run the update on the main thread
                new Handler(Looper.getMainLooper()).post(new NotificationUpdater(this));
            } catch (Exception e) {
                e.printStackTrace();

                // release the lock on the queue
                try {
                    // Releases the permit here only because the post failed, meaning
                    // NotificationUpdater will never run to release it.
                    HurricaneApi.notificationLock.release();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
