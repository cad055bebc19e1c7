/*
 * Exercises two background paths after login. The first runs KeepAliveThread rounds directly and
 * checks what the technician's record in the server's state receives. That is an error text when
 * there is no location fix, then the fix in decimal degrees and in degrees:minutes:seconds, with
 * every location listener released afterwards. The second gives FCMIntentService a new token and
 * checks that it reaches the phone's registration. It then posts a push message and follows the
 * notification's intent through the splash screen back to the order detail screen.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import br.com.zenlalin.sigmaOS.Mobile.tasks.KeepAliveThread;
import br.com.zenlalin.sigmaOS.Mobile.util.NotificationChannelRegistration;
import br.com.zenlalin.sigmaOS.Mobile.views.SplashScreen;
import br.com.zenlalin.sigmaOS.Mobile.views.ServiceOrderDetailView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeepAlivePushTest extends AppDriver {

    @Test
    public void keepAliveSendsTheTechniciansCoordinates() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the error in the first round comes
        // from the missing fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StandInState.Technician carlos = server.state().technician("101");

        // No fix yet: the round tells the error instead of coordinates.
        new KeepAliveThread(app).call();
        // The report reaches the server asynchronously, so the test waits for the field instead of
        // asserting right after call().
        waitUntil(() -> carlos.erroCoordenadas != null);
        assertEquals("Erro ao obter coordenadas", carlos.erroCoordenadas);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-27.5945);
        fix.setLongitude(-48.5477);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        new KeepAliveThread(app).call();
        waitUntil(() -> carlos.latDegrees != null);
        assertEquals("-27.5945", carlos.latDegrees);
        assertEquals("-48.5477", carlos.lonDegrees);
        // Worked example: 0.5945 degrees times 60 is 35.67 minutes, and 0.67 minutes times 60 is
        // 40.2 seconds, cut to 40, giving -27:35:40; for longitude, 0.5477 gives 32.862 minutes
        // and 51.72 seconds, shown as 51.
        assertEquals("-27:35:40", carlos.lat);
        assertEquals("-48:32:51", carlos.lon);
        // The location updates asked for during a round are released once the fixes are read.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pushTokenGoesWithRegistrationAndNotificationReopensTheRecordedScreen() {
        FCMIntentService service = Robolectric.setupService(FCMIntentService.class);
        // The token is only stored when it arrives; it reaches the server's phone record with the
        // registration that opening an order brings about.
        service.onNewToken("token-push-1");
        ServiceOrderDetailView detail = openOrder();
        assertEquals("token-push-1", server.state().phone(PHONE).token);

        service.onMessageReceived(new RemoteMessage.Builder("x").addData("text", "Nova OS 1001").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message text becomes the notification body on the service-order channel, posted
        // under id 12345.
        Notification notification = shadowOf(manager).getNotification(12345);
        assertEquals(NotificationChannelRegistration.SERVICE_ORDER, notification.getChannelId());
        assertEquals("Nova OS 1001", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent's saved intent is read back so that the tap can be replayed.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());

        // Tapping it hands the intent to the splash, which forwards to the order's detail, the last
        // screen; without "os" in the intent, that shows the app's current order.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        while (shadowOf(splash.get()).getNextStartedActivity() != null) ;
        // newIntent delivers the intent to the splash that is already running, as a tap would
        // reach an activity that is already open.
        splash.newIntent(opens);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ServiceOrderDetailView.class.getName(), next.getComponent().getClassName());
        // The forwarded intent is marked as coming from a notification.
        assertTrue(next.getBooleanExtra("comeNotification", false));
        ServiceOrderDetailView reopened = open(ServiceOrderDetailView.class, next);
        assertFalse(reopened.isFinishing());
        // The reopened screen shows the same order name as the screen opened earlier.
        assertEquals(text(detail, R.id.tvOsNome), text(reopened, R.id.tvOsNome));
    }
}
