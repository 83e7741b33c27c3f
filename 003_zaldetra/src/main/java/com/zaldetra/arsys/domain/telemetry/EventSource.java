/*
 * Plain data holder describing an event source: its system id, tenant, topic names, and an
 * optional string-to-string property map. Jackson serialization leaves the property map out
 * entirely when it is null. The string constants are fixed key names kept on the type.
 */
package com.zaldetra.arsys.domain.telemetry;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

public class EventSource {

	public static final String IMS_SERVICE_URL = "imsServiceUrl";
	public static final String PLATFORM_RSSO_URL = "rssoUrl";
	public static final String PLATFORM_RSSO_CLIENT_ID = "rssoClientId";
	public static final String PLATFORM_RSSO_CLIENT_SECRET = "rssoClientSecret";
	public static final String PLATFORM_HOST_NAME = "hostName";
    
	private String sourceSystemId;
	private String tenantName;
	private String topicName;
	private String notificationTopicName;
	/**
	 * With NON_NULL, a null map is left out of the JSON output, while an empty map is still
	 * written as {}.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
    private Map<String, String> additionalProperties;

	public String getSourceSystemId() {
		return sourceSystemId;
	}

	public void setSourceSystemId(String sourceSystemId) {
		this.sourceSystemId = sourceSystemId;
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
	
	/**
	 * The same inclusion rule is repeated on the getter so it applies whether Jackson finds the
	 * property through the field or through the accessor.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, String> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

	/**
	 * The additional properties are left out of this text, so their contents never show up where
	 * an EventSource is printed.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EventSource [sourceSystemId=").append(sourceSystemId).append(", tenantName=").append(tenantName)
				.append(", topicName=").append(topicName).append(", notificationTopicName=")
				.append(notificationTopicName).append("]");
		return builder.toString();
	}
	
}
