package br.com.minonia.preprocessador.ameUtil.venda;

import java.util.List;

/**
 * Conteudo de "data" na resposta da API AME. A lista e guardada por referencia, sem copia.
 */
public class Data {

	private List<Order> orders;
	private Pageable pageable;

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

	/**
	 * @return the pageable
	 */
	public Pageable getPageable() {
		return pageable;
	}

	/**
	 * @param pageable the pageable to set
	 */
	public void setPageable(Pageable pageable) {
		this.pageable = pageable;
	}

}
