/*
 * Base for chat channel application descriptors; the type and ID are fixed at construction and
 * have no setters.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * Abstract class to define basic details for chat channel application
 * 
 */
public abstract class ChatApplicationDescriptor {

	private String chatApplicationId;
	private String applicationType;

	/**
	 * Takes the type before the ID, the reverse of the field order.
	 */
	public ChatApplicationDescriptor(String applicationType, String chatApplicationId) {
		super();
		this.applicationType = applicationType;
		this.chatApplicationId = chatApplicationId;
	}

	public String getChatApplicationId() {
		return chatApplicationId;
	}

	public String getApplicationType() {
		return applicationType;
	}

}
