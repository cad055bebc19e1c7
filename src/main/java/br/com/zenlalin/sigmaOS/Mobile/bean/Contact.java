/*
 * Read-only here: there are no setters, so the name and two phones come only from whatever builds
 * the object from the reply.
 */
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

    public String getTelefone1() {
        return telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }
}
