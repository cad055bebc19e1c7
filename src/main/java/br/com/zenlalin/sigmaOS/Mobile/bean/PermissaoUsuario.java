/*
 * Holds one named permission as an id plus view, remove, add and alter flags. AuthenticationData
 * returns a fresh instance as its default when its permission map is null or empty.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

/**
 * Data used for define users permissions.
 *
 */
public class PermissaoUsuario implements Serializable {

	/**
	 * Primitive, so a new instance has id 0.
	 */
	private long id;
	private String nomePermissao;
	/**
	 * Starts true while the other three flags start false, so a new instance allows viewing only.
	 */
	private boolean podeVisualizar = true;
	private boolean podeRemover;
	private boolean podeIncluir;
	private boolean podeAlterar;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNomePermissao() {
		return nomePermissao;
	}
	public void setNomePermissao(String nomePermissao) {
		this.nomePermissao = nomePermissao;
	}
	public boolean isPodeVisualizar() {
		return podeVisualizar;
	}
	public void setPodeVisualizar(boolean podeVisualizar) {
		this.podeVisualizar = podeVisualizar;
	}
	public boolean isPodeRemover() {
		return podeRemover;
	}
	public void setPodeRemover(boolean podeRemover) {
		this.podeRemover = podeRemover;
	}
	public boolean isPodeIncluir() {
		return podeIncluir;
	}
	public void setPodeIncluir(boolean podeIncluir) {
		this.podeIncluir = podeIncluir;
	}
	public boolean isPodeAlterar() {
		return podeAlterar;
	}
	public void setPodeAlterar(boolean podeAlterar) {
		this.podeAlterar = podeAlterar;
	}
	
}
