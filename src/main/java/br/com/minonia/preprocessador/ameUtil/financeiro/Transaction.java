package br.com.minonia.preprocessador.ameUtil.financeiro;

import java.util.Date;

/**
 * Field-for-field holder with no checks. Every int reads 0 and every reference reads null until
 * set, so 0 cannot be told apart from a value that was never set.
 */
public class Transaction {
    private String transactionUuid;
    private String paymentUuid;
    private String status;
    private Date updatedAt;
    private String paymentMethod;
    private String operationType;
    /**
     * Amounts are int cents, at most 2147483647, that is 21,474,836.47. Adding several
     * transactions in an int can wrap to a negative number.
     */
    private int grossAmountInCents;
    /**
     * The field and its accessors spell "unit" with a lower-case u, unlike takeRateUnitGateway.
     * Code calling getTakeRateunit must keep that spelling.
     */
    private String takeRateunit;
    /**
     * takeRate is an int, so a fractional rate cannot be stored here. This class does not tie it
     * to takeRateunit.
     */
    private int takeRate;
    private int takeRateAmountInCents;
    private String takeRateUnitGateway;
    private int takeRateGateway;
    private int takeRateAmountInCentsGateway;
    private int netAmountInCents;
    /**
     * The four anticipation fields are Object, unlike the int fields beside them. They accept any
     * value or null, so readers must check the type before casting.
     */
    private Object takeRateUnitAnticipation;
    private Object takeRateAnticipation;
    private Object takeRateAnticipationAmountInCents;
    private Object netAnticipationAmountInCents;
    private int releaseInstallment;
    /**
     * releaseInstallment and numberOfInstallments are not checked against each other. Nothing
     * stops the first from exceeding the second, or either from being 0 or negative.
     */
    private int numberOfInstallments;
    private int releaseTime;
    /**
     * Dates are kept as the caller's instance, not copied, so later changes to that Date object
     * show through the getter.
     */
    private Date scheduledFor;
    
    public Transaction() {
    	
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
	 * @return the takeRateUnitAnticipation
	 */
	public Object getTakeRateUnitAnticipation() {
		return takeRateUnitAnticipation;
	}

	/**
	 * @param takeRateUnitAnticipation the takeRateUnitAnticipation to set
	 */
	public void setTakeRateUnitAnticipation(Object takeRateUnitAnticipation) {
		this.takeRateUnitAnticipation = takeRateUnitAnticipation;
	}

	/**
	 * @return the takeRateAnticipation
	 */
	public Object getTakeRateAnticipation() {
		return takeRateAnticipation;
	}

	/**
	 * @param takeRateAnticipation the takeRateAnticipation to set
	 */
	public void setTakeRateAnticipation(Object takeRateAnticipation) {
		this.takeRateAnticipation = takeRateAnticipation;
	}

	/**
	 * @return the takeRateAnticipationAmountInCents
	 */
	public Object getTakeRateAnticipationAmountInCents() {
		return takeRateAnticipationAmountInCents;
	}

	/**
	 * @param takeRateAnticipationAmountInCents the takeRateAnticipationAmountInCents to set
	 */
	public void setTakeRateAnticipationAmountInCents(Object takeRateAnticipationAmountInCents) {
		this.takeRateAnticipationAmountInCents = takeRateAnticipationAmountInCents;
	}

	/**
	 * @return the netAnticipationAmountInCents
	 */
	public Object getNetAnticipationAmountInCents() {
		return netAnticipationAmountInCents;
	}

	/**
	 * @param netAnticipationAmountInCents the netAnticipationAmountInCents to set
	 */
	public void setNetAnticipationAmountInCents(Object netAnticipationAmountInCents) {
		this.netAnticipationAmountInCents = netAnticipationAmountInCents;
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
