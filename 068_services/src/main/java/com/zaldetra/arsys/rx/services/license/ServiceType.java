/*
 * Names the licensable services, each with a wire name used for JSON and a display name. Four
 * entries take their wire name from the matching CognitiveServiceType prefix; the others use
 * literal text.
 */
package com.zaldetra.arsys.rx.services.license;

import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import org.apache.commons.lang3.StringUtils;

public enum ServiceType {
	CHAT(CognitiveServiceType.CHAT.getPropertyPrefix(), "Chatbot"),
	SUMMARIZATION("Summarization", "Summarization"),
	TONE_ANALYZER(CognitiveServiceType.TONE_ANALYZER.getPropertyPrefix(), "Tone Analyzer"),
	CLASSIFICATION(CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER.getPropertyPrefix(), "Natural Language Classifier"),
	SEARCH(CognitiveServiceType.SEARCH.getPropertyPrefix(), "Congnitive Search"),
	TRANSLATION("Translation", "Real Time Translation"),
	// The chatbot itself (its configuration and channels), licensed apart from the cognitive chat provider.
	CHATBOT("Chatbot", "Chatbot");
	
	private String name;
	private String displayName;
	
	private ServiceType(String name, String displayName){
		this.name = name;
		this.displayName = displayName;
	}
	
	/**
	 * Jackson writes the wire name, not the constant name.
	 */
	@JsonValue
	public String getName(){
		return this.name;
	}
	
	public String getDisplayName(){
		return this.displayName;
	}
	
	@JsonCreator
	public static ServiceType forValue(String value){
		for (ServiceType serviceType : values()) {
			if(StringUtils.equals(serviceType.name(), value) || StringUtils.equals(serviceType.getName(), value))
				return serviceType;
		}
		return null;
	}
}
