/*
 * Holds one link record between a configuration component and a setting, as Values keyed by field
 * id in an entry-backed object. The constructor writes the submitter, a combined short description
 * and both GUIDs. Setters wrap null as an empty ValueImpl, and getters cast stored values back,
 * returning null when a field is missing. EBOInfo passes the class, the COMPONENT_GUID id and the
 * dataFields list to EBOProperties. getName joins both GUIDs, and getEntryId falls back to the
 * request-id field.
 */
package com.zaldetra.arsys.domain.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponentSetting;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ConfigComponentSettingImpl extends EntryBackedObjectImpl implements ConfigComponentSetting {

	private static final long serialVersionUID = 8219802022743913955L;

	/**
	 * Field ids keying every get and put; the setting and component GUIDs use 3206 and 3207.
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
		public static final int SETTING_GUID = 3206;
		public static final int COMPONENT_GUID = 3207;

		/**
		 * Five ids listed for EBOProperties; the submitter, date, assignee, modifier and
		 * status-history ids are not included.
		 */
		public static final Integer[] dataFields = { REQUEST_ID, STATUS, SHORT_DESCRIPTION, SETTING_GUID, COMPONENT_GUID };
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// Passes COMPONENT_GUID (3207) as the field id alongside the class and the fixed-size
			// list view of dataFields.
			return new EBOProperties(ConfigComponentSettingImpl.class, Fields.COMPONENT_GUID, null, Arrays.asList(Fields.dataFields));
		}
	}

	public ConfigComponentSettingImpl() {
		super();
	}

	public ConfigComponentSettingImpl(final String configName, final String componentGuid, final String settingName, final String settingGuid,
		final String submitter) {
		this();

		// Arguments are wrapped as given, without the null-to-empty swap the setters do.
		super.put(Fields.SUBMITTER, new ValueImpl(submitter));
		// The short description joins the two names with " - ": configName "Mail" and settingName
		// "Port" give "Mail - Port", and a null name is rendered as "null" by string
		// concatenation.
		super.put(Fields.SHORT_DESCRIPTION, new ValueImpl(configName + " - " + settingName));
		super.put(Fields.SETTING_GUID, new ValueImpl(settingGuid));
		super.put(Fields.COMPONENT_GUID, new ValueImpl(componentGuid));
	}

	/**
	 * Maps integers to ACTIVE (0) and INACTIVE (1) through a lookup filled once by the static
	 * block.
	 */
	public enum Status {
		ACTIVE(0), INACTIVE(1);

		private int value;

		private static final Map<Integer, Status> lookup = new HashMap<Integer, Status>();

		static {
			for (final Status state : EnumSet.allOf(Status.class)) {
				lookup.put(state.getValue(), state);
			}
		}

		/**
		 * Look up a status enumeration
		 * 
		 * @param i
		 *            the int value, as it would come from a field
		 * @return the enum
		 */
		public static Status get(final int i) {
			// Unmapped codes resolve to INACTIVE: get(1) and get(5) both give INACTIVE, get(0)
			// gives ACTIVE, and the result is never null.
			Status s = lookup.get(i);
			if (s == null) {
				s = INACTIVE;
			}
			return s;
		}

		private Status(final int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	@Override
	public String getRequestID() {
		// Returns null only when nothing is stored under the id; a non-String value makes the cast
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
		// Null is stored as a no-argument ValueImpl, so the field is still written rather than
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
	public Integer getStatus() {
		// Hands back the raw stored number instead of a Status constant; the cast throws
		// ClassCastException if the field holds anything but an Integer, such as a Long.
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setStatus(final Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// The Integer is unboxed so the int-taking ValueImpl constructor is chosen.
			propVal = new ValueImpl(data.intValue());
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
	public String getSettingGUID() {
		Value propVal = super.get(Fields.SETTING_GUID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setSettingGUID(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SETTING_GUID, propVal);
	}

	@Override
	public String getComponentGUID() {
		Value propVal = super.get(Fields.COMPONENT_GUID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setComponentGUID(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.COMPONENT_GUID, propVal);
	}

	@Override
	public String getName() {
		// Joins the two GUIDs with an underscore: component "c1" and setting "s9" give "c1_s9",
		// and missing fields give "null_null" because concatenation prints null as "null".
		return this.getComponentGUID() + "_" + this.getSettingGUID();
	}
	
	@Override
	public String getEntryId() {
		// Uses the superclass entry id when present and otherwise the REQUEST_ID field, so a
		// locally built object with setRequestID still reports an id.
		String entryId = super.getEntryId();
		if (entryId == null) {
			entryId = this.getRequestID();
		}
		return entryId;
	}

}
