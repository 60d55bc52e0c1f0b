/*
 * Maps EDI_ARQUIVO_LOJA, which ties a store, an acquirer and an origin together by bare integer
 * ids. Its ArquivoLojaArq children are the inverse side of their own arquivoLoja join column and
 * load eagerly with the parent. Grouping is recorded by the agrupado flag together with
 * idLojaAgrupadora.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The files of one store from one origin; a store grouped under another points at it in
 * idLojaAgrupadora.
 */
@Entity
@Table(name = "EDI_ARQUIVO_LOJA")
public class ArquivoLoja extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_arquivo_loja_seq")
	@SequenceGenerator(name = "edi_arquivo_loja_seq", sequenceName = "EDI_ARQUIVO_LOJA_SEQ")
	@Column(name = "ID_ARQUIVO_LOJA")
	private Integer id;

	@Column(name = "ID_ADQUIRENTE")
	private Integer idAdquirente;

	@Column(name = "ID_LOJA")
	private Integer idLoja;

	@Column(name = "ID_ORIGEM_ARQUIVO")
	private Integer idOriArq;

	/**
	 * A primitive, so a new instance starts as false and can never hold null.
	 */
	@Column(name = "AGRUPADO")
	private boolean agrupado;

	/**
	 * A nullable Integer with its own setter, independent of agrupado; keeping the two consistent
	 * is up to the caller.
	 */
	@Column(name = "ID_LOJA_AGRUPADORA")
	private Integer idLojaAgrupadora;

	/**
	 * The inverse side, so adding an ArquivoLojaArq to this set writes nothing unless that child's
	 * setArquivoLoja points here. EAGER loads every child with each ArquivoLoja, and a new
	 * instance starts with an empty set rather than null.
	 */
	@OneToMany(mappedBy = "arquivoLoja", fetch = FetchType.EAGER)
	private Set<ArquivoLojaArq> arquivoLojaArq = new HashSet<ArquivoLojaArq>();

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getIdAdquirente() {
		return idAdquirente;
	}

	public void setIdAdquirente(Integer idAdquirente) {
		this.idAdquirente = idAdquirente;
	}

	public Integer getIdLoja() {
		return idLoja;
	}

	public void setIdLoja(Integer idLoja) {
		this.idLoja = idLoja;
	}

	public Integer getIdOriArq() {
		return idOriArq;
	}

	public void setIdOriArq(Integer idOriArq) {
		this.idOriArq = idOriArq;
	}

	public boolean isAgrupado() {
		return agrupado;
	}

	public void setAgrupado(boolean agrupado) {
		this.agrupado = agrupado;
	}

	public Integer getIdLojaAgrupadora() {
		return idLojaAgrupadora;
	}

	public void setIdLojaAgrupadora(Integer idLojaAgrupadora) {
		this.idLojaAgrupadora = idLojaAgrupadora;
	}

	public Set<ArquivoLojaArq> getArquivoLojaArq() {
		return arquivoLojaArq;
	}

	/**
	 * Replaces the set reference itself, so passing null makes getArquivoLojaArq return null.
	 */
	public void setArquivoLojaArq(Set<ArquivoLojaArq> arquivoLojaArq) {
		this.arquivoLojaArq = arquivoLojaArq;
	}
}
