/*
 * Puts up one fixed notification each time the service is started and takes it down when the
 * service is destroyed or when killNotif is called. The manager is kept in a static field so that
 * myApplication.killApp can call the static killNotif without an instance. killService is a static
 * flag that, as ListestTest shows, makes Listest stop a service when it starts.
 */
package com.fensavo.TravelSingaporeAppFree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows a notification while it is started; killNotif cancels it.
 */
public class DownloadService extends Service {

    /**
     * Static, and read from outside this class; ListestTest sets it before starting Listest and
     * clears it right after.
     */
    static boolean killService = false;
    private static final int NOTIFICATION_ID = 1;
    private static NotificationManager notificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.toc_appendix)
                .setContentTitle(getString(R.string.app_name))
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        // Not sticky, so the system does not restart the service after killing its process.
        return START_NOT_STICKY;
    }

    /**
     * Does nothing before the first start, while the manager is still null. It cancels the same id
     * 1 that notify used.
     */
    static void killNotif() {
        if (notificationManager != null)
            notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        killNotif();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no client can bind; the service can only be started.
        return null;
    }
}
