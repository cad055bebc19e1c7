/*
 * Holds a user's login credentials, identifiers and permission flags for calls to the mobile
 * server. Both constructors start with an empty permission map, which getPermissaoZona and
 * getPermissaoUsuario read by the keys "ZONES" and "USERS". When that map is null or empty, those
 * two methods return a fresh PermissaoUsuario instead. The Boolean capability flags and
 * cdColaborador are set only through setters, so they stay null until filled. toString combines
 * the fields with the server URL, which it reads from BaseHttpDao at call time.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import br.com.zenlalin.sigmaOS.Mobile.dao.http.BaseHttpDao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Data used for API authentication.
 *
 */
public class AuthenticationData implements Serializable {

	private Long id;
	private String login;
	private String celular;
	private String senha;
	private String digito;
	private String cdColaborador;
	/**
	 * Keyed by permission name; the two permission accessors below look up "ZONES" and "USERS".
	 */
	private Map<String, PermissaoUsuario> permissoesUsuario;
	private Boolean podeAlterarCadastroCliente;
	private Boolean podeAlterarConfiguracoesCliente;
	private Boolean podeAlterarDadosGPRSCliente;
	private Boolean podeAtualizarCoordenadas;
	private Boolean podeExecutarOs;
	
	/**
	 * Sets id as well, while the other constructor leaves it null. Starting with an empty map
	 * keeps getPermissoesUsuario non-null until setPermissoesUsuario replaces it.
	 */
	public AuthenticationData(Long id, String login, String celular, String senha, String digito) {
		this.id = id;
		this.login = login;
		this.celular = celular;
		this.senha = senha;
		this.digito = digito;
		this.permissoesUsuario = new HashMap<String, PermissaoUsuario>();
	}
	
	public AuthenticationData(String login, String celular, String senha, String digito) {
		this.login = login;
		this.celular = celular;
		this.senha = senha;
		this.digito = digito;
		this.permissoesUsuario = new HashMap<>();
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public String getLogin() {
		return login;
	}
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	public String getCelular() {
		return celular;
	}
	
	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getDigito() {
		return digito;
	}

	public void setDigito(String digito) {
		this.digito = digito;
	}
	
	public String getCdColaborador() {
		return cdColaborador;
	}

	public void setCdColaborador(String cdColaborador) {
		this.cdColaborador = cdColaborador;
	}

	public Map<String, PermissaoUsuario> getPermissoesUsuario() {
		return permissoesUsuario;
	}

	/**
	 * Stores the given map by reference, null included; a null map sends both permission accessors
	 * to their default branch.
	 */
	public void setPermissoesUsuario(Map<String, PermissaoUsuario> permissoesUsuario) {
		this.permissoesUsuario = permissoesUsuario;
	}

	public Boolean getPodeAlterarCadastroCliente() {
		return podeAlterarCadastroCliente;
	}

	public void setPodeAlterarCadastroCliente(Boolean podeAlterarCadastroCliente) {
		this.podeAlterarCadastroCliente = podeAlterarCadastroCliente;
	}

	public Boolean getPodeAlterarConfiguracoesCliente() {
		return podeAlterarConfiguracoesCliente;
	}

	public void setPodeAlterarConfiguracoesCliente(Boolean podeAlterarConfiguracoesCliente) {
		this.podeAlterarConfiguracoesCliente = podeAlterarConfiguracoesCliente;
	}

	public Boolean getPodeAlterarDadosGPRSCliente() {
		return podeAlterarDadosGPRSCliente;
	}

	public void setPodeAlterarDadosGPRSCliente(Boolean podeAlterarDadosGPRSCliente) {
		this.podeAlterarDadosGPRSCliente = podeAlterarDadosGPRSCliente;
	}

	public Boolean getPodeAtualizarCoordenadas() {
		return podeAtualizarCoordenadas;
	}

	public void setPodeAtualizarCoordenadas(Boolean podeAtualizarCoordenadas) {
		this.podeAtualizarCoordenadas = podeAtualizarCoordenadas;
	}
	
	public Boolean getPodeExecutarOs() {
		return podeExecutarOs;
	}

	public void setPodeExecutarOs(Boolean podeExecutarOs) {
		this.podeExecutarOs = podeExecutarOs;
	}
	
	/**
	 * A null or empty map yields a new PermissaoUsuario, which can view but not remove, add or
	 * alter. A non-empty map without a "ZONES" key yields null, so a map holding only "USERS"
	 * makes this return null.
	 */
	public PermissaoUsuario getPermissaoZona() {
		if (this.getPermissoesUsuario() != null && !this.getPermissoesUsuario().isEmpty()) {
			return this.getPermissoesUsuario().get("ZONES");
		}
		else {
			return new PermissaoUsuario();
		}
	}
	
	/**
	 * Same lookup and fallback as getPermissaoZona, using the "USERS" key.
	 */
	public PermissaoUsuario getPermissaoUsuario() {
		if (this.getPermissoesUsuario() != null && !this.getPermissoesUsuario().isEmpty()) {
			return this.getPermissoesUsuario().get("USERS");
		}
		else {
			return new PermissaoUsuario();
		}
	}

	@Override
	public String toString() {
		return "Cliente [id=" + id + ", login=" + login + ", celular=" + celular + ", senha=" + senha + ", url="
				+ BaseHttpDao.getSigmaOSMobileServerUrl() + ", digito=" + digito + ", cdColaborador=" + cdColaborador + "]";
	}
}
