/*
 * Tests the panel users of client 501, reached from an order's menu. It covers listing, viewing
 * and editing a user, adding a user with a duplicate panel code, deleting, and reloading the list.
 * It also covers how change and remove permissions lock the screens. The helpers read the server's
 * user list directly, so each step can be checked on the server as well as on screen. Details
 * screens are used only after their function spinner holds three entries, which ensures the
 * selection and the values saved are valid.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.zenlalin.sigmaOS.Mobile.views.UsersDetailsView;
import br.com.zenlalin.sigmaOS.Mobile.views.UsersView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class UsersTest extends AppDriver {

    private List<StandInState.User> usuarios() {
        // This is the server's live list, so users added here appear to the app on its next
        // request.
        return server.state().client(501).usuarios;
    }

    private StandInState.User usuario(String panelCode) {
        // A panel code that no user has returns null, which is how deletion is checked.
        for (StandInState.User u : usuarios()) if (u.panelCode.equals(panelCode)) return u;
        return null;
    }

    /** Waits for the user functions, which the details screen loads on opening. */
    private static UsersDetailsView loaded(UsersDetailsView details) {
        // The function spinner loads asynchronously; until it holds all three entries, selections
        // and saved values could be wrong.
        waitUntil(() -> ((Spinner) details.findViewById(R.id.spinnerUserFunction)).getCount() == 3);
        return details;
    }

    private static UsersDetailsView details(UsersView users, int position) {
        ListView list = users.findViewById(R.id.listview);
        // Clicking a row view built by the adapter triggers its own listener, which opens the
        // details.
        list.getAdapter().getView(position, null, list).performClick();
        return loaded(open(UsersDetailsView.class, waitForStart(users, UsersDetailsView.class)));
    }

    private static UsersDetailsView novo(UsersView users) {
        pressMenu(users, R.id.adicionarDados);
        return loaded(open(UsersDetailsView.class, waitForStart(users, UsersDetailsView.class)));
    }

    @Test
    public void usersListDetailsEditAddDuplicateAndDelete() {
        // The controller is kept so the lifecycle can be driven later to force a reload.
        ActivityController<UsersView> controller = Robolectric.buildActivity(UsersView.class, fromOrderMenu(R.id.iUsuarios, UsersView.class)).setup();
        UsersView users = controller.get();
        ListView list = users.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        View marta = list.getAdapter().getView(0, null, list);
        assertEquals("01", text(marta, R.id.textUserPanelCode));
        assertEquals("Marta Lima", text(marta, R.id.textUserName));

        // Details of user 02 with its function selected; edit e-mail and function.
        UsersDetailsView joao = details(users, 1);
        assertEquals("987.654.321-00", text(joao, R.id.editTextFtin));
        Spinner funcoes = joao.findViewById(R.id.spinnerUserFunction);
        assertEquals("Usuário comum", funcoes.getSelectedItem().toString());
        type(joao, R.id.editTextUserEmail, "joao@paodourado.com.br");
        // Position 2 in the function spinner is saved as function id 3.
        funcoes.setSelection(2);
        pressMenu(joao, R.id.salvarDados);
        waitUntil(joao::isFinishing);
        assertEquals("joao@paodourado.com.br", usuario("02").email);
        assertEquals(Integer.valueOf(3), usuario("02").idFuncao);
        assertEquals("2", usuario("02").id);
        // The save also records the user's `id` and the logged technician, 101.
        assertEquals(Integer.valueOf(101), usuario("02").usuarioLog);

        // Add: a panel code already listed is refused on the field, without a request.
        UsersDetailsView nova = novo(users);
        type(nova, R.id.editTextUserCode, "01");
        type(nova, R.id.editTextUserName, "Rita Alves");
        pressMenu(nova, R.id.salvarDados);
        assertEquals(nova.getString(R.string.alreadyRegistered), ((EditText) nova.findViewById(R.id.editTextUserCode)).getError().toString());
        // The duplicate code is refused on the form, so the server still holds two users.
        assertEquals(2, usuarios().size());
        type(nova, R.id.editTextUserCode, "03");
        pressMenu(nova, R.id.salvarDados);
        waitUntil(nova::isFinishing);
        assertEquals("Rita Alves", usuario("03").nome);
        // A new user saved without choosing a function gets function id 1.
        assertEquals(Integer.valueOf(1), usuario("03").idFuncao);

        // Delete user 01 after confirming.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemoveUser).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is checked on the server and in the list, which both drop to one user.
        waitUntil(() -> usuario("01") == null && list.getCount() == 1);

        // Back on the list, it is reloaded from the server.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Rita Alves", text(list.getAdapter().getView(1, null, list), R.id.textUserName));
    }

    @Test
    public void userPermissionsRequiredFieldsAndServerRefusal() {
        JsonObject permissoes = server.state().technician("101").permissoes.getAsJsonObject("USERS");
        permissoes.addProperty("podeRemover", false);
        permissoes.addProperty("podeAlterar", false);
        UsersView users = open(UsersView.class, fromOrderMenu(R.id.iUsuarios, UsersView.class));
        ListView list = users.findViewById(R.id.listview);
        // Without remove permission, each row's remove button is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemoveUser).getVisibility());

        // Without change permission the details are read-only and offer no save.
        UsersDetailsView marta = details(users, 0);
        assertFalse(marta.findViewById(R.id.editTextUserName).isEnabled());
        assertFalse(marta.findViewById(R.id.spinnerUserFunction).isEnabled());
        RoboMenu menu = new RoboMenu(marta);
        marta.onCreateOptionsMenu(menu);
        // Without change permission, the details screen adds no menu items, so there is no save.
        assertEquals(0, menu.size());

        // A new user needs code and name; a code the list does not know yet is refused by the server.
        StandInState.User outro = new StandInState.User();
        outro.id = "9";
        outro.panelCode = "05";
        outro.nome = "Outro";
        // User 05 is added only on the server after the list has loaded, so the form's local
        // duplicate check passes.
        usuarios().add(outro);
        UsersDetailsView nova = novo(users);
        type(nova, R.id.editTextUserCode, "05");
        pressMenu(nova, R.id.salvarDados);
        // With the name still empty, the form stops on the required field before any request.
        assertEquals(nova.getString(R.string.campoObrigatorio), ((EditText) nova.findViewById(R.id.editTextUserName)).getError().toString());
        type(nova, R.id.editTextUserName, "Novo");
        pressMenu(nova, R.id.salvarDados);
        waitUntil(nova::isFinishing);
        // The server's refusal still finishes the screen, with a request-error toast.
        assertEquals(nova.getString(R.string.msgErroRequisicao), ShadowToast.getTextOfLatestToast());
        assertEquals("Outro", usuario("05").nome);
        // The server's existing user 05 keeps its name and has no logging technician, so nothing
        // was overwritten.
        assertNull(usuario("05").usuarioLog);
    }
}
