/*
 * JPA entity for one row of CAD_ORIGEM_ARQUIVO: a generated integer id, a code column and a
 * many-to-one link to its Adquirente. GerenciadorLayouts looks the origin up by codigo, then uses
 * the entity to load its paths and layouts and to read the acquirer's id and name.
 */
package br.com.minonia.preprocessador.entities.externas;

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
 * Origin of the files of one acquirer, by its code ("03", "GS", "AM": the run's first argument).
 */
@Entity
@Table(name = "CAD_ORIGEM_ARQUIVO")
public class OrigemArquivo extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from the CAD_ORIGEM_ARQUIVO_SEQ sequence; the tests insert rows with explicit ids
	 * through SQL instead.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_origem_arquivo_seq")
	@SequenceGenerator(name = "cad_origem_arquivo_seq", sequenceName = "CAD_ORIGEM_ARQUIVO_SEQ")
	@Column(name = "ID_ORIGEM_ARQUIVO")
	private Integer id;

	/**
	 * GerenciadorLayouts matches this by equality and takes the first result of an unordered
	 * query, so with duplicate codes the row chosen depends on the database.
	 */
	@Column(name = "CODIGO")
	private String codigo;

	/**
	 * GerenciadorLayouts.getIdAdquirente and getNomeAdquirente dereference this link without a
	 * null check.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ADQUIRENTE")
	private Adquirente adquirente;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Adquirente getAdquirente() {
		return adquirente;
	}

	public void setAdquirente(Adquirente adquirente) {
		this.adquirente = adquirente;
	}
}
