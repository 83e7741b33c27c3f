/*
 * Wraps one incoming Twilio WhatsApp event: the raw request body goes to the base class, and each
 * accessor reads one named entry from the inherited properties map, which a standard map returns
 * as null when the key is absent.
 */
package com.zaldetra.arsys.server.rx.services.chat.twilio.whatsapp;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.server.rx.services.chat.twilio.BaseTwilioEvent;

import java.util.List;
import java.util.Map;

public class WhatsAppEvent extends BaseTwilioEvent implements ChatEvent {

    /**
     * The chat application id is read from the account identifier entry, so every event from one
     * Twilio account reports the same id.
     */
    private static final String CHAT_APPLICATION_ID = "AccountSid";

    public static final String TWILIO_EVENT_JSON_PROPERTIES_DELIMITER="&";

    public static final String TWILIO_EVENT_JSON_PROPERTY_ASSIGNMENT_OPERATOR="=";

    public static final String TWILIO_EVENT_JSON_PROPERTY_BODY="Body";
    public static final String TWILIO_EVENT_JSON_PROPERTY_MESSAGING_SERVICE_SID="MessagingServiceSid";
    public static final String TWILIO_EVENT_JSON_PROPERTY_FROM_PHONE_NUMBER="From";
    public static final String TWILIO_EVENT_JSON_PROPERTY_TO_PHONE_NUMBER="To";

    public WhatsAppEvent(String eventJson) {
        super(eventJson);
    }

    @Override
    public String getChatApplicationId() {
        return properties.get(CHAT_APPLICATION_ID);
    }

    /**
     * Always returns null, because this event carries no application token.
     */
    public String getApplicationToken() {
        return null;
    }


    public String getInputText() {
        return properties.get(TWILIO_EVENT_JSON_PROPERTY_BODY);
    }

    @Override
    public Map<String,String> getProperties() {
        return properties;
    }

    /**
     * True means the reply is not returned in the HTTP response; WhatsAppEventHandler sends it
     * later through the Twilio API, and its handleEvent returns null.
     */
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

    /**
     * This is the Twilio number the user wrote to; the handler passes it as the sender when
     * replying.
     */
    public String getToPhoneNumber() {
      return properties.get(TWILIO_EVENT_JSON_PROPERTY_TO_PHONE_NUMBER);
    }



}
