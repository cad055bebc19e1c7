/*
 * Describes one zone with a string id, location, camera and observation. A numeric database id,
 * product id, client code and log user are filled only by setters. toString joins the id, location
 * and camera with spaces.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class Zone implements Serializable {

	private static final long serialVersionUID = 4518713114267022575L;
	/**
	 * Separate from the string id, and stays null until setZonaDbUniqueId is called.
	 */
	private Long zonaDbUniqueId;
	private String id;
	private String local;
	private String camera;
	private String obs;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int idProduto;
	private String cdCliente;
	private Integer usuarioLog;

	public Zone() {

	}

	public Zone(String id, String local, String camera) {
		this.id = id;
		this.local = local;
		this.camera = camera;		
	}	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getCamera() {
		return camera;
	}

	public void setCamera(String camera) {
		this.camera = camera;
	}

	/**
	 * For id "3", location "Sala" and no camera this gives "3 Sala null", since null fields print
	 * as "null".
	 */
	@Override
	public String toString() {
		return id + " " + local + " " + camera;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public int getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}

	public String getCdCliente() {
		return cdCliente;
	}

	public void setCdCliente(String cdCliente) {
		this.cdCliente = cdCliente;
	}

	public Long getZonaDbUniqueId() {
		return zonaDbUniqueId;
	}

	public void setZonaDbUniqueId(Long zonaDbUniqueId) {
		this.zonaDbUniqueId = zonaDbUniqueId;
	}

	public Integer getUsuarioLog() {
		return usuarioLog;
	}

	public void setUsuarioLog(Integer usuarioLog) {
		this.usuarioLog = usuarioLog;
	}

}
