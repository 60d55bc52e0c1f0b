package br.com.minonia.preprocessador.ameUtil.retirada;

/**
 * Transacao de um Order de retirada. Valores em centavos int (maximo 21.474.836,47); nada e
 * validado.
 */
public class Transaction {
	private String transactionUuid;
	private String paymentUuid;
	private String status;
	private String paymentMethod;
	private String operationType;
	private int grossAmountInCents;
	private int netAmountInCents;

	public Transaction() {
		// construtor padrao
	}

	/**
	 * @return the transactionUuid
	 */
	public String getTransactionUuid() {
		return transactionUuid;
	}

	/**
	 * @param transactionUuid the transactionUuid to set
	 */
	public void setTransactionUuid(String transactionUuid) {
		this.transactionUuid = transactionUuid;
	}

	/**
	 * @return the paymentUuid
	 */
	public String getPaymentUuid() {
		return paymentUuid;
	}

	/**
	 * @param paymentUuid the paymentUuid to set
	 */
	public void setPaymentUuid(String paymentUuid) {
		this.paymentUuid = paymentUuid;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the paymentMethod
	 */
	public String getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * @param paymentMethod the paymentMethod to set
	 */
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	/**
	 * @return the operationType
	 */
	public String getOperationType() {
		return operationType;
	}

	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	/**
	 * @return the grossAmountInCents
	 */
	public int getGrossAmountInCents() {
		return grossAmountInCents;
	}

	/**
	 * @param grossAmountInCents the grossAmountInCents to set
	 */
	public void setGrossAmountInCents(int grossAmountInCents) {
		this.grossAmountInCents = grossAmountInCents;
	}

	/**
	 * @return the netAmountInCents
	 */
	public int getNetAmountInCents() {
		return netAmountInCents;
	}

	/**
	 * @param netAmountInCents the netAmountInCents to set
	 */
	public void setNetAmountInCents(int netAmountInCents) {
		this.netAmountInCents = netAmountInCents;
	}

}
