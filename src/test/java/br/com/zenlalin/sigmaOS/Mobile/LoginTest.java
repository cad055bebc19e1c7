/*
 * Exercises the login and registration screen against a test server whose state each test edits
 * before launching. A test types phone, login and password, presses the main button, reads the
 * dialog that follows and answers it, then checks the screen's labels and fields. Results are
 * judged on both sides: the record kept in the local database and the per-phone `digito` held by
 * the server. `attempt` answers each dialog, so several refused tries can run one after another on
 * the same screen.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleCliente;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.TabBarControllerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppDriver {

    /** The login record kept in the local database, or null. */
    private static AuthenticationData stored() {
        // Only the first stored record is read, since a device holds a single login. A null list
        // is reported as no record at all.
        List<AuthenticationData> list = new ControleCliente(RuntimeEnvironment.getApplication()).getLista();
        return list == null ? null : list.get(0);
    }

    private static boolean shown(Activity activity, int view) {
        // The view must exist in the activity's layout, because its visibility is read without a
        // null check.
        return activity.findViewById(view).getVisibility() == View.VISIBLE;
    }

    /** Answers the app's next dialog with the given button. */
    private static void answer(int button) {
        waitForDialog().getButton(button).performClick();
        // Idling the main looper runs the work posted by the click, so its effects are visible
        // once this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Presses Salvar/Entrar and returns the dialog message it leads to, answering it. */
    private static String attempt(SigmaOSMobileActivity login, String phone, String user, String password) {
        register(login, phone, user, password);
        // The message is read before the dialog is answered, because answering dismisses it.
        String message = dialogMessage();
        // Pressing the positive button closes the reply and leaves the form ready for the next
        // attempt.
        answer(AlertDialog.BUTTON_POSITIVE);
        return message;
    }

    @Test
    public void launcherOpensRegistrationUnderTheApplicationClass() {
        SigmaOSMobileActivity login = launch();
        assertTrue(login.getApplication() instanceof SigmaOsMobile);
        // With no record stored, phone, login and password are all shown, and the clear button
        // stays hidden.
        assertTrue(shown(login, R.id.editTelefone) && shown(login, R.id.editLogin) && shown(login, R.id.editSenha));
        assertEquals("Salvar", text(login, R.id.salvar));
        assertFalse(shown(login, R.id.limpar));
        // The notification permission is requested on the first launch.
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void firstRegistrationBindsThePhoneAndListsOrders() {
        // A password with form separators reaches the server as typed.
        server.state().technician("101").senha = "1&2+3%4";
        SigmaOSMobileActivity login = launch();
        register(login, PHONE, LOGIN, "1&2+3%4");
        // The order list is opened once login starts it, and its first tab is selected.
        TabBarControllerView list = open(TabBarControllerView.class, waitForStart(login, TabBarControllerView.class));
        assertEquals("Abertas", list.getSupportActionBar().getSelectedTab().getText());
        // With a record now stored, the same button reads "Entrar" instead of "Salvar".
        assertEquals("Entrar", text(login, R.id.salvar));
        AuthenticationData record = stored();
        assertEquals(LOGIN, record.getLogin());
        assertEquals(PHONE, record.getCelular());
        // The stored `digito` equals the one the server assigned to this phone, which binds the
        // phone to this device.
        assertEquals(record.getDigito(), server.state().phone(PHONE).digito);
        // The HTTP layer's static base URL and Tomcat user point at the test server after
        // registration.
        assertEquals(server.getBaseUrl(), BaseHttpDao.CLIENT_URL);
        assertEquals("sigma", BaseHttpDao.TOMCAT_USER);
        // No log line may contain the checked credential string.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(String.valueOf(item.msg).contains("sigma123"));
    }

    @Test
    public void registrationRepliesAndConnectionErrorShowTheirMessages() {
        SigmaOSMobileActivity login = launch();
        // An empty password is caught before any request is sent.
        assertEquals(login.getString(R.string.msgCamposObrigatorios), attempt(login, PHONE, LOGIN, ""));
        // The server's reply code is appended to the message, here for a phone the server does not
        // enable.
        assertEquals(login.getString(R.string.msgNaoHabilitado) + "X09", attempt(login, "48999990002", "ana", PASSWORD));
        // Giving the phone a different `digito` on the server makes it count as already used by
        // another device.
        server.state().phone(PHONE).digito = "777";
        assertEquals(login.getString(R.string.msgNumeroJaUsado) + "X07", attempt(login, PHONE, LOGIN, PASSWORD));
        // The refusal leaves the server's `digito` unchanged and stores nothing locally.
        assertEquals("777", server.state().phone(PHONE).digito);
        assertNull(stored());

        server.stop();
        register(login, PHONE, LOGIN, PASSWORD);
        // A stopped server yields a toast rather than a dialog, and it arrives asynchronously, so
        // the test waits for it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.errConexao), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCheckRepliesShowTheirMessages() {
        SigmaOSMobileActivity login = launch();
        // Each user or password is set up on the server to draw one specific refusal.
        assertEquals(login.getString(R.string.msgUsuarioDesativado), attempt(login, PHONE, "ana", PASSWORD));
        assertEquals(login.getString(R.string.msgUsuarioForaExpediente), attempt(login, PHONE, "bruno", PASSWORD));
        assertEquals(login.getString(R.string.msgSenhaIncorreta), attempt(login, PHONE, LOGIN, "9999"));
        // None of these refusals leaves a progress dialog showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        server.state().versao = "9000";
        // Raising the server's version makes the login fail the version check.
        assertEquals(login.getString(R.string.msgVersao), attempt(login, PHONE, LOGIN, PASSWORD));
        assertEquals("Salvar", text(login, R.id.salvar));
        // The phone binding is stored even though the login is refused, and the label stays
        // "Salvar".
        assertEquals(stored().getDigito(), server.state().phone(PHONE).digito);
    }

    @Test
    public void returningUserTypesOnlyThePassword() {
        // A Tomcat user without password: the second reply's version is still read.
        server.state().phone(PHONE).tomcatPwd = "";
        // `logIn` leaves a stored record behind, so the next launch treats the user as returning.
        logIn();
        SigmaOSMobileActivity login = launch();
        // A returning user sees neither the phone field nor the login field.
        assertFalse(shown(login, R.id.editTelefone) || shown(login, R.id.editLogin));
        assertEquals("Entrar", text(login, R.id.salvar));
        login.findViewById(R.id.limpar).performClick();
        // Answering "Não" to the clear prompt keeps the stored record.
        answer(AlertDialog.BUTTON_NEGATIVE);
        login.findViewById(R.id.salvar).performClick();
        // An empty password gets its own message, distinct from the all-fields message.
        assertEquals(login.getString(R.string.msgSenhaObrigatoria), dialogMessage());
        // A dialog keeps none of the earlier dialog's buttons.
        assertEquals(View.GONE, waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        answer(AlertDialog.BUTTON_POSITIVE);

        // With the password typed, the stored login goes straight to the order list.
        type(login, R.id.editSenha, PASSWORD);
        login.findViewById(R.id.salvar).performClick();
        waitForStart(login, TabBarControllerView.class);
        // The stored `digito` still matches the server's after this second kind of login.
        assertEquals(stored().getDigito(), server.state().phone(PHONE).digito);
    }

    @Test
    public void cancelClearsTheStoredLoginAndLocksThePhone() {
        logIn();
        // The token is captured first so the test can show that logging in again reuses it.
        String token = server.state().phone(PHONE).digito;
        SigmaOSMobileActivity login = launch();
        login.findViewById(R.id.limpar).performClick();
        assertEquals(login.getString(R.string.msgLimparCampos), dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Clearing keeps the record but empties its login, which turns the button back to
        // "Salvar".
        assertEquals("", stored().getLogin());
        assertEquals("Salvar", text(login, R.id.salvar));
        assertEquals(PHONE, text(login, R.id.editTelefone));
        // The phone stays filled in and disabled, so only the user can change after a clear.
        assertFalse(login.findViewById(R.id.editTelefone).isEnabled());

        type(login, R.id.editLogin, LOGIN);
        type(login, R.id.editSenha, PASSWORD);
        login.findViewById(R.id.salvar).performClick();
        waitForStart(login, TabBarControllerView.class);
        assertEquals(LOGIN, stored().getLogin());
        // Re-entering a login leaves the server's `digito` for the phone as it was.
        assertEquals(token, server.state().phone(PHONE).digito);
    }

    /** "Sim" ends the process (System.exit would end the test JVM too), so only "Não" is pressed. */
    @Test
    public void backAsksBeforeLeaving() {
        SigmaOSMobileActivity login = launch();
        // Back on the login screen asks for confirmation before leaving.
        login.onBackPressed();
        assertEquals(login.getString(R.string.msgFechar), dialogMessage());
        assertEquals("Sim", waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}
