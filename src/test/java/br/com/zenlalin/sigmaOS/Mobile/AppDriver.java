package br.com.zenlalin.sigmaOS.Mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenlalin.sigmaOS.Mobile.adapter.ListarOSAdapter;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.views.ServiceOrderDetailView;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.SplashScreen;
import br.com.zenlalin.sigmaOS.Mobile.views.TabBarControllerView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that drive the app: a fresh server stand-in per test, the app pointed at it,
 * and the waits and steps a user takes (launch, register, log in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    public static final String PHONE = "48999990001";
    public static final String LOGIN = "carlos";
    public static final String PASSWORD = "1234";

    protected StandInServer server;

    @Before
    public void startStandIn() {
        server = StandInServer.start(0);
        Constantes.ZENLALIN_URL = server.getRegistrationUrl();
        BaseHttpDao.CLIENT_URL = null;
        BaseHttpDao.TOMCAT_USER = null;
        BaseHttpDao.TOMCAT_PWD = null;
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = null;
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies come from Volley's threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for half a second, so replies already under way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start the given screen and returns the intent. */
    public static Intent waitForStart(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the app as Android does and returns the screen the splash opens. */
    public static SigmaOSMobileActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = open(SplashScreen.class, launcher);
        return open(SigmaOSMobileActivity.class, waitForStart(splash, SigmaOSMobileActivity.class));
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    public static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    public static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    /** Fills the registration form and presses Salvar. */
    public static void register(SigmaOSMobileActivity login, String phone, String user, String password) {
        type(login, R.id.editTelefone, phone);
        type(login, R.id.editLogin, user);
        type(login, R.id.editSenha, password);
        login.findViewById(R.id.salvar).performClick();
    }

    /** Registers the seeded technician on a fresh install and returns the order list it reaches. */
    public static TabBarControllerView logIn() {
        SigmaOSMobileActivity login = launch();
        register(login, PHONE, LOGIN, PASSWORD);
        return open(TabBarControllerView.class, waitForStart(login, TabBarControllerView.class));
    }

    /**
     * Logs in and opens the order in execution (1004) with a row click on the Em Execução tab (the
     * other tabs are blocked while it runs); returns its detail screen, permissions loaded.
     */
    public static ServiceOrderDetailView openOrder() {
        TabBarControllerView list = logIn();
        ListView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getCount() > 0 && !((SigmaOsMobile) list.getApplication())
                .getAuthenticationData().getPermissoesUsuario().isEmpty());
        list.getSupportActionBar().setSelectedNavigationItem(3);
        waitUntil(() -> rows.getAdapter() instanceof ListarOSAdapter && rows.getCount() > 0);
        shadowOf(rows).performItemClick(0);
        return open(ServiceOrderDetailView.class,
                waitForStart(list, ServiceOrderDetailView.class));
    }

    /** Opens order 1004, presses the given item of its detail menu and returns the intent of the screen it starts. */
    public static Intent fromOrderMenu(int item, Class<?> screen) {
        ServiceOrderDetailView detail = openOrder();
        pressMenu(detail, item);
        return waitForStart(detail, screen);
    }

    /** Builds the screen's options menu and presses its item with the given id. */
    public static void pressMenu(Activity screen, int item) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(item));
    }

    /** Waits for the app's next alert dialog (the progress popup aside) and returns it. */
    public static AlertDialog waitForDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the app's next alert dialog. */
    public static String dialogMessage() {
        TextView message = waitForDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
