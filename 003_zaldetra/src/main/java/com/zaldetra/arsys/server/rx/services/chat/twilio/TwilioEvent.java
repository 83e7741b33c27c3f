/*
 * Presents a parsed Twilio message webhook as a ChatEvent. The messaging service SID identifies
 * the chat application, Body supplies the input text, and From and To give the sender and the
 * receiving number. Attachments come from the base class, replies are marked asynchronous, and no
 * application token is supplied.
 */
package com.zaldetra.arsys.server.rx.services.chat.twilio;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class TwilioEvent extends BaseTwilioEvent implements ChatEvent {

	/**
	 * These constants repeat the base class values and hide them within this class.
	 */
	private static final String TWILIO_EVENT_JSON_PROPERTY_MEDIA_CONTENT_TYPE = "MediaContentType%d";
	private static final String TWILIO_EVENT_JSON_PROPERTY_MEDIA_URL = "MediaUrl%d";
	private static final String TWILIO_EVENT_JSON_PROPERTY_NUM_MEDIA = "NumMedia";

	public static final String TWILIO_EVENT_JSON_PROPERTIES_DELIMITER = "&";
	public static final String TWILIO_EVENT_JSON_PROPERTY_ASSIGNMENT_OPERATOR = "=";
	public static final String TWILIO_EVENT_JSON_PROPERTY_BODY = "Body";
	public static final String TWILIO_EVENT_JSON_PROPERTY_MESSAGING_SERVICE_SID = "MessagingServiceSid";
	public static final String TWILIO_EVENT_JSON_PROPERTY_FROM_PHONE_NUMBER = "From";
	public static final String TWILIO_EVENT_JSON_PROPERTY_TO_PHONE_NUMBER = "To";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TwilioEvent.class);

	public TwilioEvent(String eventJson) {
		super(eventJson);

		// The map filled by the base constructor is discarded and the body is parsed again into a
		// fresh map, so properties holds only this second parse.
		properties = new HashMap<String, String>();
		parseEventString(eventJson);
	}

	@Override
	public String getChatApplicationId() {
		return properties.get(TWILIO_EVENT_JSON_PROPERTY_MESSAGING_SERVICE_SID);
	}

	public String getApplicationToken() {
		return null;
	}

	public String getInputText() {
		return properties.get(TWILIO_EVENT_JSON_PROPERTY_BODY);
	}

	@Override
	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public boolean isResponseAsync() {
		return true;
	}

	@Override
	public String getFromPhoneNumber() {
		return properties.get(TWILIO_EVENT_JSON_PROPERTY_FROM_PHONE_NUMBER);
	}

	@Override
	public List<ChatAttachmentInfo> getChatAttachments() {
		return super.getChatAttachments();
	}
	
	public String getToPhoneNumber() {
		return properties.get(TWILIO_EVENT_JSON_PROPERTY_TO_PHONE_NUMBER);
	}
}
