package br.com.minonia.preprocessador.ameUtil.financeiro;

import java.util.Date;
import java.util.List;

/**
 * Plain holder with no validation. Every field starts as null or 0, so an unset total reads the
 * same as a zero total.
 */
public class Order {

    private String orderUuid;
    private String referenceOrderUuid;
    private String externalTransactionIdentifier;
    private String typeFile;
    /**
     * The Date is kept as the same instance the caller passed, so changing that object afterwards
     * changes this order's value.
     */
    private Date createdAt;
    private int totalAmountInCents;
    /**
     * The list is stored and returned by reference, not copied, so changes made through a caller's
     * handle show up in this order.
     */
    private List<Transaction> transactions;
    
    public Order() {
    	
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
	 * @return the referenceOrderUuid
	 */
	public String getReferenceOrderUuid() {
		return referenceOrderUuid;
	}

	/**
	 * @param referenceOrderUuid the referenceOrderUuid to set
	 */
	public void setReferenceOrderUuid(String referenceOrderUuid) {
		this.referenceOrderUuid = referenceOrderUuid;
	}

	/**
	 * @return the externalTransactionIdentifier
	 */
	public String getExternalTransactionIdentifier() {
		return externalTransactionIdentifier;
	}

	/**
	 * @param externalTransactionIdentifier the externalTransactionIdentifier to set
	 */
	public void setExternalTransactionIdentifier(String externalTransactionIdentifier) {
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
