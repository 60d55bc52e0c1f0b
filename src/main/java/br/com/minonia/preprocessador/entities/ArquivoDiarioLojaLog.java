/*
 * JPA mapping of one EDI_ARQUIVO_DIARIO_LOJA_LOG entry: when it was logged, whether an email was
 * sent for it, its description, and the daily file and store entry it belongs to. Both links are
 * plain many-to-one with no cascade. The ArquivoDiario and ArquivoDiarioLoja it points at must
 * therefore already be persisted or managed when the log is saved.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An error met while pre-processing, on a daily file or on one of its stores.
 */
@Entity
@Table(name = "EDI_ARQUIVO_DIARIO_LOJA_LOG")
public class ArquivoDiarioLojaLog extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_arquivo_diario_loja_log_seq")
	@SequenceGenerator(name = "edi_arquivo_diario_loja_log_seq", sequenceName = "EDI_ARQUIVO_DIARIO_LOJA_LOG_SEQ")
	@Column(name = "ID_ARQUIVO_DIARIO_LOJA_LOG")
	private Integer id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_LOG")
	private Date dataLog;

	/**
	 * Boolean, not boolean: a log saved without setting it stores null in ENVIOU_EMAIL, which is
	 * neither true nor false.
	 */
	@Column(name = "ENVIOU_EMAIL")
	private Boolean enviouEmail;

	/**
	 * columnDefinition text makes schema generation create a text column instead of the default
	 * length-limited varchar.
	 */
	@Column(name = "TXT_DESCRICAO_LOG", columnDefinition = "text")
	private String txtDescricaoLog;

	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_DIARIO")
	private ArquivoDiario arquivoDiario;

	/**
	 * Either link may be left null, since the join columns are nullable by default; the log then
	 * refers only to the other.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_DIARIO_LOJA")
	private ArquivoDiarioLoja arquivoDiarioLoja;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getDataLog() {
		return dataLog;
	}

	public void setDataLog(Date dataLog) {
		this.dataLog = dataLog;
	}

	public Boolean getEnviouEmail() {
		return enviouEmail;
	}

	public void setEnviouEmail(Boolean enviouEmail) {
		this.enviouEmail = enviouEmail;
	}

	public String getTxtDescricaoLog() {
		return txtDescricaoLog;
	}

	public void setTxtDescricaoLog(String txtDescricaoLog) {
		this.txtDescricaoLog = txtDescricaoLog;
	}

	public ArquivoDiario getArquivoDiario() {
		return arquivoDiario;
	}

	public void setArquivoDiario(ArquivoDiario arquivoDiario) {
		this.arquivoDiario = arquivoDiario;
	}

	public ArquivoDiarioLoja getArquivoDiarioLoja() {
		return arquivoDiarioLoja;
	}

	public void setArquivoDiarioLoja(ArquivoDiarioLoja arquivoDiarioLoja) {
		this.arquivoDiarioLoja = arquivoDiarioLoja;
	}
}
