/*
 * Pairs a company id with a network id as a serializable value object.
 */
package br.com.minonia.preprocessador.entities;

import java.io.Serializable;

public class EmpresaRedeDTO implements Serializable {

	private static final long serialVersionUID = 457652558583820858L;

	private Integer idRede;

	private Integer idEmpresa;

	public EmpresaRedeDTO() {
		super();
	}

	/**
	 * The company id comes first here, the reverse of the field order, so callers must not swap
	 * them.
	 */
	public EmpresaRedeDTO(Integer idEmpresa, Integer idRede) {
		setIdEmpresa(idEmpresa);
		setIdRede(idRede);
	}

	public Integer getIdRede() {
		return idRede;
	}

	public void setIdRede(Integer idRede) {
		this.idRede = idRede;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

}
