// Stand-in for the Android support library's android.support.v4.app.NotificationManagerCompat: the
// notification state queries the program calls, handed on to the framework NotificationManager.
package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {

    private final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // Needs API 24 here, unlike the support class.
        return notificationManager.areNotificationsEnabled();
    }

    public int getImportance() {
        return notificationManager.getImportance();
    }
}
