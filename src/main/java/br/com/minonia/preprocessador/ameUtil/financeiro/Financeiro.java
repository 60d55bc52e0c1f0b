package br.com.minonia.preprocessador.ameUtil.financeiro;

/**
 * Raiz da resposta da API AME (financeiro): so o campo "data". Outros campos no JSON fazem o
 * ObjectMapper padrao falhar.
 */
public class Financeiro {

	private Data data;

	public Financeiro() {
		// construtor padrao
	}

	/**
	 * @return the data
	 */
	public Data getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Data data) {
		this.data = data;
	}

}
