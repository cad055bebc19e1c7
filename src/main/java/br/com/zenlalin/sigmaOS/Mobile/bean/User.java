/*
 * Serializable, so a User travels between screens as an intent extra, with one getter and one
 * setter per field. The two-argument constructor fills only panel code and name and leaves every
 * other field null, which is all a list row needs. The no-argument constructor leaves all fields
 * null for a form to fill through the setters.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

/**
 * A user of the client's panel, as the web services send and take it.
 */
public class User implements Serializable {

    /**
     * Fixed version, so a User passed in an intent reads back as long as the field layout matches.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both id and panelCode are text; a User made by the two-argument constructor has a panel code
     * but a null id.
     */
    private String id;
    private String panelCode;
    private String nome;
    private String email;
    private String telefone;
    private String telefone2;
    private String registroGeral;
    private String cpf;
    private String senha;
    private String observacao;
    /**
     * These three ids are Integer and may be null; unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer cdClient;
    private Integer idFuncao;
    private Integer usuarioLog;

    public User() {

    }

    /**
     * The list rows carry only the panel code and the name.
     */
    public User(String panelCode, String nome) {
        this.panelCode = panelCode;
        this.nome = nome;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPanelCode() {
        return panelCode;
    }

    public void setPanelCode(String panelCode) {
        this.panelCode = panelCode;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public String getRegistroGeral() {
        return registroGeral;
    }

    public void setRegistroGeral(String registroGeral) {
        this.registroGeral = registroGeral;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getCdClient() {
        return cdClient;
    }

    public void setCdClient(Integer cdClient) {
        this.cdClient = cdClient;
    }

    public Integer getIdFuncao() {
        return idFuncao;
    }

    public void setIdFuncao(Integer idFuncao) {
        this.idFuncao = idFuncao;
    }

    public Integer getUsuarioLog() {
        return usuarioLog;
    }

    public void setUsuarioLog(Integer usuarioLog) {
        this.usuarioLog = usuarioLog;
    }
}
