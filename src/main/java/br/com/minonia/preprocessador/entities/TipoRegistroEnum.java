package br.com.minonia.preprocessador.entities;

/**
 * Kind of a layout record type; the key is what a stored line keeps as its type (the header as "HA").
 */
public enum TipoRegistroEnum {

	HEADER("HA"),
	TRAILLER("TR"),
	REGISTRO("RE");

	private String chave;

	TipoRegistroEnum(String chave) {
		this.chave = chave;
	}

	public String getChave() {
		return chave;
	}
}
