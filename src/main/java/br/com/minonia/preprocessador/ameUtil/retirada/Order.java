package br.com.minonia.preprocessador.ameUtil.retirada;

import java.util.List;

/**
 * Unlike the other Order classes, createdAt here is a String, so this class does no date parsing
 * or format check. There is no externalTransactionIdentifier or referenceOrderUuid.
 */
public class Order {
	private String orderUuid;
	private String typeFile;
	private String createdAt;
	private int totalAmountInCents;
	/**
	 * The list holds the Transaction type of this package and is kept by reference, not copied.
	 */
	private List<Transaction> transactions;
	
	public Order() {
		// default constructor
	}


	/**
	 * @return the orderUuid
	 */
	public String getOrderUuid() {
		return orderUuid;
	}


	/**
	 * @param orderUuid the orderUuid to set
	 */
	public void setOrderUuid(String orderUuid) {
		this.orderUuid = orderUuid;
	}


	/**
	 * @return the typeFile
	 */
	public String getTypeFile() {
		return typeFile;
	}


	/**
	 * @param typeFile the typeFile to set
	 */
	public void setTypeFile(String typeFile) {
		this.typeFile = typeFile;
	}


	/**
	 * @return the createdAt
	 */
	public String getCreatedAt() {
		return createdAt;
	}


	/**
	 * @param createdAt the createdAt to set
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}


	/**
	 * @return the totalAmountInCents
	 */
	public int getTotalAmountInCents() {
		return totalAmountInCents;
	}


	/**
	 * @param totalAmountInCents the totalAmountInCents to set
	 */
	public void setTotalAmountInCents(int totalAmountInCents) {
		this.totalAmountInCents = totalAmountInCents;
	}


	/**
	 * @return the transactions
	 */
	public List<Transaction> getTransactions() {
		return transactions;
	}


	/**
	 * @param transactions the transactions to set
	 */
	public void setTransactions(List<Transaction> transactions) {
		this.transactions = transactions;
	}

    
}
