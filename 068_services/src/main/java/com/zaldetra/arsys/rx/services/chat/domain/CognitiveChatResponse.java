/*
 * Holds what the cognitive engine returns for one turn: output texts, updated chat variables,
 * recognised intents and entities, optional dialog suggestions, a follow-up chat action and a
 * failure flag. The chat variables map is created on first read if none was supplied.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CognitiveChatResponse {

	private List<ResponseText> outputTexts;

	private Object currentIntents;
	
	private Object currentEntities;

	/**
	 * Jackson skips this field when serialising and deserialising, so the action travels only in
	 * memory.
	 */
	@JsonIgnore
	private ChatAction chatAction;

	private Map<String, Object> chatVariables;

	/**
	 * Defaults to false until setIsExecutionFailed is called.
	 */
	private boolean isExecutionFailed;

	public CognitiveChatResponse(Map<String, Object> chatVariables, Object currentIntents, Object currentEntities, List<ResponseText> outputTexts) {

		this.chatVariables 		= chatVariables;
		this.currentIntents 	= currentIntents;
		this.currentEntities 	= currentEntities;
		this.outputTexts 		= outputTexts;
	}

	public CognitiveChatResponse(Map<String, Object> chatVariables, List<ResponseText> outputTexts) {

		this.chatVariables 	= chatVariables;
		this.outputTexts 	= outputTexts;
	}
	
	/**
	 * Never returns null. A missing map is replaced by an empty HashMap, and later reads share
	 * that same map.
	 */
	public Map<String, Object> getChatVariables() {
		
		if (null == this.chatVariables) {
		
			this.chatVariables = new HashMap<String, Object>();
		}
		
		return this.chatVariables;
	}
	
	public Object getCurrentIntents() {

		return this.currentIntents;
	}
	
	public Object getCurrentEntities() {

		return this.currentEntities;
	}

	public List<ResponseText> getOutputTexts() {

		return outputTexts;
	}

	public void setOutputTexts(List<ResponseText> outputTexts) {

		this.outputTexts = outputTexts;
	}

	/**
	 * Appends to the list held by the response, so it needs a non-null, modifiable list from the
	 * constructor or setOutputTexts. A null list throws NullPointerException.
	 */
	public void addOutputText(ResponseText outputText) {

		outputTexts.add(outputText);
	}

	public ChatAction getChatAction() {

		return chatAction;
	}

	public void setChatAction(ChatAction chatAction) {

		this.chatAction = chatAction;
	}

	public boolean getIsExecutionFailed() {
		return isExecutionFailed;
	}

	public void setIsExecutionFailed(boolean isExecutionFailed) {
		this.isExecutionFailed = isExecutionFailed;
	}

	private Object currentDialogSuggestions;

	/**
	 * The dialog suggestions the provider offered with this response, when it could not tell the
	 * user's intent apart; null when there are none.
	 */
	public Object getCurrentDialogSuggestions() {
		return currentDialogSuggestions;
	}

	public void setCurrentDialogSuggestions(Object currentDialogSuggestions) {
		this.currentDialogSuggestions = currentDialogSuggestions;
	}
}
