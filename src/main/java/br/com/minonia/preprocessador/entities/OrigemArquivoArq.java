/*
 * Maps EDI_ORIGEM_ARQUIVO_ARQ, one kind of file within an OrigemArquivo, and owns that link
 * through ID_ORIGEM_ARQUIVO. Layout points here through a mapped relation, while ArquivoLojaArq
 * refers to it only by an integer id.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.entities.externas.OrigemArquivo;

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
 * One kind of file an origin sends (its layout is a Layout).
 */
@Entity
@Table(name = "EDI_ORIGEM_ARQUIVO_ARQ")
public class OrigemArquivoArq extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_origem_arquivo_arq_seq")
	@SequenceGenerator(name = "edi_origem_arquivo_arq_seq", sequenceName = "EDI_ORIGEM_ARQUIVO_ARQ_SEQ")
	@Column(name = "ID_ORIGEM_ARQUIVO_ARQ")
	private Integer id;

	/**
	 * OrigemArquivo is an entity of the externas package; the default eager ManyToOne fetch loads
	 * it with each row.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ORIGEM_ARQUIVO")
	private OrigemArquivo origemArquivo;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public OrigemArquivo getOrigemArquivo() {
		return origemArquivo;
	}

	public void setOrigemArquivo(OrigemArquivo origemArquivo) {
		this.origemArquivo = origemArquivo;
	}
}
