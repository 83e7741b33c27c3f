package com.zaldetra.arsys.server.rx.services.chat.slack;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the messages the bot posts or updates through the Slack API: the bot's token, the
 * channel, the text, the time stamp of the message to update and the attachments (as JSON text).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SlackResponseEvent {

	@JsonProperty("token")
	private String token;

	@JsonProperty("channel")
	private String channel;

	@JsonProperty("text")
	private String text;

	@JsonProperty("ts")
	private String ts;

	@JsonProperty("attachments")
	private String attachments;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}
}
