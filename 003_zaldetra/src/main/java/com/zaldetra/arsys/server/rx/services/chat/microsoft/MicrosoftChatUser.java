package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An account of a conversation (the user, or the bot): its channel id and display name.
 */
public class MicrosoftChatUser extends AbstractChatEventModel {

	@JsonProperty("id")
	private String id;

	@JsonProperty("name")
	private String name;

	public MicrosoftChatUser() {
	}

	public MicrosoftChatUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
