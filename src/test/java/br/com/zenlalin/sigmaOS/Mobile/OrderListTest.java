/*
 * Tests the order list reached after login. It covers the tab titles and the rows each tab shows.
 * It also covers the placeholder row when a tab is empty, and narrowing the list with the search
 * field. Rows are compared as the string form of each adapter item, in order, and the test waits
 * until they match because the lists load asynchronously. The second test leaves through the back
 * confirmation and checks the state the login screen is returned to.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;
import br.com.zenlalin.sigmaOS.Mobile.views.TabBarControllerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderListTest extends AppDriver {

    /** The texts of the list's rows. */
    private static List<String> rows(TabBarControllerView list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.listview)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet counts as having no rows, so an early wait simply retries.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    private static void waitForRows(TabBarControllerView list, String... expected) {
        waitUntil(() -> rows(list).equals(Arrays.asList(expected)));
    }

    @Test
    public void tabsBlockEmptyRowSearchAndPermissions() {
        TabBarControllerView list = logIn();
        ActionBar bar = list.getSupportActionBar();
        String[] tabs = {"Abertas", "Fechadas", "Pendentes", "Em Execução"};
        for (int i = 0; i < tabs.length; i++) assertEquals(tabs[i], bar.getTabAt(i).getText());

        // 1004 is in execution: the open list names it and nothing else
        waitForRows(list, list.getString(R.string.lblMsgEmExecucao, 1004));
        AuthenticationData auth = ((SigmaOsMobile) list.getApplication()).getAuthenticationData();
        // Permissions load after the rows, so they are awaited separately.
        waitUntil(() -> !auth.getPermissoesUsuario().isEmpty());
        assertTrue(auth.getPermissaoZona().isPodeRemover());

        bar.selectTab(bar.getTabAt(1));
        waitForRows(list, "Nº 1005");

        // The server state is changed before switching tabs, so the next load sees it.
        server.state().order("1004").estado = StandInState.ABERTA;
        server.state().order("1003").estado = StandInState.ABERTA;
        bar.selectTab(bar.getTabAt(2));
        // With no pending orders, the tab shows a placeholder row instead of an empty list.
        waitForRows(list, "Nenhuma OS encontrada.");

        bar.selectTab(bar.getTabAt(0));
        waitForRows(list, "Nº 1001", "Nº 1002", "Nº 1003", "Nº 1004");
        type(list, R.id.etSearch, "R1003");
        // The search text narrows the open list to the single matching order.
        waitForRows(list, "Nº 1003");
    }

    @Test
    public void backConfirmsAndReturnsToLoginWithPasswordCleared() {
        SigmaOSMobileActivity login = launch();
        register(login, PHONE, LOGIN, PASSWORD);
        TabBarControllerView list = open(TabBarControllerView.class, waitForStart(login, TabBarControllerView.class));

        list.onBackPressed();
        assertEquals(list.getString(R.string.msgSair), dialogMessage());
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper runs the confirmation's effects before the next activity is looked for.
        ShadowLooper.idleMainLooper();
        Intent back = waitForStart(list, SigmaOSMobileActivity.class);
        assertTrue(list.isFinishing() && TabBarControllerView.logout);
        // Logging out sets the static logout flag and clears the stored server version.
        assertNull(SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE);

        // Delivering the returned intent to the login screen clears the password, while the stored
        // record keeps the button as "Entrar".
        login.onNewIntent(back);
        assertEquals("", text(login, R.id.editSenha));
        assertEquals("Entrar", text(login, R.id.salvar));
    }
}
