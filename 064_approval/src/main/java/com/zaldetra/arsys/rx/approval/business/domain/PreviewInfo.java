/*
 * Plain holder for preview details, keeping every value, dates and status included, as a string
 * with one getter and one setter each.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

public class PreviewInfo
{

	private String signatureId;

	private String approvers;

	/**
	 * Stored as text, so no date format is checked or applied here.
	 */
	private String signatureDueDate;

	/**
	 * Its counterpart in PreviewInfoFieldIdEnum is named "status", while the other fields share
	 * their names with entries there.
	 */
	private String approvalStatus;

	private String application;

	private String sigTermStateDate;

	/**
	 * Kept as a string; nothing here parses or checks it.
	 */
	private String nextActionEscalationTime;


	public String getSignatureId()
	{
		return signatureId;
	}

	public void setSignatureId(String signatureId)
	{
		this.signatureId = signatureId;
	}

	public String getApprovers()
	{
		return approvers;
	}

	public void setApprovers(String approvers)
	{
		this.approvers = approvers;
	}

	public String getSignatureDueDate()
	{
		return signatureDueDate;
	}

	public void setSignatureDueDate(String signatureDueDate)
	{
		this.signatureDueDate = signatureDueDate;
	}

	public String getApprovalStatus()
	{
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus)
	{
		this.approvalStatus = approvalStatus;
	}

	public String getApplication()
	{
		return application;
	}

	public void setApplication(String application)
	{
		this.application = application;
	}

	public String getSigTermStateDate()
	{
		return sigTermStateDate;
	}

	public void setSigTermStateDate(String sigTermStateDate)
	{
		this.sigTermStateDate = sigTermStateDate;
	}

	public String getNextActionEscalationTime()
	{
		return nextActionEscalationTime;
	}

	public void setNextActionEscalationTime(String nextActionEscalationTime)
	{
		this.nextActionEscalationTime = nextActionEscalationTime;
	}
}
