/*
 * Holds a process name together with audit text; both are set by the only constructor and can be
 * replaced later through the setters.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

public class FindApprovalResult
{
	private String processName;
	private String auditText;

	public FindApprovalResult(String processName, String auditText)
	{
		this.processName = processName;
		this.auditText = auditText;
	}

	public String getProcessName()
	{
		return processName;
	}

	public void setProcessName(String processName)
	{
		this.processName = processName;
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
