/*
 * UCWA application record for a chatbot's Skype channel. Attributes are kept under numeric field
 * ids through the get and put it inherits from EntryBackedObjectImpl. The constructor pre-fills
 * every id in Fields with an empty ValueImpl, and each getter casts one field's content to String,
 * returning null when no Value is found. EBOInfo describes the class to the entry layer, using the
 * bot configuration id field and GUID field 179.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotSkypeChannelUCWAApplication;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

public class ChatbotSkypeChannelUCWAApplicationImpl extends
		EntryBackedObjectImpl implements ChatbotSkypeChannelUCWAApplication {

	private static final long serialVersionUID = 2824200302498507561L;

	//Constructor
    public ChatbotSkypeChannelUCWAApplicationImpl()
    {
        // Because every Fields id is pre-filled, the getters' null checks find a Value on a new
        // instance.
        populateProperties();
    }
    //Initialize every field with an empty value
    private void populateProperties()
    {
        // The int constants are autoboxed to Integer, so they match the Integer.valueOf keys that
        // the getters pass to get.
        super.put(Fields.DISPLAY_ID, new ValueImpl());
        super.put(Fields.CREATED_BY, new ValueImpl());
        super.put(Fields.CREATED_DATE, new ValueImpl());
        super.put(Fields.ASSIGNEE, new ValueImpl());
        super.put(Fields.MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());
        // GUID is 179 here, while ID 379 is a separate pre-filled field. ChatbotLocaleImpl, by
        // contrast, uses 379 as its GUID.
        super.put(Fields.GUID, new ValueImpl());
        super.put(Fields.ID, new ValueImpl());
        super.put(Fields.CHATBOT_SKYPE_CHANNEL_UCWA_BOT_CONFIGURATION_ID, new ValueImpl());
        super.put(Fields.CHATBOT_SKYPE_CHANNEL_UCWA_TYPE, new ValueImpl());
        super.put(Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_VALUE, new ValueImpl());
        super.put(Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_AUTH_TOKEN, new ValueImpl());
        super.put(Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_APPLICATION_LINK, new ValueImpl());
        super.put(Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_MANAGING_SERVER, new ValueImpl());
     }
    //Field IDs
    public static abstract class Fields  {
        public static final int DISPLAY_ID = 1;
        public static final int CREATED_BY = 2;
        public static final int CREATED_DATE = 3;
        public static final int ASSIGNEE = 4;
        public static final int MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        public static final int STATUS = 7;
        public static final int DESCRIPTION = 8;
        public static final int STATUS_HISTORY = 15;
        public static final int NOTIFIER_LISTENING = 16;
        /**
         * EBOInfo registers this id as the GUID field.
         */
        public static final int GUID = 179;
        public static final int ID =379;
        /**
         * Read by both getName and getChatbotConfigurationId, and passed as the second
         * EBOProperties argument.
         */
        public static final int CHATBOT_SKYPE_CHANNEL_UCWA_BOT_CONFIGURATION_ID =1766;
        public static final int CHATBOT_SKYPE_CHANNEL_UCWA_TYPE=1767;
        public static final int CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_VALUE=1768;
        public static final int CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_AUTH_TOKEN=1769;
        public static final int CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_APPLICATION_LINK=1770;
        public static final int CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_MANAGING_SERVER=1771;

        /**
         * Fourteen ids. MODIFIED_BY, MODIFIED_DATE, STATUS_HISTORY and NOTIFIER_LISTENING are
         * pre-filled by populateProperties but left out of this list, and DESCRIPTION comes before
         * STATUS.
         */
        protected static final Integer[] DATA_FIELDS = {
            ChatbotSkypeChannelUCWAApplicationImpl.Fields.DISPLAY_ID,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CREATED_BY,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CREATED_DATE,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.ASSIGNEE,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.DESCRIPTION,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.STATUS,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.GUID,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.ID,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_BOT_CONFIGURATION_ID,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_TYPE,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_VALUE,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_AUTH_TOKEN,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_APPLICATION_LINK,
        	ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_MANAGING_SERVER
          };
    }
    //Form definition
    public static class EBOInfo implements EBOPropertiesProvider {
        public EBOProperties getEBOProperties() {
            // Unlike ChatbotLocaleImpl, this passes the bot configuration id field 1766 rather
            // than a name field, and it sets no id field.
            EBOProperties prop = new EBOProperties(ChatbotSkypeChannelUCWAApplicationImpl.class, 
                                                   ChatbotSkypeChannelUCWAApplicationImpl.Fields.CHATBOT_SKYPE_CHANNEL_UCWA_BOT_CONFIGURATION_ID,
                                                   null, 
                                                   Arrays.asList(ChatbotSkypeChannelUCWAApplicationImpl.Fields.DATA_FIELDS));
            // Registers 179 as the GUID field, with an empty string as the second argument.
            prop.setGUIDField(ChatbotSkypeChannelUCWAApplicationImpl.Fields.GUID,"");
            return prop; 
        }
    }
    //Getters
	@Override
	public String getName() {
		// Reads field 1766, the same field as getChatbotConfigurationId, so both getters always
		// return the same string.
		Value localValue = get(Integer.valueOf(1766));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	}

	@Override
	public String getAuthToken() {
		// Reads the auth token from field 1769 as a String.
		Value localValue = get(Integer.valueOf(1769));
		if (localValue != null) {
		  return (String)localValue.getValue();
		}
		return null;
	}

	@Override
	public String getChatbotConfigurationId() {
		// Field 1766, CHATBOT_SKYPE_CHANNEL_UCWA_BOT_CONFIGURATION_ID.
		Value localValue = get(Integer.valueOf(1766));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	}

	@Override
	public String getChannelType() {
		// Field 1767, CHATBOT_SKYPE_CHANNEL_UCWA_TYPE, cast to String.
		Value localValue = get(Integer.valueOf(1767));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	}

	@Override
	public String getApplicationValue() {
		// Field 1768, CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION_VALUE, cast to String.
		Value localValue = get(Integer.valueOf(1768));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	}

	@Override
	public String getApplicationLink() {
		// Field 1770, the application link, cast to String.
		Value localValue = get(Integer.valueOf(1770));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	}
	
	@Override
	public String getManagingServer() {
		// Field 1771, the managing server, cast to String. A non-String content would throw
		// ClassCastException, as in the other getters.
		Value localValue = get(Integer.valueOf(1771));
	    if (localValue != null) {
	      return (String)localValue.getValue();
	    }
	    return null;
	}
}
