/*
 * Maps EDI_LAYOUT. A layout belongs to one OrigemArquivoArq through an owning join column, and it
 * holds its record types as the inverse, eagerly loaded side of LayoutTipoRegistro.layout. Each of
 * those record types eagerly loads its LayoutInformacao fields in turn, so loading a Layout brings
 * in the whole description of the file's lines.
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
 * The layout of a kind of file: positional (tipoSeparador "Posicional") or split by separador.
 * identificadorArquivo is the text that tells the file's first line belongs to it (null: the
 * origin's only layout).
 */
@Entity
@Table(name = "EDI_LAYOUT")
public class Layout extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_layout_seq")
	@SequenceGenerator(name = "edi_layout_seq", sequenceName = "EDI_LAYOUT_SEQ")
	@Column(name = "ID_LAYOUT")
	private Integer id;

	/**
	 * Owning side: the ID_ORIGEM_ARQUIVO_ARQ column is written from this reference, and the
	 * default eager fetch loads it with the layout.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ORIGEM_ARQUIVO_ARQ")
	private OrigemArquivoArq origemArquivoArq;

	@Column(name = "TIPO_SEPARADOR")
	private String tipoSeparador;

	@Column(name = "SEPARADOR")
	private String separador;

	/**
	 * Because null stands for the origin's only layout, any second layout for the same origin
	 * needs a non-null value to be told apart.
	 */
	@Column(name = "IDENTIFICADOR_ARQUIVO")
	private String identificadorArquivo;

	/**
	 * Ordered by id when loaded. It is null on a new instance until it is set or loaded, and
	 * adding to it writes nothing unless the child's setLayout points here.
	 */
	@OneToMany(mappedBy = "layout", fetch = FetchType.EAGER)
	@OrderBy("id")
	private Set<LayoutTipoRegistro> tiposRegistro;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public OrigemArquivoArq getOrigemArquivoArq() {
		return origemArquivoArq;
	}

	public void setOrigemArquivoArq(OrigemArquivoArq origemArquivoArq) {
		this.origemArquivoArq = origemArquivoArq;
	}

	public String getTipoSeparador() {
		return tipoSeparador;
	}

	public void setTipoSeparador(String tipoSeparador) {
		this.tipoSeparador = tipoSeparador;
	}

	public String getSeparador() {
		return separador;
	}

	public void setSeparador(String separador) {
		this.separador = separador;
	}

	public String getIdentificadorArquivo() {
		return identificadorArquivo;
	}

	public void setIdentificadorArquivo(String identificadorArquivo) {
		this.identificadorArquivo = identificadorArquivo;
	}

	public Set<LayoutTipoRegistro> getTiposRegistro() {
		return tiposRegistro;
	}

	public void setTiposRegistro(Set<LayoutTipoRegistro> tiposRegistro) {
		this.tiposRegistro = tiposRegistro;
	}
}
