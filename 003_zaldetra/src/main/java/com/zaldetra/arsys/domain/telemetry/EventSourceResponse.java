/*
 * Mutable holder for the data describing a created event source. It keys the source by sourceId
 * instead of EventSource's sourceSystemId and adds a creation timestamp and a numeric status. It
 * has no toString override, so printing it gives the default Object form.
 */
package com.zaldetra.arsys.domain.telemetry;

import java.time.LocalDateTime;
import java.util.Map;

public class EventSourceResponse {

	private String sourceId;
	private String tenantName;
	private String topicName;
	private String notificationTopicName;
	/**
	 * LocalDateTime carries no zone or offset, so the timestamp is only meaningful alongside
	 * whatever zone the producer used.
	 */
	private LocalDateTime createdTs;
	/**
	 * A primitive int, so it reads 0 until set. The meaning of each code is not defined in this
	 * class.
	 */
	private int status;
	private Map<String, String> additionalProperties;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getNotificationTopicName() {
		return notificationTopicName;
	}

	public void setNotificationTopicName(String notificationTopicName) {
		this.notificationTopicName = notificationTopicName;
	}

	public LocalDateTime getCreatedTs() {
		return createdTs;
	}

	public void setCreatedTs(LocalDateTime createdTs) {
		this.createdTs = createdTs;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, String> getAdditionalProperties() {
		return additionalProperties;
	}

	public void setAdditionalProperties(Map<String, String> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

}
