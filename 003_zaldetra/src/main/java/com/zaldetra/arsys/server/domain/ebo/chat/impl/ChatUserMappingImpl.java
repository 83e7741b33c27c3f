/*
 * Chat user mapping stored as a map from form field IDs to values. The constructor seeds every
 * field the form uses. Typed getters and setters then read and write the chat user ID and login
 * name slots. EBOInfo describes the binding: the chat user ID is the key field, the two data
 * fields are listed, and the request ID is a character ID field.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

public class ChatUserMappingImpl extends EntryBackedObjectImpl implements ChatUserMapping {
	private static final long serialVersionUID = 5599582753342748434L;

	public ChatUserMappingImpl(){
		// Seeding ensures each field key is present before any setter runs, so a later get finds a
		// value even when nothing was set.
		populateProperties();
	}

	private void populateProperties() {
		super.put(Fields.DISPLAY_ID, new ValueImpl());
		super.put(Fields.CREATED_BY, new ValueImpl());
		super.put(Fields.CREATED_DATE, new ValueImpl());
		super.put(Fields.ASSIGNEE, new ValueImpl());
		super.put(Fields.MODIFIED_BY, new ValueImpl());
		super.put(Fields.MODIFIED_DATE, new ValueImpl());
		// Status starts at 1 and Description at "desc"; every other field starts as an empty
		// value.
		super.put(Fields.STATUS, new ValueImpl(1));
		super.put(Fields.DESCRIPTION, new ValueImpl("desc"));
		super.put(Fields.STATUS_HISTORY, new ValueImpl());
		super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());
		super.put(Fields.GUID, new ValueImpl());
		super.put(Fields.ID, new ValueImpl());

		super.put(Fields.CHAT_USER_ID, new ValueImpl());
		super.put(Fields.LOGIN_NAME, new ValueImpl());
	}

	@Override
	public String getGUID() {
		// The GUID is the chat user ID, which matches the key ChatUserMappingCacheImpl uses.
		return getChatUserId();
	}

	@Override
	public String getChatUserId() {
		Value propVal = super.get(Fields.CHAT_USER_ID);
		if (propVal != null) {
			// The cast assumes the slot holds a string; an absent slot yields null.
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public void setChatUserId(String data) {
		Value propVal;
		// A null is stored as an empty value instead of removing the key, so the field stays
		// present.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CHAT_USER_ID, propVal);
	}

	@Override
	public String getLoginName() {
		Value propVal = super.get(Fields.LOGIN_NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public void setLoginName(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LOGIN_NAME, propVal);
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// The chat user ID is passed as the key field, and DATA_FIELDS as the list of data
			// fields.
			EBOProperties prop = new EBOProperties(ChatUserMappingImpl.class, Fields.CHAT_USER_ID, null, Arrays.asList(Fields.DATA_FIELDS));
			prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
			return prop;
		}
	}

	interface Fields {
		int DISPLAY_ID = 1;
		int CREATED_BY = 2;
		int CREATED_DATE = 3;
		int ASSIGNEE = 4;
		int MODIFIED_BY = 5;
		int MODIFIED_DATE = 6;
		int STATUS = 7;
		int DESCRIPTION = 8;
		int STATUS_HISTORY = 15;
		int NOTIFIER_LISTENING = 16;
		int GUID = 179;
		int ID = 379;

		int CHAT_USER_ID = 1754;
		int LOGIN_NAME = 1755;
		/**
		 * These literals repeat CHAT_USER_ID and LOGIN_NAME, so a change to either ID must be made
		 * here too.
		 */
		Integer[] DATA_FIELDS =  {1754, 1755};
	}
}
