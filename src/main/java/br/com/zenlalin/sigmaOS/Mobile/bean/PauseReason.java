/*
 * Pairs a pause reason's id with its phrase; fill it either with the no-argument constructor and
 * the setters or in one step with the two-argument constructor.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class PauseReason implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String frase;

    public PauseReason() {

    }

    public PauseReason(String id, String frase) {
        this.id = id;
        this.frase = frase;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFrase(String frase) {
        this.frase = frase;
    }

    /**
     * A list showing these objects shows the phrase; a null phrase makes this return null.
     */
    @Override
    public String toString() {
        return frase;
    }
}
