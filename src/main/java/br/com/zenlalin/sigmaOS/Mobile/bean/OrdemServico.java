/*
 * Represents one service order with its central, client names, address, contact, scheduling and
 * execution dates, defect, cause, solution, pause data and panel details. Dates and most other
 * values are plain strings stored as given. The cause, solution and pause reason are held as
 * objects, and nothing is derived or validated. The copy constructor carries over only the
 * identifying and scheduling fields, and toString shows the order name.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;
import java.util.List;

public class OrdemServico implements Serializable {

	private static final long serialVersionUID = -8450188222227282983L;
	private Long id;
	private String central;
	private String deNomeOS;
	private String fantasia;
	private String razaoSocial;
	private String observacao;
	private String endereco;
	private String bairro;
	private String cidade;
	private String referencia;
	private String fone;
	/**
	 * Like dataAgendada and dataAbertura, held as a string with no format parsed or checked here.
	 */
	private String executadaEm;
	private String dataAgendada;
	private String metodo;
	private String numRastreamento;
	private String particao;
	/**
	 * Holds a reference to the cause object; the setter stores it as passed, so later changes to
	 * that object show here.
	 */
	private DefectPhraseCause causaDefeito;
	/**
	 * Stored by reference like causaDefeito; Solution equality depends only on its id.
	 */
	private Solution solucao;
	private String defeito;
	private PauseReason motivoPausa;
	private String idCliente;
	/**
	 * The list is stored and returned by reference, and is null until setPauseHistory is called.
	 */
	private List<PauseHistory> pauseHistory;
	private String solicitacao;
	private String meioComunicacaoPrimario;
	private String localizacaoPainel;
	private String dataAbertura;	
	private String modeloPainel;
	/**
	 * Boxed, so it reads null until set, unlike todasParticoesManutencao.
	 */
	private Integer tipoCftv;
	/**
	 * Primitive, so it starts false and cannot be null.
	 */
	private boolean todasParticoesManutencao;
	
	/**
	 * Leaves every reference field null and todasParticoesManutencao false.
	 */
	public OrdemServico() {

	}

	/**
	 * Copies id, central, deNomeOS, fantasia, razaoSocial, metodo, numRastreamento and
	 * dataAgendada only. Everything else, including defect, cause, solution, pause data and
	 * address, keeps the default of a new instance. A null argument throws NullPointerException.
	 */
	public OrdemServico(OrdemServico ordemServico) {
		this.id = ordemServico.getId();
		this.central = ordemServico.getCentral();
		this.deNomeOS = ordemServico.getDeNomeOS();
		this.fantasia = ordemServico.getFantasia();
		this.razaoSocial = ordemServico.getRazaoSocial();
		this.metodo = ordemServico.getMetodo();
		this.numRastreamento = ordemServico.getNumRastreamento();
		this.dataAgendada = ordemServico.getDataAgendada();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMetodo() {
		return metodo;
	}

	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}

	public String getCentral() {
		return central;
	}

	public void setCentral(String central) {
		this.central = central;
	}

	public String getParticao() {
		return particao;
	}

	public void setParticao(String particao) {
		this.particao = particao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getDefeito() {
		return defeito;
	}

	public void setDefeito(String defeito) {
		this.defeito = defeito;
	}

	public String getDataAgendada() {
		return dataAgendada;
	}

	public void setDataAgendada(String dataAgendada) {
		this.dataAgendada = dataAgendada;
	}

	public PauseReason getMotivoPausa() {
		return motivoPausa;
	}

	/**
	 * Stores the pause reason as given; the copy constructor leaves it null.
	 */
	public void setMotivoPausa(PauseReason motivoPausa) {
		this.motivoPausa = motivoPausa;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getExecutadaEm() {
		return executadaEm;
	}

	public void setExecutadaEm(String executadaEm) {
		this.executadaEm = executadaEm;
	}

	public DefectPhraseCause getCausaDefeito() {
		return causaDefeito;
	}

	public void setCausaDefeito(DefectPhraseCause causaDefeito) {
	    this.causaDefeito = causaDefeito;
	}

	public Solution getSolucao() {
		return solucao;
	}

	public void setSolucao(Solution solucao) {
		this.solucao = solucao;
	}		
	
	public String getDeNomeOS() {
		return deNomeOS;
	}

	public void setDeNomeOS(String deNomeOS) {
		this.deNomeOS = deNomeOS;
	}



	/**
	 * Returns the order name alone, so an order without deNomeOS gives null.
	 */
	@Override
	public String toString() {
		return deNomeOS;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(String solicitacao) {
		this.solicitacao = solicitacao;
	}

	public List<PauseHistory> getPauseHistory() {
		return pauseHistory;
	}

	/**
	 * Keeps the caller's list, so later edits to it are seen through getPauseHistory.
	 */
	public void setPauseHistory(List<PauseHistory> pauseHistory) {
		this.pauseHistory = pauseHistory;
	}		
	

	public String getMeioComunicacaoPrimario() {
        return meioComunicacaoPrimario;
    }

    public void setMeioComunicacaoPrimario(String meioComunicacaoPrimario) {
        this.meioComunicacaoPrimario = meioComunicacaoPrimario;
    }

    public String getLocalizacaoPainel() {
        return localizacaoPainel;
    }

    public void setLocalizacaoPainel(String localizacaoPainel) {
        this.localizacaoPainel = localizacaoPainel;
    }
    
    public String getDataAbertura() {
        return dataAbertura;
    }

    public void setDataAbertura(String dataAbertura) {
        this.dataAbertura = dataAbertura;
    }

    

    public String getModeloPainel() {
		return modeloPainel;
	}

	public void setModeloPainel(String modeloPainel) {
		this.modeloPainel = modeloPainel;
	}

	public String getNumRastreamento() {
		return numRastreamento;
	}

	public void setNumRastreamento(String numRastreamento) {
		this.numRastreamento = numRastreamento;
	}

	public Integer getTipoCftv() {
		return tipoCftv;
	}

	public void setTipoCftv(Integer tipoCftv) {
		this.tipoCftv = tipoCftv;
	}
	
	/**
	 * Returns false for any order built by either constructor until the setter runs, since the
	 * copy constructor does not carry it over.
	 */
	public boolean isTodasParticoesManutencao() {
		return todasParticoesManutencao;
	}

	public void setTodasParticoesManutencao(boolean todasParticoesManutencao) {
		this.todasParticoesManutencao = todasParticoesManutencao;
	}


	
}
