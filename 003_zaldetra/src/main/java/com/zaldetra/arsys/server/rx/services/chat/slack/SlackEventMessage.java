package com.zaldetra.arsys.server.rx.services.chat.slack;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request Slack posts to the bot: an event callback with its event, the URL verification
 * handshake with its challenge, or an interactive message (read by
 * CustomSlackEventMessageDeserializer). The verification token is the application token, the
 * Slack application id the chat application id. Members not declared here are kept by name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SlackEventMessage implements ChatEvent {

	@JsonProperty("token")
	private String applicationToken;

	@JsonProperty("team_id")
	private String teamId;

	@JsonProperty("api_app_id")
	private String chatApplicationId;

	@JsonProperty("type")
	private String type;

	@JsonProperty("challenge")
	private String challenge;

	@JsonProperty("event_id")
	private String eventId;

	@JsonProperty("event_time")
	private Long eventTime;

	@JsonProperty("event")
	private SlackEvent event;

	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	@Override
	public String getApplicationToken() {
		return applicationToken;
	}

	public void setApplicationToken(String applicationToken) {
		this.applicationToken = applicationToken;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	@Override
	public String getChatApplicationId() {
		return chatApplicationId;
	}

	public void setChatApplicationId(String chatApplicationId) {
		this.chatApplicationId = chatApplicationId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the challenge of the URL verification handshake, to be returned as is
	 */
	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getEventId() {
		return eventId;
	}

	public Long getEventTime() {
		return eventTime;
	}

	public SlackEvent getEvent() {
		return event;
	}

	public void setEvent(SlackEvent event) {
		this.event = event;
	}

	/**
	 * @return the text of the event's message
	 */
	@Override
	@JsonIgnore
	public String getInputText() {
		return event != null ? event.getText() : null;
	}

	/**
	 * The files shared with the message: each file with a private URL becomes one attachment,
	 * named as shared. An event without files gives an empty list.
	 */
	@Override
	@JsonIgnore
	public List<ChatAttachmentInfo> getChatAttachments() {
		List<ChatAttachmentInfo> chatAttachments = new ArrayList<ChatAttachmentInfo>();
		if (event == null || event.getFiles() == null) {
			return chatAttachments;
		}
		for (Map<String, Object> file : event.getFiles()) {
			if (file == null || file.get("url_private") == null) {
				continue;
			}
			ChatAttachmentInfo attachmentInfo = new ChatAttachmentInfo();
			attachmentInfo.setUrl(file.get("url_private").toString());
			Object name = file.get("name");
			attachmentInfo.setFileName(name != null ? name.toString() : null);
			Object size = file.get("size");
			if (size instanceof Number) {
				attachmentInfo.setFileSize(((Number) size).intValue());
			}
			chatAttachments.add(attachmentInfo);
		}
		return chatAttachments;
	}

	/**
	 * The bot answers through the Slack API, not in the response to the request.
	 */
	@Override
	@JsonIgnore
	public boolean isResponseAsync() {
		return true;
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
		return "SlackEventMessage [type=" + type + ", teamId=" + teamId + ", chatApplicationId=" + chatApplicationId
				+ ", eventId=" + eventId + ", event=" + event + "]";
	}
}
