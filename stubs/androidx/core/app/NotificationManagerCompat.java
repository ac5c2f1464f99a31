// Stand-in for androidx.core's NotificationManagerCompat: reads the framework NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationManagerCompat {

    private final NotificationManager manager;

    private NotificationManagerCompat(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /**
     * Before API 24 the framework cannot tell, and notifications count as enabled.
     */
    public boolean areNotificationsEnabled() {
        return Build.VERSION.SDK_INT < 24 || manager.areNotificationsEnabled();
    }
}
