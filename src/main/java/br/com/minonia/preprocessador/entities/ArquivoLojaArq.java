/*
 * Maps EDI_ARQUIVO_LOJA_ARQ and owns the link to ArquivoLoja: its ID_ARQUIVO_LOJA column is what
 * the parent's arquivoLojaArq set is read from. The file kind itself is kept only as an integer
 * id.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A kind of file (OrigemArquivoArq) received for a store's ArquivoLoja.
 */
@Entity
@Table(name = "EDI_ARQUIVO_LOJA_ARQ")
public class ArquivoLojaArq extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_arquivo_loja_arq_seq")
	@SequenceGenerator(name = "edi_arquivo_loja_arq_seq", sequenceName = "EDI_ARQUIVO_LOJA_ARQ_SEQ")
	@Column(name = "ID_ARQUIVO_LOJA_ARQ")
	private Integer id;

	/**
	 * The default ManyToOne fetch is eager, so loading this row loads its ArquivoLoja, which in
	 * turn eagerly loads all of its children.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_LOJA")
	private ArquivoLoja arquivoLoja;

	/**
	 * A bare id, with no OrigemArquivoArq entity mapped here.
	 */
	@Column(name = "ID_ORIGEM_ARQUIVO_ARQ")
	private Integer idOrigemArquivoArq;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ArquivoLoja getArquivoLoja() {
		return arquivoLoja;
	}

	public void setArquivoLoja(ArquivoLoja arquivoLoja) {
		this.arquivoLoja = arquivoLoja;
	}

	public Integer getIdOrigemArquivoArq() {
		return idOrigemArquivoArq;
	}

	public void setIdOrigemArquivoArq(Integer idOrigemArquivoArq) {
		this.idOrigemArquivoArq = idOrigemArquivoArq;
	}
}
