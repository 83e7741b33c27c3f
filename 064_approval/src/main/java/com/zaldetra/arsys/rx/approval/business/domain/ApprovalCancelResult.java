package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.List;
import java.util.Map;

/**
 * Both collections stay null until set. The getters return the stored references as they are.
 */
public class ApprovalCancelResult {

	/**
	 * Lists the requests that completed. failedRequests keys its entries by String, with a String
	 * value each.
	 */
	private List<String> completedRequests;
	private Map<String, String> failedRequests;
	/**
	 * @return the completedRequests
	 */
	public List<String> getCompletedRequests() {
		return completedRequests;
	}
	/**
	 * @param completedRequests the completedRequests to set
	 */
	public void setCompletedRequests(List<String> completedRequests) {
		this.completedRequests = completedRequests;
	}
	/**
	 * @return the failedRequests
	 */
	public Map<String, String> getFailedRequests() {
		return failedRequests;
	}
	/**
	 * @param failedRequests the failedRequests to set
	 */
	public void setFailedRequests(Map<String, String> failedRequests) {
		this.failedRequests = failedRequests;
	}
	
	
}
