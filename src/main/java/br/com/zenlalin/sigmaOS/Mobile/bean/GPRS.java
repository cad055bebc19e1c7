/*
 * Holds the GPRS communication settings of one central: primary communication medium, module,
 * IMEI, keep-alive time and interval, password and monitoring status. Values come in through the
 * full constructor or the setters and are read back unchanged; no method checks or derives
 * anything. The wrapper-typed fields can be null, so callers reading them as primitives must
 * handle that.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class GPRS implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String idCentral;
    private String meioComunicacaoPrimario;
    private Boolean gprsHabilitado;
    private Integer moduloGprs;
    private String imei;
    /**
     * A primitive boolean, unlike the other flags, so it reads false when unset while the Boolean
     * fields read null.
     */
    private boolean keepAliveHabilitado;
    private Integer tempoKeepAlive;
    private Integer intervaloKeepAlive;
    private String senha;
    private Boolean statusMonitoramento;
    
    /**
     * Leaves every field null except keepAliveHabilitado, which starts false.
     */
    public GPRS() {
    }

    /**
     * keepAliveHabilitado arrives as a Boolean and is unboxed into the primitive field, so passing
     * null throws NullPointerException.
     */
    public GPRS(String idCentral, String meioComunicacaoPrimario, Boolean gprsHabilitado, Integer moduloGprs,
            String imei, Boolean keepAliveHabilitado, Integer tempoKeepAlive, Integer intervaloKeepAlive, String senha,
            Boolean statusMonitoramento) {

        this.idCentral = idCentral;
        this.meioComunicacaoPrimario = meioComunicacaoPrimario;
        this.gprsHabilitado = gprsHabilitado;
        this.moduloGprs = moduloGprs;
        this.imei = imei;
        this.keepAliveHabilitado = keepAliveHabilitado;
        this.tempoKeepAlive = tempoKeepAlive;
        this.intervaloKeepAlive = intervaloKeepAlive;
        this.senha = senha;
        this.statusMonitoramento = statusMonitoramento;
    }

    public String getIdCentral() {
        return idCentral;
    }

    public void setIdCentral(String idCentral) {
        this.idCentral = idCentral;
    }

    public String getMeioComunicacaoPrimario() {
        return meioComunicacaoPrimario;
    }

    public void setMeioComunicacaoPrimario(String meioComunicacaoPrimario) {
        this.meioComunicacaoPrimario = meioComunicacaoPrimario;
    }

    public Boolean getGprsHabilitado() {
        return gprsHabilitado;
    }

    public void setGprsHabilitado(Boolean gprsHabilitado) {
        this.gprsHabilitado = gprsHabilitado;
    }

    public Integer getModuloGprs() {
        return moduloGprs;
    }

    public void setModuloGprs(Integer moduloGprs) {
        this.moduloGprs = moduloGprs;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Returns the primitive value, never null.
     */
    public boolean getKeepAliveHabilitado() {
        return keepAliveHabilitado;
    }

    /**
     * Unboxes the argument, so a null Boolean throws NullPointerException here instead of clearing
     * the flag.
     */
    public void setKeepAliveHabilitado(Boolean keepAliveHabilitado) {
        this.keepAliveHabilitado = keepAliveHabilitado;
    }

    public Integer getTempoKeepAlive() {
        return tempoKeepAlive;
    }

    public void setTempoKeepAlive(Integer tempoKeepAlive) {
        this.tempoKeepAlive = tempoKeepAlive;
    }

    public Integer getIntervaloKeepAlive() {
        return intervaloKeepAlive;
    }

    public void setIntervaloKeepAlive(Integer intervaloKeepAlive) {
        this.intervaloKeepAlive = intervaloKeepAlive;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public Boolean getStatusMonitoramento() {
        return statusMonitoramento;
    }

    public void setStatusMonitoramento(Boolean statusMonitoramento) {
        this.statusMonitoramento = statusMonitoramento;
    }
}
