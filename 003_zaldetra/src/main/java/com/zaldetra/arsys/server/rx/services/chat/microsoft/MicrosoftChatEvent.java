package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.domain.CardActionData;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nimbusds.jwt.JWT;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An activity the bot service posts to the bot: a message of a user (its text, attachments, or
 * the data of a card button it used) or an invoke (a card action such as a file consent). The
 * bearer token of the request and the chat application it is meant for are set after reading.
 */
public class MicrosoftChatEvent extends AbstractChatEventModel implements ChatEvent {

	/** Entity type carrying the client's platform. */
	private static final String ENTITY_TYPE_CLIENT_INFO = "clientInfo";

	/** Attachment type of the HTML copy of a message, which is no file. */
	private static final String CONTENT_TYPE_HTML = "text/html";

	@JsonProperty("type")
	private String type;

	@JsonProperty("id")
	private String id;

	@JsonProperty("timestamp")
	private String timestamp;

	@JsonProperty("serviceUrl")
	private String serviceUrl;

	@JsonProperty("channelId")
	private String channelId;

	@JsonProperty("from")
	private MicrosoftChatUser messageFrom;

	@JsonProperty("conversation")
	private MicrosoftChatConversation conversation;

	@JsonProperty("recipient")
	private MicrosoftChatUser recipient;

	@JsonProperty("text")
	private String text;

	@JsonProperty("locale")
	private String locale;

	@JsonProperty("replyToId")
	private String replytoId;

	@JsonProperty("value")
	private CardActionData cardActionData;

	@JsonProperty("attachments")
	private List<Map<String, Object>> attachments;

	@JsonProperty("entities")
	private List<Map<String, Object>> entities;

	@JsonIgnore
	private String chatApplicationId;

	@JsonIgnore
	private JWT jwtToken;

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * @return the channel of the activity; OTHERS for a channel the bot does not know
	 */
	@JsonIgnore
	public MicrosoftChannel getChannel() {
		return MicrosoftChannel.forValue(channelId);
	}

	/**
	 * @return the channel and the platform of the user's client
	 */
	@JsonIgnore
	public MicrosoftChatClient getChatClient() {
		String platform = null;
		if (entities != null) {
			for (Map<String, Object> entity : entities) {
				if (entity != null && ENTITY_TYPE_CLIENT_INFO.equals(entity.get("type")) && entity.get("platform") != null) {
					platform = entity.get("platform").toString();
					break;
				}
			}
		}
		return new MicrosoftChatClient(getChannel(), MicrosoftChannelPlatform.forValue(platform));
	}

	public MicrosoftChatUser getMessageFrom() {
		return messageFrom;
	}

	public MicrosoftChatConversation getConversation() {
		return conversation;
	}

	public MicrosoftChatUser getRecipient() {
		return recipient;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * @return the id of the activity this one answers, such as the card whose button was used
	 */
	public String getReplytoId() {
		return replytoId;
	}

	/**
	 * @return the data a card action sent, null when the activity comes from no card
	 */
	public CardActionData getCardActionData() {
		return cardActionData;
	}

	/**
	 * @return true if the activity is the use of a card's button rather than a typed message
	 */
	@JsonIgnore
	public boolean isCardAction() {
		return cardActionData != null;
	}

	@Override
	@JsonIgnore
	public String getChatApplicationId() {
		return chatApplicationId;
	}

	public void setChatApplicationId(String chatApplicationId) {
		this.chatApplicationId = chatApplicationId;
	}

	public JWT getJwtToken() {
		return jwtToken;
	}

	public void setJwtToken(JWT jwtToken) {
		this.jwtToken = jwtToken;
	}

	/**
	 * @return the bearer token of the request, as it was sent
	 */
	@Override
	@JsonIgnore
	public String getApplicationToken() {
		return jwtToken != null ? jwtToken.getParsedString() : null;
	}

	@Override
	@JsonIgnore
	public String getInputText() {
		return text;
	}

	/**
	 * The files attached to the message: each attachment with a URL (the download URL of a file
	 * shared in Teams, otherwise the content URL) becomes one, named as attached.
	 */
	@Override
	@JsonIgnore
	@SuppressWarnings("unchecked")
	public List<ChatAttachmentInfo> getChatAttachments() {
		List<ChatAttachmentInfo> chatAttachments = new ArrayList<ChatAttachmentInfo>();
		if (attachments == null) {
			return chatAttachments;
		}
		for (Map<String, Object> attachment : attachments) {
			if (attachment == null || CONTENT_TYPE_HTML.equals(attachment.get("contentType"))) {
				continue;
			}
			String url = null;
			Object content = attachment.get("content");
			if (content instanceof Map && ((Map<String, Object>) content).get("downloadUrl") != null) {
				url = ((Map<String, Object>) content).get("downloadUrl").toString();
			} else if (attachment.get("contentUrl") != null) {
				url = attachment.get("contentUrl").toString();
			}
			if (url == null) {
				continue;
			}
			ChatAttachmentInfo attachmentInfo = new ChatAttachmentInfo();
			// A download URL is pre-authorized; a content URL is read with the bot's token.
			attachmentInfo.setAuthorizationHeaderRequired(!(content instanceof Map && ((Map<String, Object>) content).get("downloadUrl") != null));
			attachmentInfo.setUrl(url);
			Object name = attachment.get("name");
			attachmentInfo.setFileName(name != null ? name.toString() : null);
			chatAttachments.add(attachmentInfo);
		}
		return chatAttachments;
	}

	/**
	 * The bot answers through the conversation API, not in the response to the activity.
	 */
	@Override
	@JsonIgnore
	public boolean isResponseAsync() {
		return true;
	}
}
