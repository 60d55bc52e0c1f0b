/*
 * Maps CAD_CONFIGURACAO_PORTAL as code and value pairs: codigo names the setting and valor holds
 * it as text, so any number or flag must be parsed by whoever reads it. Each row carries two
 * separate markers, an ativo flag and an excluido integer.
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
 * A setting of the portal by code (EDI_ENVIO_EMAIL_ERRO_PROCESSAMENTO, CLIENT_ID); excluido is 0 while
 * the row is in use.
 */
@Entity
@Table(name = "CAD_CONFIGURACAO_PORTAL")
public class ConfiguracaoPortal extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_configuracao_portal_seq")
	@SequenceGenerator(name = "cad_configuracao_portal_seq", sequenceName = "CAD_CONFIGURACAO_PORTAL_SEQ")
	@Column(name = "ID_CONFIGURACAO_PORTAL")
	private Integer id;

	@Column(name = "CODIGO")
	private String codigo;

	@Column(name = "VALOR")
	private String valor;

	/**
	 * A Boolean wrapper, so null is possible as well as true and false.
	 */
	@Column(name = "ATIVO")
	private Boolean ativo;

	/**
	 * An Integer rather than a boolean; 0 means the row is in use, so any other value means it is
	 * not.
	 */
	@Column(name = "EXCLUIDO")
	private Integer excluido;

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

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Integer getExcluido() {
		return excluido;
	}

	public void setExcluido(Integer excluido) {
		this.excluido = excluido;
	}
}
