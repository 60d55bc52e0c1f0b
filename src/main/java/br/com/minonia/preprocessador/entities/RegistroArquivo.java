/*
 * Maps EDI_REGISTRO_ARQUIVO: one line of an ArquivoFisico, placed by numeroLinha, with its raw
 * text, its record type, the acquirer codes and the ArquivoLoja it was tied to. Both many-to-one
 * links are owning join columns. The RegistroArquivoClob is the inverse of a one-to-one owned by
 * the clob row's ID_REGISTRO_ARQUIVO column, so setting it here alone stores nothing unless the
 * clob's setRegistroArquivo points back.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A stored line of a physical file, with the store it resolved to; idStatusRegistro holds a
 * StatusRegistroEnum key. The AME answer is kept apart in its RegistroArquivoClob.
 */
@Entity
@Table(name = "EDI_REGISTRO_ARQUIVO")
public class RegistroArquivo extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_registro_arquivo_seq")
	@SequenceGenerator(name = "edi_registro_arquivo_seq", sequenceName = "EDI_REGISTRO_ARQUIVO_SEQ")
	@Column(name = "ID_REGISTRO_ARQUIVO")
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_FISICO")
	private ArquivoFisico arquivoFisico;

	/**
	 * The line's position within its file; nothing in this class enforces that it is unique per
	 * file.
	 */
	@Column(name = "NUMERO_LINHA")
	private Integer numeroLinha;

	/**
	 * columnDefinition "text" only sets the column's DDL type when the schema is generated; it
	 * does not change how the field is read.
	 */
	@Column(name = "CONTEUDO_LINHA", columnDefinition = "text")
	private String conteudoLinha;

	/**
	 * Holds a TipoRegistroEnum key as text: "HA", "TR" or "RE".
	 */
	@Column(name = "TIPO_REGISTRO")
	private String tipoRegistro;

	/**
	 * Plain strings rather than a CodigoOrigem relation, so a line keeps its codes even when no
	 * CodigoOrigem row matches them (compare COD_ORIGEM_NAO_ENCONTRADO).
	 */
	@Column(name = "CODIGO_ORIGEM")
	private String codigoOrigem;

	@Column(name = "ID_TERMINAL")
	private String idTerminal;

	/**
	 * Holds a numeric StatusRegistroEnum key, not an ordinal: REG_OK is 1 and
	 * LAYOUT_NAO_ENCONTRADO is 4.
	 */
	@Column(name = "ID_STATUS_REGISTRO")
	private Integer idStatusRegistro;

	/**
	 * A Boolean wrapper, so it can be null as well as true or false, and unboxing a null in a
	 * plain if would throw NullPointerException.
	 */
	@Column(name = "REPROCESSAR")
	private Boolean reprocessar;

	/**
	 * Null until it is set; a line not yet tied to a store carries no ArquivoLoja.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_LOJA")
	private ArquivoLoja arquivoLoja;

	@OneToOne(mappedBy = "registroArquivo")
	private RegistroArquivoClob registroArquivoClob;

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

	public Integer getNumeroLinha() {
		return numeroLinha;
	}

	public void setNumeroLinha(Integer numeroLinha) {
		this.numeroLinha = numeroLinha;
	}

	public String getConteudoLinha() {
		return conteudoLinha;
	}

	public void setConteudoLinha(String conteudoLinha) {
		this.conteudoLinha = conteudoLinha;
	}

	public String getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public String getCodigoOrigem() {
		return codigoOrigem;
	}

	public void setCodigoOrigem(String codigoOrigem) {
		this.codigoOrigem = codigoOrigem;
	}

	public String getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(String idTerminal) {
		this.idTerminal = idTerminal;
	}

	public Integer getIdStatusRegistro() {
		return idStatusRegistro;
	}

	public void setIdStatusRegistro(Integer idStatusRegistro) {
		this.idStatusRegistro = idStatusRegistro;
	}

	public Boolean getReprocessar() {
		return reprocessar;
	}

	public void setReprocessar(Boolean reprocessar) {
		this.reprocessar = reprocessar;
	}

	public ArquivoLoja getArquivoLoja() {
		return arquivoLoja;
	}

	public void setArquivoLoja(ArquivoLoja arquivoLoja) {
		this.arquivoLoja = arquivoLoja;
	}

	public RegistroArquivoClob getRegistroArquivoClob() {
		return registroArquivoClob;
	}

	public void setRegistroArquivoClob(RegistroArquivoClob registroArquivoClob) {
		this.registroArquivoClob = registroArquivoClob;
	}
}
