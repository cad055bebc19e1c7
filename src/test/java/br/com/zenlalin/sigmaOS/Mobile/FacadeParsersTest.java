/*
 * Calls the parsers of SigmaOSMobileFacade directly on reply strings, with no server involved.
 * Most replies are fields delimited by ":x:" after a leading code; order details, pause history
 * and newer events come as JSON. The tests pin the field order each parser reads and what it
 * returns for an empty reply: an empty list, null or a single default entry, depending on the
 * parser. They also pin the result for error or truncated replies and the effect on the
 * application's selected tab and tab lock. The server version field is static, so setUp sets a
 * version on the JSON side of the threshold and tearDown clears it.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import br.com.zenlalin.sigmaOS.Mobile.bean.DefectPhraseCause;
import br.com.zenlalin.sigmaOS.Mobile.bean.Evento;
import br.com.zenlalin.sigmaOS.Mobile.bean.GPRS;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseHistory;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseReason;
import br.com.zenlalin.sigmaOS.Mobile.bean.Solution;
import br.com.zenlalin.sigmaOS.Mobile.bean.User;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;

import com.google.gson.JsonSyntaxException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The facade's parsers on replies as the server stand-in gives them, and on bad or empty ones. */
@RunWith(RobolectricTestRunner.class)
public class FacadeParsersTest {
    /** getOSEmExecucao's reply: id, central, ..., client at 13, scheduled date at 14, opening date at 15. */
    private static final String RUNNING = "3:x:1004:x:A101:x:001:x:Padaria Ltda:x:Pão Dourado:x:Rua A, 120:x:Centro:x:Florianópolis"
            + ":x:Praça:x:4832220001:x:Muro:x:Sirene não toca:x:Não tocou:x:501:x:11/06/2024 10:00:x:09/06/2024 09:05";

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own facade.
     */
    private final SigmaOSMobileFacade facade = new SigmaOSMobileFacade();
    private SigmaOsMobile app;

    @Before
    public void setUp() {
        // The Robolectric application is the app's own SigmaOsMobile class, whose selected tab and
        // tab lock are set by the list parser.
        app = (SigmaOsMobile) RuntimeEnvironment.getApplication();
        // 99370 is at or above the 99300 from which events come as JSON, so processEventResponse
        // starts on the JSON path.
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = "99370";
    }

    @After
    public void tearDown() {
        // Cleared because the field is static and would otherwise carry into later tests in the
        // same process.
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = null;
    }

    @Test
    public void orderLists() {
        // Each order in this list takes six fields after the leading code: id, razão social,
        // fantasia, scheduled date, tracking number and central; the two orders here give twelve
        // fields.
        List<OrdemServico> open = facade.retornarListaOS("1:x:1001:x:Padaria Ltda:x:Pão Dourado:x:10/06/2024 08:00:x:R1001:x:A101"
                + ":x:1002:x:Padaria Ltda:x:Pão Dourado:x:12/06/2024 14:00:x:R1002:x:A101", "Abertas", "getOSAbertas", app);
        assertEquals(2, open.size());
        OrdemServico first = open.get(0);
        assertEquals(Long.valueOf(1001), first.getId());
        // The display name is built from the id with the "Nº " prefix.
        assertEquals("Nº 1001", first.getDeNomeOS());
        assertEquals("Padaria Ltda", first.getRazaoSocial());
        assertEquals("Pão Dourado", first.getFantasia());
        assertEquals("10/06/2024 08:00", first.getDataAgendada());
        assertEquals("R1001", first.getNumRastreamento());
        assertEquals("A101", first.getCentral());
        assertEquals(Long.valueOf(1002), open.get(1).getId());
        // Parsing also records the tab passed in as the selected tab and leaves the tabs unlocked.
        assertEquals("Abertas", app.getSelectedTab());
        assertFalse(app.isBlockTab());

        // An order in execution blocks the tabs and shows it alone.
        List<OrdemServico> blocked = facade.retornarListaOS("1:x:xxx1004", "Pendentes", "getOSPendentes", app);
        // A body of xxx followed by an id is read as a single order in execution: the list holds
        // that one order tagged with getOSEmExecucao, and the app switches to that tab and locks
        // the others.
        assertEquals(Long.valueOf(1004), blocked.get(0).getId());
        assertEquals("getOSEmExecucao", blocked.get(0).getMetodo());
        assertEquals("Em Execucao", app.getSelectedTab());
        assertTrue(app.isBlockTab());

        // Parsing the full execution reply under its own method name reads the central and the
        // scheduled date from their fixed positions in RUNNING.
        List<OrdemServico> running = facade.retornarListaOS(RUNNING, "Em Execucao", "getOSEmExecucao", app);
        assertEquals(Long.valueOf(1004), running.get(0).getId());
        assertEquals("A101", running.get(0).getCentral());
        assertEquals("11/06/2024 10:00", running.get(0).getDataAgendada());

        // A leading code with nothing after it gives an empty list for both the closed and the
        // in-execution layouts.
        assertTrue(facade.retornarListaOS("2:x:", "Fechadas", "getOSFechadas", app).isEmpty());
        assertTrue(facade.retornarListaOS("3:x:", "Em Execucao", "getOSEmExecucao", app).isEmpty());
        // A non-numeric first field, here error text, gives null instead of an empty list, so
        // callers must tell the two cases apart.
        assertNull(facade.retornarListaOS("1:x:http error", "Abertas", "getOSAbertas", app));
        // An unrecognised method name gives an empty list even when the body is well formed.
        assertTrue(facade.retornarListaOS("1:x:1001", "Abertas", "outro", app).isEmpty());
    }

    @Test
    public void orderDetailsAndPauseHistory() {
        // The scheduled date arrives as epoch milliseconds and is formatted in the default time
        // zone, so the expected text is built the same way instead of being written out.
        long agendada = 1718110800000L;
        OrdemServico os = facade.retornarDetalheOS("{\"id\":1004,\"idCentral\":\"A101\",\"particao\":\"001\",\"razao\":\"Padaria Ltda\","
                + "\"fantasia\":\"Pão Dourado\",\"cdCliente\":501,\"tipoCftv\":4,\"dataAgendada\":" + agendada + ",\"defeito\":\"Sirene\","
                + "\"descricaoDefeito\":\"Não tocou\",\"causaDefeito\":\"Fio rompido\",\"executado\":\"Troca\",\"descricaoSolucao\":\"Trocada\","
                + "\"todasParticoesManutencao\":true}", app);
        assertEquals(Long.valueOf(1004), os.getId());
        assertEquals("A101", os.getCentral());
        assertEquals("501", os.getIdCliente());
        assertEquals(Integer.valueOf(4), os.getTipoCftv());
        String data = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(agendada));
        assertEquals(data, os.getDataAgendada());
        // The executed-at text repeats the scheduled timestamp; the solicitation comes from
        // descricaoDefeito and the solution text from descricaoSolucao.
        assertEquals(data, os.getExecutadaEm());
        assertEquals("Não tocou", os.getSolicitacao());
        assertEquals("Trocada", os.getSolucao().getDeSolucao());
        assertTrue(os.isTodasParticoesManutencao());

        // An empty object still yields an order: the id stays null, tipoCftv falls back to -1 and
        // the client id becomes the text "null".
        OrdemServico empty = facade.retornarDetalheOS("{}", app);
        assertNull(empty.getId());
        assertEquals(Integer.valueOf(-1), empty.getTipoCftv());
        assertEquals("null", empty.getIdCliente());
        // A body that is not JSON gives null instead of throwing.
        assertNull(facade.retornarDetalheOS("0:x:ERRO", app));
        // Explicit JSON nulls for observacao and dataAgendada are accepted, and observacao stays
        // null.
        OrdemServico nulls = facade.retornarDetalheOS("{\"id\":1004,\"observacao\":null,\"dataAgendada\":null}", app);
        assertEquals(Long.valueOf(1004), nulls.getId());
        assertNull(nulls.getObservacao());

        // The older delimited layout, outside the closed tab.
        app.setSelectedTab("Abertas");
        OrdemServico old = facade.mostrarDadosDetalhadosOS(RUNNING, app);
        // Counting from the id as position 0, defeito is RUNNING's field 11 and the solicitation
        // is field 12, just before the client at 13.
        assertEquals(Long.valueOf(1004), old.getId());
        assertEquals("Sirene não toca", old.getDefeito());
        assertEquals("Não tocou", old.getSolicitacao());
        assertEquals("501", old.getIdCliente());
        assertNull(facade.mostrarDadosDetalhadosOS("0:x:ERRO", app));

        // Pause history is a JSON array after the leading code; dataPausa stays the raw
        // millisecond string and is not formatted.
        List<PauseHistory> pauses = facade.buildPauseHistoryList("22:x:[{\"usuario\":\"Carlos Souza\",\"motivoPausa\":\"Almoço\","
                + "\"dataPausa\":\"1718118000000\",\"observacao\":\"Retorno às 13h.\"}]");
        assertEquals(1, pauses.size());
        assertEquals("Almoço", pauses.get(0).getMotivoPausa());
        assertEquals("1718118000000", pauses.get(0).getDataPausa());
        // An empty array gives an empty list, while a non-JSON body gives null.
        assertTrue(facade.buildPauseHistoryList("22:x:[]").isEmpty());
        assertNull(facade.buildPauseHistoryList("0:x:ERRO"));
    }

    @Test
    public void phraseLists() {
        // Solutions come in id and text pairs, so four fields give two entries.
        List<Solution> solutions = facade.buildSolutionsList("8:x:1:x:Troca de sensor:x:3:x:Troca de bateria");
        assertEquals(2, solutions.size());
        assertEquals(Integer.valueOf(3), solutions.get(1).getIdSolucao());
        assertEquals("Troca de bateria", solutions.get(1).getDeSolucao());
        // An empty solutions body fails with NumberFormatException instead of returning a list.
        assertThrows(NumberFormatException.class, () -> facade.buildSolutionsList("8:x:"));

        List<DefectPhraseCause> causes = facade.mostrarFrasesCausaDefeito("15:x:1:x:Sensor com defeito:x:2:x:Bateria descarregada");
        assertEquals(2, causes.size());
        assertEquals(Integer.valueOf(2), causes.get(1).getIdCausaDefeito());
        assertEquals("Bateria descarregada", causes.get(1).getDeCausaDefeito());
        // The cause list gives null for an empty body.
        assertNull(facade.mostrarFrasesCausaDefeito("15:x:"));

        // The "none" reason always comes first.
        List<PauseReason> reasons = facade.buildPauseReasonList("10:x:1:x:Aguardando peça:x:2:x:Almoço", app);
        // The two reasons in the reply plus the leading "Nenhum" entry make three, and an empty
        // reply leaves just that one entry.
        assertEquals(3, reasons.size());
        assertEquals("Nenhum", reasons.get(0).toString());
        assertEquals("Almoço", reasons.get(2).toString());
        assertEquals(1, facade.buildPauseReasonList("10:x:", app).size());
        // An id without its text gives null, so a reply with an odd number of fields is rejected
        // as a whole.
        assertNull(facade.buildPauseReasonList("10:x:1", app));
    }

    @Test
    public void usersAndEvents() {
        // Users come as panel code and name pairs, and the panel code keeps its leading zero
        // because it is text.
        List<User> users = facade.mostrarUsuarios("14:x:01:x:Marta Lima:x:02:x:João Lima");
        assertEquals(2, users.size());
        assertEquals("02", users.get(1).getPanelCode());
        assertEquals("João Lima", users.get(1).getNome());
        assertTrue(facade.mostrarUsuarios("14:x:").isEmpty());
        // As with the reasons, a lone code without a name gives null, while an empty body gives an
        // empty list.
        assertNull(facade.mostrarUsuarios("14:x:01"));

        // Servers from 99300 on send the events as JSON.
        List<Evento> json = facade.processEventResponse("[{\"dataRecebimento\":\"10/06/2024 08:00\",\"codigoEvento\":\"E130\","
                + "\"auxiliar\":\"001\",\"descricao\":\"Disparo\"}]");
        assertEquals("E130", json.get(0).getCodigoEvento());
        assertEquals("Disparo", json.get(0).getDescricao());
        // On the JSON path a delimited body is not accepted, and Gson's syntax error reaches the
        // caller.
        assertThrows(JsonSyntaxException.class, () -> facade.processEventResponse("7:x:"));

        // A version below the threshold switches processEventResponse to the delimited layout of
        // four fields per event: date, code, auxiliary and description.
        SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE = "99000";
        List<Evento> old = facade.processEventResponse("7:x:10/06/2024 08:00:x:E130:x:001:x:Disparo zona 1"
                + ":x:10/06/2024 08:05:x:E401:x:002:x:Desarme");
        assertEquals(2, old.size());
        assertEquals("E401", old.get(1).getCodigoEvento());
        assertEquals("002", old.get(1).getAuxiliar());
        assertEquals("Desarme", old.get(1).getDescricao());
        // A final event with only three fields is still kept, with a null description.
        List<Evento> noDescription = facade.processEventResponse("7:x:10/06/2024 08:00:x:E130:x:001");
        assertEquals("E130", noDescription.get(0).getCodigoEvento());
        assertNull(noDescription.get(0).getDescricao());
        assertTrue(facade.processEventResponse("7:x:").isEmpty());
        // With only two fields, the auxiliary missing as well, the whole list comes back null.
        assertNull(facade.processEventResponse("7:x:10/06/2024 08:00:x:E130"));
    }

    @Test
    public void accountData() {
        // The reply holds ten fields in this order: central, primary medium, GPRS flag, module,
        // IMEI, keep-alive flag, keep-alive time, interval, password and monitoring flag.
        GPRS gprs = facade.buildAccountData("16:x:A101:x:GPRS:x:true:x:5:x:001A3F112233:x:true:x:60:x:5:x:123456:x:true");
        assertEquals("A101", gprs.getIdCentral());
        assertEquals("GPRS", gprs.getMeioComunicacaoPrimario());
        assertTrue(gprs.getGprsHabilitado());
        assertEquals(Integer.valueOf(5), gprs.getModuloGprs());
        assertEquals("001A3F112233", gprs.getImei());
        assertTrue(gprs.getKeepAliveHabilitado());
        assertEquals(Integer.valueOf(60), gprs.getTempoKeepAlive());
        assertEquals(Integer.valueOf(5), gprs.getIntervaloKeepAlive());
        assertEquals("123456", gprs.getSenha());
        assertTrue(gprs.getStatusMonitoramento());

        // Empty keep-alive settings stay unset.
        GPRS off = facade.buildAccountData("16:x:B202:x:Ethernet:x:false:x:10:x::x:false:x::x::x::x:false");
        assertFalse(off.getGprsHabilitado());
        assertNull(off.getTempoKeepAlive());
        assertNull(off.getIntervaloKeepAlive());
        assertEquals("", off.getSenha());
        assertFalse(off.getStatusMonitoramento());

        // An empty body and an error body both give null.
        assertNull(facade.buildAccountData("16:x:"));
        assertNull(facade.buildAccountData("0:x:ERRO"));
    }
}
