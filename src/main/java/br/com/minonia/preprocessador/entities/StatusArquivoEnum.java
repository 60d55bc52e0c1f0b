/*
 * Each constant carries a fixed numeric key that is stored instead of its ordinal, so SEM_HE_TR is
 * 5, not 4.
 */
package br.com.minonia.preprocessador.entities;

/**
 * Status of a physical file (ArquivoFisico.statusArquivo).
 */
public enum StatusArquivoEnum {

	ARQUIVO_OK(1),
	ARQ_VAZIO(2),
	ARQ_ERRO(3),
	DIVERGENCIA_LINHAS(4),
	SEM_HE_TR(5);

	private Integer chave;

	StatusArquivoEnum(Integer chave) {
		this.chave = chave;
	}

	public Integer getChave() {
		return chave;
	}
}
