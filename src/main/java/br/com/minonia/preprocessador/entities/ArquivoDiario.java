/*
 * JPA mapping of the EDI_ARQUIVO_DIARIO row for a physical file. It holds the pre-processing and
 * processing timestamps, the status key, a sequence number, an origin id, and the counts of
 * records processed and discarded. The arquivoDiarioLojas set is the inverse side of
 * ArquivoDiarioLoja.arquivoDiario, so the link is written by setting that field on each store
 * entry. Cascade ALL carries persist, merge and remove of the daily file to its entries.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The daily file of a physical file; statusProc holds a StatusProcessamentoEnum key. A store taken
 * out of arquivoDiarioLojas is deleted.
 */
@Entity
@Table(name = "EDI_ARQUIVO_DIARIO")
public class ArquivoDiario extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * The id stays null until persist, and GenericDao.saveOrUpdate checks exactly that null to
	 * choose persist over merge.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_arquivo_diario_seq")
	@SequenceGenerator(name = "edi_arquivo_diario_seq", sequenceName = "EDI_ARQUIVO_DIARIO_SEQ")
	@Column(name = "ID_ARQUIVO_DIARIO")
	private Integer id;

	/**
	 * Many daily files may point at one physical file; ArquivoDiarioDaoBean.existeArquivoDiario
	 * then returns the one with the lowest id.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_FISICO")
	private ArquivoFisico arquivoFisico;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_INICIO_PRE_PROC")
	private Date dataInicioPreProc;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_FIM_PRE_PROC")
	private Date dataFimPreProc;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_INI_PROC")
	private Date dataIniProc;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_FIM_PROC")
	private Date dataFimProc;

	@Column(name = "STATUS_PROC")
	private Integer statusProc;

	@Column(name = "NUM_SEQ_ARQUIVO")
	private Integer numSeqArquivo;

	@Column(name = "ID_ORIGEM_ARQUIVO_ARQ")
	private Integer idOriArqArq;

	/**
	 * These Integer counts start as null, not zero, on a new entity, so callers that add to them
	 * must set a value first.
	 */
	@Column(name = "QTD_REG_PROC")
	private Integer qtdRegProc;

	@Column(name = "QTD_REG_DESC")
	private Integer qtdRegDesc;

	/**
	 * ArquivoDiarioLoja equals and hashes by store id, so a hash-based set keeps one entry per
	 * store and ignores a second entry for the same store. The field starts null, so a set must be
	 * assigned before adding.
	 */
	@OneToMany(mappedBy = "arquivoDiario", cascade = CascadeType.ALL, orphanRemoval = true)
	private Set<ArquivoDiarioLoja> arquivoDiarioLojas;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ArquivoFisico getArquivoFisico() {
		return arquivoFisico;
	}

	public void setArquivoFisico(ArquivoFisico arquivoFisico) {
		this.arquivoFisico = arquivoFisico;
	}

	public Date getDataInicioPreProc() {
		return dataInicioPreProc;
	}

	public void setDataInicioPreProc(Date dataInicioPreProc) {
		this.dataInicioPreProc = dataInicioPreProc;
	}

	public Date getDataFimPreProc() {
		return dataFimPreProc;
	}

	public void setDataFimPreProc(Date dataFimPreProc) {
		this.dataFimPreProc = dataFimPreProc;
	}

	public Date getDataIniProc() {
		return dataIniProc;
	}

	public void setDataIniProc(Date dataIniProc) {
		this.dataIniProc = dataIniProc;
	}

	public Date getDataFimProc() {
		return dataFimProc;
	}

	public void setDataFimProc(Date dataFimProc) {
		this.dataFimProc = dataFimProc;
	}

	public Integer getStatusProc() {
		return statusProc;
	}

	public void setStatusProc(Integer statusProc) {
		this.statusProc = statusProc;
	}

	public Integer getNumSeqArquivo() {
		return numSeqArquivo;
	}

	public void setNumSeqArquivo(Integer numSeqArquivo) {
		this.numSeqArquivo = numSeqArquivo;
	}

	public Integer getIdOriArqArq() {
		return idOriArqArq;
	}

	public void setIdOriArqArq(Integer idOriArqArq) {
		this.idOriArqArq = idOriArqArq;
	}

	public Integer getQtdRegProc() {
		return qtdRegProc;
	}

	public void setQtdRegProc(Integer qtdRegProc) {
		this.qtdRegProc = qtdRegProc;
	}

	public Integer getQtdRegDesc() {
		return qtdRegDesc;
	}

	public void setQtdRegDesc(Integer qtdRegDesc) {
		this.qtdRegDesc = qtdRegDesc;
	}

	public Set<ArquivoDiarioLoja> getArquivoDiarioLojas() {
		return arquivoDiarioLojas;
	}

	public void setArquivoDiarioLojas(Set<ArquivoDiarioLoja> arquivoDiarioLojas) {
		this.arquivoDiarioLojas = arquivoDiarioLojas;
	}
}
