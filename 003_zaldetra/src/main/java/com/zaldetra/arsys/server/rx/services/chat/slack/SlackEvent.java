package com.zaldetra.arsys.server.rx.services.chat.slack;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event of a Slack event callback (a message in a channel), or the action of an interactive
 * message (the button or option a user chose, whose value is the user's input). Members not
 * declared here are kept by name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SlackEvent {

	/** Subtype of the messages bots post. */
	private static final String SUBTYPE_BOT_MESSAGE = "bot_message";

	@JsonProperty("type")
	private String type;

	@JsonProperty("subtype")
	private String subtype;

	@JsonProperty("user")
	private String user;

	@JsonProperty("username")
	private String username;

	@JsonProperty("bot_id")
	private String botId;

	@JsonProperty("text")
	private String text;

	@JsonProperty("value")
	private String value;

	@JsonProperty("ts")
	private String ts;

	@JsonProperty("channel")
	private String channel;

	@JsonProperty("event_ts")
	private String eventTs;

	@JsonProperty("files")
	private List<Map<String, Object>> files;

	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBotId() {
		return botId;
	}

	public void setBotId(String botId) {
		this.botId = botId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the value of the button or option chosen in an interactive message
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getEventTs() {
		return eventTs;
	}

	public void setEventTs(String eventTs) {
		this.eventTs = eventTs;
	}

	/**
	 * @return the files shared with the message, as Slack describes them
	 */
	public List<Map<String, Object>> getFiles() {
		return files;
	}

	public void setFiles(List<Map<String, Object>> files) {
		this.files = files;
	}

	/**
	 * @return true if a bot posted the message, the bot itself included
	 */
	@JsonIgnore
	public boolean isBotMessage() {
		return botId != null || SUBTYPE_BOT_MESSAGE.equals(subtype);
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	@Override
	public String toString() {
		return "SlackEvent [type=" + type + ", subtype=" + subtype + ", user=" + user + ", channel=" + channel
				+ ", ts=" + ts + ", eventTs=" + eventTs + "]";
	}
}
