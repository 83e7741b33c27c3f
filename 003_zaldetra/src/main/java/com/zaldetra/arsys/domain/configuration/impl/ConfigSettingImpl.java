/*
 * Represents a single configuration setting (name, value, GUID, secondary key) as Values keyed by
 * numeric field ids in an entry-backed object. The six-argument constructor writes all these
 * fields at once. The setters then replace single fields, turning a null argument into an empty
 * ValueImpl, and the getters cast stored values back, returning null for missing fields. EBOInfo
 * gives EBOProperties the class, the SETTING_GUID id and dataFields. getName returns the setting
 * GUID, and getEntryId falls back to the request-id field when the superclass has none.
 */
package com.zaldetra.arsys.domain.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigSetting;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class ConfigSettingImpl extends EntryBackedObjectImpl implements ConfigSetting {
	
	private static final long serialVersionUID = -4212215999493083795L;

	/**
	 * Numeric field ids for get and put; SETTING_GUID uses id 179 and the secondary key uses 3210.
	 */
	public static interface Fields {
		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int SHORT_DESCRIPTION = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int SETTING_GUID = 179;
		public static final int SETTING_NAME = 3204;
		public static final int SETTING_VALUE = 3205;
		public static final int SETTING_SECONDARY_KEY = 3210;
		public static final int PASSWORD_VALUE = 123;

		/**
		 * Seven ids handed to EBOProperties; PASSWORD_VALUE and the submitter, date, assignee,
		 * modifier and status-history ids are not in it.
		 */
		public static final Integer[] dataFields = { REQUEST_ID, STATUS, SHORT_DESCRIPTION, SETTING_GUID, SETTING_NAME, SETTING_VALUE, SETTING_SECONDARY_KEY };
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// Passes SETTING_GUID (179) as the field id alongside the class and the fixed-size
			// list view of dataFields.
			return new EBOProperties(ConfigSettingImpl.class, Fields.SETTING_GUID, null, Arrays.asList(Fields.dataFields));
		}
	}

	public ConfigSettingImpl() {
		super();
	}

	public ConfigSettingImpl(final String itemName, final String itemValue, final String itemGuid, final String description,
		final String submitter, final String secondaryKey) {
		this();

		// itemGuid is stored under SETTING_GUID and description under SHORT_DESCRIPTION; each
		// argument is wrapped as given, so a null secondaryKey still writes that field.
		super.put(Fields.SUBMITTER, new ValueImpl(submitter));
		super.put(Fields.SHORT_DESCRIPTION, new ValueImpl(description));
		super.put(Fields.SETTING_GUID, new ValueImpl(itemGuid));
		super.put(Fields.SETTING_NAME, new ValueImpl(itemName));
		super.put(Fields.SETTING_VALUE, new ValueImpl(itemValue));
		super.put(Fields.SETTING_SECONDARY_KEY, new ValueImpl(secondaryKey));
	}

	@Override
	public String getRequestID() {
		// Returns null only when no Value is stored; a non-String stored value makes this cast
		// throw ClassCastException.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setRequestID(final String data) {
		Value propVal;
		// A null argument becomes a no-argument ValueImpl, so the field is written rather than
		// left absent.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.REQUEST_ID, propVal);
	}

	@Override
	public String getSubmitter() {
		Value propVal = super.get(Fields.SUBMITTER);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setSubmitter(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SUBMITTER, propVal);
	}

	@Override
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null) {
			// The field must hold a java.util.Date, or the cast throws ClassCastException.
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setCreateDate(final Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CREATE_DATE, propVal);
	}

	@Override
	public String getAssignedTo() {
		Value propVal = super.get(Fields.ASSIGNED_TO);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setAssignedTo(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.ASSIGNED_TO, propVal);
	}

	@Override
	public String getLastModifiedBy() {
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setLastModifiedBy(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	@Override
	public Date getModifiedDate() {
		Value propVal = super.get(Fields.MODIFIED_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setModifiedDate(final Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	@Override
	public Long getStatus() {
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null) {
			// The cast requires a Long in the field; an Integer stored there would throw
			// ClassCastException.
			return (Long) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setStatus(final Long data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// The Long is unboxed so the long-taking ValueImpl constructor is chosen.
			propVal = new ValueImpl(data.longValue());
		}
		super.put(Fields.STATUS, propVal);
	}

	@Override
	public String getShortDescription() {
		Value propVal = super.get(Fields.SHORT_DESCRIPTION);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setShortDescription(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SHORT_DESCRIPTION, propVal);
	}

	@Override
	public String getStatusHistory() {
		Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setStatusHistory(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.STATUS_HISTORY, propVal);
	}

	@Override
	public String getItemGUID() {
		// Item GUID accessors read and write SETTING_GUID (179), the same field id EBOInfo passes.
		Value propVal = super.get(Fields.SETTING_GUID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setItemGUID(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SETTING_GUID, propVal);
	}

	@Override
	public String getSettingName() {
		Value propVal = super.get(Fields.SETTING_NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setSettingName(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SETTING_NAME, propVal);
	}

	@Override
	public String getValue() {
		Value propVal = super.get(Fields.SETTING_VALUE);
		if (propVal != null) {
			// Unlike the other getters this one uses toString instead of a cast, so a numeric
			// value comes back as its text, for example 42 becomes "42", and a stored null gives
			// null.
			return (propVal.getValue() != null) ? propVal.getValue().toString() : null;
		}
		return null;
	}

	@Override
	public void setValue(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SETTING_VALUE, propVal);
	}

	@Override
	public String getName() {
		// The setting GUID serves as the name, so a missing GUID gives null.
		return this.getItemGUID();
	}
	
	@Override
	public String getEntryId() {
		// Takes the superclass entry id first and uses the REQUEST_ID field as a fallback only
		// when that is null.
		String entryId = super.getEntryId();
		if (entryId == null) {
			entryId = this.getRequestID();
		}
		return entryId;
	}

	@Override
    public String getSecondaryReferenceKey() {
	    // Reads field 3210 and casts to String, so a non-String value stored there throws
	    // ClassCastException.
	    Value propVal = super.get(Fields.SETTING_SECONDARY_KEY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
    }

	@Override
    public void setSecondaryReferenceKey(String key) {
		Value propVal;
		// A null key is stored as a no-argument ValueImpl, keeping field 3210 present.
		if (key == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(key);
		}
		super.put(Fields.SETTING_SECONDARY_KEY, propVal);
    }


}
