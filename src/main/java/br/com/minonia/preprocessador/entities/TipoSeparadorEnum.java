package br.com.minonia.preprocessador.entities;

/**
 * A layout whose tipoSeparador holds this name (any case) is positional; any other is split by its
 * separator.
 */
public enum TipoSeparadorEnum {

	POSICIONAL("Posicional");

	private String nome;

	TipoSeparadorEnum(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}
}
