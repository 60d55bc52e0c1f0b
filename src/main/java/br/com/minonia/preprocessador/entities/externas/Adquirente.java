/*
 * Maps CAD_ADQUIRENTE, an acquirer with a sequence-generated id and a name. ArquivoLoja and
 * CodigoOrigem refer to it only through an integer idAdquirente column, not a mapped relation, so
 * loading them never loads an Adquirente.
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
 * An acquirer, as kept by the registration side.
 */
@Entity
@Table(name = "CAD_ADQUIRENTE")
public class Adquirente extends AbstractEntity<Integer> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "cad_adquirente_seq")
	@SequenceGenerator(name = "cad_adquirente_seq", sequenceName = "CAD_ADQUIRENTE_SEQ")
	@Column(name = "ID_ADQUIRENTE")
	private Integer id;

	@Column(name = "NOME")
	private String nome;

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
