/*
 * Turns each Firebase Cloud Messaging push into a system notification built from the "message"
 * data field, which opens MainActivity when tapped, and stores every refreshed push token. On API
 * 26 and newer the platform builder posts to the channel "com.myhurricanetracker.alerts", and only
 * when the app's notifications are enabled. Below API 26 the compat builder is used, and
 * SettingsStore decides sound, vibration and lights. onNewToken hands a non-empty token to
 * PushRegistration and then asks HurricaneApi to schedule a notification update.
 */
package com.evlalor.myhurricanetracker.models;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;

import java.util.Date;
import java.util.Random;

import app.hurricane.HurricaneApi;
import app.hurricane.PushRegistration;
import app.hurricane.SettingsStore;

public class NotificationIntentService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();

        // Null when the data payload has no "message" key; the value goes unchecked into the
        // ticker, content text and big-text style of both builders.
        String msg = remoteMessage.getData().get("message");
        System.err.println("Message received");

        // The id is the current second plus a random 0–99 offset, so messages normally get
        // separate notifications instead of replacing one another. Example: ts = 5,000,123 ms
        // gives 5,000 s, which the modulo leaves unchanged, so the id falls in 5,000–5,099. Two
        // messages in the same second still collide when their offsets match.
        long ts = new Date().getTime();
        int id = (int) ((ts / 1000) % Integer.MAX_VALUE);
        Random ran = new Random();
        id = id + ran.nextInt(100);

        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel-id constructor needs API 26. On 26 and newer the channel supplies sound,
        // vibration and importance, so setPriority has no effect there. The compat branch below
        // sets these per notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder mBuilder = new Notification.Builder(NotificationIntentService.this, "com.myhurricanetracker.alerts")
                    .setSmallIcon(com.evlalor.myhurricanetrackerpro.R.drawable.marker)
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(msg)
                    .setStyle(new Notification.BigTextStyle().bigText(msg))
                    .setContentText(msg);

            // The large launcher icon is attached only below API 33; from 33 on, the notification
            // carries the small icon alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(NotificationIntentService.this.getResources(), com.evlalor.myhurricanetrackerpro.R.mipmap.ic_launcher_round));
            }

            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of its task
            // instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, refreshed in place; FLAG_IMMUTABLE is always available here since it
            // exists from API 23.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

            mBuilder.setContentIntent(pendingIntent);
            try {
                // Posting is skipped when the user has turned off notifications for the app;
                // failures while building or posting are printed and swallowed.
                if (NotificationManagerCompat.from(NotificationIntentService.this).areNotificationsEnabled()) {
                    mNotificationManager.notify(id, mBuilder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificationIntentService.this)
                    .setSmallIcon(com.evlalor.myhurricanetrackerpro.R.drawable.marker)
                    .setLargeIcon(BitmapFactory.decodeResource(NotificationIntentService.this.getResources(), com.evlalor.myhurricanetrackerpro.R.mipmap.ic_launcher_round))
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setTicker(msg)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(msg);

            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingI;
            // FLAG_IMMUTABLE arrived in API 23, so older releases get FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingI = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
            } else {
                pendingI = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // An empty value selects the default sound; a non-empty one is parsed as a sound URI.
            // Its length is read only when sound is enabled.
            String nfSound = SettingsStore.getNotificationSound(NotificationIntentService.this);

            // Lights are always requested; vibration adds DEFAULT_VIBRATE; enabled sound adds
            // DEFAULT_SOUND, or the stored URI via setSound when one exists. Example: vibrate on,
            // sound on, stored sound empty gives DEFAULT_SOUND | DEFAULT_VIBRATE | DEFAULT_LIGHTS.
            if (SettingsStore.isVibrateEnabled(NotificationIntentService.this)) {
                if (SettingsStore.isNotificationSoundEnabled(NotificationIntentService.this)) {
                    if (nfSound.length() > 0) {
                        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                        mBuilder.setSound(Uri.parse(nfSound));
                    } else {
                        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    }
                } else {
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                }
            } else {
                // Same choices as above, without DEFAULT_VIBRATE.
                if (SettingsStore.isNotificationSoundEnabled(NotificationIntentService.this)) {
                    if (nfSound.length() > 0) {
                        mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                        mBuilder.setSound(Uri.parse(nfSound));
                    } else {
                        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
                    }
                } else {
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                }
            }
            mBuilder.setContentIntent(pendingI);
            try {
                // Unlike the API 26+ branch, this posts whether or not notifications are enabled.
                mNotificationManager.notify(id, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
		System.err.println("Token refresh");

		// Save the new token
		try {
			// A null or empty token is ignored. Otherwise the token is stored first and the update
			// is scheduled second, and an exception from either step is printed and dropped.
			if (token != null && token.length() > 0) {
				PushRegistration.saveRegistration(getApplicationContext(), token);
				HurricaneApi.scheduleNotificationUpdate(getApplicationContext(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
