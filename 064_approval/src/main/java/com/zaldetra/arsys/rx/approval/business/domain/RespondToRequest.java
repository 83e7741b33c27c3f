/*
 * Serializable holder for one request's response data: identifiers for the approval, application
 * request, question, more-information record and signature, a QuestionType, question, comment and
 * response texts, assignee groups, and an attachment byte array alongside file name and media type
 * strings. Every member is a plain getter or setter with no checks, so any field may be null.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.io.Serializable;

public class RespondToRequest implements Serializable
{
	/**
	 * Fixed at 1; changing it makes data serialized under the old value fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String approvalId;
	private String applicationRequestId;
	/**
	 * QuestionType is an enum, so Java serialization writes this field by constant name rather
	 * than by its type code.
	 */
	private QuestionType type;
	private String questionText;
	private String commentsText;
	private String responseText;
	private String questionId;
	private String applicationName;
	private String questionTo;
	private String moreInformationId;
	private String signatureId;
	/**
	 * A single string; nothing here splits or validates it.
	 */
	private String assigneeGroups;
	private String fileName;
	private String mediaType;

	/**
	 * Set and returned as the same array reference, so changes a caller makes to the array
	 * afterwards show through getAttachment.
	 */
	private byte[] attachment;

	public String getMediaType()
	{
		return mediaType;
	}

	public void setMediaType(String mediaType)
	{
		this.mediaType = mediaType;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getAssigneeGroups()
	{
		return assigneeGroups;
	}

	public void setAssigneeGroups(String assigneeGroups)
	{
		this.assigneeGroups = assigneeGroups;
	}

	public String getSignatureId()
	{
		return signatureId;
	}

	public void setSignatureId(String signatureId)
	{
		this.signatureId = signatureId;
	}

	public byte[] getAttachment()
	{
		return attachment;
	}

	public void setAttachment(byte[] attachment)
	{
		this.attachment = attachment;
	}

	public String getQuestionTo()
	{
		return questionTo;
	}

	public void setQuestionTo(String questionTo)
	{
		this.questionTo = questionTo;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public String getMoreInformationId()
	{
		return moreInformationId;
	}

	public void setMoreInformationId(String moreInformationId)
	{
		this.moreInformationId = moreInformationId;
	}

	public String getQuestionId()
	{
		return questionId;
	}

	public void setQuestionId(String questionId)
	{
		this.questionId = questionId;
	}

	public String getApprovalId()
	{
		return approvalId;
	}

	public void setApprovalId(String approvalId)
	{
		this.approvalId = approvalId;
	}

	public String getApplicationRequestId()
	{
		return applicationRequestId;
	}

	public void setApplicationRequestId(String applicationRequestId)
	{
		this.applicationRequestId = applicationRequestId;
	}

	public QuestionType getType()
	{
		return type;
	}

	public void setType(QuestionType type)
	{
		this.type = type;
	}

	public String getQuestionText()
	{
		return questionText;
	}

	public void setQuestionText(String questionText)
	{
		this.questionText = questionText;
	}

	public String getCommentsText()
	{
		return commentsText;
	}

	public void setCommentsText(String commentsText)
	{
		this.commentsText = commentsText;
	}

	public String getResponseText()
	{
		return responseText;
	}

	public void setResponseText(String responseText)
	{
		this.responseText = responseText;
	}
}
