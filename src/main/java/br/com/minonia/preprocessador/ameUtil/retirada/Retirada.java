package br.com.minonia.preprocessador.ameUtil.retirada;

/**
 * Raiz da resposta da API AME (retirada): so o campo "data". Outros campos no JSON fazem o
 * ObjectMapper padrao falhar.
 */
public class Retirada {

	private Data data;

	public Retirada() {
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
