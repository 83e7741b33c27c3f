/*
 * Holds the data of one approval signature as a mutable bean: each value sits in a private field
 * behind a plain getter and setter, and no method checks, converts or links values. Most property
 * names equal a fieldName in SignatureDetailFieldIdsEnum; for example, actionDate is listed there
 * with id 11000, so that enum's ids line up with these properties by name. No method depends on
 * another, so calls may come in any order.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.Map;

public class SignatureDetail {

	/**
	 * Dates and times are kept as strings exactly as set; nothing here parses or formats them.
	 */
	private String actionDate;
	private String summary;
	/**
	 * Held apart from requesterGUID; the enum also lists a requesterFullName name that has no
	 * field in this class.
	 */
	private String requester;
	private String requesterGUID;
	private String priority;
	private String application;
	private String status;
	private String request;
	private String requestGUID;
	/**
	 * Separate from signatureInstanceID: the enum gives signatureID id 13190 and gives
	 * signatureInstanceID the reserved record id.
	 */
	private String signatureID;
	private String createDateSig;
	private String approverSignature;
	private String alternateSignature;
	private String process;
	/**
	 * Boxed, so null stays distinct from zero when no order was given; the enum maps it to id
	 * 14501.
	 */
	private Integer order;
	private String approvalID;
	private String nextGlobalEscalationTime;
	private String signatureInstanceID;
	private String assigneeGroupPermissions;
	private String statusDtl;
	/**
	 * A single string rather than a collection, stored exactly as set.
	 */
	private String approvers;
	private String processInstanceId;
	private String modifiedDateSig;
	private String notes;
	private String nextActionEscalationDate;
	private String sigTermStateDate;
	private String justification;
	/**
	 * Four generic slots that the enum maps to ids 14508 to 14511; this class gives them no fixed
	 * meaning.
	 */
	private String otherDetail1;
	private String otherDetail2;
	private String otherDetail3;
	private String otherDetail4;
	/**
	 * Neither this field nor justificationField, canReassign or processType has a fieldName in
	 * SignatureDetailFieldIdsEnum, so none of that enum's maps hold an id for them.
	 */
	private String requireJustificationOnRejection;
	private String justificationField;
	private String canReassign;
	private String toolTip;
	/**
	 * Boxed like order, so null means unset; the setter accepts any Integer, with no bound such as
	 * 0 to 100.
	 */
	private Integer approverPercentage;
	private String processType;
	/**
	 * Primitives, so both start at 0 and can never be null, unlike order and approverPercentage;
	 * the enum maps them to ids 304412435 and 304412436.
	 */
	private int detailIterationVersion;
	private int signatureIterationVersion;
	/**
	 * Has no enum entry; holds whichever map the setter was last given, or null.
	 */
	private Map<String, String> resolvedDisplayValues;
	/**
	 * @return the requesterGUID
	 */
	public String getRequesterGUID() {
		return requesterGUID;
	}

	/**
	 * @param requesterGUID
	 *            the requesterGUID to set
	 */
	public void setRequesterGUID(String requesterGUID) {
		this.requesterGUID = requesterGUID;
	}

	/**
	 * @return the requestGUID
	 */
	public String getRequestGUID() {
		return requestGUID;
	}

	/**
	 * @param requestGUID
	 *            the requestGUID to set
	 */
	public void setRequestGUID(String requestGUID) {
		this.requestGUID = requestGUID;
	}

	/**
	 * @return the toolTip
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * @param toolTip
	 *            the toolTip to set
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getSignatureID() {
		return signatureID;
	}

	public void setSignatureID(String signatureID) {
		this.signatureID = signatureID;
	}

	/**
	 * @return the approverSignature
	 */
	public String getApproverSignature() {
		return approverSignature;
	}

	/**
	 * @param approverSignature
	 *            the approverSignature to set
	 */
	public void setApproverSignature(String approverSignature) {
		this.approverSignature = approverSignature;
	}

	/**
	 * @return the alternateSignature
	 */
	public String getAlternateSignature() {
		return alternateSignature;
	}

	/**
	 * @param alternateSignature
	 *            the alternateSignature to set
	 */
	public void setAlternateSignature(String alternateSignature) {
		this.alternateSignature = alternateSignature;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	/**
	 * @return the order
	 */
	public Integer getOrder() {
		// Null when setOrder was never called or was given null, so callers that unbox to int must
		// check first.
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(Integer order) {
		this.order = order;
	}

	/**
	 * @return the approvalID
	 */
	public String getApprovalID() {
		return approvalID;
	}

	/**
	 * @param approvalID
	 *            the approvalID to set
	 */
	public void setApprovalID(String approvalID) {
		this.approvalID = approvalID;
	}

	/**
	 * @return signatureInstanceID
	 */
	public String getSignatureInstanceID() {
		return signatureInstanceID;
	}

	public void setSignatureInstanceID(String signatureInstanceID) {
		this.signatureInstanceID = signatureInstanceID;
	}

	/**
	 * @return assigneeGroupPermissions
	 */
	public String getAssigneeGroupPermissions() {
		// Kept as one string that the enum binds to id 112; nothing here interprets the
		// permissions.
		return assigneeGroupPermissions;
	}

	public void setAssigneeGroupPermissions(String assigneeGroupPermissions) {
		this.assigneeGroupPermissions = assigneeGroupPermissions;
	}

	/**
	 * @return statusDtl
	 */
	public String getStatusDtl() {
		// Distinct from status: the enum maps statusDtl to id 7 and status to id 13191.
		return statusDtl;
	}

	public void setStatusDtl(String statusDtl) {
		this.statusDtl = statusDtl;
	}

	public String getApprovers() {
		return approvers;
	}

	public void setApprovers(String approvers) {
		this.approvers = approvers;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Backs the enum's SIGNATURE_DUE_DATE entry, id 11000, though the property here is called
	 * actionDate.
	 */
	public String getActionDate() {
		return actionDate;
	}

	public void setActionDate(String actionDate) {
		this.actionDate = actionDate;
	}

	/**
	 * The enum maps this to id 3 and modifiedDateSig to id 13189.
	 */
	public String getCreateDateSig() {
		return createDateSig;
	}

	public void setCreateDateSig(String createDateSig) {
		this.createDateSig = createDateSig;
	}

	/**
	 * @return the nextGlobalEscalationTime
	 */
	public String getNextGlobalEscalationTime() {
		return nextGlobalEscalationTime;
	}

	/**
	 * @param nextGlobalEscalationTime
	 *            the nextGlobalEscalationTime to set
	 */
	public void setNextGlobalEscalationTime(String nextGlobalEscalationTime) {
		this.nextGlobalEscalationTime = nextGlobalEscalationTime;
	}

	public String getModifiedDateSig() {
		return modifiedDateSig;
	}

	public void setModifiedDateSig(String modifiedDateSig) {
		this.modifiedDateSig = modifiedDateSig;
	}

	public String getNextActionEscalationDate() {
		return nextActionEscalationDate;
	}

	public void setNextActionEscalationDate(String nextActionEscalationDate) {
		this.nextActionEscalationDate = nextActionEscalationDate;
	}

	public String getSigTermStateDate() {
		return sigTermStateDate;
	}

	public void setSigTermStateDate(String sigTermStateDate) {
		this.sigTermStateDate = sigTermStateDate;
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	public String getOtherDetail1() {
		return otherDetail1;
	}

	public void setOtherDetail1(String otherDetail1) {
		this.otherDetail1 = otherDetail1;
	}

	public String getOtherDetail2() {
		return otherDetail2;
	}

	public void setOtherDetail2(String otherDetail2) {
		this.otherDetail2 = otherDetail2;
	}

	public String getOtherDetail3() {
		return otherDetail3;
	}

	public void setOtherDetail3(String otherDetail3) {
		this.otherDetail3 = otherDetail3;
	}

	public String getOtherDetail4() {
		return otherDetail4;
	}

	public void setOtherDetail4(String otherDetail4) {
		this.otherDetail4 = otherDetail4;
	}

	/**
	 * @return the requireJustificationOnRejection
	 */
	public String getRequireJustificationOnRejection() {
		// Also a string rather than a boolean; no method here reads it when justification is set
		// or checked.
		return requireJustificationOnRejection;
	}

	/**
	 * @param requireJustificationOnRejection
	 *            the requireJustificationOnRejection to set
	 */
	public void setRequireJustificationOnRejection(String requireJustificationOnRejection) {
		this.requireJustificationOnRejection = requireJustificationOnRejection;
	}

	/**
	 * @return the justificationField
	 */
	public String getJustificationField() {
		return justificationField;
	}

	/**
	 * @param justificationField
	 *            the justificationField to set
	 */
	public void setJustificationField(String justificationField) {
		this.justificationField = justificationField;
	}

	/**
	 * Returns a string, not a boolean, so callers compare its text rather than test it directly.
	 */
	public String getCanReassign() {
		return canReassign;
	}

	public void setCanReassign(String canReassign) {
		this.canReassign = canReassign;
	}

	/**
	 * @return the approverPercentage
	 */
	public Integer getApproverPercentage() {
		// May return null, as with getOrder, so unboxing needs a null check.
		return approverPercentage;
	}

	/**
	 * @param approverPercentage
	 *            the approverPercentage to set
	 */
	public void setApproverPercentage(Integer approverPercentage) {
		this.approverPercentage = approverPercentage;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	/**
	 * @return the resolvedDisplayValues
	 */
	public Map<String, String> getResolvedDisplayValues() {
		// Returns the stored map reference itself, so changes made through it also show in this
		// object; null until the setter is called.
		return resolvedDisplayValues;
	}

	/**
	 * @param resolvedDisplayValues
	 *            the resolvedDisplayValues to set
	 */
	public void setResolvedDisplayValues(Map<String, String> resolvedDisplayValues) {
		// Keeps the caller's map rather than a copy, so later changes to that map show through
		// getResolvedDisplayValues.
		this.resolvedDisplayValues = resolvedDisplayValues;
	}

	/**
	 * @return the detailIterationVersion
	 */
	public int getDetailIterationVersion() {
		// Returns 0 until set, because an int field defaults to zero.
		return detailIterationVersion;
	}

	/**
	 * @param detailIterationVersion
	 *            the detailIterationVersion to set
	 */
	public void setDetailIterationVersion(int detailIterationVersion) {
		this.detailIterationVersion = detailIterationVersion;
	}

	/**
	 * @return the signatureIterationVersion
	 */
	public int getSignatureIterationVersion() {
		return signatureIterationVersion;
	}

	/**
	 * @param signatureIterationVersion
	 *            the signatureIterationVersion to set
	 */
	public void setSignatureIterationVersion(int signatureIterationVersion) {
		this.signatureIterationVersion = signatureIterationVersion;
	}
}
