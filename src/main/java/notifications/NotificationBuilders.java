package notifications;

import android.app.Notification;
import android.content.Context;

/**
 * Builders for notifications posted on a channel (Android O and later).
 */
public class NotificationBuilders {

    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
