package br.com.zenlalin.sigmaOS.Mobile;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void registers() throws Exception {
        StandInServer server = StandInServer.start(0);
        Constantes.ZENLALIN_URL = server.getRegistrationUrl();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        SigmaOSMobileActivity login = Robolectric.buildActivity(SigmaOSMobileActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.editTelefone)).setText("48999990001");
        ((EditText) login.findViewById(R.id.editLogin)).setText("carlos");
        ((EditText) login.findViewById(R.id.editSenha)).setText("1234");
        login.findViewById(R.id.salvar).performClick();
        Intent started = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null) { System.out.println("INTENT " + i); if (i.getComponent() != null) started = i; }
        }
        assertNotNull(started);
        System.out.println("STARTED " + started.getComponent());
        server.stop();
    }
}
