package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

/**
 * A contact of the client, from /ContactsList.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;
    private String nome;
    private String telefone1;
    private String telefone2;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone1() {
        return telefone1;
    }

    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }
}
