// Stand-in for androidx.work's WorkManager: one per process; keeps one periodic request per unique
// name and runs its Worker, built with (Context, WorkerParameters), on a daemon thread at its period.
package androidx.work;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final HashMap<String, ScheduledFuture<?>> uniqueWork = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "WorkManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    // The first run starts at once, later runs one interval apart.
    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
                                                       final PeriodicWorkRequest request) {
        ScheduledFuture<?> existing = uniqueWork.get(uniqueWorkName);
        // REPLACE, the only policy the code uses: the scheduled request gives way to this one.
        if (existing != null) {
            existing.cancel(false);
        }
        uniqueWork.put(uniqueWorkName, executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runWork(request);
            }
        }, 0, request.intervalMillis, TimeUnit.MILLISECONDS));
    }

    // A throwing run counts as failed; the next period still runs.
    private void runWork(PeriodicWorkRequest request) {
        try {
            Worker worker = (Worker) request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters());
            worker.doWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
