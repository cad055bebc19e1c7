// Stands in for the company's servers (registration server, mobile servlet, web services and
// image upload) for local runs and tests: one HTTP server on 127.0.0.1 answering from StandInState.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInState.Client;
import standin.StandInState.Event;
import standin.StandInState.Frase;
import standin.StandInState.Order;
import standin.StandInState.Pause;
import standin.StandInState.Phone;
import standin.StandInState.Technician;
import standin.StandInState.User;
import standin.StandInState.Zone;

import static standin.StandInState.ABERTA;
import static standin.StandInState.EXECUCAO;
import static standin.StandInState.FECHADA;
import static standin.StandInState.PENDENTE;

/**
 * Serves the registration URL, /SigmaOSMobileServer/SigmaOSMobileServer (form posts, replies joined
 * by ":x:"), /SigmaOSMobileServer/imageUpload (multipart) and /SigmaWebServices/... (JSON), all
 * computed from the kept state. Requests are handled one at a time on the server's thread.
 */
public class StandInServer {

    public static final String REGISTRATION_PATH = "/ZenlalinOsMobileServer/ZenlalinOsMobileServer";
    private static final String SEP = ":x:";
    /** The Account bean's fields, as ClientGet gives them and ClientUpdateShort takes them. */
    private static final String[] ACCOUNT = {"id", "corporationName", "tradeName", "address", "phone1", "phone2",
            "taxpayerId", "responsible", "email", "nextel", "zipCode", "stateId", "cityId", "districtId", "regionId"};

    private final HttpServer http;
    private final StandInState state;
    private final Gson gson = new Gson();

    private StandInServer(HttpServer http, StandInState state) {
        this.http = http;
        this.state = state;
    }

    public static StandInServer start(int port) {
        return start(port, "stubs/seed.json");
    }

    public static StandInServer start(int port, String seedPath) {
        try (Reader reader = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            StandInState state = new Gson().fromJson(reader, StandInState.class);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StandInServer server = new StandInServer(http, state);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Also the CLIENT_URL the registration reply hands out. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getRegistrationUrl() {
        return getBaseUrl() + REGISTRATION_PATH;
    }

    public StandInState state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: " + server.getRegistrationUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(REGISTRATION_PATH)) {
                send(ex, 200, "text/plain", registration(params(text(body))));
            } else if (path.equals("/SigmaOSMobileServer/SigmaOSMobileServer")) {
                send(ex, 200, "text/plain", mobile(params(text(body))));
            } else if (path.equals("/SigmaOSMobileServer/imageUpload")) {
                send(ex, 200, "text/plain", upload(body, ex.getRequestHeaders().getFirst("Content-Type")));
            } else if (path.startsWith("/SigmaWebServices/")) {
                if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                    send(ex, 401, "text/plain", "Unauthorized");
                } else {
                    send(ex, 200, "application/json", webService(path.substring(17), params(ex.getRequestURI().getRawQuery()), text(body)));
                }
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- registration server ----

    private String registration(Map<String, String> p) {
        Phone phone = state.phone(p.get("celular"));
        if (phone == null || !phone.habilitado) return "11:x:X09:x:";
        String digito = p.get("digito");
        if (phone.digito != null && !phone.digito.equals(digito)) return "X07:x:";
        phone.digito = digito;
        phone.token = p.get("token");
        phone.versaoApp = p.get("versao");
        phone.sistemaOperacional = p.get("sistemaOperacional");
        phone.modeloCelular = p.get("modeloCelular");
        String tomcat = blank(phone.tomcatUser) ? "" : SEP + phone.tomcatUser + SEP + phone.tomcatPwd;
        return join(11, phone.tecnico, phone.celular, digito, getBaseUrl()) + tomcat + SEP + state.versao;
    }

    // ---- mobile servlet ----

    private String mobile(Map<String, String> p) {
        String os = p.get("os");
        Order order = state.order(os);
        Client client = order == null ? null : state.client(order.cdCliente);
        switch (p.getOrDefault("metodo", "")) {
            case "autenticarUsuario": return authenticate(p);
            case "getOSAbertas": return orderList("1", p.get("idinst"), ABERTA, true);
            case "getOSPendentes": return orderList("9", p.get("idinst"), PENDENTE, true);
            case "getOSFechadas": return orderList("2", p.get("idinst"), FECHADA, false);
            case "getOSEmExecucao": return running(state.running(p.get("idinst")));
            case "getOS": return order == null ? "{}" : orderJson(order);
            case "getHistoricoMotivoPausaOS": return pauseHistory(state.order(p.get("idOrdem")));
            case "getPermissoesUsuarioFromJson": {
                Technician t = state.technician(p.get("cdColaborador"));
                return t == null || t.permissoes == null ? "{}" : gson.toJson(t.permissoes);
            }
            case "getZonas": {
                List<String> f = new ArrayList<>();
                if (client != null) for (Zone z : client.zonas) f.add(join(z.id, z.local, blank(z.camera) ? "null" : z.camera));
                return "13:x:" + String.join(SEP, f);
            }
            case "getDetalhesZona": {
                Zone z = client == null ? null : zone(client, p.get("codigoZona"));
                if (z == null) return "null";
                JsonObject j = gson.toJsonTree(z).getAsJsonObject();
                j.addProperty("cdCliente", String.valueOf(client.id));
                return gson.toJson(j);
            }
            case "getUsuarios": {
                List<String> f = new ArrayList<>();
                if (client != null) for (User u : client.usuarios) f.add(join(u.panelCode, u.nome));
                return "14:x:" + String.join(SEP, f);
            }
            case "getEventos": {
                List<String> f = new ArrayList<>();
                if (client != null) for (Event e : client.eventos) {
                    if (Objects.equals(e.particao, order.particao)) f.add(join(e.dataRecebimento, e.codigoEvento, e.auxiliar,
                            // Always four fields, none empty: the parser reads 4-field groups only when the count allows.
                            e.descricao == null || e.descricao.isEmpty() ? " " : e.descricao));
                }
                return "7:x:" + String.join(SEP, f);
            }
            case "getFrasesCausaDefeito": return "15:x:" + phrases(state.causas);
            case "getFrasesSolucao": return "8:x:" + phrases(state.solucoes);
            case "getDadosConta": {
                Client c = state.client(p.get("id"));
                return c == null ? "16:x:" : join(16, c.idCentral, c.meioComunicacao, c.gprsAtivo, c.moduloGprs, c.imei,
                        c.keepAlive, c.tempoKeepAlive, c.intervaloKeepAlive, c.senhaGprs, c.monitoramento);
            }
            case "salvarMeioComunicaoPrimario": {
                Client c = state.client(p.get("id"));
                if (c == null) return "0:x:ERRO";
                c.meioComunicacao = p.get("meio");
                return "19:x:";
            }
            case "salvarGPRS": return saveGprs(p);
            case "keepAlive": {
                Technician t = state.technician(p.get("id"));
                if (t != null) {
                    if (p.containsKey("latDegrees")) {
                        t.lat = p.get("lat");
                        t.lon = p.get("lon");
                        t.latDegrees = p.get("latDegrees");
                        t.lonDegrees = p.get("lonDegrees");
                    }
                    t.erroCoordenadas = p.get("err");
                    t.ultimoKeepAlive = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                }
                return "21:x:OK";
            }
            default: return "0:x:ERRO";
        }
    }

    /** Status 1 ok, 2 disabled, 3 outside working hours, 0 wrong login or password. */
    private String authenticate(Map<String, String> p) {
        Technician t = null;
        for (Technician candidate : state.technicians) if (candidate.login.equals(p.get("login"))) t = candidate;
        if (t == null || !t.senha.equals(p.get("senha"))) return "12:x:0:x:" + state.versao + ":v:";
        if (t.status != 1) return join(12, t.status, state.versao) + ":v:";
        return join(12, 1, t.codigo, t.alterarCadastro ? 1 : 0, t.alterarConfiguracoes ? 1 : 0, t.alterarGprs ? 1 : 0,
                t.atualizarCoordenadas, t.executarOs, state.versao) + ":v:";
    }

    /** ID, company, trade name, date, tracking and central per order; blocked while one is in execution. */
    private String orderList(String code, String idinst, String estado, boolean blockable) {
        Order running = state.running(idinst);
        if (blockable && running != null) return "1:x:xxx" + running.id;
        List<String> f = new ArrayList<>();
        for (Order o : state.orders) {
            if (!estado.equals(o.estado) || !String.valueOf(o.tecnico).equals(idinst)) continue;
            Client c = state.client(o.cdCliente);
            f.add(join(o.id, c.corporationName, c.tradeName, o.dataAgendada != null ? o.dataAgendada : o.dataAbertura, o.rastreamento, c.idCentral));
        }
        return code + SEP + String.join(SEP, f);
    }

    /** Sixteen fields: id, central, ..., scheduled date at 14, opening date at 15. */
    private String running(Order o) {
        if (o == null) return "3:x:";
        Client c = state.client(o.cdCliente);
        return join(3, o.id, c.idCentral, o.particao, c.corporationName, c.tradeName, c.address, name(state.districts, c.districtId),
                name(state.cities, c.cityId), c.referencia, c.phone1, o.observacao, o.defeito, o.descricaoDefeito, c.id, o.dataAgendada, o.dataAbertura);
    }

    private String orderJson(Order o) {
        Client c = state.client(o.cdCliente);
        return gson.toJson(obj("id", o.id, "idCentral", c.idCentral, "particao", o.particao, "razao", c.corporationName,
                "fantasia", c.tradeName, "endereco", c.address, "bairro", name(state.districts, c.districtId),
                "cidade", name(state.cities, c.cityId), "referencia", c.referencia, "fone", c.phone1, "observacao", o.observacao,
                "defeito", o.defeito, "descricaoDefeito", o.descricaoDefeito, "cdCliente", c.id, "tipoCftv", c.tipoCftv,
                "dataAgendada", epoch(o.dataAgendada), "dataAbertura", epoch(o.dataAbertura),
                "meioComunicacaoPrimario", c.meioComunicacao, "localizacaoPainel", c.localizacaoPainel, "modeloPainel", c.modeloPainel,
                "causaDefeito", o.causaDefeito, "executado", o.executado, "descricaoSolucao", o.descricaoSolucao,
                "todasParticoesManutencao", o.todasParticoesManutencao));
    }

    private String pauseHistory(Order o) {
        JsonArray a = new JsonArray();
        if (o != null) for (Pause p : o.pausas) {
            a.add(obj("usuario", p.usuario, "motivoPausa", p.motivoPausa, "dataPausa", String.valueOf(epoch(p.dataPausa)), "observacao", p.observacao));
        }
        return "22:x:" + gson.toJson(a);
    }

    /** 111 for a client with a PGM configured; 101 when another client's active module has the same address. */
    private String saveGprs(Map<String, String> p) {
        Client c = state.client(p.get("id"));
        if (c == null) return "0:x:ERRO";
        if (c.pgmConfigurada) return "111:x:";
        boolean ativo = "true".equals(p.get("ativo"));
        Integer modulo = number(p.get("modulo"));
        String imei = p.get("imei");
        for (Client o : state.clients) {
            if (ativo && o != c && o.gprsAtivo && Objects.equals(o.moduloGprs, modulo) && !"0".equals(imei) && Objects.equals(o.imei, imei)) return "101:x:";
        }
        c.gprsAtivo = ativo;
        c.moduloGprs = modulo;
        c.imei = imei;
        c.keepAlive = "true".equals(p.get("keepAlive"));
        c.tempoKeepAlive = number(p.get("tempoKeepAlive"));
        c.intervaloKeepAlive = number(p.get("intervaloKeepAlive"));
        c.senhaGprs = p.getOrDefault("senha", "");
        return "20:x:";
    }

    // ---- image upload ----

    /** Keeps the size of the uploaded signature on the order named by the idOS field. */
    private String upload(byte[] body, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        Map<String, String> fields = new HashMap<>();
        int size = -1;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) continue;
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            if (part.substring(0, headerEnd).contains("filename=")) size = content.length();
            else fields.put(name.group(1), content);
        }
        Order o = state.order(fields.get("idOS"));
        if (o != null && size >= 0) o.assinaturaBytes = size;
        return "OK";
    }

    // ---- web services ----

    /** Basic authentication is required once any phone carries a Tomcat user and password. */
    private boolean authorized(String header) {
        Set<String> accepted = new HashSet<>();
        for (Phone p : state.phones) if (!blank(p.tomcatUser) && !blank(p.tomcatPwd)) accepted.add(p.tomcatUser + ":" + p.tomcatPwd);
        if (accepted.isEmpty()) return true;
        if (header == null || !header.regionMatches(true, 0, "basic ", 0, 6)) return false;
        try {
            return accepted.contains(new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private String webService(String service, Map<String, String> q, String body) throws ReflectiveOperationException {
        switch (service) {
            case "/ClientGet": {
                Client c = state.client(q.get("id"));
                if (c == null) return "null";
                JsonObject j = new JsonObject();
                for (String f : ACCOUNT) j.add(f, gson.toJsonTree(Client.class.getField(f).get(c)));
                return gson.toJson(j);
            }
            case "/ClientUpdateShort": return updateAccount(q);
            case "/ClientMonitoring": {
                Client c = state.client(q.get("id"));
                if (c == null) return status(false, "client_not_found");
                boolean enable = "true".equals(q.get("enable"));
                if (enable && !c.monitoramento && c.limiteParticoes) return status(false, "max_active_partitions_reached_72");
                c.monitoramento = enable;
                return status(true, null);
            }
            case "/StateList": return gson.toJson(state.states);
            case "/CityList": return gson.toJson(filter(state.cities, "stateId", q.get("stateId")));
            case "/DistrictList": return gson.toJson(filter(state.districts, "cityId", q.get("cityId")));
            case "/RegionList": return gson.toJson(filter(state.regions, "districtId", q.get("districtId")));
            case "/ProductList": return gson.toJson(state.products);
            case "/client/user/functions": return gson.toJson(state.userFunctions);
            case "/ContactsList": return gson.toJson(clientOrEmpty(q.get("cdCliente")).contatos);
            case "/client/cameras": return gson.toJson(clientOrEmpty(q.get("cdCliente")).cameras);
            case "/client/events": {
                Client c = clientOrEmpty(q.get("cdClient"));
                Set<String> partitions = new HashSet<>();
                for (Order o : state.orders) if (o.cdCliente == c.id && !FECHADA.equals(o.estado)) partitions.add(o.particao);
                List<Event> events = new ArrayList<>();
                for (Event e : c.eventos) if ("true".equals(q.get("allPartitions")) || partitions.contains(e.particao)) events.add(e);
                return gson.toJson(events);
            }
            case "/client/user/details": {
                Client c = state.client(q.get("cdCliente"));
                User u = c == null ? null : user(c, q.get("userCode"));
                if (u == null) return "null";
                JsonObject j = gson.toJsonTree(u).getAsJsonObject();
                j.addProperty("cdClient", c.id);
                return gson.toJson(j);
            }
            case "/client/user": return saveUser(JsonParser.parseString(body).getAsJsonObject());
            case "/client/user/delete": {
                Client c = state.client(q.get("cdClient"));
                return status(c != null && c.usuarios.removeIf(u -> u.panelCode.equals(q.get("panelCode"))), "user_not_found");
            }
            case "/client/zone": return saveZone(JsonParser.parseString(body).getAsJsonObject());
            case "/client/zone/delete": {
                JsonObject j = JsonParser.parseString(body).getAsJsonObject();
                Client c = state.client(string(j, "cdCliente"));
                return status(c != null && c.zonas.removeIf(z -> z.id.equals(string(j, "id"))), "zone_not_found");
            }
            case "/CloseOSWebService": return closeOrder(q);
            default: return status(false, "unknown_service");
        }
    }

    private String updateAccount(Map<String, String> q) throws ReflectiveOperationException {
        Client c = state.client(q.containsKey("id") ? q.get("id") : q.containsKey("clientId") ? q.get("clientId") : q.get("cdCliente"));
        if (c == null || (q.containsKey("corporationName") && blank(q.get("corporationName")))
                || (q.containsKey("tradeName") && blank(q.get("tradeName")))) {
            return status("validation_error", "required_fields");
        }
        try {
            for (int i = 1; i < ACCOUNT.length; i++) {
                if (!q.containsKey(ACCOUNT[i])) continue;
                Field f = Client.class.getField(ACCOUNT[i]);
                f.set(c, f.getType() == Integer.class ? number(q.get(ACCOUNT[i])) : q.get(ACCOUNT[i]));
            }
        } catch (NumberFormatException e) {
            return status("validation_error", "invalid_number");
        }
        return status(true, null);
    }

    /** New when the zone has no zonaDbUniqueId; a zone id used by another zone of the client is refused. */
    private String saveZone(JsonObject j) {
        Client c = state.client(string(j, "cdCliente"));
        Zone zone = gson.fromJson(j, Zone.class);
        if (c == null || blank(zone.id)) return status(false, "invalid_zone");
        Zone old = null;
        long next = 1;
        for (Client any : state.clients) for (Zone z : any.zonas) if (z.zonaDbUniqueId != null) next = Math.max(next, z.zonaDbUniqueId + 1);
        for (Zone z : c.zonas) {
            if (zone.zonaDbUniqueId != null && zone.zonaDbUniqueId.equals(z.zonaDbUniqueId)) old = z;
            else if (z.id.equals(zone.id)) return status(false, "zone_id_already_registered");
        }
        if ("".equals(zone.camera)) zone.camera = null;
        if (old == null) {
            zone.zonaDbUniqueId = next;
            c.zonas.add(zone);
        } else {
            c.zonas.set(c.zonas.indexOf(old), zone);
        }
        return status(true, null);
    }

    /** New when the user has no id; a panel code used by another user of the client is refused. */
    private String saveUser(JsonObject j) {
        Client c = state.client(string(j, "cdClient"));
        User user = gson.fromJson(j, User.class);
        if (c == null || blank(user.panelCode)) return status(false, "invalid_user");
        User old = null;
        int next = 1;
        for (Client any : state.clients) for (User u : any.usuarios) next = Math.max(next, Integer.parseInt(u.id) + 1);
        for (User u : c.usuarios) {
            if (user.id != null && user.id.equals(u.id)) old = u;
            else if (u.panelCode.equals(user.panelCode)) return status(false, "panel_code_already_registered");
        }
        if (old == null) {
            user.id = String.valueOf(next);
            c.usuarios.add(user);
        } else {
            c.usuarios.set(c.usuarios.indexOf(old), user);
        }
        return status(true, null);
    }

    /** Moves an order in execution to closed with what the close flow chose. */
    private String closeOrder(Map<String, String> q) {
        Order o = state.order(q.get("orderId"));
        if (o == null) return "ERROR_SO_NOT_FOUND";
        if (FECHADA.equals(o.estado)) return "ERROR_SO_ALREADY_CLOSED";
        if (!EXECUCAO.equals(o.estado)) return "ERROR_SO_NOT_IN_EXECUTION";
        o.estado = FECHADA;
        o.solucao = number(q.get("solution"));
        o.descricaoSolucao = phrase(state.solucoes, o.solucao);
        o.causa = number(q.get("defectCause"));
        o.causaDefeito = phrase(state.causas, o.causa);
        o.executado = q.get("closingText");
        o.produtos = blank(q.get("product")) ? new ArrayList<>()
                : gson.fromJson(q.get("product"), new TypeToken<List<StandInState.Produto>>() {}.getType());
        o.dataFechamento = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        return "OK";
    }

    // ---- helpers ----

    private Client clientOrEmpty(String id) {
        Client c = state.client(id);
        return c != null ? c : new Client();
    }

    private static Zone zone(Client c, String id) {
        for (Zone z : c.zonas) if (z.id.equals(id)) return z;
        return null;
    }

    private static User user(Client c, String panelCode) {
        for (User u : c.usuarios) if (u.panelCode.equals(panelCode)) return u;
        return null;
    }

    private static String phrases(List<Frase> list) {
        List<String> f = new ArrayList<>();
        for (Frase p : list) f.add(join(p.id, p.texto));
        return String.join(SEP, f);
    }

    private static String phrase(List<Frase> list, Integer id) {
        for (Frase p : list) if (id != null && p.id == id) return p.texto;
        return null;
    }

    private static String name(List<JsonObject> list, Object id) {
        for (JsonObject o : list) if (o.get("id").getAsString().equals(String.valueOf(id))) return o.get("name").getAsString();
        return "";
    }

    private static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) if (o.has(key) && o.get(key).getAsString().equals(value)) found.add(o);
        return found;
    }

    private JsonObject obj(Object... keyValues) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) j.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        return j;
    }

    private String status(Object status, String detail) {
        return gson.toJson(obj("status", String.valueOf(status), "detail", "true".equals(String.valueOf(status)) ? null : detail));
    }

    private static String string(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Fields joined by ":x:", nulls as empty fields. */
    private static String join(Object... fields) {
        StringBuilder b = new StringBuilder();
        for (Object f : fields) b.append(b.length() > 0 ? SEP : "").append(f == null ? "" : f);
        return b.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Integer number(String s) {
        return blank(s) || "null".equals(s) ? null : Integer.valueOf(s.trim());
    }

    /** Epoch milliseconds of a "dd/MM/yyyy HH:mm" text in the default time zone. */
    private static Long epoch(String date) {
        try {
            return date == null ? null : new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** UTF-8 when the bytes are valid UTF-8, otherwise ISO-8859-1. */
    private static String text(byte[] body) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    /** Form decoding: '+' is a space and %XX an ISO-8859-1 code; anything else is taken as it is. */
    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.append(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=ISO-8859-1");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
