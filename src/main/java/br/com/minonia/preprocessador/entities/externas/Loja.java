/*
 * Maps CAD_LOJA, a store with its code and CNPJ kept as text and an owning many-to-one link to
 * Empresa through ID_EMPRESA. CodigoOrigem rows point here through a mapped relation, while
 * ArquivoLoja refers to a store only by its integer idLoja.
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
 * A store of a company.
 */
@Entity
@Table(name = "CAD_LOJA")
public class Loja extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_loja_seq")
	@SequenceGenerator(name = "cad_loja_seq", sequenceName = "CAD_LOJA_SEQ")
	@Column(name = "ID_LOJA")
	private Integer id;

	@Column(name = "CODIGO_LOJA")
	private String codigoLoja;

	/**
	 * Kept as a String, which keeps the leading zeros a numeric type would drop.
	 */
	@Column(name = "CNPJ")
	private String cnpj;

	/**
	 * Fetched eagerly by default, so each loaded Loja also loads its Empresa.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_EMPRESA")
	private Empresa empresa;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigoLoja() {
		return codigoLoja;
	}

	public void setCodigoLoja(String codigoLoja) {
		this.codigoLoja = codigoLoja;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}
}
