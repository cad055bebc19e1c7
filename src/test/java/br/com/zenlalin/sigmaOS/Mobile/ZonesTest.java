/*
 * Robolectric tests of the app's zone screens, run against the server that the AppDriver base
 * class provides, whose kept state (server.state()) the tests both seed and inspect. The first
 * test calls SigmaOsMobileDao directly. The other two walk through the zone list and details
 * screens: rendering, edit, add, duplicate ids, delete, permissions, required fields and a refusal
 * by the server. zonas and zona read client 501's zones straight from that state. details and
 * loaded open a row's screen and wait for its spinners, since the replies arrive asynchronously.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import br.com.zenlalin.sigmaOS.Mobile.bean.Zone;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.views.ZonesDetailsView;
import br.com.zenlalin.sigmaOS.Mobile.views.ZonesView;

import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ZonesTest extends AppDriver {

    /** A typed reply that is not JSON for the type ends in the error callback, not in a crash. */
    @Test
    public void typedReplyThatDoesNotParseReachesTheErrorCallback() {
        // Points the HTTP DAO at this server. getZonas answers with ":x:"-joined text starting
        // "13:x:", not a JSON object, so reading the reply as a Zone has to fail.
        BaseHttpDao.setClientUrl(server.getBaseUrl());
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        VolleyError[] failed = new VolleyError[1];
        new SigmaOsMobileDao().request(RuntimeEnvironment.getApplication(), "&os=1004&metodo=getZonas", new TypeToken<Zone>() {
        }.getType(), new Response() {
            @Override
            public void success(Object zone) {
            }

            @Override
            public void error(VolleyError error) {
                failed[0] = error;
            }
        });
        waitUntil(() -> failed[0] != null);
        assertTrue(failed[0] instanceof ParseError);
    }

    /**
     * Returns the live list held in the server state, so saves made by the app show up here, and
     * adding to it changes what the server answers.
     */
    private List<StandInState.Zone> zonas() {
        return server.state().client(501).zonas;
    }

    /**
     * Linear search by id that returns null when absent; the delete check relies on that null.
     */
    private StandInState.Zone zona(String id) {
        for (StandInState.Zone z : zonas()) if (z.id.equals(id)) return z;
        return null;
    }

    /** Clicks the row at the position and returns the details screen it opens once its spinners are loaded. */
    private static ZonesDetailsView details(ZonesView zones, int position) {
        ListView list = zones.findViewById(R.id.listview);
        // getView with a null convertView builds a fresh row for the position, and clicking that
        // row is what opens the details screen.
        list.getAdapter().getView(position, null, list).performClick();
        return loaded(open(ZonesDetailsView.class, waitForStart(zones, ZonesDetailsView.class)));
    }

    private static ZonesDetailsView loaded(ZonesDetailsView details) {
        // Four is the product spinner's size once products have loaded for this seed; if the
        // seed's product count changes, every caller waits on a count that never comes.
        waitUntil(() -> ((Spinner) details.findViewById(R.id.spinnerProducts)).getCount() == 4);
        return details;
    }

    @Test
    public void zonesListDetailsEditAddDuplicateAndDelete() {
        // The controller is kept so the list's lifecycle can be replayed at the end, forcing a
        // reload.
        ActivityController<ZonesView> controller = Robolectric.buildActivity(ZonesView.class, fromOrderMenu(R.id.iZonas, ZonesView.class)).setup();
        ZonesView zones = controller.get();
        ListView list = zones.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        View porta = list.getAdapter().getView(0, null, list);
        assertEquals("Porta de entrada", text(porta, R.id.textLocalZonaLst));
        assertEquals("Câmera Entrada", text(porta, R.id.textCameraZonaLst));
        // The third seeded zone has no camera (the server sends "null" for a blank camera), so its
        // camera label is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.textCameraZonaLst).getVisibility());

        // Details of zone 2: client 501 has cameras (tipoCftv 4), the zone's camera and product selected.
        ZonesDetailsView salao = details(zones, 1);
        Spinner cameras = salao.findViewById(R.id.spinnerCameraZona);
        // Cameras load separately from products, so their count needs its own wait before the
        // selection is checked.
        waitUntil(() -> cameras.getCount() == 4);
        assertEquals("Câmera Caixa", cameras.getSelectedItem().toString());
        assertEquals("Sensor infravermelho passivo", ((Spinner) salao.findViewById(R.id.spinnerProducts)).getSelectedItem().toString());
        assertEquals("89.9", text(salao, R.id.editTextVlrProdZona));

        // Edit: new place and product.
        type(salao, R.id.editTextLocalZona, "Salão principal");
        ((Spinner) salao.findViewById(R.id.spinnerProducts)).setSelection(1);
        // Selecting the second product (index 1) changes the price to 35.0; waiting for it ensures
        // the save carries the new product, which is stored as idProduto 2.
        waitUntil(() -> text(salao, R.id.editTextVlrProdZona).equals("35.0"));
        pressMenu(salao, R.id.salvarDados);
        // The screen finishing is taken as the save being done before the server state is read.
        waitUntil(salao::isFinishing);
        assertEquals("Salão principal", zona("2").local);
        assertEquals(2, zona("2").idProduto);
        assertEquals("Câmera Caixa", zona("2").camera);
        // usuarioLog records technician 101, whose permissions the second test edits.
        assertEquals(Integer.valueOf(101), zona("2").usuarioLog);

        // Add: an id already in the list is refused on the field, without a request.
        pressMenu(zones, R.id.adicionarDados);
        ZonesDetailsView nova = loaded(open(ZonesDetailsView.class, waitForStart(zones, ZonesDetailsView.class)));
        type(nova, R.id.editTextIdZona, "2");
        type(nova, R.id.editTextLocalZona, "Cozinha");
        pressMenu(nova, R.id.salvarDados);
        // The error sits on the id field while the zone count stays at 3, which shows no request
        // was sent.
        assertEquals(nova.getString(R.string.alreadyRegistered), ((EditText) nova.findViewById(R.id.editTextIdZona)).getError().toString());
        assertEquals(3, zonas().size());

        Spinner novaCameras = nova.findViewById(R.id.spinnerCameraZona);
        waitUntil(() -> novaCameras.getCount() == 4 && novaCameras.isEnabled());
        novaCameras.setSelection(3);
        ((Spinner) nova.findViewById(R.id.spinnerProducts)).setSelection(2);
        // The id is changed to an unused one; camera index 3 and product index 2 are saved as
        // "Câmera Depósito" and idProduto 3.
        type(nova, R.id.editTextIdZona, "4");
        pressMenu(nova, R.id.salvarDados);
        waitUntil(nova::isFinishing);
        assertEquals("Cozinha", zona("4").local);
        assertEquals("Câmera Depósito", zona("4").camera);
        assertEquals(3, zona("4").idProduto);

        // Delete zone 1 after confirming.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemoveZone).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the server state and the on-screen list to lose the zone.
        waitUntil(() -> zona("1") == null && list.getCount() == 2);
        assertEquals(zones.getString(R.string.lblOperacaoRealizada), ShadowToast.getTextOfLatestToast());

        // Back on the list, it is reloaded from the server.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Salão principal", text(list.getAdapter().getView(0, null, list), R.id.textLocalZonaLst));
        assertEquals("4", text(list.getAdapter().getView(2, null, list), R.id.textIdZonaLst));
    }

    @Test
    public void zonePermissionsNoCamerasRequiredFieldsAndServerRefusal() {
        // tipoCftv 0 hides the camera spinner, and the permissions object is changed in place
        // before the screen opens and asks for it.
        server.state().client(501).tipoCftv = 0;
        JsonObject permissoes = server.state().technician("101").permissoes.getAsJsonObject("ZONES");
        permissoes.addProperty("podeRemover", false);
        permissoes.addProperty("podeAlterar", false);
        ZonesView zones = open(ZonesView.class, fromOrderMenu(R.id.iZonas, ZonesView.class));
        ListView list = zones.findViewById(R.id.listview);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemoveZone).getVisibility());

        // Without change permission the details are read-only and offer no save; no camera without CFTV 4.
        ZonesDetailsView porta = details(zones, 0);
        assertFalse(porta.findViewById(R.id.editTextLocalZona).isEnabled());
        // A RoboMenu lets the options menu be inspected; zero items means there is no save action.
        RoboMenu menu = new RoboMenu(porta);
        porta.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
        assertEquals(View.GONE, porta.findViewById(R.id.spinnerCameraZona).getVisibility());

        // A new zone needs id and place; an id the list does not know yet is still refused by the server.
        StandInState.Zone outra = new StandInState.Zone();
        outra.id = "9";
        outra.local = "Garagem";
        zonas().add(outra);
        pressMenu(zones, R.id.adicionarDados);
        ZonesDetailsView nova = loaded(open(ZonesDetailsView.class, waitForStart(zones, ZonesDetailsView.class)));
        assertTrue(nova.findViewById(R.id.editTextLocalZona).isEnabled());
        type(nova, R.id.editTextIdZona, "9");
        pressMenu(nova, R.id.salvarDados);
        // The place field is empty, so it is flagged as required before any request is sent.
        assertEquals(nova.getString(R.string.campoObrigatorio), ((EditText) nova.findViewById(R.id.editTextLocalZona)).getError().toString());
        type(nova, R.id.editTextLocalZona, "Escritório");
        pressMenu(nova, R.id.salvarDados);
        waitUntil(() -> nova.getString(R.string.msgErroServicoIndisponivel).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nova.isFinishing());
        assertEquals("Garagem", zona("9").local);
        // A still-null zonaDbUniqueId shows the stored zone was neither replaced nor added again.
        assertNull(zona("9").zonaDbUniqueId);
    }
}
