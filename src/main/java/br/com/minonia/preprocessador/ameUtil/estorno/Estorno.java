package br.com.minonia.preprocessador.ameUtil.estorno;

/**
 * Raiz da resposta da API AME (estorno): so o campo "data". Outros campos no JSON fazem o
 * ObjectMapper padrao falhar.
 */
public class Estorno {

	private Data data;

	public Estorno() {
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
