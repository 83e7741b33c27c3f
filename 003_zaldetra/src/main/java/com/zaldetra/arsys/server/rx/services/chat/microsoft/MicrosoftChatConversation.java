package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The conversation an activity belongs to: its id, name and whether it is a group conversation
 * (in which the bot is addressed by a mention).
 */
public class MicrosoftChatConversation extends AbstractChatEventModel {

	@JsonProperty("id")
	private String id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("isGroup")
	private boolean group;

	@JsonProperty("conversationType")
	private String conversationType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public String getConversationType() {
		return conversationType;
	}

	public void setConversationType(String conversationType) {
		this.conversationType = conversationType;
	}
}
