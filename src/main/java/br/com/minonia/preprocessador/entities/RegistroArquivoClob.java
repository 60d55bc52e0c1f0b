/*
 * Maps EDI_REGISTRO_ARQUIVO_CLOB, which keeps a line's long text in a row of its own. It owns the
 * one-to-one link to RegistroArquivo through ID_REGISTRO_ARQUIVO, so this side's
 * setRegistroArquivo is what stores the relation.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The long content of a stored line (the JSON of an AME answer).
 */
@Entity
@Table(name = "EDI_REGISTRO_ARQUIVO_CLOB")
public class RegistroArquivoClob extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_registro_arquivo_clob_seq")
	@SequenceGenerator(name = "edi_registro_arquivo_clob_seq", sequenceName = "EDI_REGISTRO_ARQUIVO_CLOB_SEQ")
	@Column(name = "ID_REGISTRO_ARQUIVO_CLOB")
	private Integer id;

	/**
	 * The default OneToOne fetch is eager, so loading a clob row also loads its RegistroArquivo.
	 */
	@OneToOne
	@JoinColumn(name = "ID_REGISTRO_ARQUIVO")
	private RegistroArquivo registroArquivo;

	/**
	 * Has the same DDL type, text, as RegistroArquivo.conteudoLinha; columnDefinition only matters
	 * when the schema is generated.
	 */
	@Column(name = "CONTEUDO_LINHA_CLOB", columnDefinition = "text")
	private String conteudoLinhaClob;

	/**
	 * An Integer here, while RegistroArquivo.tipoRegistro is a String holding "HA", "TR" or "RE",
	 * so a value cannot be copied across without conversion.
	 */
	@Column(name = "TIPO_REGISTRO")
	private Integer tipoRegistro;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public RegistroArquivo getRegistroArquivo() {
		return registroArquivo;
	}

	public void setRegistroArquivo(RegistroArquivo registroArquivo) {
		this.registroArquivo = registroArquivo;
	}

	public String getConteudoLinhaClob() {
		return conteudoLinhaClob;
	}

	public void setConteudoLinhaClob(String conteudoLinhaClob) {
		this.conteudoLinhaClob = conteudoLinhaClob;
	}

	public Integer getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(Integer tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}
}
