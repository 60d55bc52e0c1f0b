/*
 * Maps EDI_LAYOUT_TIPO_REGISTRO. Each row is owned by one Layout through ID_LAYOUT and is the
 * parent of its LayoutInformacao fields, which load eagerly and ordered by id. The chain of
 * layout, record type and field therefore loads in full from the top.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A record type of a layout: header, trailer or detail (TipoRegistroEnum key) with its fields.
 */
@Entity
@Table(name = "EDI_LAYOUT_TIPO_REGISTRO")
public class LayoutTipoRegistro extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_layout_tipo_registro_seq")
	@SequenceGenerator(name = "edi_layout_tipo_registro_seq", sequenceName = "EDI_LAYOUT_TIPO_REGISTRO_SEQ")
	@Column(name = "ID_LAYOUT_TIPO_REGISTRO")
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "ID_LAYOUT")
	private Layout layout;

	/**
	 * Holds a TipoRegistroEnum key such as "HA" or "TR", not the constant's name such as HEADER.
	 */
	@Column(name = "TIPO_REGISTRO")
	private String tipoRegistro;

	/**
	 * A primitive, so a new instance is inactive (false) until it is set.
	 */
	@Column(name = "ATIVO")
	private boolean ativo;

	/**
	 * The inverse of LayoutInformacao.layoutTipoRegistro. It is null on a new instance, and the
	 * link is written by the child's setter, not by this set.
	 */
	@OneToMany(mappedBy = "layoutTipoRegistro", fetch = FetchType.EAGER)
	@OrderBy("id")
	private Set<LayoutInformacao> informacoes;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public String getTipoRegistro() {
		return tipoRegistro;
	}

	public void setTipoRegistro(String tipoRegistro) {
		this.tipoRegistro = tipoRegistro;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public Set<LayoutInformacao> getInformacoes() {
		return informacoes;
	}

	public void setInformacoes(Set<LayoutInformacao> informacoes) {
		this.informacoes = informacoes;
	}
}
