/*
 * Mutable holder for a list of chatbot configurations, a display flag and a count, filled through
 * setters and read back through getters.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

public class AvailableChatbotsResponse {
	private List<ChatbotConfigurationInfo> chatbots;
	private boolean displayContent;
	/**
	 * Set separately from chatbots; nothing here keeps it equal to the list's size.
	 */
	private int chatbotCount;
	
	public List<ChatbotConfigurationInfo> getChatbots() {
		return chatbots;
	}
	public void setChatbots(List<ChatbotConfigurationInfo> chatbots) {
		this.chatbots = chatbots;
	}
	public boolean isDisplayContent() {
		return displayContent;
	}
	public void setDisplayContent(boolean displayContent) {
		this.displayContent = displayContent;
	}
	public int getChatbotCount() {
		return chatbotCount;
	}
	public void setChatbotCount(int chatbotCount) {
		this.chatbotCount = chatbotCount;
	}

}
