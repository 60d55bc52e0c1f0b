/*
 * JPA entity for CAD_ORIGEM_ARQUIVO_PATH, holding one origin's four folder paths as plain strings.
 * GerenciadorLayouts loads every row of an origin, ordered by id, and returns the list through
 * getPaths. The fields have no behaviour of their own; the code that moves files reads them.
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
 * The folders of an origin: files wait in localOrigem, are read in localPreProcessamento and end in
 * localDestino or localPreProcessamentoErro.
 */
@Entity
@Table(name = "CAD_ORIGEM_ARQUIVO_PATH")
public class OrigemArquivoPath extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from CAD_ORIGEM_ARQUIVO_PATH_SEQ; ascending id is the order in which getPaths
	 * returns rows.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_origem_arquivo_path_seq")
	@SequenceGenerator(name = "cad_origem_arquivo_path_seq", sequenceName = "CAD_ORIGEM_ARQUIVO_PATH_SEQ")
	@Column(name = "ID_ORIGEM_ARQUIVO_PATH")
	private Integer id;

	/**
	 * Many-to-one, so one origin may own several path rows; GerenciadorLayouts loads all of them
	 * through this link.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ORIGEM_ARQUIVO")
	private OrigemArquivo origemArquivo;

	/**
	 * Stored as given, absolute in the tests; nothing here checks that the folder exists.
	 */
	@Column(name = "LOCAL_ORIGEM")
	private String localOrigem;

	@Column(name = "LOCAL_PRE_PROCESSAMENTO")
	private String localPreProcessamento;

	@Column(name = "LOCAL_PRE_PROCESSAMENTO_ERRO")
	private String localPreProcessamentoErro;

	@Column(name = "LOCAL_DESTINO")
	private String localDestino;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public OrigemArquivo getOrigemArquivo() {
		return origemArquivo;
	}

	public void setOrigemArquivo(OrigemArquivo origemArquivo) {
		this.origemArquivo = origemArquivo;
	}

	public String getLocalOrigem() {
		return localOrigem;
	}

	public void setLocalOrigem(String localOrigem) {
		this.localOrigem = localOrigem;
	}

	public String getLocalPreProcessamento() {
		return localPreProcessamento;
	}

	public void setLocalPreProcessamento(String localPreProcessamento) {
		this.localPreProcessamento = localPreProcessamento;
	}

	public String getLocalPreProcessamentoErro() {
		return localPreProcessamentoErro;
	}

	public void setLocalPreProcessamentoErro(String localPreProcessamentoErro) {
		this.localPreProcessamentoErro = localPreProcessamentoErro;
	}

	public String getLocalDestino() {
		return localDestino;
	}

	public void setLocalDestino(String localDestino) {
		this.localDestino = localDestino;
	}
}
