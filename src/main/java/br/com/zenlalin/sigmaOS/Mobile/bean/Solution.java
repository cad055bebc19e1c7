/*
 * Carries a solution's id and description, with a copy constructor and equality based on the id
 * alone.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;

public class Solution implements Serializable {
	
   private static final long serialVersionUID = 8617151438803042601L;
	
	private Integer idSolucao;
	private String deSolucao;
	
	public Solution() {

	}

	public Solution(String deSolucao) {
		this.deSolucao = deSolucao;
	}

	public Solution(Solution solution) {
		this.idSolucao = solution.getIdSolucao();
		this.deSolucao = solution.getDeSolucao();
	}

	public Integer getIdSolucao() {
		return idSolucao;
	}

	public void setIdSolucao(Integer idSolucao) {
		this.idSolucao = idSolucao;
	}

	public String getDeSolucao() {
		return deSolucao;
	}

	public void setDeSolucao(String deSolucao) {
		this.deSolucao = deSolucao;
	}
	
	public String toString() {
		return deSolucao;
	}

	/**
	 * Uses only idSolucao: an id of 5 gives 31 * 1 + 5 = 36, and a null id gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idSolucao == null) ? 0 : idSolucao.hashCode());
		return result;
	}

	/**
	 * Two solutions are equal when their ids match or are both null, whatever their descriptions.
	 * So two solutions made with the description-only constructor compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Solution other = (Solution) obj;
		if (idSolucao == null) {
			if (other.idSolucao != null)
				return false;
		} else if (!idSolucao.equals(other.idSolucao))
			return false;
		return true;
	}
	
}
