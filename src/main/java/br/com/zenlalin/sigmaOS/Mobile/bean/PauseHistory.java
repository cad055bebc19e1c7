/*
 * Read-only record of one pause: who paused, the reason phrase, when and a note.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

/**
 * One pause of an order. dataPausa holds epoch milliseconds as text.
 */
public class PauseHistory implements Serializable {

    private static final long serialVersionUID = 1L;
    private String usuario;
    private String motivoPausa;
    /**
     * Being text, it needs Long.parseLong before a date can be built, and that throws
     * NumberFormatException on anything but digits.
     */
    private String dataPausa;
    private String observacao;

    public String getUsuario() {
        return usuario;
    }

    public String getMotivoPausa() {
        return motivoPausa;
    }

    public String getDataPausa() {
        return dataPausa;
    }

    public String getObservacao() {
        return observacao;
    }
}
