/*
 * Maps one row of EDI_ARQUIVO_FISICO to a JPA entity that has plain accessors and no logic of its
 * own. The key comes from the EDI_ARQUIVO_FISICO_SEQ sequence, and four timestamp columns hold the
 * file's dates. The origin is kept as a bare integer id rather than a mapped relation, so loading
 * a file never loads an origin entity. RegistroArquivo rows point back here through their own
 * ID_ARQUIVO_FISICO join column.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A physical file received, by name; statusArquivo holds a StatusArquivoEnum key.
 */
@Entity
@Table(name = "EDI_ARQUIVO_FISICO")
public class ArquivoFisico extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new instance; the provider fills it from the named sequence generator when the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_arquivo_fisico_seq")
	@SequenceGenerator(name = "edi_arquivo_fisico_seq", sequenceName = "EDI_ARQUIVO_FISICO_SEQ")
	@Column(name = "ID_ARQUIVO_FISICO")
	private Integer id;

	@Column(name = "NOME_ARQUIVO")
	private String nomeArquivo;

	/**
	 * TIMESTAMP keeps both the date and the time of day, where DATE would drop the time part.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_CHEGADA")
	private Date dataChegada;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_INCLUSAO")
	private Date dataInclusao;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_MOVIMENTO")
	private Date dataMovimento;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_TRANSACAO")
	private Date dataTransacao;

	/**
	 * Holds the numeric key of a StatusArquivoEnum constant, not its ordinal, so ARQ_ERRO is
	 * stored as 3, not 2.
	 */
	@Column(name = "STATUS_ARQUIVO")
	private Integer statusArquivo;

	/**
	 * A Long, so sizes above Integer.MAX_VALUE (2147483647) still fit; being a wrapper, it stays
	 * null until set.
	 */
	@Column(name = "TAMANHO")
	private Long tamanho;

	/**
	 * Only the numeric id is stored, with no mapped relation, so a lookup of the origin is left to
	 * the caller.
	 */
	@Column(name = "ID_ORIGEM_ARQUIVO")
	private Integer idOrigemArquivo;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public Date getDataChegada() {
		return dataChegada;
	}

	public void setDataChegada(Date dataChegada) {
		this.dataChegada = dataChegada;
	}

	public Date getDataInclusao() {
		return dataInclusao;
	}

	public void setDataInclusao(Date dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	public Date getDataMovimento() {
		return dataMovimento;
	}

	public void setDataMovimento(Date dataMovimento) {
		this.dataMovimento = dataMovimento;
	}

	public Date getDataTransacao() {
		return dataTransacao;
	}

	public void setDataTransacao(Date dataTransacao) {
		this.dataTransacao = dataTransacao;
	}

	public Integer getStatusArquivo() {
		return statusArquivo;
	}

	public void setStatusArquivo(Integer statusArquivo) {
		this.statusArquivo = statusArquivo;
	}

	public Long getTamanho() {
		return tamanho;
	}

	public void setTamanho(Long tamanho) {
		this.tamanho = tamanho;
	}

	public Integer getIdOrigemArquivo() {
		return idOrigemArquivo;
	}

	public void setIdOrigemArquivo(Integer idOrigemArquivo) {
		this.idOrigemArquivo = idOrigemArquivo;
	}
}
