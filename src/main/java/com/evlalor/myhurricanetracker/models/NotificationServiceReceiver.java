package com.evlalor.myhurricanetracker.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import scheduling.BackoffMode;
import scheduling.PeriodicRequest;
import scheduling.UniquePolicy;
import scheduling.WorkScheduler;

/**
 * Any broadcast received (re)schedules the periodic NotificationService worker.
 */
public class NotificationServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            WorkScheduler instance = WorkScheduler.getInstance(context);

            // Runs every 4 hours; a failed run retries with linear backoff starting at 10 seconds.
            PeriodicRequest periodicWork = new PeriodicRequest.Builder(NotificationService.class, 4, TimeUnit.HOURS)
                    .addTag("com.stormdev.myhurricanetrackerpro_NotificationService")
                    .setBackoff(BackoffMode.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();
            // REPLACE with a fixed unique name keeps at most one such periodic job, swapping in
            // this request on every broadcast.
            instance.enqueueUniquePeriodic("com.stormdev.myhurricanetrackerpro_NotificationService", UniquePolicy.REPLACE, periodicWork);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
