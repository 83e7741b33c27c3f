/*
 * Stores each tag attribute as a Value in the parent entry, under a numeric field id from Fields.
 * Every getter reads super.get and casts the content, and every setter wraps its argument in a
 * ValueImpl, using an empty ValueImpl for null. The validity flag is a plain Java field outside
 * the entry map. Identity rests on the key: getName returns it, equals and hashCode combine the
 * parent's result with it, and EBOInfo registers KEY as the key field. getEntryId falls back to
 * the request id when the parent holds none.
 */
package com.zaldetra.arsys.server.domain.ebo.licensetag.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.licensetag.Tag;

import java.util.Arrays;
import java.util.Date;

public class TagImpl extends EntryBackedObjectImpl implements Tag {

	private static final long serialVersionUID = -5549053525050477398L;
	
	/**
	 * Kept outside the entry fields, so it is not among DATAFIELDS and never goes through put.
	 */
	private boolean validTag = false;

	public TagImpl() {
		super();
	}

	/**
	 * Fills only the three tag-specific fields; the standard request fields stay unset.
	 */
	public TagImpl(String key, String license, String schemaTag) {
		this();
		setKey(key);
		setLicense(license);
		setSchemaTag(schemaTag);
	}

	@Override
	public String getRequestId() {

		Value propVal = super.get(Fields.REQUEST_ID);

		// Covers a field that was never put; a field set to null instead holds an empty ValueImpl,
		// whose content comes from getValue.
		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setRequestId(String data) {

		Value propVal = null;

		// Null is stored as an empty ValueImpl rather than by leaving the field out, so a put
		// always happens.
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.REQUEST_ID, propVal);

	}

	@Override
	public String getSubmitter() {

		Value propVal = super.get(Fields.SUBMITTER);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setSubmitter(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.SUBMITTER, propVal);

	}

	@Override
	public Date getCreatedDate() {

		Value propVal = super.get(Fields.CREATE_DATE);

		// The cast relies on the stored value being a Date, as both setCreatedDate overloads put
		// it.
		if (propVal != null)
			return (Date) propVal.getValue();

		return null;

	}

	@Override
	public void setCreatedDate(int createDate) {

		// Widening to long before multiplying avoids int overflow: 1700000000 seconds becomes
		// 1700000000000 milliseconds, which an int product could not hold.
		setCreatedDate(new Date(createDate * 1000L));
	}

	@Override
	public void setCreatedDate(Date data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.CREATE_DATE, propVal);

	}

	@Override
	public String getAssignTo() {

		Value propVal = super.get(Fields.ASSIGNED_TO);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setAssignTo(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.ASSIGNED_TO, propVal);

	}

	@Override
	public String getLastModifiedBy() {

		Value propVal = super.get(Fields.LAST_MODIFIED_BY);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setLastModifiedBy(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.LAST_MODIFIED_BY, propVal);

	}

	@Override
	public Date getModifiedDate() {

		Value propVal = super.get(Fields.MODIFIED_DATE);

		if (propVal != null)
			return (Date) propVal.getValue();

		return null;

	}

	@Override
	public void setModifiedDate(int modifiedDate) {

		// Same seconds-to-milliseconds conversion as setCreatedDate(int).
		setModifiedDate(new Date(modifiedDate * 1000L));
	}

	@Override
	public void setModifiedDate(Date data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.MODIFIED_DATE, propVal);

	}

	@Override
	public Long getStatus() {

		Value propVal = super.get(Fields.STATUS);

		if (propVal != null) {
			// Read through Number so the getter works whatever numeric type the stored value has,
			// and it returns a Long, or null when the stored value is empty.
			Number value = (Number) propVal.getValue();
			return value == null ? null : value.longValue();
		}

		return null;

	}

	@Override
	public void setStatus(Long data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data.longValue());

		super.put(Fields.STATUS, propVal);

	}

	@Override
	public String getShortDescription() {

		Value propVal = super.get(Fields.SHORT_DESCRIPTION);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setShortDescription(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.SHORT_DESCRIPTION, propVal);

	}

	@Override
	public String getStatusHistory() {

		Value propVal = super.get(Fields.STATUS_HISTORY);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setStatusHistory(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.STATUS_HISTORY, propVal);

	}

	@Override
	public String getKey() {

		Value propVal = super.get(Fields.KEY);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setKey(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.KEY, propVal);

	}

	@Override
	public String getLicense() {

		Value propVal = super.get(Fields.LICENSE);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setLicense(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.LICENSE, propVal);

	}

	@Override
	public String getSchemaTag() {

		Value propVal = super.get(Fields.SCHEMATAG);

		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	@Override
	public void setSchemaTag(String data) {

		Value propVal = null;

		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);

		super.put(Fields.SCHEMATAG, propVal);

	}

	/**
	 * The key doubles as the name, consistent with EBOInfo marking KEY as the key field.
	 */
	@Override
	public String getName() {
		return getKey();
	}

	@Override
	public boolean isValidTag() {
		return validTag;
	}

	@Override
	public void setValidTag(boolean value) {
		this.validTag = value;
	}

	/**
	 * Mixes the parent's hash with the key hash, so tags that equals treats as equal
	 * (parent-equal, same key) hash alike; a null key adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		String key = getKey();
		result = prime * result + ((key == null) ? 0 : key.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (this == obj)
			return true;

		// A tag is equal only when the parent comparison passes, the classes match and the keys
		// match, with two null keys counting as equal.
		if (!super.equals(obj))
			return false;

		if (getClass() != obj.getClass())
			return false;

		TagImpl other = (TagImpl) obj;
		
		String key = getKey();
		if (key == null) {
			if (other.getKey() != null)
				return false;
		} else if (!key.equals(other.getKey()))
			return false;

		return true;
	}

	/**
	 * When the parent holds no entry id, the REQUEST_ID field value is returned instead, which may
	 * itself be null.
	 */
	@Override
	public String getEntryId() {
		String entryId = super.getEntryId();
		if (entryId == null) {
			return getRequestId();
		}
		return entryId;
	}

	/**
	 * Numeric field ids under which each attribute is stored in the entry.
	 */
	public abstract static class Fields {
		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int SHORT_DESCRIPTION = 8;
		/**
		 * STATUS_HISTORY has an id and accessors but is not listed in DATAFIELDS below.
		 */
		public static final int STATUS_HISTORY = 15;

		public static final int KEY = 2730;
		public static final int LICENSE = 2731;
		public static final int SCHEMATAG = 2732;

		/**
		 * Boxed as Integer so that Arrays.asList yields the List<Integer> handed to EBOProperties
		 * as the data fields.
		 */
		public static final Integer[] DATAFIELDS = {

		REQUEST_ID,

		SUBMITTER,

		CREATE_DATE,

		ASSIGNED_TO,

		LAST_MODIFIED_BY,

		MODIFIED_DATE,

		STATUS,

		SHORT_DESCRIPTION,

		KEY,

		LICENSE,

		SCHEMATAG

		};
	}

	/**
	 * Describes TagImpl to the entry-backed framework: the class, KEY as the key field, null as
	 * the third argument, and DATAFIELDS as a fixed-size list.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {

			return new EBOProperties(TagImpl.class, Fields.KEY, null,
					Arrays.asList(Fields.DATAFIELDS));

		}
	}

}
