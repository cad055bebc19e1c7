/*
 * Turns the server's text responses into app objects and builds the form bodies the app sends.
 * Most responses are strings whose fields are separated by ":x:", and most parsers skip everything
 * up to the first separator before splitting. Some responses are JSON, parsed with Gson or
 * org.json, and Utils.checkOSMobileServerVersion decides which format to expect. Service-order
 * parsing enters through retornarListaOS and retornarDetalheOS, which dispatch by request method
 * and server version. Several methods cast the Context to SigmaOsMobile and set its selected tab
 * and tab-block flag, and mostrarDadosDetalhadosOS reads that tab back to pick a field layout.
 * Many parsers log exceptions and return null, an empty list or a partial list instead of
 * throwing.
 */
package br.com.zenlalin.sigmaOS.Mobile;

import android.content.Context;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.bean.AuthenticationData;
import br.com.zenlalin.sigmaOS.Mobile.bean.DefectPhraseCause;
import br.com.zenlalin.sigmaOS.Mobile.bean.Evento;
import br.com.zenlalin.sigmaOS.Mobile.bean.GPRS;
import br.com.zenlalin.sigmaOS.Mobile.bean.OrdemServico;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseHistory;
import br.com.zenlalin.sigmaOS.Mobile.bean.PauseReason;
import br.com.zenlalin.sigmaOS.Mobile.bean.Solution;
import br.com.zenlalin.sigmaOS.Mobile.bean.User;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;
import br.com.zenlalin.sigmaOS.Mobile.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SigmaOSMobileFacade is a class that provides a high-level interface to interact with the Sigma OS Mobile system. It encapsulates the complexity of the system
 * and provides methods for various operations like authentication, retrieving service orders, managing pause reasons, and more.
 */
public class SigmaOSMobileFacade {

    /**
     * Builds the key=value&... body for the authentication call; the method name and
     * server-version fields are fixed literals, so only login, password and phone change between
     * calls.
     */
    public String buildSigmaAuthenticationRequestBody(Context context){

        // The context must be a SigmaOsMobile, otherwise the cast throws ClassCastException.
        // Login and password are percent-encoded; the other values are joined as stored.
        AuthenticationData authenticationData = ((SigmaOsMobile)context).getAuthenticationData();
        return    "login=" + Utils.toHexCode(authenticationData.getLogin())+
            "&senha=" + Utils.toHexCode(authenticationData.getSenha())+
            "&metodo=autenticarUsuario" +
            "&telefone=" + authenticationData.getCelular() +
            "&versaoServidor=" + "99370";
        }

    /**
     * The first ":x:" field is a status code. Only when it is "22" and a second field exists is
     * that second field read with Gson as a JSON array of PauseHistory, so "22:x:[...]" yields a
     * list and any other code yields null. The JSON payload must not itself contain ":x:", because
     * only the second split field is parsed.
     */
    public List<PauseHistory> buildPauseHistoryList(String pJSON) {
        String[] lista = pJSON.split(":x:");

        // String.split drops trailing empty strings, so "22:x:" splits to one field and the method
        // returns null rather than an empty list.
        if (lista.length > 1 && lista[0].equals("22")) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the full generic type, so Gson builds
            // PauseHistory elements instead of generic maps.
            return gson.fromJson(lista[1], new TypeToken<List<PauseHistory>>() {}.getType());
        }

        return null;
    }
    
    /**
     * Parses the details of a Service Order, as JSON or as the older delimited format depending on the server version.
     */
    public OrdemServico retornarDetalheOS(String retorno, Context context) {

        Log.v("retListaOS", retorno);
        // The literal comparison 99370 >= 9641 is always true, so the choice depends only on
        // Utils.checkOSMobileServerVersion(9641): when it returns true the response is read as a
        // JSON object, otherwise as the delimited format.
        if(Integer.parseInt("99370") >= 9641 && Utils.checkOSMobileServerVersion(9641)){
            return mostrarDadosDetalhadosOSJSON(retorno, context);
        }else{
            return mostrarDadosDetalhadosOS(retorno, context);
        }
    }

    /**
     * Fills an OrdemServico from a JSON object, reading each value with opt and a cast. Fields
     * must carry the JSON types the casts expect, because only JSONException is caught here. Any
     * other exception reaches the caller.
     */
    private OrdemServico mostrarDadosDetalhadosOSJSON(String retorno, Context context) {

        Log.v("Mostrar detalhe OS JSON", retorno);
        try{

            JSONObject jsonObjectOS = new JSONObject(retorno);
            // A field sent as JSON null is dropped, so it reads as absent below.
            JSONArray nomes = jsonObjectOS.names();
            // opt returns JSONObject.NULL for a JSON null, which the String casts below would
            // reject. After removal, opt returns plain null instead. names() is a separate array
            // taken before the loop, so removing keys while iterating does not skip entries.
            for (int i = 0; nomes != null && i < nomes.length(); i++) if (jsonObjectOS.isNull(nomes.getString(i))) jsonObjectOS.remove(nomes.getString(i));
            OrdemServico oOs=new OrdemServico();

            oOs.setMeioComunicacaoPrimario((String) jsonObjectOS.opt("meioComunicacaoPrimario"));
            oOs.setLocalizacaoPainel((String) jsonObjectOS.opt("localizacaoPainel"));
            // A missing id leaves the OS id null; a present id must have been parsed as an Integer
            // before it is widened to Long.
            oOs.setId(jsonObjectOS.opt("id") != null ? Long.valueOf((Integer) jsonObjectOS.opt("id")) : null);
            oOs.setCentral((String) jsonObjectOS.opt("idCentral"));
            oOs.setParticao((String) jsonObjectOS.opt("particao"));
            oOs.setModeloPainel((String) jsonObjectOS.opt("modeloPainel"));
            oOs.setRazaoSocial((String) jsonObjectOS.opt("razao"));
            oOs.setFantasia((String) jsonObjectOS.opt("fantasia"));
            oOs.setEndereco((String) jsonObjectOS.opt("endereco"));
            oOs.setBairro((String) jsonObjectOS.opt("bairro"));
            oOs.setCidade((String) jsonObjectOS.opt("cidade"));
            oOs.setReferencia((String) jsonObjectOS.opt("referencia"));
            oOs.setFone((String) jsonObjectOS.opt("fone"));
            oOs.setObservacao((String) jsonObjectOS.opt("observacao"));
            oOs.setDefeito((String) jsonObjectOS.opt("defeito"));
            // String concatenation turns a missing client code into the text "null" and a number
            // such as 42 into "42", so this field is never null.
            oOs.setIdCliente("" + jsonObjectOS.opt("cdCliente"));

            // A missing tipoCftv becomes -1. getInt also accepts a numeric string and converts it.
            if(jsonObjectOS.has("tipoCftv")){
                oOs.setTipoCftv(jsonObjectOS.getInt("tipoCftv"));
            }else{
                oOs.setTipoCftv(-1);
            }

            // Timestamps arrive as millisecond counts read as Long, and are formatted as
            // dd/MM/yyyy HH:mm in the device's default time zone; an absent value leaves the field
            // unset.
            Long dataAgendada = (Long) jsonObjectOS.opt("dataAgendada");

            if(dataAgendada != null){

                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                oOs.setDataAgendada(formato.format(new Date(dataAgendada)));
            }

            Long dataAbertura = (Long) jsonObjectOS.opt("dataAbertura");

            if(dataAbertura != null){

                SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                oOs.setDataAbertura(formato.format(new Date(dataAbertura)));
            }

            // The execution time copies the already formatted scheduled date, so it is null
            // whenever dataAgendada was absent.
            oOs.setExecutadaEm(oOs.getDataAgendada());
            // The defect cause pairs the causaDefeito text with the executado text; either may be
            // null.
            oOs.setCausaDefeito(new DefectPhraseCause((String) jsonObjectOS.opt("causaDefeito"), (String) jsonObjectOS.opt("executado")));
            oOs.setSolucao(new Solution((String) jsonObjectOS.opt("descricaoSolucao")));
            oOs.setSolicitacao((String) jsonObjectOS.opt("descricaoDefeito"));
            ((SigmaOsMobile) context).setBlockTab(false);
            // optBoolean gives false when the key is missing or was removed as null above.
            oOs.setTodasParticoesManutencao(jsonObjectOS.optBoolean("todasParticoesManutencao"));

            return oOs;

        }catch (JSONException e) {
            // The log message is the enclosing method's name, found by reflection on an anonymous
            // class created inside the method.
            Log.e("ERROR",
                    new Object() {}.getClass().getEnclosingMethod().getName(),
                    e);
        }

        // Reached only after a JSONException, so callers must handle null.
        return null;
    }

    /**
     * Interprets the response retrieved from the server and populates a list of Service Orders.
     */
    public List<OrdemServico> retornarListaOS(String retorno, String tab, String metodo, Context context) {

        // Dispatches on the request method name. For open and pending orders, a response
        // containing "xxx" is handed to mostrarErroOSExecucao, which switches to the execution tab
        // instead of listing orders.
        Log.v("retListaOS", retorno);
        List<OrdemServico> listOs = null;

        if ("getOSAbertas".equals(metodo)) {
            if (retorno.contains("xxx")) {
                listOs = mostrarErroOSExecucao(retorno, context);
            } else {
                listOs = getListOsAbertas(retorno, tab, metodo, context);
            }
        } else if ("getOSEmExecucao".equals(metodo)) {
            listOs = getListOsExecucao(retorno, context);
        } else if ("getOSFechadas".equals(metodo)) {
            listOs = getListOsFechadas(retorno, tab, metodo, context);
        } else if ("getOSPendentes".equals(metodo)) {
            if (retorno.contains("xxx")) {
                listOs = mostrarErroOSExecucao(retorno, context);
            } else {
                listOs = getListOsPendentes(retorno, tab, metodo, context);
            }
        } else {
            // An unrecognised method yields an empty mutable list rather than null.
            listOs = new ArrayList<OrdemServico>();
        }
        return listOs;
    }

    /**
     * Builds a one-item list for the execution tab. The OS id is the text from index 7 onward. The
     * selected tab is changed before that id is parsed, so it stays changed even when parsing
     * fails, while the tab block is set only on success.
     */
    private List<OrdemServico> mostrarErroOSExecucao(String retorno, Context context) {

        List<OrdemServico> listOs = new ArrayList<OrdemServico>();

        try {

            Log.v("retornoExecucao", retorno);
            OrdemServico oOs = new OrdemServico();
            ((SigmaOsMobile)context).setSelectedTab("Em Execucao");
            oOs.setMetodo("getOSEmExecucao");
            oOs.setId(Long.parseLong(retorno.substring(7)));
            ((SigmaOsMobile)context).setBlockTab(true);
            listOs.add(oOs);
        } catch (Exception e) {
            // On failure the empty list is returned, not null.
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
        }

        return listOs;
    }

    /**
     * Parses a list response in which each record starts with a numeric id. Further fields depend
     * on server-version checks: corporate and trade names (9620), an optional scheduled date
     * (9641), and tracking number and central (9700). The loop index is advanced inside the body
     * to consume each record's extra fields, so the for-loop's own increment lands on the next
     * record's id.
     */
    private List<OrdemServico> getListOs(String retorno, String tab, String metodo, Context context) {

        List<OrdemServico> listOs = null;

        // If no ":x:" is present, indexOf returns -1 and the substring starts at index 2, dropping
        // only the first two characters.
        retorno = retorno.substring(retorno.indexOf(":x:") + 3);
        String[] lista = retorno.split(":x:");

        try {
            // A remainder mentioning "http" or "network unreachable", in any case, is taken as a
            // connection error, and the method then returns null.
            if (!retorno.toLowerCase().contains("http") && !retorno.toLowerCase().contains("network unreachable")) {
                // An empty payload splits to a single empty field, which counts as "no orders" and
                // yields an empty list.
                if (lista.length > 0 && !lista[0].equals("")) {
                    listOs = new ArrayList<OrdemServico>();
                    for (int a = 0; a < lista.length; a++) {

                        OrdemServico oOs = new OrdemServico();
                        ((SigmaOsMobile)context).setBlockTab(false);
                        oOs.setId(Long.parseLong(lista[a]));
                        ((SigmaOsMobile) context).setSelectedTab(tab);
                        oOs.setMetodo(metodo);

                        // Without resources only the id and method are set and no extra fields are
                        // consumed, so every field is then read as an id.
                        if (context.getResources() != null){

                            // The display name is the msgListaOS string resource formatted with
                            // the id text.
                            oOs.setDeNomeOS(context.getResources().getString(R.string.msgListaOS, lista[a]));

                            // Only the first extra field is bounds-checked; if the trade name is
                            // missing the read overruns, and the outer catch returns the records
                            // parsed so far.
                            if (a + 1 < lista.length && Integer.parseInt("99370") >= 9641 && Utils.checkOSMobileServerVersion(9620)) {
                                a++;
                                oOs.setRazaoSocial(lista[a]);

                                a++;
                                oOs.setFantasia(lista[a]);

                                if (a + 1 < lista.length && Integer.parseInt("99370") >= 9641 && Utils.checkOSMobileServerVersion(9641)) {

                                    a++;
                                    String result = lista[a];
                                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                                    // A field that parses as a date becomes the scheduled date.
                                    // Example: records [101, R, F, 102, R2, F2] with the 9641
                                    // check true: at index 3 "102" fails the date parse and is
                                    // numeric, so the index steps back to 2 and the loop's
                                    // increment makes 102 the next id. A field that is neither a
                                    // date nor a number is consumed and dropped.
                                    try {
                                        format.parse(result);
                                        oOs.setDataAgendada(result);
                                    } catch (ParseException ex) {
                                        // No scheduled date: a numeric field is already the next OS id
                                        if(Utils.isLongNumber(lista[a])){
                                            a--;
                                        }
                                    }

                                    // Tracking number and central take the next two fields; only
                                    // the first is bounds-checked, and an overrun is caught by the
                                    // outer handler.
                                    if (a + 1 < lista.length && Integer.parseInt("99370") >= 9641 && Utils.checkOSMobileServerVersion(9700)) {

                                        a++;
                                        oOs.setNumRastreamento(lista[a]);

                                        a++;
                                        oOs.setCentral(lista[a]);
                                    }
                                }
                            }
                        }

                        listOs.add(oOs);
                    }
                } else {
                    listOs = new ArrayList<OrdemServico>();
                }
            }
        } catch (Exception e) {
            // The list built before the failure, possibly partial, is still returned.
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
        }

        return listOs;
    }

    private List<OrdemServico> getListOsAbertas(String retorno, String tab, String metodo, Context context) {
        // Open orders use the shared list parser unchanged.
        return getListOs(retorno, tab, metodo, context);
    }

    private List<OrdemServico> getListOsExecucao(String retorno, Context context) {
        return mostrarOsEmExecucao(retorno, context);
    }

    /**
     * When the activity's isSoDetails flag is set, the response is parsed as one detailed order;
     * otherwise it is parsed as a plain list.
     */
    private List<OrdemServico> getListOsFechadas(String retorno, String tab, String metodo, Context context) {
        List<OrdemServico> listOs = null;

        try {
            Log.v("retornoExecucao", retorno);
            if (((SigmaOsMobile)context).isSoDetails()) {
                OrdemServico oOs = mostrarDetalhesOS(retorno, context);

                if (oOs != null) {
                    // Arrays.asList returns a fixed-size list, so callers cannot add or remove
                    // entries.
                    listOs = Arrays.asList(oOs);
                }
            } else {
                // This early return skips the null-to-empty substitution below, so the list path
                // can still yield null.
                return getListOs(retorno, tab, metodo, context);
            }
        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
        }

        // Ensures the details path never returns null, even when parsing failed.
        if (listOs == null) {
            listOs = new ArrayList<OrdemServico>();
        }

        return listOs;
    }

    private List<OrdemServico> getListOsPendentes(String retorno, String tab, String metodo, Context context) {
        // Pending orders use the shared list parser unchanged.
        return getListOs(retorno, tab, metodo, context);
    }

    private List<OrdemServico> mostrarOsEmExecucao(String retorno, Context context) {

        List<OrdemServico> listOs = null;

        try {

            Log.v("retornoExecucao", retorno);

            // Responses of four characters or fewer count as "no order in execution" and give an
            // empty list. Longer ones give a one-element list, whose element is null when
            // mostrarDetalhesOS fails.
            if (retorno.length() > 4) {
                listOs = Arrays.asList(mostrarDetalhesOS(retorno, context));
            } else {
                listOs = new ArrayList<OrdemServico>();
            }
        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
            return null;
        }

        return listOs;
    }

    /**
     * Reads a short detail record: field 0 is the numeric id and field 1 the central, and field 14
     * is the scheduled date only when more than 15 fields exist. Example: "P:x:55:x:C1" gives id
     * 55, central "C1" and no date. Fewer than two fields, or a non-numeric id, gives null.
     */
    private OrdemServico mostrarDetalhesOS(String retorno, Context context) {

        try {
            String dados = retorno.substring(retorno.indexOf(":x:") + 3);
            Log.v("detalhe", dados);
            String[] lista = dados.split(":x:");

            OrdemServico oOs = new OrdemServico();
            if (lista.length > 1) {
                oOs.setId(Long.parseLong(lista[0]));
                oOs.setCentral(lista[1]);
                ((SigmaOsMobile)context).setBlockTab(false);
                oOs.setDeNomeOS(context.getResources().getString(R.string.msgListaOS, lista[0]));

                if (lista.length > 15) {
                    oOs.setDataAgendada(lista[14]);
                }

                return oOs;
            }
        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
        }

        return null;
    }

    /**
     * Reads the delimited detail layout. Fields 0 to 7 are required: id, central, partition,
     * corporate name, trade name, address, district and city. With fewer, the index exception is
     * caught and null is returned. Fields 8 to 10 are optional, and the rest follow one of several
     * layouts chosen by the selected tab and the field count.
     */
    public OrdemServico mostrarDadosDetalhadosOS(String retorno, Context context) {

        Log.v("mostrarDetalhes", retorno);
        try {

            OrdemServico oOs;
            String[] lista = retorno.substring(retorno.indexOf(":x:") + 3).split(":x:");

            Log.v("mostrarDetalhes", retorno.substring(retorno.indexOf(":x:") + 3));

            if(!Utils.isValidDate(lista[lista.length-1], "dd/MM/yyyy HH:mm")){

                // Appending " :x:" adds a trailing field " " only when the response ends in ":x:";
                // otherwise the last field just gains a trailing space. The resulting count decides
                // which layout branch below applies.
                lista = (retorno.substring(retorno.indexOf(":x:") + 3) + " " + ":x:").split(":x:");
            }

            oOs = new OrdemServico();

            // The id field must be a whole number, or the parse fails and null is returned.
            oOs.setId(Long.parseLong(lista[0]));
            oOs.setCentral(lista[1]);
            oOs.setParticao(lista[2]);
            oOs.setRazaoSocial(lista[3]);
            oOs.setFantasia(lista[4]);
            oOs.setEndereco(lista[5]);
            oOs.setBairro(lista[6]);
            oOs.setCidade(lista[7]);

            if (lista.length > 8) {
                oOs.setReferencia(lista[8]);
            }
            if (lista.length > 9) {
                oOs.setFone(lista[9]);
            }

            if (lista.length > 10) {
                oOs.setObservacao(lista[10]);
            }

            // The tab name compared here is the one stored by setSelectedTab during list parsing.
            if ("Fechadas".equals(((SigmaOsMobile)context).getSelectedTab())) {

                // 17-field closed layout: defect 11, request 12, cause 13 with its phrase at 15,
                // solution 14 and execution time 16.
                if (lista.length == 17) {
                    oOs.setDefeito(lista[11]);
                    oOs.setSolicitacao(lista[12]);
                    oOs.setSolucao(new Solution(lista[14]));

                    if (lista.length > 15) {
                        oOs.setCausaDefeito(new DefectPhraseCause(lista[13], lista[15]));

                        if (lista.length > 16) {
                            oOs.setExecutadaEm(lista[16]);
                        } else {
                            oOs.setExecutadaEm("");
                        }
                    } else {
                        oOs.setCausaDefeito(new DefectPhraseCause(lista[13], ""));
                        if(lista.length > 14){
                            oOs.setExecutadaEm(lista[14]);
                        } else {
                            oOs.setExecutadaEm("");
                        }
                    }

                } else if (lista.length == 18) {
                    // 18-field closed layout: the client id at 13 shifts the rest, giving cause 14
                    // with phrase 16, solution 15 and execution time 17.
                    oOs.setDefeito(lista[11]);
                    oOs.setSolicitacao(lista[12]);
                    oOs.setIdCliente(lista[13]);
                    oOs.setCausaDefeito(new DefectPhraseCause(lista[14], lista[16]));
                    oOs.setSolucao(new Solution(lista[15]));
                    oOs.setExecutadaEm(lista[17]);
                } else {
                    // Any other closed layout: defect 11, cause 12, solution 13, cause phrase 14
                    // and execution time 15, each absent field becoming an empty string. Example:
                    // 13 fields gives cause lista[12] with an empty phrase, an empty solution and
                    // an empty execution time.
                    if (lista.length > 11) {
                        oOs.setDefeito(lista[11]);
                    }

                    if(lista.length > 13){
                        oOs.setSolucao(new Solution(lista[13]));
                    }else {
                        oOs.setSolucao(new Solution(""));
                    }

                    if (lista.length > 14) {
                        oOs.setCausaDefeito(new DefectPhraseCause(lista[12], lista[14]));
                        if (lista.length > 15) {
                            oOs.setExecutadaEm(lista[15]);
                        } else {
                            oOs.setExecutadaEm("");
                        }
                    } else {
                        if(lista.length > 12){
                            oOs.setCausaDefeito(new DefectPhraseCause(lista[12], ""));
                        }else{
                            oOs.setCausaDefeito(new DefectPhraseCause("", ""));
                        }
                        oOs.setExecutadaEm("");
                    }

                }

            } else {
                // Orders outside the closed tab get an empty Solution instead of one read from the
                // response.
                oOs.setSolucao(new Solution());
                if (lista.length > 11) {
                    oOs.setDefeito(lista[11]);
                }

                // Exactly 13 fields means field 12 is the scheduled date. With more fields, 12 is
                // the request, 13 the client id and 15 the scheduled date, and field 14 is not
                // read.
                if(lista.length == 13){

                    if(lista.length > 12){
                        oOs.setDataAgendada(lista[12]);
                    }

                }else{

                    if(lista.length > 12){
                        oOs.setSolicitacao(lista[12]);
                    }

                    if(lista.length > 13){
                        oOs.setIdCliente(lista[13]);
                    }

                    if(lista.length > 15){
                        oOs.setDataAgendada(lista[15]);
                    }
                }
            }

            ((SigmaOsMobile)context).setBlockTab(false);

            // Tabs are unblocked only after a successful parse; every failure path returns null
            // below.
            return oOs;

        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
        }

        return null;
    }

    /**
     * Reads id/description pairs, consuming two fields per loop pass. Example: "P:x:1:x:A:x:2:x:B"
     * gives (1, A) and (2, B). Nothing is caught here: an odd field count, a non-numeric id or an
     * empty payload throws to the caller.
     */
    public List<Solution> buildSolutionsList(String pJSON) {
        String[] lista = pJSON.substring(pJSON.indexOf(":x:") + 3).split(":x:");

        List<Solution> listSolution = new ArrayList<Solution>();

        for (int a = 0; a < lista.length; a++) {
            Solution obj = new Solution();
            obj.setIdSolucao(Integer.valueOf(lista[a]));

            a++;
            obj.setDeSolucao(lista[a]);

            listSolution.add(obj);
        }

        return listSolution;
    }

    /**
     * Always starts the list with a "-1" entry labelled lblNenhum, then adds id/phrase pairs. An
     * odd field count throws, and the method then returns null.
     */
    public List<PauseReason> buildPauseReasonList(String pJSON, Context context) {

        List<PauseReason> listReason = new ArrayList<PauseReason>();

        try {
            String[] lista = pJSON.substring(pJSON.indexOf(":x:") + 3).split(":x:");

            listReason.add(new PauseReason("-1", context.getString(R.string.lblNenhum)));

            for (int a = 0; a < lista.length; a++) {

                // The check looks at the first field only, so an empty payload leaves just the
                // "-1" entry.
                if (!lista[0].equals("")) {
                    PauseReason obj = new PauseReason();
                    obj.setId(lista[a]);

                    a++;
                    obj.setFrase(lista[a]);

                    listReason.add(obj);
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
            return null;
        }

        return listReason;
    }

    /**
     * Reads user pairs two fields at a time and skips any pair whose first field is empty. An odd
     * field count overruns the array and gives null.
     */
    public List<User> mostrarUsuarios(String retorno) {

        List<User> listUser = new ArrayList<User>();

        try {

            String[] lista = retorno.substring(retorno.indexOf(":x:") + 3).split(":x:");

            if (lista.length > 0) {

                for (int a = 0; a < lista.length; a += 2) {

                    if (!"".equals(lista[a])) {
                        listUser.add(new User(lista[a], lista[a + 1]));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
            return null;
        }

        return listUser;
    }

    public List<Evento> processEventResponse(String pJSON){
        // The literal comparison is always true, so Utils.checkOSMobileServerVersion(99300) alone
        // decides. The JSON path reads the whole response as a Gson array of Evento without
        // skipping a prefix, and its exceptions are not caught.
        if(Integer.parseInt("99370") >= 99300 && Utils.checkOSMobileServerVersion(99300)){

            Gson gson = new Gson();
            return gson.fromJson(pJSON, new TypeToken<List<Evento>>() {}.getType());
        }else{
            return processOldEventResponse(pJSON);
        }
    }
    
    /**
     * The legacy format groups fields into events of four when the count divides by four,
     * otherwise into events of three. Example: 12 fields give three 4-field events, 9 fields give
     * three 3-field events, and 10 fields overrun the 3-field loop and return null.
     */
    private List<Evento> processOldEventResponse(String pJSON) {

        List<Evento> listEvent = new ArrayList<Evento>();

        try {
            String retorno = pJSON.substring(pJSON.indexOf(":x:") + 3);

            String[] lista = retorno.split(":x:");
            if (lista.length > 0 && !lista[0].equals("")) {

                retorno.substring(retorno.indexOf(":x:") + 3);

                if(lista.length%4 == 0){

                    for (int a = 0; a < lista.length; a += 4) {
                        Evento obj = new Evento(lista[a], lista[a + 1], lista[a + 2], lista[a + 3]);
                        listEvent.add(obj);
                    }
                }else{

                    for (int a = 0; a < lista.length; a += 3) {
                        Evento obj = new Evento(lista[a], lista[a + 1], lista[a + 2]);
                        listEvent.add(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
            return null;
        }

        return listEvent;
    }


    /**
     * Reads numeric-id/phrase pairs; an odd field count or a non-numeric id makes the method
     * return null.
     */
    public List<DefectPhraseCause> mostrarFrasesCausaDefeito(String pJSON) {

        List<DefectPhraseCause> listFrases = new ArrayList<DefectPhraseCause>();

        try {

            String[] lista = pJSON.substring(pJSON.indexOf(":x:") + 3).split(":x:");

            for (int a = 0; a < lista.length; a += 2) {

                DefectPhraseCause oPhrase = new DefectPhraseCause(Integer.valueOf(lista[a]), lista[a + 1]);
                listFrases.add(oPhrase);
            }

        } catch (Exception e) {
            Log.e("ERROR", new Object() {}.getClass().getEnclosingMethod().getName(), e);
            return null;
        }

        return listFrases;
    }

    /**
     * Builds account data from 10, 9 or another number of fields. Fields 6 and 7 become null
     * integers when empty, and Boolean.valueOf is true only for "true" in any case. With 9 fields
     * the last value is null. With other counts field 8 becomes "" and the last value null. An
     * empty first field, or fewer than 8 fields, leaves the result null.
     */
    public GPRS buildAccountData(String pJSON) {
        GPRS gprs = null;
        try {
            String retorno = pJSON.substring(pJSON.indexOf(":x:") +
                                        3);
            String[] dados = retorno.split(":x:");

            if (!dados[0].equals("")) {
                if (dados.length == 10) {
                    gprs = new GPRS(dados[0], dados[1], Boolean.valueOf(dados[2]),
                            Integer.valueOf(dados[3]), dados[4], Boolean.valueOf(dados[5]),
                            !dados[6].equals("") ? Integer.valueOf(dados[6]) : null,
                            !dados[7].equals("") ? Integer.valueOf(dados[7]) : null,
                            dados[8], Boolean.valueOf(dados[9]));
                } else if (dados.length == 9) {
                    gprs = new GPRS(dados[0], dados[1], Boolean.valueOf(dados[2]),
                            Integer.valueOf(dados[3]), dados[4], Boolean.valueOf(dados[5]),
                            !dados[6].equals("") ? Integer.valueOf(dados[6]) : null,
                            !dados[7].equals("") ? Integer.valueOf(dados[7]) : null,
                            dados[8], null);
                } else {
                    gprs = new GPRS(dados[0], dados[1], Boolean.valueOf(dados[2]),
                            Integer.valueOf(dados[3]), dados[4], Boolean.valueOf(dados[5]),
                            !dados[6].equals("") ? Integer.valueOf(dados[6]) : null,
                            !dados[7].equals("") ? Integer.valueOf(dados[7]) : null,
                            "", null);

                }
            }
        } catch (Exception e) {
            Log.e("ERROR", "buildAccountData: ", e);
        }
        return gprs;
    }

    /**
     * Builds the device-registration body from the stored phone and check digit, the app and SDK
     * versions, the phone model, the notification token and a fixed firebase=true flag.
     */
    public String getZenlalinOsMobileRequestBody(Context context) {

        // The context must be a SigmaOsMobile; phone model and token are percent-encoded, the
        // other values are concatenated as-is into the request body.
        AuthenticationData authenticationData = ((SigmaOsMobile)context).getAuthenticationData();

        return "celular=" + authenticationData.getCelular() +
                    "&digito=" + authenticationData.getDigito() +
                    "&versao=" + Utils.getAndroidVersion(context) +
                    "&sistemaOperacional=" + Utils.getSdkVersionNumber() +
                    "&modeloCelular=" + Utils.toHexCode(Utils.getPhoneModel()) +
                    "&token=" + Utils.toHexCode(FCMIntentService.getNotificationToken()) +
                    "&firebase=true";
    }



}
