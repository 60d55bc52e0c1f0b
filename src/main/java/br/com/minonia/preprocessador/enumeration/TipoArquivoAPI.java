package br.com.minonia.preprocessador.enumeration;

/**
 * Kinds of the AME API: the key is the run's second argument, the description the first part of
 * the stored file name.
 */
public enum TipoArquivoAPI {

	VENDA("V", "VENDA"),
	ESTORNO("E", "ESTORNO"),
	RETIRADA("R", "RETIRADA"),
	FINANCEIRO("F", "FINANCEIRO");

	private String chave;
	private String descricao;

	TipoArquivoAPI(String chave, String descricao) {
		this.chave = chave;
		this.descricao = descricao;
	}

	public String getChave() {
		return chave;
	}

	public String getDescricao() {
		return descricao;
	}
}
