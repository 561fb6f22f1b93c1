/*
 * Turns a pushed message into a notification. onStartJob reads the "message" extra and makes sure
 * the notification channel exists. It then posts a notification whose text is the message; a tap
 * opens LinksLauncherActivity with the message as its "link" extra. The job does all its work
 * before returning, so neither callback asks to be kept running or rescheduled.
 */
package com.lansavan.parallax3dlivewallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.firebase.jobdispatcher.JobService;
import com.lansavan.parallax3dlivewallpaperlite.R;

import unnamed.JobParameters;

/**
 * The job that LansaVanFcmListenerService schedules for a pushed message: it posts a notification
 * with the message, and tapping it opens LinksLauncherActivity with the message as its link.
 */
public class MyJobService extends JobService {
    public static final String CHANNEL_ID = "messages";
    /**
     * Every message is posted under this one id, so a newer message replaces one still showing
     * instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public boolean onStartJob(JobParameters job) {
        final String message = job.getExtras().getString("message");
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every job.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

        final Intent open = new Intent(this, LinksLauncherActivity.class)
                .putExtra("link", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // link; FLAG_IMMUTABLE stops whoever fires it from altering the intent.
        final PendingIntent tap = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
        // The work is done: nothing is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // There is no unfinished work to retry if the job is stopped.
        return false;
    }
}
