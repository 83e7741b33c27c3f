/*
 * Represents a chatbot channel as an entry-backed object. The constructor seeds an empty value for
 * each ID in Fields, and the getters read values back from the parent's map as Strings, returning
 * null when a field has no entry. Unlike the application class, getGUID reads the GUID field
 * directly. EBOInfo hands the class, its data field list and its GUID field to the entity
 * framework.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotChannel;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

public class ChatbotChannelImpl extends EntryBackedObjectImpl implements ChatbotChannel
{

	private static final long	serialVersionUID	= 1L;

	public ChatbotChannelImpl() {
		super();
		populateProperties();
	}

	/**
	 * Pre-registers all sixteen field IDs, including the four channel-specific ones, so each has a
	 * slot from construction on.
	 */
	private void populateProperties() 
	{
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
		super.put(Fields.GUID, new ValueImpl());
		super.put(Fields.ID, new ValueImpl());
		super.put(Fields.CHATBOT_CONFIGURATION_ID, new ValueImpl());
		super.put(Fields.CHATBOT_CHANNEL_TYPE, new ValueImpl());
		super.put(Fields.CHATBOT_CHANNEL_VALUE, new ValueImpl());
		super.put(Fields.CHATBOT_BUNDLE_ID, new ValueImpl());
	}

	@Override
	public String getType() 
	{
		Value propVal = super.get(Fields.CHATBOT_CHANNEL_TYPE);
		if (propVal != null)
		{
			// Unchecked cast: a non-String value throws ClassCastException here, and the same
			// holds for every getter below.
			return (String) propVal.getValue();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getDescriptor() 
	{
		// The descriptor is read from CHATBOT_CHANNEL_VALUE, not from DESCRIPTION.
		Value propVal = super.get(Fields.CHATBOT_CHANNEL_VALUE);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getChatbotConfigurationId() 
	{
		Value propVal = super.get(Fields.CHATBOT_CONFIGURATION_ID);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getGUID() 
	{
		Value propVal = super.get(Fields.GUID);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getBundleId() 
	{
		Value propVal = super.get(Fields.CHATBOT_BUNDLE_ID);
		if (propVal != null)
		{
			return (String) propVal.getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Integer field IDs keying the parent's value map. The type and value IDs use the same numbers
	 * as the provider and workspace IDs in ChatbotApplicationImpl.Fields.
	 */
	public abstract static class Fields 
	{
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
		public static final int GUID = 179;
		public static final int ID = 379;
		public static final int CHATBOT_CHANNEL_TYPE = 1750;
		public static final int CHATBOT_CHANNEL_VALUE = 1751;
		public static final int CHATBOT_CONFIGURATION_ID = 536870913;
		public static final int CHATBOT_BUNDLE_ID = 61001;

		/**
		 * Twelve data fields. MODIFIED_BY, MODIFIED_DATE, STATUS_HISTORY and NOTIFIER_LISTENING
		 * are seeded in populateProperties but left out here.
		 */
		protected static final Integer[] DATA_FIELDS = {
			DISPLAY_ID, CREATED_BY, CREATED_DATE, ASSIGNEE, DESCRIPTION, STATUS, GUID, ID, CHATBOT_CONFIGURATION_ID, CHATBOT_CHANNEL_TYPE, CHATBOT_CHANNEL_VALUE, CHATBOT_BUNDLE_ID
		};
	}

	public static class EBOInfo implements EBOPropertiesProvider
	{
		@Override
		public EBOProperties getEBOProperties()
		{
			// Passes CHATBOT_CONFIGURATION_ID as the second argument, the position where the
			// application class passes its bundle ID, and marks GUID as the GUID field.
			EBOProperties prop = new EBOProperties(ChatbotChannelImpl.class, Fields.CHATBOT_CONFIGURATION_ID, null, Arrays.asList(Fields.DATA_FIELDS));
			prop.setGUIDField(Fields.GUID, "");
			return prop;
		}
	}
}
