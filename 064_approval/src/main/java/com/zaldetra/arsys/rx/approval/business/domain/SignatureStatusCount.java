package com.zaldetra.arsys.rx.approval.business.domain;

/**
 * Mutable tally of signatures per status. The fields are primitive ints, so any count never set
 * reads 0. Setters take any value, including negatives, without checks. No total is kept, so a
 * caller that needs one must add all eight counts itself.
 */
public class SignatureStatusCount {

	private int pendingCount;
	private int holdCount;
	private int approvedCount;
	private int rejectedCount;
	private int errorCount;
	private int cancelledCount;
	private int moreInformationCount;
	private int closedCount;


	/**
	 * @return the pendingCount
	 */
	public int getPendingCount() {
		return pendingCount;
	}

	/**
	 * @param pendingCount
	 *            the pendingCount to set
	 */
	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	/**
	 * @return the holdCount
	 */
	public int getHoldCount() {
		return holdCount;
	}

	/**
	 * @param holdCount
	 *            the holdCount to set
	 */
	public void setHoldCount(int holdCount) {
		this.holdCount = holdCount;
	}

	/**
	 * @return the approvedCount
	 */
	public int getApprovedCount() {
		return approvedCount;
	}

	/**
	 * @param approvedCount
	 *            the approvedCount to set
	 */
	public void setApprovedCount(int approvedCount) {
		this.approvedCount = approvedCount;
	}

	/**
	 * @return the rejectedCount
	 */
	public int getRejectedCount() {
		return rejectedCount;
	}

	/**
	 * @param rejectedCount
	 *            the rejectedCount to set
	 */
	public void setRejectedCount(int rejectedCount) {
		this.rejectedCount = rejectedCount;
	}

	/**
	 * @return the errorCount
	 */
	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * @param errorCount
	 *            the errorCount to set
	 */
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	/**
	 * @return the cancelledCount
	 */
	public int getCancelledCount() {
		return cancelledCount;
	}

	/**
	 * @param cancelledCount
	 *            the cancelledCount to set
	 */
	public void setCancelledCount(int cancelledCount) {
		this.cancelledCount = cancelledCount;
	}

	/**
	 * @return the moreInformationCount
	 */
	public int getMoreInformationCount() {
		return moreInformationCount;
	}

	/**
	 * @param moreInformationCount
	 *            the moreInformationCount to set
	 */
	public void setMoreInformationCount(int moreInformationCount) {
		this.moreInformationCount = moreInformationCount;
	}

	/**
	 * @return the closedCount
	 */
	public int getClosedCount() {
		return closedCount;
	}

	/**
	 * @param closedCount
	 *            the closedCount to set
	 */
	public void setClosedCount(int closedCount) {
		this.closedCount = closedCount;
	}

}
