/*
 * Describes one received event with its receive time, event code, auxiliary value and optional
 * description. The central id, partition and send type are filled only by setters. toString joins
 * these into one line, adding the partition and send type only when they are set.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class Evento implements Serializable {
	private static final long serialVersionUID = -1469780218286651874L;
	private String idCentral;
	private String particao;
	private String tipoEnvio;
	private String codigoEvento;
	private String auxiliar;
	private String dataRecebimento;
	private String descricao;

	public Evento(String dataRecebimento, String codigoEvento, String auxiliar) {
		super();
		this.codigoEvento = codigoEvento;
		this.auxiliar = auxiliar;
		this.dataRecebimento = dataRecebimento;
	}
	
	/**
	 * Delegates the first three fields to the shorter constructor, then adds the description.
	 */
	public Evento(String dataRecebimento, String codigoEvento, String auxiliar, String descricao) {
		this(dataRecebimento, codigoEvento, auxiliar);
		this.descricao = descricao;
	}

	public String getCodigoEvento() {
		return codigoEvento;
	}

	public void setCodigoEvento(String codigoEvento) {
		this.codigoEvento = codigoEvento;
	}

	public String getAuxiliar() {
		return auxiliar;
	}

	public void setAuxiliar(String auxiliar) {
		this.auxiliar = auxiliar;
	}

	public String getDataRecebimento() {
		return dataRecebimento;
	}

	public void setDataRecebimento(String dataRecebimento) {
		this.dataRecebimento = dataRecebimento;
	}
	
	/**
	 * Returns the partition in brackets with a trailing space, or an empty string when it is null.
	 */
	private String getParticaoStr() {
		return this.particao != null ? "[" + particao + "] " : "";
	}

	/**
	 * For received time "t", partition "1", code "A1", auxiliary "001" and no description or send
	 * type, this gives "t  [1] A1 001 -  ". A null description becomes a single space, and the
	 * send type is appended only when non-null.
	 */
	public String toString() {
		return dataRecebimento + "  " + getParticaoStr() + codigoEvento + " " + auxiliar + " - " + (descricao != null ? descricao : " ") + ((tipoEnvio != null) ? " - " + tipoEnvio : "") ;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTipoEnvio() {
		return tipoEnvio;
	}

	public void setTipoEnvio(String tipoEnvio) {
		this.tipoEnvio = tipoEnvio;
	}

	public String getIdCentral() {
		return idCentral;
	}

	public void setIdCentral(String idCentral) {
		this.idCentral = idCentral;
	}

	public String getParticao() {
		return particao;
	}

	public void setParticao(String particao) {
		this.particao = particao;
	}
	
}
