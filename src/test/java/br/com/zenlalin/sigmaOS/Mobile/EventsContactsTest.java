/*
 * Checks the events and contacts screens opened from an order's menu. The events tests read list
 * rows as strings and add events to client 501 in the server's state. They reload through swipe,
 * which sets the refresh spinner and calls the layout's listener directly. They cover the
 * all-partitions switch, a failed reload, the request sent to older servers and the empty list.
 * The contacts test builds rows through the adapter, including a recycled row, and checks that a
 * phone button starts a dial intent only while the SIM is ready.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.zenlalin.sigmaOS.Mobile.views.ContactsView;
import br.com.zenlalin.sigmaOS.Mobile.views.EventsView;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests share server state through the server field; changes to a client's events or contacts
 * show up only on the next reload or open.
 */
public class EventsContactsTest extends AppDriver {

    /** The pull-down gesture's effect: the layout shows its spinner and calls its refresh listener. */
    private static void swipe(EventsView events) {
        SwipeRefreshLayout layout = events.findViewById(R.id.oseventosviewswipe);
        // Setting refreshing first means the later isRefreshing checks prove that the screen
        // itself turned the spinner off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Adds, last, event E570 004 of 12/06/2024 08:00 without description to client 501. */
    private void addEventWithoutDescription(String particao) {
        // No description is set, so rows built from this event end in the separator with nothing
        // after it; the caller picks the partition so the event falls inside or outside the listed
        // partitions.
        StandInState.Event novo = new StandInState.Event();
        novo.dataRecebimento = "12/06/2024 08:00";
        novo.codigoEvento = "E570";
        novo.auxiliar = "004";
        novo.particao = particao;
        server.state().client(501).eventos.add(novo);
    }

    private static String row(ListView list, int position) {
        // Rows are compared through the adapter item's toString, so the assertions pin its exact
        // format, including the two spaces after the time and the bracketed partition.
        return list.getItemAtPosition(position).toString();
    }

    @Test
    public void eventsListSwipeAndAllPartitionsSwitch() {
        EventsView events = open(EventsView.class, fromOrderMenu(R.id.iEventos, EventsView.class));
        ListView list = events.findViewById(R.id.listview);
        // The partitions of the client's open orders (001, 002): three of its four events.
        assertEquals(3, list.getCount());
        assertEquals("11/06/2024 22:14  [001] E130 002 - Disparo de zona - GPRS", row(list, 0));

        // The switch is looked up from the window's decor view and not through the activity's
        // findViewById.
        View partitions = events.getWindow().getDecorView().findViewById(R.id.switchOnOff);
        partitions.performClick();
        // Turning the switch on brings in the partition-003 event, so the list holds all four of
        // the client's events.
        waitUntil(() -> list.getCount() == 4);
        assertEquals("09/06/2024 18:00  [003] E401 001 - Arme pelo usuário", row(list, 3));

        addEventWithoutDescription("003");
        swipe(events);
        waitUntil(() -> list.getCount() == 5);
        // With no description, the row keeps the dash separator and ends in two spaces with
        // nothing between them.
        assertEquals("12/06/2024 08:00  [003] E570 004 -  ", row(list, 4));
        // The reload's reply turns the refresh spinner off.
        assertEquals(false, ((SwipeRefreshLayout) events.findViewById(R.id.oseventosviewswipe)).isRefreshing());

        // A failed reload stops the spinner too.
        server.stop();
        swipe(events);
        waitUntil(() -> events.getString(R.string.errConexao).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, ((SwipeRefreshLayout) events.findViewById(R.id.oseventosviewswipe)).isRefreshing());
    }

    @Test
    public void eventsOnOlderServersAndEmptyList() {
        EventsView events = open(EventsView.class, fromOrderMenu(R.id.iEventos, EventsView.class));
        ListView list = events.findViewById(R.id.listview);

        // Below 99300 the reload asks getEventos for the order's own partition and offers no switch.
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = "99200";
        swipe(events);
        // Only the order's own partition is requested, so two events come back, and their rows
        // carry no bracketed partition.
        waitUntil(() -> list.getCount() == 2);
        assertEquals("11/06/2024 22:20  R401 001 - Desarme pelo usuário", row(list, 1));
        // The menu is built by hand and passed to onCreateOptionsMenu directly, which shows that
        // no item at all is added for this version.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(events);
        events.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());

        // Last, an event without description: the rows stay in step.
        addEventWithoutDescription("001");
        swipe(events);
        waitUntil(() -> list.getCount() == 3);
        // Row 1 is unchanged after the description-less event is appended, so each row keeps its
        // own event's description.
        assertEquals("11/06/2024 22:20  R401 001 - Desarme pelo usuário", row(list, 1));
        assertEquals("12/06/2024 08:00  E570 004 -  ", row(list, 2));

        server.state().client(501).eventos.clear();
        swipe(events);
        // An empty reply leaves one row holding the no-events message, not an empty list.
        waitUntil(() -> list.getCount() == 1 && row(list, 0).equals(events.getString(R.string.lblMsgNenhumEvento)));
    }

    @Test
    public void contactsListAndDialButton() {
        TelephonyManager tm = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The dial buttons depend on the SIM state, so it is made ready before the screen opens.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        StandInState.Contact noPhone = new StandInState.Contact();
        noPhone.nome = "Portaria";
        // A contact with only a name, which lands as the third row, provides the no-phone case.
        server.state().client(501).contatos.add(noPhone);
        ContactsView contacts = open(ContactsView.class, fromOrderMenu(R.id.iContatos, ContactsView.class));
        ListView list = contacts.findViewById(R.id.listview);
        assertEquals(3, list.getCount());

        // A row without phones shows the no-phone layout; recycled for a contact with phones, it hides it.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.noPhoneLayout).getVisibility());
        list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.noPhoneLayout).getVisibility());

        View marta = list.getAdapter().getView(0, null, list);
        assertEquals("Marta Lima", ((TextView) marta.findViewById(R.id.tvContato)).getText().toString());
        assertEquals("4832220001", ((TextView) marta.findViewById(R.id.phone2)).getText().toString());
        // phone1 carries the first number, and clicking it starts an ACTION_DIAL intent with a
        // tel: URI.
        marta.findViewById(R.id.phone1).performClick();
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:48999110001", dial.getDataString());

        // A contact with one phone shows one button; without a ready SIM the button dials nothing.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        View joao = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, joao.findViewById(R.id.phone2).getVisibility());
        joao.findViewById(R.id.phone1).performClick();
        // With the SIM absent, the click starts no activity at all.
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }
}
