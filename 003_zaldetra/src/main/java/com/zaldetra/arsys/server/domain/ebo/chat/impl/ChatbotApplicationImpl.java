/*
 * Represents a chatbot application as an entry-backed object whose values live in the parent's
 * map, keyed by integer field IDs. The constructor gives every ID in Fields an empty ValueImpl.
 * The getters read those values back as Strings and return null when a field has no entry. The
 * descriptor field holds JSON text, and both setChatbotApplicationDescriptor and setFieldValues
 * reparse it into propertyDescriptorMap, so that map follows the stored string whichever path
 * writes it. EBOInfo ties the class to its data fields, ID field and GUID field.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatbotApplication;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChatbotApplicationImpl extends EntryBackedObjectImpl implements ChatbotApplication {

	private static final long serialVersionUID = 7425616148195595453L;

	
	/**
	 * Parsed form of the descriptor JSON. Each reparse replaces it rather than merging into it,
	 * and it is an empty map when the descriptor is null or fails to parse.
	 */
	private Map<String,Object> propertyDescriptorMap = new  HashMap<>();

	public ChatbotApplicationImpl() {
		super();
		populateProperties();
	}

	/**
	 * Seeds each field ID with an empty ValueImpl, so the object has a slot for every field from
	 * construction on.
	 */
	private void populateProperties() {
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
		super.put(Fields.DEVELOPER_ID, new ValueImpl());
		super.put(Fields.CHATBOT_PROVIDER, new ValueImpl());
		super.put(Fields.CHAT_WORKSPACE_ID, new ValueImpl());
		super.put(Fields.CHATBOT_APPLICATION_ID, new ValueImpl());
		super.put(Fields.CHATBOT_APPLICATION_DESCRIPTOR, new ValueImpl());
		super.put(Fields.RX_BUNDLE_ID, new ValueImpl());
		
	}

	@Override
	public String getDescription() {
		Value propVal = super.get(Fields.DESCRIPTION);
		if (propVal != null) {
			// Unchecked cast: a non-String value stored in this field throws ClassCastException
			// here, and the same holds for every getter below.
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}
	
	@Override
	public  String getDeveloperId() {
		Value propVal = super.get(Fields.DEVELOPER_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public  String getChatbotProvider() {
		Value propVal = super.get(Fields.CHATBOT_PROVIDER);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public  String getChatWorkspaceId() {
		Value propVal = super.get(Fields.CHAT_WORKSPACE_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public  String getGUID() {
		// The GUID is read from CHATBOT_APPLICATION_ID, which is the field EBOInfo registers as
		// the GUID field.
		return getChatbotApplicationId();
	}
	
	@Override
	public  String getChatbotApplicationId() {
		Value propVal = super.get(Fields.CHATBOT_APPLICATION_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Returns the raw JSON text that setPropertyDescriptor parses; the public
	 * getChatbotApplicationDescriptor returns the parsed map instead.
	 */
	protected  String getChatbotApplicationDescriptorString() {
		Value propVal = super.get(Fields.CHATBOT_APPLICATION_DESCRIPTOR);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}
	public  void setChatbotApplicationDescriptor(String data)
	{
		Value propVal = null;
		// A null argument stores an empty value, so the field is cleared rather than removed.
		if(data == null) {
			propVal = new ValueImpl();
		}else {
			propVal = new ValueImpl(data);
		}
		// Parses before storing, so the map and the stored string change together. For example,
		// the text {"a":1} yields a map with key a mapped to 1.
		this.setPropertyDescriptor(data);
		super.put(Fields.CHATBOT_APPLICATION_DESCRIPTOR, propVal);
	}

	protected void setPropertyDescriptor(String descriptorJsonString)
	{
		if(descriptorJsonString == null) {
			this.propertyDescriptorMap = new HashMap<>();
			return;
		}
		// A new ObjectMapper is built on every call.
		ObjectMapper mapper = new ObjectMapper();
		try 
		{ 
			// The anonymous TypeReference keeps the generic HashMap<String,Object> type at run
			// time, so Jackson builds that map type; nested JSON objects come back as nested maps.
			TypeReference<HashMap<String,Object>> typeRef = new TypeReference<HashMap<String, Object>>(){};
			this.propertyDescriptorMap = mapper.readValue(descriptorJsonString, typeRef); 
		} 
		catch (IOException e)
		{
			// Malformed JSON leaves an empty map, while the caller still stores the raw string, so
			// the two can then disagree.
			this.propertyDescriptorMap = new HashMap<>();
		}
	}
	
	@Override
	public String getRxBundleId() {
		Value propVal = super.get(Fields.RX_BUNDLE_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}
	@Override
	public Map<String, Object> getChatbotApplicationDescriptor() {
		// Returns the live map, not a copy, so a caller's changes alter this object's parsed
		// descriptor without touching the stored JSON.
		return this.propertyDescriptorMap;
	}

	@Override
	public void setFieldValues(Map<FieldLocator, Value> fieldValues)
	{
		// Loads all values first and then reparses the descriptor from the newly loaded field; in
		// the other order the map would reflect the previous descriptor.
		super.setFieldValues(fieldValues);
		String propertyJsonString = this.getChatbotApplicationDescriptorString();
		this.setPropertyDescriptor(propertyJsonString);
	}
	/**
	 * Integer field IDs used as keys into the parent's value map.
	 */
	public abstract static class Fields {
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
		public static final int DEVELOPER_ID = 1739;
		public static final int CHATBOT_PROVIDER = 1750;
		public static final int CHAT_WORKSPACE_ID = 1751;
		public static final int CHATBOT_APPLICATION_ID = 1752;
		public static final int CHATBOT_APPLICATION_DESCRIPTOR = 1753;
		public static final int RX_BUNDLE_ID = 61001;
		
		
		/**
		 * Only these six IDs are handed to EBOProperties as data fields; the others, such as
		 * DISPLAY_ID, are left out.
		 */
		public static final Integer[] DATA_FIELDS = {DESCRIPTION, CHAT_WORKSPACE_ID, CHATBOT_APPLICATION_ID, CHATBOT_APPLICATION_DESCRIPTOR, RX_BUNDLE_ID, CHATBOT_PROVIDER};
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// Passes RX_BUNDLE_ID as the second constructor argument, sets the ID field to the
			// core request ID with type CHAR, and sets the GUID field to CHATBOT_APPLICATION_ID.
			EBOProperties prop =  new EBOProperties(ChatbotApplicationImpl.class, Fields.RX_BUNDLE_ID, null, Arrays.asList(Fields.DATA_FIELDS));
			prop.setIdField(CoreField.REQUEST_ID.id(),DataType.CHAR);
			prop.setGUIDField(Fields.CHATBOT_APPLICATION_ID, "CA");
			return prop;
			
		}
		
	}
	
}
