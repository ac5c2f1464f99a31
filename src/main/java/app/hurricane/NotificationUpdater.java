package app.hurricane;

/**
 * Main-thread step that holds the permit. updateNotifications releases it when done; this class
 * releases it only if that call throws.
 */
class NotificationUpdater implements Runnable {
    final SemaphoreAcquirer acquirer;

    NotificationUpdater(SemaphoreAcquirer acquirer) {
        this.acquirer = acquirer;
    }

    public void run() {
        try {
            // call the API to handle the queueing
            HurricaneApi.updateNotifications(acquirer.starter.context, acquirer.starter.fallback);
        } catch (Exception e2) {
            e2.printStackTrace();

            // release the lock on the queue
            try {
                // Releases the permit after an exception, since updateNotifications may not reach
                // its own release.
                HurricaneApi.notificationLock.release();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
