package com.zaldetra.arsys.domain.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * A usage event as it is sent to, and read back from, the telemetry service: the action and its
 * namespace, the actor, the source system and sub system (the application), the tenant, the
 * attributes and the creation time as ISO local date-time text in UTC. Other properties of a
 * message read back are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsageEventMessage {

	private String actionNs;
	private String action;
	private String actor;
	private String sourceSystemId;
	private String sourceSubSystemId;
	private String tenantName;
	private Map<String, String> attributesMap;
	private String createdTimestamp;

	public String getActionNs() {
		return actionNs;
	}

	public void setActionNs(String actionNs) {
		this.actionNs = actionNs;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getSourceSystemId() {
		return sourceSystemId;
	}

	public void setSourceSystemId(String sourceSystemId) {
		this.sourceSystemId = sourceSystemId;
	}

	public String getSourceSubSystemId() {
		return sourceSubSystemId;
	}

	public void setSourceSubSystemId(String sourceSubSystemId) {
		this.sourceSubSystemId = sourceSubSystemId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public Map<String, String> getAttributesMap() {
		return attributesMap;
	}

	public void setAttributesMap(Map<String, String> attributesMap) {
		this.attributesMap = attributesMap;
	}

	public String getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(String createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("UsageEventMessage [actionNs=").append(actionNs);
		builder.append(", action=").append(action);
		builder.append(", actor=").append(actor);
		builder.append(", sourceSystemId=").append(sourceSystemId);
		builder.append(", sourceSubSystemId=").append(sourceSubSystemId);
		builder.append(", tenantName=").append(tenantName);
		builder.append(", attributesMap=").append(attributesMap);
		builder.append(", createdTimestamp=").append(createdTimestamp);
		builder.append("]");
		return builder.toString();
	}
}
