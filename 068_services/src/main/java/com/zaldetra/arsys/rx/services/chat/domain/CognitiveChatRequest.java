/*
 * Carries one user turn to the cognitive bot engine: the input text, the chat variables, and
 * optionally the intents and entities already recognised. The constructors set every field except
 * the chat variables, which a setter can replace later. Extra input properties live in a map that
 * is created the first time it is read.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.HashMap;
import java.util.Map;

public class CognitiveChatRequest {

	private String inputText;
	
	/**
	 * Typed as Object, so it holds whatever shape the caller passes. It stays null when the
	 * two-argument constructor is used, as does currentEntities.
	 */
	private Object currentIntents;
	
	private Object currentEntities;
	
	private Map<String, Object> additionalInputProperties;
	
	private Map<String, Object> chatVariables;

	public CognitiveChatRequest(Map<String, Object> chatVariables, Object currentIntents, Object currentEntities, String inputText) {

		this.chatVariables 		= chatVariables;
		this.currentIntents 	= currentIntents;
		this.currentEntities 	= currentEntities;
		this.inputText 			= inputText;
	}
	
	public CognitiveChatRequest(Map<String, Object> chatVariables, Object currentIntents, Object currentEntities, String inputText, Map<String, Object> additionalInputProperties) {

		this.chatVariables 				= chatVariables;
		this.currentIntents 			= currentIntents;
		this.currentEntities 			= currentEntities;
		this.inputText 					= inputText;
		this.additionalInputProperties 	= additionalInputProperties;
	}

	/**
	 * Constructor which sets values to the maps and the input text.
	 * 
	 * @param chatVariables The map object containing the chat context and other request objects 
	 * @param inputText Input text for Cognitive bot engine
	 */
	public CognitiveChatRequest(Map<String, Object> chatVariables, String inputText) {

		this.chatVariables = chatVariables;
		this.inputText 	   = inputText;
	}
	
	public Object getCurrentIntents() {

		return this.currentIntents;
	}
	
	public Object getCurrentEntities() {

		return this.currentEntities;
	}

	public Map<String, Object> getChatVariables() {
		
		return this.chatVariables;
	}
	
	public void setChatVariables(Map<String, Object> chatVariables) {
		
		this.chatVariables = chatVariables;
	}

	public String getInputText() {

		return this.inputText;
	}
	
	/**
	 * Creates and keeps an empty HashMap when none was given. Entries put into the returned map
	 * therefore stay on this request.
	 */
	public Map<String, Object> getAdditionalInputProperties() {

		if (null == additionalInputProperties) {
		
			additionalInputProperties = new HashMap<String, Object>();
		}
		
		return additionalInputProperties;
	}
}
