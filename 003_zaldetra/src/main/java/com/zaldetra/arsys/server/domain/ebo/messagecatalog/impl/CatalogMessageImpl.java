/*
 * Keeps a catalog message as a map from integer field IDs to Value objects, stored inside the
 * inherited EntryBackedObjectImpl. The constructor gives every field ID an empty ValueImpl. Each
 * typed setter then replaces the entry for its ID, and each getter reads that entry back and casts
 * it, so all accessors share the one inherited map. getID and getName rebuild the identity on
 * every call from the identifier, type, field or message number, locale and view ID, so the
 * identity follows any later setter call. EBOInfo builds the EBOProperties for this class.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.CatalogMessage;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class CatalogMessageImpl extends EntryBackedObjectImpl implements CatalogMessage {

	public CatalogMessageImpl()
	{
		// Runs before any setter can be called, so every ID in Fields already has an entry and the
		// getters find an empty Value instead of a missing key.
		populateProperties();
	}

	/**
	 * Integer keys into the inherited map; each getter and setter pair uses one constant, so
	 * changing a number moves both halves of that accessor pair together.
	 */
	public static abstract class Fields {
		public static final int CATALOG_ID = 1;

		public static final int CREATOR = 2;

		public static final int CREATE_DATE = 3;

		public static final int OWNER = 4;

		public static final int LAST_MODIFIED_BY = 5;

		public static final int MODIFIED_DATE = 6;

		public static final int STATUS = 7;

		public static final int MESSAGE_IDENTIFIER = 8;

		public static final int STATUS_HISTORY = 15;

		public static final int MESSAGE_TYPE = 150;

		public static final int FIELD_ID_OR_MSG_NUM = 151;

		public static final int LOCALE = 152;

		public static final int RETURN_TYPE = 155;

		public static final int MESSAGE_TEXT = 156;

		public static final int BINARY_ATTACHMENT = 158;

		public static final int APPLICATION_TAG = 159;

		public static final int UNDERSCORE = 161;

		public static final int HELP_TEXT = 181;

		public static final int DATATAG = 301600300;

		public static final int PVFORM_VIEWID = 301600301;

		/**
		 * Seven of the twenty IDs above, in this order, which EBOInfo passes to EBOProperties as a
		 * list; the other thirteen IDs are not in it.
		 */
		public static final Integer[] DATAFIELDS = {MESSAGE_TYPE, MESSAGE_IDENTIFIER, LOCALE, FIELD_ID_OR_MSG_NUM, RETURN_TYPE, MESSAGE_TEXT, PVFORM_VIEWID };
	}

	/**
	 * Puts a fresh empty ValueImpl under each of the twenty IDs; an ID added to Fields but not
	 * listed here has no entry until its setter runs.
	 */
	private void populateProperties() {
		super.put(Fields.CATALOG_ID, new ValueImpl());
		super.put(Fields.CREATOR, new ValueImpl());
		super.put(Fields.CREATE_DATE, new ValueImpl());
		super.put(Fields.OWNER, new ValueImpl());
		super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
		super.put(Fields.MODIFIED_DATE, new ValueImpl());
		super.put(Fields.STATUS, new ValueImpl());
		super.put(Fields.MESSAGE_IDENTIFIER, new ValueImpl());
		super.put(Fields.STATUS_HISTORY, new ValueImpl());
		super.put(Fields.MESSAGE_TYPE, new ValueImpl());
		super.put(Fields.FIELD_ID_OR_MSG_NUM, new ValueImpl());
		super.put(Fields.LOCALE, new ValueImpl());
		super.put(Fields.RETURN_TYPE, new ValueImpl());
		super.put(Fields.MESSAGE_TEXT, new ValueImpl());
		super.put(Fields.BINARY_ATTACHMENT, new ValueImpl());
		super.put(Fields.APPLICATION_TAG, new ValueImpl());
		super.put(Fields.UNDERSCORE, new ValueImpl());
		super.put(Fields.HELP_TEXT, new ValueImpl());
		super.put(Fields.DATATAG, new ValueImpl());
		super.put(Fields.PVFORM_VIEWID, new ValueImpl());

	}

	/**
	 * Returns null only when the ID has no entry; otherwise the stored object is cast to String,
	 * so an entry holding another type throws ClassCastException here.
	 */
	public String getCatalogID() {
		Value propVal = super.get(Fields.CATALOG_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * A null argument stores an empty ValueImpl rather than removing the entry, so the key stays
	 * in the map; every setter below follows the same rule.
	 */
	public void setCatalogID(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.CATALOG_ID, propVal);
	}

	public String getCreator() {
		Value propVal = super.get(Fields.CREATOR);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setCreator(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.CREATOR, propVal);
	}

	/**
	 * Cast to Date, the type that setCreateDate wraps.
	 */
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	public void setCreateDate(Date data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.CREATE_DATE, propVal);
	}

	public String getOwner() {
		Value propVal = super.get(Fields.OWNER);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setOwner(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.OWNER, propVal);
	}

	public String getLastModifiedBy() {
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setLastModifiedBy(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	public Date getModifiedDate() {
		Value propVal = super.get(Fields.MODIFIED_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	public void setModifiedDate(Date data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.MODIFIED_DATE, propVal);
	}

	public Long getStatus() {
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null) {
			return (Long) propVal.getValue();
		}
		return null;
	}

	public void setStatus(Long data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Passes a primitive long to ValueImpl, and the null branch above keeps this unboxing
			// from throwing.
			propVal = new ValueImpl(data.longValue());
		}

		super.put(Fields.STATUS, propVal);
	}

	public String getMessageIdentifier() {
		Value propVal = super.get(Fields.MESSAGE_IDENTIFIER);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setMessageIdentifier(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.MESSAGE_IDENTIFIER, propVal);
	}

	public String getStatusHistory() {
		Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setStatusHistory(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.STATUS_HISTORY, propVal);
	}

	public Integer getMessageType() {
		Value propVal = super.get(Fields.MESSAGE_TYPE);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}
		return null;
	}

	public void setMessageType(Integer data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Passes a primitive int, whereas the String, Date and attachment setters wrap the
			// object itself.
			propVal = new ValueImpl(data.intValue());
		}

		super.put(Fields.MESSAGE_TYPE, propVal);
	}

	public Integer getFieldIdorMsgNum() {
		Value propVal = super.get(Fields.FIELD_ID_OR_MSG_NUM);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}
		return null;
	}

	public void setFieldIdorMsgNum(Integer data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}

		super.put(Fields.FIELD_ID_OR_MSG_NUM, propVal);
	}

	public String getLocale() {
		Value propVal = super.get(Fields.LOCALE);
		// Checks the inner value as well, but a null value would cast to null anyway; createKey
		// relies on this null to leave the locale out of the key.
		if (propVal != null && propVal.getValue()!=null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setLocale(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.LOCALE, propVal);
	}

	public Long getReturnType() {
		Value propVal = super.get(Fields.RETURN_TYPE);
		if (propVal != null) {
			return (Long) propVal.getValue();
		}
		return null;
	}

	public void setReturnType(Long data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.longValue());
		}

		super.put(Fields.RETURN_TYPE, propVal);
	}

	public String getMessageText() {
		Value propVal = super.get(Fields.MESSAGE_TEXT);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setMessageText(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.MESSAGE_TEXT, propVal);
	}

	/**
	 * Cast to AttachmentValue, the object that setBinaryAttachment wraps in a ValueImpl.
	 */
	public AttachmentValue getBinaryAttachment() {
		Value propVal = super.get(Fields.BINARY_ATTACHMENT);
		if (propVal != null) {
			return (AttachmentValue) propVal.getValue();
		}
		return null;
	}

	public void setBinaryAttachment(AttachmentValue data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.BINARY_ATTACHMENT, propVal);
	}

	public String getApplicationTag() {
		Value propVal = super.get(Fields.APPLICATION_TAG);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setApplicationTag(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.APPLICATION_TAG, propVal);
	}

	/**
	 * The accessors named get and set read and write the UNDERSCORE entry, ID 161.
	 */
	public String get() {
		Value propVal = super.get(Fields.UNDERSCORE);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void set(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.UNDERSCORE, propVal);
	}

	public String getHelpText() {
		Value propVal = super.get(Fields.HELP_TEXT);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setHelpText(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.HELP_TEXT, propVal);
	}

	public String getDatatag() {
		Value propVal = super.get(Fields.DATATAG);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setDatatag(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.DATATAG, propVal);
	}

	public String getPVFormViewId() {
		Value propVal = super.get(Fields.PVFORM_VIEWID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	public void setPVFormViewId(String data) {
		Value propVal = null;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.PVFORM_VIEWID, propVal);
	}

	/**
	 * Computed by createKey on each call, so the result changes whenever one of the key fields is
	 * set.
	 */
	public String getID() {
		return createKey();
	}

	// The ID is derived from the message fields, so it cannot be set directly.
	public void setID(String id) {
	}

	/**
	 * Returns the same string as getID.
	 */
	public String getName() {
		return createKey();
	}

	public static class EBOInfo implements EBOPropertiesProvider {

		/**
		 * Builds a new EBOProperties on each call from this class, MESSAGE_IDENTIFIER, the null
		 * key-field map and the DATAFIELDS list.
		 */
		public EBOProperties getEBOProperties() {
			return new EBOProperties(CatalogMessageImpl.class , Fields.MESSAGE_IDENTIFIER, getKeyFields(), Arrays.asList(Fields.DATAFIELDS));
		}

		// No key fields are defined for catalog messages.
		private Map<Integer, Value> getKeyFields() {
			return null;
		}

	}


	/**
	 * Concatenates the parts with no separators. The identifier and the type are always appended,
	 * and StringBuilder writes a null one as the text "null". The field or message number comes
	 * next, or 0 when it is null. Locale and view ID follow only when they are non-null. Example:
	 * identifier "ERR", type 2, number null, locale "fr" and view null give "ERR20fr".
	 */
	private String createKey()
	{

    	StringBuilder sb = new StringBuilder();
    	sb.append(getMessageIdentifier());
    	sb.append(getMessageType());
    	if(getFieldIdorMsgNum()!=null)
    	{
    		sb.append(getFieldIdorMsgNum());
    	}else{
    		// Writing 0 keeps the number position filled when the value is absent.
    		sb.append(0);
    	}
    	if(getLocale()!=null)
    	{
    		sb.append(getLocale());
    	}		
		if(getPVFormViewId()!=null)
		{
			sb.append(getPVFormViewId());
		}
		return sb.toString();
	}

}
