/*
 * Registers the app's single notification channel, whose ID is the public SERVICE_ORDER constant,
 * with high importance, lights and vibration. Both the channel name and the description come from
 * the app_name string resource. On devices older than Android O the call does nothing.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.zenlalin.sigmaOS.Mobile.R;

public class NotificationChannelRegistration {

    public static final String SERVICE_ORDER = "SigmaOSMobile";

    /**
     * Entry point for callers; it always registers the channel under SERVICE_ORDER.
     */
    public static void createNewDispathNotificationChannel(Context context) {
        createChannel(context, SERVICE_ORDER);
    }

    private static void createChannel(Context context, String channelID) {

        // Notification channels exist only from API 26 (O), so on older versions no channel is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as heads-up
            // alerts.
            NotificationChannel mNotificationChannel = new NotificationChannel(channelID, getChannelName(channelID, context), NotificationManager.IMPORTANCE_HIGH);
            mNotificationChannel.setDescription(getChannelName(channelID, context).toString());
            mNotificationChannel.enableLights(true);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setLightColor(Color.GREEN);
            mNotificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same ID does not add a duplicate, so
            // repeated calls are harmless.
            mNotificationManager.createNotificationChannel(mNotificationChannel);

        }
    }

    private static CharSequence getChannelName(String channelID, Context context) {
        // Every channel ID, known or not, falls through to the default case and gets the app name.
        switch (channelID) {
            case SERVICE_ORDER:
            default:
                return context.getString(R.string.app_name);
        }
    }
}
