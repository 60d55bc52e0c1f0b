package br.com.minonia.preprocessador.ameUtil.venda;

import java.util.Date;

/**
 * Same fields as the financeiro Transaction minus the four anticipation ones. All values start at
 * 0 or null, and nothing is validated.
 */
public class Transaction {
    private String transactionUuid;
    private String paymentUuid;
    private String status;
    private Date updatedAt;
    private String paymentMethod;
    private String operationType;
    /**
     * Amounts are int cents, at most 2147483647, that is 21,474,836.47. Totals built by adding
     * these in an int can wrap to a negative number.
     */
    private int grossAmountInCents;
    /**
     * The field and its accessors use a lower-case u in "unit", unlike takeRateUnitGateway, so
     * callers must match that spelling.
     */
    private String takeRateunit;
    private int takeRate;
    private int takeRateAmountInCents;
    private String takeRateUnitGateway;
    private int takeRateGateway;
    private int takeRateAmountInCentsGateway;
    private int netAmountInCents;
    private int releaseInstallment;
    /**
     * The installment counts are not checked against each other; releaseInstallment may exceed
     * numberOfInstallments, or either may be 0.
     */
    private int numberOfInstallments;
    private int releaseTime;
    /**
     * Date values are kept as the caller's instance, not copied, so later changes to that object
     * show through getScheduledFor and getUpdatedAt.
     */
    private Date scheduledFor;
    
    public Transaction() {
    	//construtor padrao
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
	 * @return the updatedAt
	 */
	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * @param updatedAt the updatedAt to set
	 */
	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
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
	 * @return the takeRateunit
	 */
	public String getTakeRateunit() {
		return takeRateunit;
	}

	/**
	 * @param takeRateunit the takeRateunit to set
	 */
	public void setTakeRateunit(String takeRateunit) {
		this.takeRateunit = takeRateunit;
	}

	/**
	 * @return the takeRate
	 */
	public int getTakeRate() {
		return takeRate;
	}

	/**
	 * @param takeRate the takeRate to set
	 */
	public void setTakeRate(int takeRate) {
		this.takeRate = takeRate;
	}

	/**
	 * @return the takeRateAmountInCents
	 */
	public int getTakeRateAmountInCents() {
		return takeRateAmountInCents;
	}

	/**
	 * @param takeRateAmountInCents the takeRateAmountInCents to set
	 */
	public void setTakeRateAmountInCents(int takeRateAmountInCents) {
		this.takeRateAmountInCents = takeRateAmountInCents;
	}

	/**
	 * @return the takeRateUnitGateway
	 */
	public String getTakeRateUnitGateway() {
		return takeRateUnitGateway;
	}

	/**
	 * @param takeRateUnitGateway the takeRateUnitGateway to set
	 */
	public void setTakeRateUnitGateway(String takeRateUnitGateway) {
		this.takeRateUnitGateway = takeRateUnitGateway;
	}

	/**
	 * @return the takeRateGateway
	 */
	public int getTakeRateGateway() {
		return takeRateGateway;
	}

	/**
	 * @param takeRateGateway the takeRateGateway to set
	 */
	public void setTakeRateGateway(int takeRateGateway) {
		this.takeRateGateway = takeRateGateway;
	}

	/**
	 * @return the takeRateAmountInCentsGateway
	 */
	public int getTakeRateAmountInCentsGateway() {
		return takeRateAmountInCentsGateway;
	}

	/**
	 * @param takeRateAmountInCentsGateway the takeRateAmountInCentsGateway to set
	 */
	public void setTakeRateAmountInCentsGateway(int takeRateAmountInCentsGateway) {
		this.takeRateAmountInCentsGateway = takeRateAmountInCentsGateway;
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

	/**
	 * @return the releaseInstallment
	 */
	public int getReleaseInstallment() {
		return releaseInstallment;
	}

	/**
	 * @param releaseInstallment the releaseInstallment to set
	 */
	public void setReleaseInstallment(int releaseInstallment) {
		this.releaseInstallment = releaseInstallment;
	}

	/**
	 * @return the numberOfInstallments
	 */
	public int getNumberOfInstallments() {
		return numberOfInstallments;
	}

	/**
	 * @param numberOfInstallments the numberOfInstallments to set
	 */
	public void setNumberOfInstallments(int numberOfInstallments) {
		this.numberOfInstallments = numberOfInstallments;
	}

	/**
	 * @return the releaseTime
	 */
	public int getReleaseTime() {
		return releaseTime;
	}

	/**
	 * @param releaseTime the releaseTime to set
	 */
	public void setReleaseTime(int releaseTime) {
		this.releaseTime = releaseTime;
	}

	/**
	 * @return the scheduledFor
	 */
	public Date getScheduledFor() {
		return scheduledFor;
	}

	/**
	 * @param scheduledFor the scheduledFor to set
	 */
	public void setScheduledFor(Date scheduledFor) {
		this.scheduledFor = scheduledFor;
	}

    
    
}
