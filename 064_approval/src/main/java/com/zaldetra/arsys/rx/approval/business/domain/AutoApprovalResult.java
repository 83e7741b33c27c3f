/*
 * Carries the outcome of an automatic approval check as a boolean status and an audit text string,
 * set through the constructor or replaced later through the setters.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;

public class AutoApprovalResult
{

	/**
	 * Each field is tagged with ActionResultProperty, pairing a property name that matches the
	 * field with a colon-prefixed display string.
	 */
	@ActionResultProperty(name = "autoApprovalStatus", value = ":Auto Approval Status")
	private boolean autoApprovalStatus;
	@ActionResultProperty(name = "approvalAuditText", value = ":Approval Audit Text")
	private String approvalAuditText;

	public boolean getAutoApprovalStatus()
	{
		return autoApprovalStatus;
	}

	public void setAutoApprovalStatus(boolean autoApprovalStatus)
	{
		this.autoApprovalStatus = autoApprovalStatus;
	}

	public String getApprovalAuditText()
	{
		return approvalAuditText;
	}

	public void setApprovalAuditText(String approvalAuditText)
	{
		this.approvalAuditText = approvalAuditText;
	}

	public AutoApprovalResult(boolean autoApprovalStatus, String approvalAuditText)
	{
		this.autoApprovalStatus = autoApprovalStatus;
		this.approvalAuditText = approvalAuditText;
	}
}
