/*
 * Pairs a self-approval name with audit text; only the default constructor exists, so both stay
 * null until set through the setters.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

public class SelfApprovalFlow
{
	private String selfApprovalName;
	private String auditText;

	public String getSelfApprovalName()
	{
		return selfApprovalName;
	}

	public void setSelfApprovalName(String selfApprovalName)
	{
		this.selfApprovalName = selfApprovalName;
	}

	public String getAuditText()
	{
		return auditText;
	}

	public void setAuditText(String auditText)
	{
		this.auditText = auditText;
	}
}
