/*
 * Maps CAD_EMPRESA, a company with a sequence-generated id and its code kept as text. Loja points
 * here through its ID_EMPRESA join column, but this side holds no collection of stores, so finding
 * a company's stores needs a query from the Loja side.
 */
package br.com.minonia.preprocessador.entities.externas;

import br.com.minonia.preprocessador.util.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A company, owner of stores.
 */
@Entity
@Table(name = "CAD_EMPRESA")
public class Empresa extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_empresa_seq")
	@SequenceGenerator(name = "cad_empresa_seq", sequenceName = "CAD_EMPRESA_SEQ")
	@Column(name = "ID_EMPRESA")
	private Integer id;

	@Column(name = "CODIGO_EMPRESA")
	private String codigoEmpresa;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigoEmpresa() {
		return codigoEmpresa;
	}

	public void setCodigoEmpresa(String codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
}
