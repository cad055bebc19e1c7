// Stands in for the company's servers (registration server, mobile servlet, web services and
// image upload) for local runs and tests: this is the state they keep, loaded from stubs/seed.json.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in knows and what the app changed, as plain public fields. Dates are kept as
 * "dd/MM/yyyy HH:mm" texts.
 */
public class StandInState {

    public static final String ABERTA = "ABERTA";
    public static final String PENDENTE = "PENDENTE";
    public static final String EXECUCAO = "EXECUCAO";
    public static final String FECHADA = "FECHADA";

    /** Server version in the registration and user-check replies. */
    public String versao = "99370";
    public List<Phone> phones = new ArrayList<>();
    public List<Technician> technicians = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Client> clients = new ArrayList<>();
    public List<Frase> solucoes = new ArrayList<>();
    public List<Frase> causas = new ArrayList<>();
    // Catalogues served as they are: {id, name, stateId/cityId/districtId}, {id, name, value}, {id, description}
    public List<JsonObject> states = new ArrayList<>();
    public List<JsonObject> cities = new ArrayList<>();
    public List<JsonObject> districts = new ArrayList<>();
    public List<JsonObject> regions = new ArrayList<>();
    public List<JsonObject> products = new ArrayList<>();
    public List<JsonObject> userFunctions = new ArrayList<>();

    /** A phone the registration server knows; digito is the device token bound at first registration. */
    public static class Phone {
        public String celular;
        public boolean habilitado;
        public String digito;
        public int tecnico;
        public String tomcatUser, tomcatPwd;
        public String token, versaoApp, sistemaOperacional, modeloCelular;
    }

    /** status: 1 active, 2 disabled, 3 outside working hours. */
    public static class Technician {
        public int codigo;
        public String nome, login, senha, celular;
        public int status;
        public boolean alterarCadastro, alterarConfiguracoes, alterarGprs, atualizarCoordenadas, executarOs;
        public JsonObject permissoes;
        public String lat, lon, latDegrees, lonDegrees, erroCoordenadas, ultimoKeepAlive;
    }

    public static class Order {
        public int id, tecnico, cdCliente;
        public String estado, particao, defeito, descricaoDefeito, observacao, rastreamento;
        public String dataAbertura, dataAgendada, dataFechamento;
        public boolean todasParticoesManutencao;
        public List<Pause> pausas = new ArrayList<>();
        public Integer solucao, causa, assinaturaBytes;
        public String descricaoSolucao, causaDefeito, executado;
        public List<Produto> produtos = new ArrayList<>();
    }

    public static class Pause {
        public String usuario, motivoPausa, dataPausa, observacao;
    }

    /** Account fields keep the names of the app's Account bean. */
    public static class Client {
        public int id;
        public String corporationName, tradeName, address, phone1, phone2, taxpayerId, responsible, email, nextel, zipCode, stateId;
        public Integer cityId, districtId, regionId;
        public String idCentral, referencia, modeloPainel, localizacaoPainel, meioComunicacao;
        public int tipoCftv;
        public boolean gprsAtivo, keepAlive, monitoramento, pgmConfigurada, limiteParticoes;
        public Integer moduloGprs, tempoKeepAlive, intervaloKeepAlive;
        public String imei, senhaGprs;
        public List<Zone> zonas = new ArrayList<>();
        public List<User> usuarios = new ArrayList<>();
        public List<Contact> contatos = new ArrayList<>();
        public List<String> cameras = new ArrayList<>();
        public List<Event> eventos = new ArrayList<>();
    }

    public static class Zone {
        public Long zonaDbUniqueId;
        public String id, local, camera, obs;
        public int idProduto;
        public Integer usuarioLog;
    }

    public static class User {
        public String id, panelCode, nome, email, telefone, telefone2, registroGeral, cpf, senha, observacao;
        public Integer idFuncao, usuarioLog;
    }

    public static class Contact {
        public String nome, telefone1, telefone2;
    }

    public static class Event {
        public String dataRecebimento, codigoEvento, auxiliar, descricao, particao, tipoEnvio;
    }

    public static class Frase {
        public int id;
        public String texto;
    }

    public static class Produto {
        public Integer productId, quantity;
        public Float value;
    }

    public Phone phone(String celular) {
        for (Phone p : phones) if (p.celular.equals(celular)) return p;
        return null;
    }

    public Technician technician(String codigo) {
        for (Technician t : technicians) if (String.valueOf(t.codigo).equals(codigo)) return t;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    public Client client(Object id) {
        for (Client c : clients) if (String.valueOf(c.id).equals(String.valueOf(id))) return c;
        return null;
    }

    /** The technician's order in execution, or null. */
    public Order running(String tecnico) {
        for (Order o : orders) if (EXECUCAO.equals(o.estado) && String.valueOf(o.tecnico).equals(tecnico)) return o;
        return null;
    }
}
