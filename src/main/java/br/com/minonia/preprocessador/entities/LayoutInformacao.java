package br.com.minonia.preprocessador.entities;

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
 * A field of a record type: positional by posIni..posFim (1-based, inclusive) or delimited by its
 * field number posicao; valorFixo is the value that identifies the record type (TIPO_REGISTRO),
 * a date format, an offset or a fixed store, as the field's kind (TipoCampoEnum name) reads it.
 */
@Entity
@Table(name = "EDI_LAYOUT_INFORMACAO")
public class LayoutInformacao extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_layout_informacao_seq")
	@SequenceGenerator(name = "edi_layout_informacao_seq", sequenceName = "EDI_LAYOUT_INFORMACAO_SEQ")
	@Column(name = "ID_LAYOUT_INFORMACAO")
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "ID_LAYOUT_TIPO_REGISTRO")
	private LayoutTipoRegistro layoutTipoRegistro;

	@Column(name = "TIPO_CAMPO")
	private String tipoCampo;

	@Column(name = "POS_INI")
	private Integer posIni;

	@Column(name = "POS_FIM")
	private Integer posFim;

	@Column(name = "POSICAO")
	private Integer posicao;

	@Column(name = "VALOR_FIXO")
	private String valorFixo;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public LayoutTipoRegistro getLayoutTipoRegistro() {
		return layoutTipoRegistro;
	}

	public void setLayoutTipoRegistro(LayoutTipoRegistro layoutTipoRegistro) {
		this.layoutTipoRegistro = layoutTipoRegistro;
	}

	public String getTipoCampo() {
		return tipoCampo;
	}

	public void setTipoCampo(String tipoCampo) {
		this.tipoCampo = tipoCampo;
	}

	public Integer getPosIni() {
		return posIni;
	}

	public void setPosIni(Integer posIni) {
		this.posIni = posIni;
	}

	public Integer getPosFim() {
		return posFim;
	}

	public void setPosFim(Integer posFim) {
		this.posFim = posFim;
	}

	public Integer getPosicao() {
		return posicao;
	}

	public void setPosicao(Integer posicao) {
		this.posicao = posicao;
	}

	public String getValorFixo() {
		return valorFixo;
	}

	public void setValorFixo(String valorFixo) {
		this.valorFixo = valorFixo;
	}
}
