/*
 * Each constant carries a fixed numeric key that is persisted instead of its ordinal, so REG_OK is
 * stored as 1, not 0.
 */
package br.com.minonia.preprocessador.entities;

/**
 * Status of a stored line (RegistroArquivo.idStatusRegistro).
 */
public enum StatusRegistroEnum {

	REG_OK(1),
	COD_ORIGEM_NAO_ENCONTRADO(2),
	COD_ORIGEM_INEXISTENTE(3),
	LAYOUT_NAO_ENCONTRADO(4);

	private Integer chave;

	StatusRegistroEnum(Integer chave) {
		this.chave = chave;
	}

	public Integer getChave() {
		return chave;
	}
}
