/*
 * Gathers a self-approval result: whether flows were found and valid, a list of flow names, a
 * string-to-string map of flows, the first name, error audit text, an auto-approval flag and audit
 * text. Every field carries an ActionResultProperty name and a colon-prefixed display string.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfApprovalResult
{
	@ActionResultProperty(name = "selfApprovalsFound", value = ":SelfApprovals Found")
	private boolean selfApprovalsFound;
	@ActionResultProperty(name = "selfApprovalFlowList", value = ":SelfApprovalFlowList")
	private List<String> selfApprovalFlowList;
	@ActionResultProperty(name = "selfApprovalFlowsValid", value = ":SelfApprovalFlowsValid")
	private boolean selfApprovalFlowsValid;
	@ActionResultProperty(name = "firstSelfApprovalName", value = ":FirstSelfApprovalName")
	private String firstSelfApprovalName;
	@ActionResultProperty(name = "auditTextForError", value = ":AuditTextForError")
	private String auditTextForError;
	@ActionResultProperty(name = "selfApprovalFlowObjects", value = ":SelfApprovalFlowObjects")
	private Map<String, String> selfApprovalFlowObjects;
	/**
	 * Uses the same property name and display string as autoApprovalStatus in AutoApprovalResult.
	 */
	@ActionResultProperty(name = "autoApprovalStatus", value = ":Auto Approval Status")
	private boolean autoApprovalStatus;
	/**
	 * Neither constructor sets this field, so it stays null until setAuditText is called.
	 */
	@ActionResultProperty(name = "auditText", value = ":AuditText")
	private String auditText;

	public String getAuditText()
	{
		return auditText;
	}

	public void setAuditText(String auditText)
	{
		this.auditText = auditText;
	}

	public boolean getAutoApprovalStatus()
	{
		return autoApprovalStatus;
	}

	public void setAutoApprovalStatus(boolean autoApprovalStatus)
	{
		this.autoApprovalStatus = autoApprovalStatus;
	}

	/**
	 * Parameters are not in field order: selfApprovalFlows goes to selfApprovalFlowObjects and
	 * isAutoApproved to autoApprovalStatus. The list and map are stored by reference, and the list
	 * must be an ArrayList here though the field and setter accept any List.
	 */
	public SelfApprovalResult(boolean selfApprovalsFound, boolean selfApprovalFlowsValid,
			ArrayList<String> selfApprovalFlowList, String firstSelfApprovalName, String auditTextForError,
			Map<String, String> selfApprovalFlows, boolean isAutoApproved)
	{
		this.selfApprovalsFound = selfApprovalsFound;
		this.selfApprovalFlowsValid = selfApprovalFlowsValid;
		this.selfApprovalFlowObjects = selfApprovalFlows;
		this.firstSelfApprovalName = firstSelfApprovalName;
		this.auditTextForError = auditTextForError;
		this.selfApprovalFlowList = selfApprovalFlowList;
		this.autoApprovalStatus = isAutoApproved;
	}

	/**
	 * Leaves every boolean false and every reference null until the setters run.
	 */
	public SelfApprovalResult()
	{
	}

	/**
	 * Boolean members use the is prefix except autoApprovalStatus, which is read through
	 * getAutoApprovalStatus.
	 */
	public boolean isSelfApprovalsFound()
	{
		return selfApprovalsFound;
	}

	public void setSelfApprovalsFound(boolean selfApprovalsFound)
	{
		this.selfApprovalsFound = selfApprovalsFound;
	}

	public List<String> getSelfApprovalFlowList()
	{
		return selfApprovalFlowList;
	}

	public void setSelfApprovalFlowList(List<String> selfApprovalFlowList)
	{
		this.selfApprovalFlowList = selfApprovalFlowList;
	}

	public boolean isSelfApprovalFlowsValid()
	{
		return selfApprovalFlowsValid;
	}

	public void setSelfApprovalFlowsValid(boolean isSelfApprovalFlowsValidParam)
	{
		this.selfApprovalFlowsValid = isSelfApprovalFlowsValidParam;
	}

	public String getFirstSelfApprovalName()
	{
		return firstSelfApprovalName;
	}

	public void setFirstSelfApprovalName(String firstSelfApprovalName)
	{
		this.firstSelfApprovalName = firstSelfApprovalName;
	}

	public String getAuditTextForError()
	{
		return auditTextForError;
	}

	public void setAuditTextForError(String auditTextForError)
	{
		this.auditTextForError = auditTextForError;
	}

	/**
	 * Returns the stored map itself, so callers see and make changes to the same instance.
	 */
	public Map<String, String> getSelfApprovalFlowObjects()
	{
		return selfApprovalFlowObjects;
	}

	public void setSelfApprovalFlowObjects(Map<String, String> selfApprovalFlowObjects)
	{
		this.selfApprovalFlowObjects = selfApprovalFlowObjects;
	}
}
