/*
 * Holds one order's fields and its list of Transaction entries, with no logic or validation. Every
 * field is public, so callers can skip the getters and setters, which only read or assign.
 */
package br.com.minonia.preprocessador.ameUtil.estorno;

import java.util.Date;
import java.util.List;

public class Order {

    public String orderUuid;
    public String referenceOrderUuid;
    /**
     * Typed Object, so any value type is accepted, and callers must check the type before using
     * it.
     */
    public Object externalTransactionIdentifier;
    public String typeFile;
    public Date createdAt;
    /**
     * A primitive int, so it reads 0 until set and cannot mark a missing total.
     */
    public int totalAmountInCents;
    public List<Transaction> transactions;
    
    public Order() {
    	
    }

	public String getOrderUuid() {
		return orderUuid;
	}

	public void setOrderUuid(String orderUuid) {
		this.orderUuid = orderUuid;
	}

	public String getReferenceOrderUuid() {
		return referenceOrderUuid;
	}

	public void setReferenceOrderUuid(String referenceOrderUuid) {
		this.referenceOrderUuid = referenceOrderUuid;
	}

	public Object getExternalTransactionIdentifier() {
		return externalTransactionIdentifier;
	}

	public void setExternalTransactionIdentifier(Object externalTransactionIdentifier) {
		this.externalTransactionIdentifier = externalTransactionIdentifier;
	}

	public String getTypeFile() {
		return typeFile;
	}

	public void setTypeFile(String typeFile) {
		this.typeFile = typeFile;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public int getTotalAmountInCents() {
		return totalAmountInCents;
	}

	public void setTotalAmountInCents(int totalAmountInCents) {
		this.totalAmountInCents = totalAmountInCents;
	}

	public List<Transaction> getTransactions() {
		return transactions;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getTransactions.
	 */
	public void setTransactions(List<Transaction> transactions) {
		this.transactions = transactions;
	}
    
}
