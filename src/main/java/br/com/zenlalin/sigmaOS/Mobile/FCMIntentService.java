/*
 * Stores each new Firebase Cloud Messaging token in one static field and turns incoming messages
 * into notifications. getNotificationToken reads that field and gives empty text until the first
 * onNewToken call. onMessageReceived uses the notification body, or the data entry "text" when the
 * message has no notification part. It posts the text under one fixed id.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.zenlalin.sigmaOS.Mobile.util.NotificationChannelRegistration;
import br.com.zenlalin.sigmaOS.Mobile.views.SplashScreen;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Push service: keeps the token sent at registration and shows each message as a notification
 * that opens SplashScreen, which forwards to the recorded next screen.
 */
public class FCMIntentService extends FirebaseMessagingService {

    /**
     * Every message is posted under this same id, so a new message replaces the one already shown
     * instead of adding a second.
     */
    public static final int NOTIFICATION_ID = 12345;

    /**
     * Static, so it can be read without a service instance; it stays null until the first
     * onNewToken.
     */
    private static String token;

    public static String getNotificationToken() {
        return token == null ? "" : token;
    }

    @Override
    public void onNewToken(@NonNull String newToken) {
        token = newToken;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // A message with neither a body nor a "text" entry still posts a notification, just with
        // no content text.
        String text = message.getNotification() != null
                ? message.getNotification().getBody()
                : message.getData().get("text");

        // CLEAR_TOP | SINGLE_TOP hands the intent to the existing SplashScreen (onNewIntent).
        Intent intent = new Intent(this, SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and an intent without extras; FLAG_IMMUTABLE is one of the mutability
        // flags Android 12 and later require on a PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // From Android 8 a notification is shown only when its channel, here SERVICE_ORDER, was
        // created beforehand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannelRegistration.SERVICE_ORDER)
                .setSmallIcon(R.drawable.icone)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
    }
}
