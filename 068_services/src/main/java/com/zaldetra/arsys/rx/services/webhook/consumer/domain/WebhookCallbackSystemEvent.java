/*
 * Mutable carrier for the data of one webhook callback, built empty and filled through setters so
 * it can be handed on as a system event.
 */
package com.zaldetra.arsys.rx.services.webhook.consumer.domain;

import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;

public class WebhookCallbackSystemEvent implements SystemEvent {
	/**
	 * Fixed serialization version id; changing it stops previously serialized copies from loading.
	 */
	private static final long serialVersionUID = -7400084462145096335L;
	private String requestBody;
	private String webhookDataEntryGuid;
	private String fullyQualifiedConfigName;
	/**
	 * Kept apart from requestBody; each is set on its own and neither is derived from the other
	 * here.
	 */
	private String jsonRequestBody;
	private String processCorrelationId;
	/**
	 * Every field stays null until its setter runs.
	 */
	public WebhookCallbackSystemEvent() {
	}
	public String getFullyQualifiedConfigName() {
		return fullyQualifiedConfigName;
	}
	public void setFullyQualifiedConfigName(String fullyQualifiedConfigName) {
		this.fullyQualifiedConfigName = fullyQualifiedConfigName;
	}
	public String getRequestBody() {
		return requestBody;
	}
	public void setRequestBody(String body) {
		this.requestBody = body;
	} 
	public String getWebhookDataEntryGuid() {
		return webhookDataEntryGuid;
	}
	public void setWebhookDataEntryGuid(String webhookDataEntryGuid) {
		this.webhookDataEntryGuid = webhookDataEntryGuid;
	}	
	public String getJsonRequestBody() {
		return jsonRequestBody;
	}
	public void setJsonRequestBody(String jsonRequestBody) {
		this.jsonRequestBody = jsonRequestBody;
	}
	public String getProcessCorrelationId() {
		return processCorrelationId;
	}
	public void setProcessCorrelationId(String processCorrelationId) {
		this.processCorrelationId = processCorrelationId;
	}
}
