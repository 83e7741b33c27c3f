package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the cognitive service types and their property prefixes.
 * 
 *
 */
public enum CognitiveServiceType {
	NATURAL_LANGUAGE_CLASSIFIER("Natural Language Classifier", "naturalLanguageClassifier"),
	CHAT("Chat","conversation"),
	SEARCH("Search","search"),
	TONE_ANALYZER("Tone Analyzer", "toneAnalyzer"),
	WATSON("Watson", "watson");
	
	
	private String name;
	private String propertyPrefix;
	private static Map<String, CognitiveServiceType> cognitiveServiceTypeByPropertyPrefix = new HashMap<>();
	
	static {
		for (CognitiveServiceType cognitiveServiceType : CognitiveServiceType.values()) {
			cognitiveServiceTypeByPropertyPrefix.put(cognitiveServiceType.propertyPrefix, cognitiveServiceType);
		}
	}
	
	CognitiveServiceType(String name, String propertyPrefix) {
		this.name = name;
		this.propertyPrefix = propertyPrefix;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the propertyPrefix
	 */
	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	/**
	 * Gets the cognitive service type enumeration based on the property prefix.
	 * 
	 * @param propertyPrefix the property prefix of service
	 * @return the cognitive service type enumeration value
	 */
	public static CognitiveServiceType getCognitiveServiceTypeByPropertyPrefix(String propertyPrefix) {
		return cognitiveServiceTypeByPropertyPrefix.get(propertyPrefix);
	}

}
