/*
 * Holds one stored processor configuration: its GUID, bundle id, full name, processor kind and the
 * string settings a processor reads back by key.
 */
package com.zaldetra.arsys.rx.services.webhook.consumer.domain;

import java.util.HashMap;
import java.util.Map;

public class WebhookCallbackProcessorConfiguration {
	private String guid;
	private String bundleId;
	private String fullyQualifiedName;
	private Map<String, String> configValueMap = new HashMap<String, String>();
	private Processor processor;
	
	public WebhookCallbackProcessorConfiguration(String guid, String bundleId, String fullyQualifiedName, Processor processor,
			Map<String, String> configValueMap) {
		super();
		this.guid = guid;
		this.bundleId = bundleId;
		this.fullyQualifiedName = fullyQualifiedName;
		this.processor = processor;
		// The caller's map is stored as given, not copied, so later changes to it show through
		// getValue.
		this.configValueMap = configValueMap;
	}
	public String getGuid() {
		return guid;
	}	
	public Processor getProcessor() {
		return processor;
	}
	public String getValue(String configKey) {
		// Returns null for a key that has no setting.
		return configValueMap.get(configKey);
	}
	public String getBundleId() {
		return bundleId;
	}
	/**
	 * bundleId is the only field that can change after construction.
	 */
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}		
}
