/*
 * Shows one service order's fields and pause history, and opens the client's other screens from
 * the options menu. The order comes from the "os" extra or else from the application object, and
 * is written back there so later screens share it; with neither the screen goes to login. Each
 * menu item shows the progress, starts one request and hands abrir a Montagem that turns the reply
 * into the next screen's extra. The login permissions in AuthenticationData choose which items
 * appear, and closing the order also depends on the tab read in onCreate.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.SigmaOSMobileFacade;
import br.com.zenlalin.sigmaOS.Mobile.adapter.PauseHistoryAdapter;
import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.Contact;
import br.com.zenlalin.sigmaOS.Mobile.bean.DTO;
import br.com.zenlalin.sigmaOS.Mobile.bean.Evento;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseHistory;
import br.com.zenlalin.sigmaOS.Mobile.controller.ControleActivity;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.AccountDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.ContactDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.EventDao;
import br.com.zenlalin.sigmaOS.Mobile.dao.http.SigmaOsMobileDao;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Progress;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;
import br.com.zenlalin.sigmaOS.Mobile.volley.Response;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the service order passed as "os" (with its pause history) and leads to the screens of its
 * client. Each menu item loads what the next screen reads, then opens it.
 */
public class ServiceOrderDetailView extends ControleActivity {

    /**
     * Non-null after a completed onCreate; onResume and onCreateOptionsMenu test it again because
     * onCreate returns early after segueLogin.
     */
    protected OrdemServico ordemServico;
    /**
     * Only an order opened from the "Em Execucao" tab can be closed. Read once, because
     * CloseSoDetailView changes the selected tab.
     */
    private boolean emExecucao;

    /**
     * Builds, from a reply, the extra the next screen reads.
     */
    private interface Montagem {
        /**
         * May throw on a reply it cannot read or cast; abrir catches that and shows the connection
         * error instead of opening the screen.
         */
        Serializable montar(Object resposta);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_order_detail_view);
        getSupportActionBar().setTitle(R.string.tltDetalhesOs);

        ordemServico = (OrdemServico) getIntent().getSerializableExtra("os");
        // A notification tap reopens this screen without "os": the app's current order is shown.
        if (ordemServico == null) ordemServico = ((SigmaOsMobile) getApplicationContext()).getOrdemServico();
        // With neither the extra nor the application's order, the user is sent to login and the
        // rest of onCreate is skipped.
        if (ordemServico == null) {
            segueLogin();
            return;
        }
        // EventsView, EditAccountConfigurations and the close flow read the order from here.
        ((SigmaOsMobile) getApplicationContext()).setOrdemServico(ordemServico);
        // Compared with the exact text "Em Execucao"; a null or different tab hides the close
        // item.
        emExecucao = "Em Execucao".equals(((SigmaOsMobile) getApplicationContext()).getSelectedTab());
        mostrarDetalhes();
    }

    private void mostrarDetalhes() {
        // Without a name the title falls back to the msgListaOS string filled with the order id.
        OrdemServico os = ordemServico;
        ((TextView) findViewById(R.id.tvOsNome)).setText(os.getDeNomeOS() != null ? os.getDeNomeOS() : getString(R.string.msgListaOS, String.valueOf(os.getId())));
        campo(R.id.tvOsCentral, R.string.lblOsCentral, os.getCentral());
        campo(R.id.tvOsParticao, R.string.lblOsParticao, os.getParticao());
        campo(R.id.tvOsRazaoSocial, R.string.lblOsRazaoSocial, os.getRazaoSocial());
        campo(R.id.tvOsFantasia, R.string.lblOsFantasia, os.getFantasia());
        campo(R.id.tvOsEndereco, R.string.lblOsEndereco, os.getEndereco());
        campo(R.id.tvOsBairro, R.string.lblOsBairro, os.getBairro());
        campo(R.id.tvOsCidade, R.string.lblOsCidade, os.getCidade());
        campo(R.id.tvOsReferencia, R.string.lblOsReferencia, os.getReferencia());
        campo(R.id.tvOsFone, R.string.lblOsFone, os.getFone());
        campo(R.id.tvOsSolicitacao, R.string.lblOsSolicitacao, os.getSolicitacao());
        campo(R.id.tvOsDefeito, R.string.lblOsDefeito, os.getDefeito());
        campo(R.id.tvOsObservacao, R.string.lblOsObservacao, os.getObservacao());
        campo(R.id.tvOsDataAgendada, R.string.lblOsDataAgendada, os.getDataAgendada());
        campo(R.id.tvOsDataAbertura, R.string.lblOsDataAbertura, os.getDataAbertura());
        campo(R.id.tvOsExecutadaEm, R.string.lblOsExecutadaEm, os.getExecutadaEm());
        campo(R.id.tvOsModeloPainel, R.string.lblOsModeloPainel, os.getModeloPainel());
        campo(R.id.tvOsLocalizacaoPainel, R.string.lblOsLocalizacaoPainel, os.getLocalizacaoPainel());
        campo(R.id.tvOsMeioComunicacao, R.string.lblOsMeioComunicacao, os.getMeioComunicacaoPrimario());

        // Without pause history the whole block (title and list) is hidden.
        List<PauseHistory> pausas = os.getPauseHistory();
        // A null list and an empty one are handled alike.
        if (pausas != null && !pausas.isEmpty()) {
            ((ListView) findViewById(R.id.lvHistoricoPausas)).setAdapter(new PauseHistoryAdapter(this, R.layout.custom_row_pause_history, pausas));
        } else {
            findViewById(R.id.layoutHistoricoPausas).setVisibility(View.GONE);
        }
    }

    /**
     * The value is the label string's format argument; null becomes empty text, so a label never
     * shows the word null.
     */
    private void campo(int viewId, int rotulo, String valor) {
        ((TextView) findViewById(viewId)).setText(getString(rotulo, valor == null ? "" : valor));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recording this class as the next activity lets SplashScreen forward back here.
        if (ordemServico == null) segueLogin();
        else ((SigmaOsMobile) getApplicationContext()).setNextActivity(ServiceOrderDetailView.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu while the screen is on its way to login.
        if (ordemServico == null) return false;
        getMenuInflater().inflate(R.menu.menu_detalhes_os, menu);
        AuthenticationData auth = ((SigmaOsMobile) getApplicationContext()).getAuthenticationData();
        // Assumes the authentication data and its permission objects exist; Boolean.TRUE.equals
        // below makes a null flag count as false.
        menu.findItem(R.id.iZonas).setVisible(auth.getPermissaoZona().isPodeVisualizar());
        menu.findItem(R.id.iUsuarios).setVisible(auth.getPermissaoUsuario().isPodeVisualizar());
        menu.findItem(R.id.iEditarDados).setVisible(Boolean.TRUE.equals(auth.getPodeAlterarCadastroCliente()));
        menu.findItem(R.id.iConfiguracoes).setVisible(Boolean.TRUE.equals(auth.getPodeAlterarConfiguracoesCliente()));
        menu.findItem(R.id.iFecharOs).setVisible(emExecucao);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home needs no request, so it returns before the progress is shown.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        // Requests as the screens themselves make them when they reload.
        String os = String.valueOf(ordemServico.getId());
        // The client id is text and goes into each query as it is; os is the numeric order id as
        // text.
        String cliente = ordemServico.getIdCliente();
        // Shown once for every item: abrir dismisses it for the handled items, and the final else
        // dismisses it for the rest.
        Progress.progressShow(this);

        // From server version 99300 on, events come from EventDao already as Evento objects; older
        // servers answer through SigmaOsMobileDao with text that processEventResponse parses.
        if (itemId == R.id.iEventos) {
            // Same choice as EventsView.refreshContent; the switch there starts off.
            if (Utils.checkOSMobileServerVersion(99300)) {
                // Only spaces are escaped, as %20; other characters in the client id go unencoded.
                new EventDao().list(this, ("cdClient=" + cliente + "&allPartitions=false").replaceAll(" ", "%20"),
                        abrir(EventsView.class, "dto", r -> { DTO dto = new DTO(); dto.setEventos((List<Evento>) r); return dto; }));
            } else {
                // Every SigmaOsMobileDao call here passes null as the third argument and gets text
                // back, which its Montagem casts to String before parsing.
                new SigmaOsMobileDao().request(this, "&os=" + os + "&metodo=getEventos&versaoServidor=99370", null,
                        abrir(EventsView.class, "dto", r -> { DTO dto = new DTO(); dto.setEventos(new SigmaOSMobileFacade().processEventResponse((String) r)); return dto; }));
            }
        } else if (itemId == R.id.iZonas) {
            new SigmaOsMobileDao().request(this, "&os=" + os + "&metodo=getZonas", null,
                    abrir(ZonesView.class, "dto", r -> { DTO dto = new DTO(); dto.setZones(ZonesView.lerZonas((String) r)); return dto; }));
        } else if (itemId == R.id.iUsuarios) {
            new SigmaOsMobileDao().request(this, "&os=" + os + "&metodo=getUsuarios", null,
                    abrir(UsersView.class, "dto", r -> { DTO dto = new DTO(); dto.setUsers(new SigmaOSMobileFacade().mostrarUsuarios((String) r)); return dto; }));
        } else if (itemId == R.id.iContatos) {
            new ContactDao().list(this, "cdCliente=" + cliente,
                    abrir(ContactsView.class, "dto", r -> { DTO dto = new DTO(); dto.setContacts((List<Contact>) r); return dto; }));
        } else if (itemId == R.id.iEditarDados) {
            // The AccountDao reply goes in under "account" as it is, so it must already be
            // Serializable; otherwise the cast throws and abrir reports it.
            new AccountDao().list(this, "id=" + cliente, abrir(EditAccountView.class, "account", r -> (Serializable) r));
        } else if (itemId == R.id.iConfiguracoes) {
            // The only query without a leading '&' and without the order number; it carries just
            // the client id.
            new SigmaOsMobileDao().request(this, "metodo=getDadosConta&id=" + cliente, null,
                    abrir(EditAccountConfigurations.class, "gprs", r -> new SigmaOSMobileFacade().buildAccountData((String) r)));
        } else if (itemId == R.id.iFecharOs) {
            // This request carries neither the order nor the client.
            new SigmaOsMobileDao().request(this, "&metodo=getFrasesSolucao", null,
                    abrir(CloseSoDetailView.class, "dto", r -> { DTO dto = new DTO(); dto.setFrasesSolucao(new SigmaOSMobileFacade().buildSolutionsList((String) r)); return dto; }));
        } else {
            // Items this screen does not handle close the progress shown above before the base
            // class handles them.
            Progress.progressDismiss();
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Callback that opens the given screen with "os" and the extra built from the reply. The
     * progress shown on the click is dismissed once the screen starts or the request fails.
     */
    private Response abrir(final Class<?> tela, final String extra, final Montagem montagem) {
        return new Response() {
            @Override
            public void success(Object resposta) {
                try {
                    Intent intent = new Intent(ServiceOrderDetailView.this, tela);
                    // Every screen opened from here gets the order in "os" besides its own extra.
                    intent.putExtra("os", ordemServico);
                    intent.putExtra(extra, montagem.montar(resposta));
                    // Started for a result with request code 0; this class defines no
                    // onActivityResult.
                    startActivityForResult(intent, 0);
                    // Dismissed only after startActivityForResult, so a throw while building the
                    // extra reaches the catch with the progress still up, and the catch dismisses
                    // it.
                    Progress.progressDismiss();
                } catch (Exception e) {
                    // A reply the parsers cannot read, e.g. buildSolutionsList on an empty list.
                    Log.e("ERROR", "ServiceOrderDetailView.abrir " + tela.getSimpleName(), e);
                    Progress.progressDismiss();
                    // Any parse failure is shown as a plain connection error; the details go only
                    // to the log.
                    Toast.makeText(ServiceOrderDetailView.this, getString(R.string.errConexao), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(VolleyError error) {
                // treatErrorResponse dismisses the progress too, so every way out of a request
                // ends with it closed.
                Utils.treatErrorResponse(error, ServiceOrderDetailView.this);
            }
        };
    }
}
