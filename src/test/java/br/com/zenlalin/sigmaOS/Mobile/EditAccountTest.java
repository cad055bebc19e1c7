/*
 * Drives the client-edit screen, opened from an order's menu, against the server's state. It loads
 * the client's location chain of state, city, district and region spinners, then changes the
 * district and trade name and checks the saved values. It also checks that the save is refused for
 * an empty required field, a state with no cities and a server-side failure. Each test opens the
 * screen through openAccount, which waits until the region spinner shows the account's region and
 * the chained reloads have settled, so the assertions read a stable chain.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.widget.EditText;
import android.widget.Spinner;

import br.com.zenlalin.sigmaOS.Mobile.views.EditAccountView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The client's data, from the order's detail screen. */
public class EditAccountTest extends AppDriver {

    /**
     * Opening alone is not enough: the region spinner is filled last in the chain, so waiting for
     * its expected value shows that every earlier level has loaded.
     */
    private EditAccountView openAccount() {
        EditAccountView edit = open(EditAccountView.class, fromOrderMenu(R.id.iEditarDados, EditAccountView.class));
        waitUntil(() -> shown(edit, R.id.sRegiao).equals("Centro Norte"));
        // Each spinner selection asks again for the next level: let those replies land.
        settle();
        return edit;
    }

    /**
     * Returns the selected item as text; String.valueOf turns an empty spinner's null selection
     * into the string "null" instead of throwing.
     */
    private static String shown(EditAccountView edit, int spinner) {
        Object item = ((Spinner) edit.findViewById(spinner)).getSelectedItem();
        return String.valueOf(item);
    }

    /**
     * The selection is set on the spinner itself, so any selection listener the screen put on it
     * reacts as it would to a user's choice.
     */
    private static void pick(EditAccountView edit, int spinner, int position) {
        ((Spinner) edit.findViewById(spinner)).setSelection(position);
    }

    @Test
    public void editsTheClientThroughTheLocationChain() {
        EditAccountView edit = openAccount();
        assertEquals("Padaria Pão Dourado Ltda", text(edit, R.id.etRazaoSocial));
        assertEquals("Santa Catarina", shown(edit, R.id.sEstado));
        assertEquals("Florianópolis", shown(edit, R.id.sCidade));
        assertEquals("Centro", shown(edit, R.id.sBairro));

        // Another district reloads the regions; the account's region is not among them.
        pick(edit, R.id.sBairro, 1);
        // The region spinner falls back to the select prompt because the new district's regions do
        // not include the account's old region; waiting on that marks the end of the reload.
        waitUntil(() -> shown(edit, R.id.sRegiao).equals(edit.getString(R.string.lblSelecione)));
        settle();
        // The count pins how many entries the reload gives; picking position 0 then yields the
        // region that is saved with id 3.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.sRegiao)).getCount());
        pick(edit, R.id.sRegiao, 0);
        type(edit, R.id.etFantasia, "Pão Dourado Trindade");
        pressMenu(edit, R.id.salvarDados);
        // A successful save finishes the activity, so waiting for isFinishing ensures the reply
        // has arrived before the toast and the server's state are read.
        waitUntil(edit::isFinishing);

        assertEquals(edit.getString(R.string.lblOperacaoRealizada), ShadowToast.getTextOfLatestToast());
        // The saved values are read back from the server's record of client 501, the account that
        // was opened from the order.
        StandInState.Client client = server.state().client(501);
        assertEquals("Pão Dourado Trindade", client.tradeName);
        assertEquals(Integer.valueOf(2), client.districtId);
        assertEquals(Integer.valueOf(3), client.regionId);
    }

    @Test
    public void requiredFieldsAndIncompleteLocationKeepTheClient() {
        // This state is appended to the server's list before the screen opens, and the test relies
        // on it landing at position 2 of the state spinner.
        JsonObject rs = new JsonObject();
        rs.addProperty("id", "RS");
        rs.addProperty("name", "Rio Grande do Sul");
        server.state().states.add(rs);
        EditAccountView edit = openAccount();

        type(edit, R.id.etRazaoSocial, "");
        pressMenu(edit, R.id.salvarDados);
        // An empty required field is flagged on the field itself through its error text.
        assertEquals(edit.getString(R.string.campoObrigatorio), ((EditText) edit.findViewById(R.id.etRazaoSocial)).getError());

        // A state without cities empties and disables the rest of the chain; saving is refused.
        type(edit, R.id.etRazaoSocial, "Padaria Nova");
        pick(edit, R.id.sEstado, 2);
        waitUntil(() -> !edit.findViewById(R.id.sCidade).isEnabled());
        settle();
        assertNull(((Spinner) edit.findViewById(R.id.sBairro)).getSelectedItem());
        // Earlier toasts are cleared, so the latest toast read next can only come from this save
        // attempt.
        ShadowToast.reset();
        pressMenu(edit, R.id.salvarDados);
        assertEquals(edit.getString(R.string.msgLocationIncomplete), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // The server's validation_error keeps the screen open.
        pick(edit, R.id.sEstado, 0);
        waitUntil(() -> shown(edit, R.id.sRegiao).equals("Centro Norte"));
        settle();
        // Removing client 501 from the server's state is what makes the save come back refused.
        server.state().clients.remove(server.state().client(501));
        pressMenu(edit, R.id.salvarDados);
        // The test waits on the toast text and not on finishing, because a failed save leaves the
        // activity open.
        waitUntil(() -> edit.getString(R.string.msgErroServicoIndisponivel).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
