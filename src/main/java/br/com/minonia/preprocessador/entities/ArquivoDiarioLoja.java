/*
 * JPA mapping of EDI_ARQUIVO_DIARIO_LOJA, which links a daily file to an ArquivoLoja and carries
 * its own processing status. equals, hashCode and compareTo use the store id of the linked
 * ArquivoLoja, not the row id. As a result, entries of different daily files for the same store
 * are equal, and sorting orders entries by store id.
 */
package br.com.minonia.preprocessador.entities;

import br.com.minonia.preprocessador.util.AbstractEntity;

import java.util.Comparator;
import java.util.Objects;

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
 * A store of a daily file. Equal to, and ordered by, another entry of the same store.
 */
@Entity
@Table(name = "EDI_ARQUIVO_DIARIO_LOJA")
public class ArquivoDiarioLoja extends AbstractEntity<Integer> implements Comparable<ArquivoDiarioLoja> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "edi_arquivo_diario_loja_seq")
	@SequenceGenerator(name = "edi_arquivo_diario_loja_seq", sequenceName = "EDI_ARQUIVO_DIARIO_LOJA_SEQ")
	@Column(name = "ID_ARQUIVO_DIARIO_LOJA")
	private Integer id;

	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_DIARIO")
	private ArquivoDiario arquivoDiario;

	@ManyToOne
	@JoinColumn(name = "ID_ARQUIVO_LOJA")
	private ArquivoLoja arquivoLoja;

	@Column(name = "STATUS_PROC")
	private Integer statusProc;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ArquivoDiario getArquivoDiario() {
		return arquivoDiario;
	}

	public void setArquivoDiario(ArquivoDiario arquivoDiario) {
		this.arquivoDiario = arquivoDiario;
	}

	public ArquivoLoja getArquivoLoja() {
		return arquivoLoja;
	}

	public void setArquivoLoja(ArquivoLoja arquivoLoja) {
		this.arquivoLoja = arquivoLoja;
	}

	public Integer getStatusProc() {
		return statusProc;
	}

	public void setStatusProc(Integer statusProc) {
		this.statusProc = statusProc;
	}

	/**
	 * Null when no ArquivoLoja is linked; two entries with no store, or with a null store id,
	 * count as equal.
	 */
	private Integer idLoja() {
		return arquivoLoja == null ? null : arquivoLoja.getIdLoja();
	}

	@Override
	public int compareTo(ArquivoDiarioLoja outro) {
		// nullsFirst puts entries without a store id first: store ids null, 7 and 3 sort as null,
		// 3, 7.
		return Objects.compare(idLoja(), outro.idLoja(), Comparator.nullsFirst(Comparator.<Integer>naturalOrder()));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ArquivoDiarioLoja && Objects.equals(idLoja(), ((ArquivoDiarioLoja) obj).idLoja());
	}

	@Override
	public int hashCode() {
		// Setting a different ArquivoLoja after the entry is in a hash set changes its hash, so
		// the set may no longer find it.
		return Objects.hashCode(idLoja());
	}
}
