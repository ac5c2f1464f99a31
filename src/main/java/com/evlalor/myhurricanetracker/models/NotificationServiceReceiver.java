/*
 * On any broadcast, whatever the intent, schedules NotificationService as unique periodic work
 * every four hours, with linear backoff starting at 10,000 ms. The REPLACE policy cancels any
 * existing work under the same unique name and enqueues a fresh request, so each broadcast
 * restarts the period. Errors are printed and not rethrown.
 */
package com.evlalor.myhurricanetracker.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

public class NotificationServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            WorkManager instance = WorkManager.getInstance(context);

            PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(NotificationService.class, 4, TimeUnit.HOURS)
                    .addTag("com.example.myhurricanetrackerpro_NotificationService")
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();
            instance.enqueueUniquePeriodicWork("com.example.myhurricanetrackerpro_NotificationService", ExistingPeriodicWorkPolicy.REPLACE, periodicWork);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
