/*
 * Pairs a numeric partition id with its description; toString gives the description alone.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class Particao implements Serializable {
	private static final long serialVersionUID = -335689379317567722L;
	private int idParticao;
	private String deParticao;
	
	public Particao(int idParticao, String deParticao) {
		super();
		this.idParticao = idParticao;
		this.deParticao = deParticao;
	}
	public int getIdParticao() {
		return idParticao;
	}
	public void setIdParticao(int idParticao) {
		this.idParticao = idParticao;
	}
	public String getDeParticao() {
		return deParticao;
	}
	public void setDeParticao(String deParticao) {
		this.deParticao = deParticao;
	}
	
	/**
	 * Returns only deParticao, so the id does not appear in the text and a null description gives
	 * null.
	 */
	@Override
	public String toString() {
		return deParticao;
	}
}
