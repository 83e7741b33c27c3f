/*
 * Wraps a list of group configurations in one object with a getter and setter.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.List;

/**
 * 
 * Container VO to hold the list of ApprovalFlowGroupConfiguration objects.
 *
 */
public class ApprovalFlowGroupConfigurationContainer {

	/**
	 * Starts null, and the setter stores the given reference as is, so the caller and this
	 * container share one list.
	 */
	private List<ApprovalFlowGroupConfiguration> approvalFlowGroupConfigurations;

	public List<ApprovalFlowGroupConfiguration> getApprovalFlowGroupConfigurations() {
		return approvalFlowGroupConfigurations;
	}

	public void setApprovalFlowGroupConfigurations(
			List<ApprovalFlowGroupConfiguration> approvalFlowGroupConfigurations) {
		this.approvalFlowGroupConfigurations = approvalFlowGroupConfigurations;
	}
}
