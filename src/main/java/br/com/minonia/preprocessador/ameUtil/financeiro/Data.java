package br.com.minonia.preprocessador.ameUtil.financeiro;

import java.util.List;

/**
 * Conteudo de "data" na resposta da API AME. A lista e guardada por referencia, sem copia.
 */
public class Data {

	private List<Order> orders;

	public Data() {
		// construtor padrao
	}

	/**
	 * @return the orders
	 */
	public List<Order> getOrders() {
		return orders;
	}

	/**
	 * @param orders the orders to set
	 */
	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

}
