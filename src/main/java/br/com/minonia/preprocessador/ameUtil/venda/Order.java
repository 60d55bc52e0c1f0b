package br.com.minonia.preprocessador.ameUtil.venda;

import java.util.Date;
import java.util.List;

/**
 * externalTransactionIdentifier is typed Object, so any value or null is accepted and readers must
 * check its type before use. totalAmountInCents is an int, capped at 21,474,836.47.
 */
public class Order {

    private String orderUuid;
    private Object externalTransactionIdentifier;
    private String typeFile;
    private Date createdAt;
    private int totalAmountInCents;
    /**
     * The list is stored and handed back as the same instance. It is null until set, and nothing
     * requires it to add up to totalAmountInCents.
     */
    private List<Transaction> transactions;
    
    public Order() {
    	// construtor padrao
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
	 * @return the externalTransactionIdentifier
	 */
	public Object getExternalTransactionIdentifier() {
		return externalTransactionIdentifier;
	}

	/**
	 * @param externalTransactionIdentifier the externalTransactionIdentifier to set
	 */
	public void setExternalTransactionIdentifier(Object externalTransactionIdentifier) {
		this.externalTransactionIdentifier = externalTransactionIdentifier;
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
	public Date getCreatedAt() {
		return createdAt;
	}

	/**
	 * @param createdAt the createdAt to set
	 */
	public void setCreatedAt(Date createdAt) {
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
