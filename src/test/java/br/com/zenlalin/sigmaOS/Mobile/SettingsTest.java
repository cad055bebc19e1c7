/*
 * Tests the panel settings screen opened from an order's menu. It checks the values loaded for
 * client 501, what the server stores after a save, and the field rules for each GPRS module type.
 * It also covers the refusals the server sends back and the read-only form shown without GPRS
 * permission. Each save presses the menu's save item and waits for a named toast. Validation
 * failures set an error on a field without a request, so the server's client record shows whether
 * anything was saved.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.zenlalin.sigmaOS.Mobile.enums.GprsModuleType;
import br.com.zenlalin.sigmaOS.Mobile.views.EditAccountConfigurations;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The panel settings, from the order's detail screen, and the module rules. */
public class SettingsTest extends AppDriver {

    private EditAccountConfigurations openSettings() {
        // The screen is reached through the order detail menu's settings item, not started on its
        // own.
        return open(EditAccountConfigurations.class, fromOrderMenu(R.id.iConfiguracoes, EditAccountConfigurations.class));
    }

    private static Spinner modules(EditAccountConfigurations conf) {
        return conf.findViewById(R.id.spinnerModulo);
    }

    /** Picks the module; the address label follows it. */
    @SuppressWarnings("unchecked")
    private static void choose(EditAccountConfigurations conf, GprsModuleType module) {
        // The module's position is looked up in the spinner's own adapter, so the order of the
        // listed modules does not matter.
        modules(conf).setSelection(((ArrayAdapter<GprsModuleType>) modules(conf).getAdapter()).getPosition(module));
        // The address label changes asynchronously after a selection, so it is awaited.
        waitUntil(() -> text(conf, R.id.tvImei).equals(conf.getString(module.getAddressType())));
    }

    private static CharSequence error(EditAccountConfigurations conf, int field) {
        return ((EditText) conf.findViewById(field)).getError();
    }

    /** Saves and waits for the toast that ends the chain. */
    private static void save(EditAccountConfigurations conf, int toast) {
        // Resetting toasts first keeps an earlier toast with the same text from ending the wait
        // too soon.
        ShadowToast.reset();
        pressMenu(conf, R.id.salvarDados);
        waitUntil(() -> conf.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savesMonitoringCommunicationMeanAndGprs() {
        EditAccountConfigurations conf = openSettings();
        assertEquals("GPRS", text(conf, R.id.etComunicacaoPrimaria));
        assertEquals(GprsModuleType.INTELBRAS, modules(conf).getSelectedItem());
        assertEquals(conf.getString(R.string.lblMac), text(conf, R.id.tvImei));
        assertEquals("001A3F112233", text(conf, R.id.etImei));
        assertEquals("123456", text(conf, R.id.etSenhaGprs));
        assertTrue(((CheckBox) conf.findViewById(R.id.chkStatusMonitoramento)).isChecked());

        type(conf, R.id.etComunicacaoPrimaria, "Ethernet");
        type(conf, R.id.etImei, "001A3F445566");
        type(conf, R.id.etTempoKeepAlive, "30");
        type(conf, R.id.etSenhaGprs, "12&4%6");
        conf.findViewById(R.id.chkStatusMonitoramento).performClick();
        save(conf, R.string.lblOperacaoRealizada);
        // A successful save finishes the screen.
        assertTrue(conf.isFinishing());

        StandInState.Client client = server.state().client(501);
        assertFalse(client.monitoramento);
        assertEquals("Ethernet", client.meioComunicacao);
        // The Intelbras module chosen at load is stored as module 5.
        assertEquals(Integer.valueOf(5), client.moduloGprs);
        assertEquals("001A3F445566", client.imei);
        assertEquals(Integer.valueOf(30), client.tempoKeepAlive);
        // The keep-alive interval was not edited here, and the server holds 5 for it after the
        // save.
        assertEquals(Integer.valueOf(5), client.intervaloKeepAlive);
        // A GPRS password containing `&` and `%` reaches the server unchanged.
        assertEquals("12&4%6", client.senhaGprs);
    }

    @Test
    public void gprsOffSavesWithEmptyKeepAliveTime() {
        EditAccountConfigurations conf = openSettings();
        // An empty keep-alive time is accepted once GPRS is switched off.
        type(conf, R.id.etTempoKeepAlive, "");
        conf.findViewById(R.id.controlarGPRSEthernet).performClick();
        save(conf, R.string.lblOperacaoRealizada);
        assertFalse(server.state().client(501).gprsAtivo);
    }

    @Test
    public void moduleRulesAndGprsRefusals() {
        // Another client's active Intelbras module already has this address.
        StandInState.Client other = server.state().client(502);
        other.gprsAtivo = true;
        other.moduloGprs = 5;
        other.imei = "001A3F112233";
        EditAccountConfigurations conf = openSettings();

        // Intelbras: password empty or of 6 characters.
        type(conf, R.id.etSenhaGprs, "123");
        pressMenu(conf, R.id.salvarDados);
        // The password length error is set on the field and no request is made.
        assertEquals(conf.getString(R.string.msgValidatePassword, 6), error(conf, R.id.etSenhaGprs));

        // Vianet: password shown and required.
        choose(conf, GprsModuleType.VIANET);
        // The password field is enabled again once the Vianet module is selected.
        assertTrue(conf.findViewById(R.id.etSenhaGprs).isEnabled());
        type(conf, R.id.etSenhaGprs, "");
        pressMenu(conf, R.id.salvarDados);
        assertEquals(conf.getString(R.string.campoObrigatorio), error(conf, R.id.etSenhaGprs));

        // PPA: no password, IMEI required.
        choose(conf, GprsModuleType.PPA);
        // For PPA the password field is hidden entirely, not just disabled.
        assertEquals(View.GONE, conf.findViewById(R.id.etSenhaGprs).getVisibility());
        type(conf, R.id.etImei, "");
        pressMenu(conf, R.id.salvarDados);
        assertEquals(conf.getString(R.string.campoObrigatorio), error(conf, R.id.etImei));

        // EBS: no keep-alive.
        choose(conf, GprsModuleType.EBS);
        // For EBS both keep-alive controls are hidden.
        assertEquals(View.GONE, conf.findViewById(R.id.chkAtivarKeepAlive).getVisibility());
        assertEquals(View.GONE, conf.findViewById(R.id.etTempoKeepAlive).getVisibility());

        // GPRS off disables its fields.
        conf.findViewById(R.id.controlarGPRSEthernet).performClick();
        assertFalse(conf.findViewById(R.id.etImei).isEnabled());
        assertFalse(conf.findViewById(R.id.spinnerModulo).isEnabled());
        conf.findViewById(R.id.controlarGPRSEthernet).performClick();
        // Toggling GPRS off and on saves nothing, so the server still holds the original address.
        assertEquals("001A3F112233", server.state().client(501).imei);

        // 101: the address is taken.
        choose(conf, GprsModuleType.INTELBRAS);
        type(conf, R.id.etImei, "001A3F112233");
        type(conf, R.id.etSenhaGprs, "123456");
        // The server's refusal arrives as a toast, and the screen stays open.
        save(conf, R.string.msgErroGprsModuleConfigurationError);
        assertFalse(conf.isFinishing());

        // 111: a client with a PGM configured; DSC Fibro saves without an IMEI.
        server.state().client(501).pgmConfigurada = true;
        choose(conf, GprsModuleType.DSC_FIBRO);
        type(conf, R.id.etImei, "");
        // The server refuses any change for a client with a PGM configured.
        save(conf, R.string.msgErroClienteComPgmConfigurada);
        assertFalse(conf.isFinishing());
        StandInState.Client client = server.state().client(501);
        assertEquals(Integer.valueOf(5), client.moduloGprs);
        // After both refusals the server record still has the original module and address.
        assertEquals("001A3F112233", client.imei);
    }

    @Test
    public void withoutGprsPermissionTheGprsFieldsOnlyShow() {
        server.state().technician("101").alterarGprs = false;
        EditAccountConfigurations conf = openSettings();
        // The loaded values are allowed to settle before the disabled state is checked.
        settle();
        assertEquals("001A3F112233", text(conf, R.id.etImei));
        // Without GPRS permission, every GPRS control is disabled even though the values are
        // shown.
        for (int field : new int[]{R.id.controlarGPRSEthernet, R.id.etImei, R.id.spinnerModulo, R.id.chkAtivarKeepAlive}) {
            assertFalse(conf.findViewById(field).isEnabled());
        }
    }
}
