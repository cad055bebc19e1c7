/*
 * Tests the service-order detail screen. It checks the labelled fields shown for an order, the
 * rows of the pause history and what the application object holds afterwards. Menu visibility is
 * checked by inflating the options menu into a `RoboMenu`. The second test changes the order's
 * state and the technician's permissions on the test server before logging in, so the menu and the
 * history respond to those rules. It also checks that the screen falls back to login when it has
 * no order.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.views.ServiceOrderDetailView;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.TabBarControllerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppDriver {

    private static RoboMenu menu(ServiceOrderDetailView detail) {
        // A `RoboMenu` filled by `onCreateOptionsMenu` lets each item's visibility be read without
        // a real toolbar.
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void openingAnOrderShowsItsDetailsPauseHistoryAndMenu() {
        ServiceOrderDetailView detail = openOrder();

        assertEquals("Nº 1004", text(detail, R.id.tvOsNome));
        assertEquals("Central: A101", text(detail, R.id.tvOsCentral));
        assertEquals("Fantasia: Pão Dourado", text(detail, R.id.tvOsFantasia));
        assertEquals("Bairro: Centro", text(detail, R.id.tvOsBairro));
        assertEquals("Defeito: Sirene não toca", text(detail, R.id.tvOsDefeito));
        assertEquals("Solicitação: Sirene externa não tocou no último disparo.", text(detail, R.id.tvOsSolicitacao));
        assertEquals("Agendada em: 11/06/2024 10:00", text(detail, R.id.tvOsDataAgendada));
        assertEquals("Modelo do painel: AMT 2018 E", text(detail, R.id.tvOsModeloPainel));

        ListView pausas = detail.findViewById(R.id.lvHistoricoPausas);
        assertEquals(2, pausas.getCount());
        // The first row is built straight from the adapter with no recycled view, so its text
        // fields can be read.
        View row = pausas.getAdapter().getView(0, null, pausas);
        assertEquals("Aguardando peça", ((TextView) row.findViewById(R.id.tvMotivoPausa)).getText().toString());
        assertEquals("11/06/2024 10:30:00", ((TextView) row.findViewById(R.id.tvDataPausa)).getText().toString());
        assertEquals("Sirene em falta no estoque.", ((TextView) row.findViewById(R.id.tvObservacao)).getText().toString());

        SigmaOsMobile app = (SigmaOsMobile) detail.getApplication();
        // Opening the detail also records the current order and the next activity on the
        // application object.
        assertEquals(1004L, (long) app.getOrdemServico().getId());
        assertSame(ServiceOrderDetailView.class, app.getNextActivity());

        // Full permissions and opened from Em Execução: every item is offered.
        RoboMenu menu = menu(detail);
        for (int item : new int[] {R.id.iEventos, R.id.iZonas, R.id.iUsuarios, R.id.iContatos, R.id.iEditarDados, R.id.iConfiguracoes, R.id.iFecharOs}) {
            assertTrue(menu.findItem(item).isVisible());
        }
    }

    @Test
    public void orderWithoutPausesFromOpenTabHidesHistoryAndGatedItems() {
        StandInState state = server.state();
        // The order is moved to the open tab, edit rights are removed and zone viewing is denied,
        // all before login reads them.
        state.order("1004").estado = StandInState.ABERTA;
        state.technician("101").alterarCadastro = false;
        state.technician("101").permissoes.getAsJsonObject("ZONES").addProperty("podeVisualizar", false);
        TabBarControllerView list = logIn();
        ListView rows = list.findViewById(R.id.listview);
        SigmaOsMobile app = (SigmaOsMobile) list.getApplication();
        // Both the rows and the permissions arrive asynchronously, and the menu depends on the
        // permissions, so the test waits for both.
        waitUntil(() -> rows.getCount() == 3 && !app.getAuthenticationData().getPermissoesUsuario().isEmpty());
        // Row 0 of the open tab is order 1001.
        shadowOf(rows).performItemClick(0);
        ServiceOrderDetailView detail = open(ServiceOrderDetailView.class, waitForStart(list, ServiceOrderDetailView.class));

        assertEquals("Nº 1001", text(detail, R.id.tvOsNome));
        assertEquals(View.GONE, detail.findViewById(R.id.layoutHistoricoPausas).getVisibility());
        RoboMenu menu = menu(detail);
        assertFalse(menu.findItem(R.id.iEditarDados).isVisible());
        assertTrue(menu.findItem(R.id.iConfiguracoes).isVisible());
        // Closing the order is not offered for an order opened from the open tab.
        assertFalse(menu.findItem(R.id.iFecharOs).isVisible());
        // Zone viewing was denied, so the Zones item is hidden while Users stays visible.
        assertFalse(menu.findItem(R.id.iZonas).isVisible());
        assertTrue(menu.findItem(R.id.iUsuarios).isVisible());

        // Without an order, in the intent or the app, the screen sends the user to login.
        app.setOrdemServico(null);
        // An empty intent carries no order, and the application's order was cleared just before
        // this.
        ServiceOrderDetailView empty = open(ServiceOrderDetailView.class, new Intent());
        assertNotNull(waitForStart(empty, SigmaOSMobileActivity.class));
    }
}
