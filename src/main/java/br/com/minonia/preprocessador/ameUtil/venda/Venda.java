package br.com.minonia.preprocessador.ameUtil.venda;

/**
 * Raiz da resposta da API AME (venda): so o campo "data". Outros campos no JSON fazem o
 * ObjectMapper padrao falhar.
 */
public class Venda {

	private Data data;

	public Venda() {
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
