/*
 * Maps each status to a fixed integer key, and retrieveEnum turns a stored key back into its
 * constant.
 */
package br.com.minonia.preprocessador.entities;

/**
 * Status of a daily file and of its stores (statusProc).
 */
public enum StatusProcessamentoEnum {

	PRE_PROCESSANDO(1),
	RE_PRE_PROCESSANDO(2),
	AGUARDANDO_PROCESSAMENTO(3),
	AGUARDANDO_AUTORIZACAO(4),
	PROCESSANDO(5),
	PROCESSADO_OK(6),
	ERRO_PRE_PROC(7),
	NAO_ACHOU_LOJAS(8);

	private Integer chave;

	StatusProcessamentoEnum(Integer chave) {
		this.chave = chave;
	}

	/**
	 * Linear scan using equals: 6 gives PROCESSADO_OK, while 9 or a null code matches nothing and
	 * gives null.
	 */
	public static StatusProcessamentoEnum retrieveEnum(Integer code) {
		for (StatusProcessamentoEnum e : StatusProcessamentoEnum.values())
			if (e.getChave().equals(code)) return e;
		return null;
	}

	public Integer getChave() {
		return chave;
	}
}
