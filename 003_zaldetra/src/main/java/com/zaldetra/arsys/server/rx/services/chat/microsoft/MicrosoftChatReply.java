/*
 * Outgoing chat message with text, spoken text, sender, recipient and card attachments; type is
 * fixed to "message" and inputHint to "acceptingInput". Null fields are left out of the JSON, so a
 * reply built with null text carries only its attachments and defaults.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.AttachmentLayoutTypes;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardAttachment;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class MicrosoftChatReply {
	
    /**
     * type and inputHint have no setters, so every reply keeps these defaults.
     */
    private String type = "message";
	private String text;
	private String speak;
	private MicrosoftChatUser from;
	private MicrosoftChatUser recipient;
	private String inputHint = "acceptingInput";
	/**
	 * Stays null, and so absent from the JSON, until setAttachments is called.
	 */
	private List<CardAttachment> attachments = null;
	private AttachmentLayoutTypes attachmentLayout;
	
	/**
	 * from and recipient have no setters, so they are fixed at construction.
	 */
	public MicrosoftChatReply(String text, MicrosoftChatUser from,MicrosoftChatUser recipient) {
		this.text = text;
		this.from = from;
		this.recipient = recipient;
	}
	
	public String getType() {
		return this.type;
	}
	
	public String getText() {
		return this.text;
	}

	public MicrosoftChatUser getFrom() {
		return this.from;
	}
	
	public MicrosoftChatUser getRecipient() {
		return this.recipient;
	}
	
	public String getInputHint() {
		return inputHint;
	}
	
	public void setAttachmentLayout(AttachmentLayoutTypes attachmentLayout) {
		this.attachmentLayout = attachmentLayout;
	}
	
	public AttachmentLayoutTypes getAttachmentLayout() {
		return attachmentLayout;
	}

	public void setAttachments(List<CardAttachment> attachments) {
		this.attachments = attachments;
	}
	
	public List<CardAttachment> getAttachments() {
		return attachments;
	}

	public void setText(String text) {
		this.text = text;
		
	}

	public void setSpeak(String speak) {
		this.speak = speak;
	}

	public String getSpeak() {
		return this.speak;
	}
}
