/*
 * Turns a Slack interactive-message callback payload into a SlackEventMessage whose SlackEvent
 * carries the user, channel, timestamps and the chosen action. deserialize reads the payload as a
 * tree, checks team, user and actions, and takes the first action's value. It then asks
 * findActionText for the matching label in the original message, falling back to the value itself.
 * Missing required parts are reported as IOException, which Jackson surfaces as a deserialization
 * failure.
 */
package com.zaldetra.arsys.server.rx.services.chat.slack;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class CustomSlackEventMessageDeserializer extends JsonDeserializer<SlackEventMessage> {

	@Override
	public SlackEventMessage deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

		ObjectCodec oc = jp.getCodec();
		JsonNode node = oc.readTree(jp);

		String token = node.path("token").asText();
		String teamId = node.path("team").path("id").asText();
		String type = node.path("type").asText();
		String appIdAsCallbackId = node.get("callback_id").asText();
		SlackEvent slackEvent = new SlackEvent();

		// Both the event type and the message type are taken from the same top-level type field.
		String slackEventtype = node.path("type").asText();
		String user = node.path("user").path("id").asText();
		
		// Payloads without team.id fall back to user.team_id; deserialization fails only if both
		// are empty.
		if(StringUtils.isEmpty(teamId)) {
		    teamId = node.path("user").path("team_id").asText();
		}
		
		if(StringUtils.isEmpty(teamId)) {
		    throw new IOException("Slack interactive message payload missing 'team_id' node or it's empty");
		}
		if(StringUtils.isEmpty(user)) {
		    throw new IOException("Slack interactive message payload missing 'user' node or it's empty");
		}		
		String text = null;
		
		String value = null;
		
		boolean dropdown = false;

		// path() never returns null; a missing field yields a missing node instead
		JsonNode actionNode = node.path("actions").path(0);
		
		if(actionNode.isMissingNode()) {
		    throw new IOException("Slack interactive message payload missing 'actions' node or it's empty");
		}
		
		String actionType = actionNode.path("type").asText();
		
		JsonNode valueNode = null;
		
		// For a select menu the value lives in the first selected option rather than on the action
		// itself. The dropdown flag tells findActionText to search the menu's options.
		if("select".equalsIgnoreCase(actionType)) {
			valueNode = actionNode.path("selected_options").path(0);
			dropdown = true;
		} else {
			valueNode = actionNode;
		}
		
		// Values arrive URL-encoded, so for example 'yes%20please' becomes 'yes please' before it
		// is matched against option values.
		value = URLDecoder.decode(valueNode.get("value").asText(), "UTF-8");
		
		text = value;

		text = findActionText(node, value, dropdown);
		if(StringUtils.isEmpty(text)){
			text = value;
		}
		// path(...).asText() yields an empty string for absent fields, so these optional
		// properties are never null.
		String ts = node.path("message_ts").asText();
		String channel = node.path("channel").path("id").asText();
		String eventTs = node.path("action_ts").asText();
		String username = node.path("user").path("name").asText();
		String originalMessageText = node.path("original_message").path("text").asText();

		slackEvent.setType(slackEventtype);
		slackEvent.setUser(user);
		slackEvent.setText(text);
		slackEvent.setValue(value);
		slackEvent.setTs(ts);
		slackEvent.setChannel(channel);
		slackEvent.setEventTs(eventTs);
		slackEvent.setUsername(username);

		SlackEventMessage slackEventMessage = new SlackEventMessage();
		slackEventMessage.setApplicationToken(token);
		slackEventMessage.setTeamId(teamId);
		slackEventMessage.setType(type);
		slackEventMessage.setChatApplicationId(appIdAsCallbackId);
		slackEventMessage.setEvent(slackEvent);
		// The original message text travels as an extra property, because SlackEvent has no field
		// for it.
		slackEventMessage.setAdditionalProperty("originalText", originalMessageText);

		return slackEventMessage;
	}

	/**
	 * Returns the display text of the first entry whose value equals actionValue, or null when
	 * nothing matches or there is no array to search. For a dropdown it searches the options of
	 * the first action in the first attachment; otherwise it searches that attachment's actions
	 * themselves. Example: value 'approve' against [{value:'approve', text:'Approve'}] returns
	 * 'Approve'.
	 */
	private String findActionText(JsonNode node, String actionValue, boolean isDropdown) {
		
		JsonNode actionsNode = node.path("original_message").path("attachments").path(0).path("actions");

		JsonNode optionsNode = null;
		
		String text = null;

		if (isDropdown) {

			optionsNode = actionsNode.path(0).path("options");
		} else {
			optionsNode = actionsNode;
		}
		if (!optionsNode.isMissingNode() && optionsNode.isArray()) {
			
			Iterator<JsonNode> elements = optionsNode.elements();

			while (elements.hasNext()) {
				JsonNode optionNode = elements.next();

				if (StringUtils.equals(actionValue, optionNode.path("value").asText())) {
					text = optionNode.path("text").asText();
					break;
				}
			}

		}
		return text;
	}
}
