package com.zaldetra.arsys.messaging;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;

import java.util.HashMap;
import java.util.Map;

/**
 * An application signal for the servers of a group: the signal number and, for an application
 * pending entry, the values of that entry (category, command, form, source id, tag, other text,
 * field ids, submitter and create time). A configuration change of an operation group also names
 * the operation group, whose configuration label is the setting to change.
 */
public class ApplicationMessageData extends ServerGroupMessageData {

	private static final long serialVersionUID = 4811620317525861092L;

	/** The value a setting gets when its operation group is suspended. */
	private static final String SUSPENDED_VALUE = "T";

	/** The value a setting gets when its operation group is resumed. */
	private static final String RESUMED_VALUE = "F";

	private int sigNum;

	private ServerGroupOpMstr operationGroup;

	private String pendingId;

	private String category;

	private String command;

	private String form;

	private String sourceId;

	private String tag;

	private String otherShort;

	private String otherLong;

	private Integer fieldId1;

	private Integer fieldId2;

	private Integer fieldId3;

	private String submitter;

	private Long createdTime;

	public ApplicationMessageData(int signal) {
		super(ServerGroupMessageType.APPLICATION_SIGNAL);
		this.sigNum = signal;
	}

	public ApplicationMessageData(int signal, ServerGroupOpMstr operationGroup, CallType callType) {
		this(signal);
		this.operationGroup = operationGroup;
		this.callType = callType;
	}

	public int getSigNum() {
		return sigNum;
	}

	public void setSigNum(int sigNum) {
		this.sigNum = sigNum;
	}

	public ServerGroupOpMstr getOperationGroup() {
		return operationGroup;
	}

	/** The setting that the operation group's suspend or resume changes, or null. */
	public String getArConfFilePropertyName() {
		return operationGroup == null ? null : operationGroup.getConfigLabel();
	}

	/** "T" when the operation group is suspended, "F" otherwise. */
	public String getArConfFilePropertyValue() {
		return callType == CallType.SUSPEND ? SUSPENDED_VALUE : RESUMED_VALUE;
	}

	public String getPendingId() {
		return pendingId;
	}

	public void setPendingId(String pendingId) {
		this.pendingId = pendingId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOtherShort() {
		return otherShort;
	}

	public void setOtherShort(String otherShort) {
		this.otherShort = otherShort;
	}

	public String getOtherLong() {
		return otherLong;
	}

	public void setOtherLong(String otherLong) {
		this.otherLong = otherLong;
	}

	public Integer getFieldId1() {
		return fieldId1;
	}

	public void setFieldId1(Integer fieldId1) {
		this.fieldId1 = fieldId1;
	}

	public Integer getFieldId2() {
		return fieldId2;
	}

	public void setFieldId2(Integer fieldId2) {
		this.fieldId2 = fieldId2;
	}

	public Integer getFieldId3() {
		return fieldId3;
	}

	public void setFieldId3(Integer fieldId3) {
		this.fieldId3 = fieldId3;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public Long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Long createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * The message as a map for the application signal listeners: the type marker "Application",
	 * the signal number and the entry values.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("type", "Application");
		dataMap.put("signal", sigNum);
		dataMap.put("pendingId", pendingId);
		dataMap.put("category", category);
		dataMap.put("command", command);
		dataMap.put("form", form);
		dataMap.put("sourceId", sourceId);
		dataMap.put("tag", tag);
		dataMap.put("otherShort", otherShort);
		dataMap.put("otherLong", otherLong);
		dataMap.put("fieldId1", fieldId1);
		dataMap.put("fieldId2", fieldId2);
		dataMap.put("fieldId3", fieldId3);
		dataMap.put("submitter", submitter);
		dataMap.put("createdTime", createdTime);
		return dataMap;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("ApplicationMessageData [sigNum=").append(sigNum).append(", category=")
				.append(category).append(", command=").append(command).append(", pendingId=").append(pendingId)
				.append(", operationGroup=").append(operationGroup).append(", ").append(super.toString()).append("]")
				.toString();
	}
}
