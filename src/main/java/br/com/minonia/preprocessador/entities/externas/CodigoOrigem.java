/*
 * Maps CAD_CODIGO_ORIGEM, which links an acquirer's code, and optionally a terminal, to a Loja.
 * The acquirer is a bare integer id, while the store is an owning many-to-one relation. With
 * default eager fetching, loading a code therefore loads its Loja and, through it, that Loja's
 * Empresa.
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
 * The code under which an acquirer names a store (optionally per terminal); optin tells whether the
 * merchant agreed to have its files processed.
 */
@Entity
@Table(name = "CAD_CODIGO_ORIGEM")
public class CodigoOrigem extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_codigo_origem_seq")
	@SequenceGenerator(name = "cad_codigo_origem_seq", sequenceName = "CAD_CODIGO_ORIGEM_SEQ")
	@Column(name = "ID_CODIGO_ORIGEM")
	private Integer id;

	@Column(name = "CODIGO_ORIGEM")
	private String codigoOrigem;

	@Column(name = "ID_ADQUIRENTE")
	private Integer idAdquirente;

	@Column(name = "ID_TERMINAL")
	private String idTerminal;

	/**
	 * A Boolean wrapper, so null is possible as well as true or false, and unboxing a null in a
	 * plain if would throw NullPointerException.
	 */
	@Column(name = "OPTIN")
	private Boolean optin;

	/**
	 * Owning join column ID_LOJA, fetched eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_LOJA")
	private Loja loja;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigoOrigem() {
		return codigoOrigem;
	}

	public void setCodigoOrigem(String codigoOrigem) {
		this.codigoOrigem = codigoOrigem;
	}

	public Integer getIdAdquirente() {
		return idAdquirente;
	}

	public void setIdAdquirente(Integer idAdquirente) {
		this.idAdquirente = idAdquirente;
	}

	public String getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(String idTerminal) {
		this.idTerminal = idTerminal;
	}

	public Boolean getOptin() {
		return optin;
	}

	public void setOptin(Boolean optin) {
		this.optin = optin;
	}

	public Loja getLoja() {
		return loja;
	}

	public void setLoja(Loja loja) {
		this.loja = loja;
	}
}
