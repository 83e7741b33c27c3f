/*
 * Wraps an entry-backed record for a configuration component, storing each attribute as a Value
 * keyed by a numeric field id through the inherited get and put. The constructors fill the
 * submitter, name, GUID, type and description fields in one pass. Every setter swaps a null
 * argument for an empty ValueImpl before writing. Getters read the Value back and cast it to
 * String or Date, returning null only when nothing is stored under that id. EBOInfo passes the
 * class, the GUID field id and the dataFields list to EBOProperties, and getName and getEntryId
 * derive identity from the GUID and request-id fields.
 */
package com.zaldetra.arsys.domain.configuration.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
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

public class ConfigComponentImpl extends EntryBackedObjectImpl implements ConfigComponent {
	

	private static final long serialVersionUID = 2865328050180198542L;

	/**
	 * Numeric field ids used as keys for every get and put in this class: ids 1 to 8 and 15, plus
	 * component-specific ids 179 and the 3200 range.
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
		public static final int COMPONENT_GUID = 179;
		public static final int COMPONENT_NAME = 3200;
		public static final int TYPE = 3201;
		public static final int DESCRIPTION = 3202;
		public static final int LAST_UPDATE = 3209;
		public static final int EXPECTED_FILE_TIMESTAMP = 3210;

		/**
		 * Nine ids handed to EBOProperties; SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY,
		 * MODIFIED_DATE and STATUS_HISTORY are not in the list, although the constructors write
		 * SUBMITTER.
		 */
		public static final Integer[] dataFields = { REQUEST_ID, STATUS, SHORT_DESCRIPTION, COMPONENT_GUID, COMPONENT_NAME, TYPE,
			DESCRIPTION, LAST_UPDATE, EXPECTED_FILE_TIMESTAMP };
	}

	public static class EBOInfo implements EBOPropertiesProvider {
		@Override
		public EBOProperties getEBOProperties() {
			// Passes COMPONENT_GUID (179) as the field id alongside the class, and Arrays.asList
			// gives a fixed-size list view backed by the dataFields array.
			return new EBOProperties(ConfigComponentImpl.class, Fields.COMPONENT_GUID, null, Arrays.asList(Fields.dataFields));
		}
	}

	public ConfigComponentImpl() {
		super();
	}

	public ConfigComponentImpl(final String configName, final String configType, final String guid, final String submitter) {
		// Delegates with a null description, so DESCRIPTION is still written, wrapping a null
		// String.
		this(configName, configType, guid, submitter, null);
	}

	public ConfigComponentImpl(final String configName, final String configType, final String guid, final String submitter,
		final String description) {
		// Chains to the no-argument constructor, which only calls super(), before any field is
		// written.
		this();

		// Arguments are wrapped as given, without the null-to-empty swap the setters do.
		this.put(Fields.SUBMITTER, new ValueImpl(submitter));
		// configName goes into both SHORT_DESCRIPTION and COMPONENT_NAME, so the two fields match
		// until a setter changes one of them.
		this.put(Fields.SHORT_DESCRIPTION, new ValueImpl(configName));
		this.put(Fields.COMPONENT_GUID, new ValueImpl(guid));
		this.put(Fields.COMPONENT_NAME, new ValueImpl(configName));
		this.put(Fields.TYPE, new ValueImpl(configType));
		this.put(Fields.DESCRIPTION, new ValueImpl(description));
	}

	/**
	 * Maps the integer held in the STATUS field to a constant; ACTIVE (0) is the only one.
	 */
	public enum Status {
		ACTIVE(0);

		private int value;

		/**
		 * Filled once by the static block from every constant, keyed by its integer; with one
		 * constant it holds a single entry, 0 to ACTIVE.
		 */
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
			// Unknown codes fall back to ACTIVE: get(0) finds ACTIVE in the map, get(3) finds
			// nothing and also yields ACTIVE, so this never returns null.
			Status s = lookup.get(i);
			if (s == null) {
				s = ACTIVE;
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
		// Returns null only when no Value is stored for the field; a stored value that is not a
		// String makes the cast throw ClassCastException.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setRequestID(final String data) {
		Value propVal;
		// A null argument is stored as a no-argument ValueImpl instead of being skipped, so the
		// field id stays present and the getter returns whatever that empty Value reports rather
		// than null for a missing entry.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.REQUEST_ID, propVal);
	}

	//2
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

	//3
	@Override
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null) {
			// Date getters cast the same way, so the field must hold a java.util.Date or the cast
			// fails.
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

	//4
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

	//5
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

	//6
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

	//7
	@Override
	public Status getStatus() {
		// Defaults to ACTIVE when STATUS is absent and otherwise converts through Status.get, so
		// an unmapped code such as 9 also comes back as ACTIVE.
		Status status = Status.ACTIVE;
		Value propVal = super.get(Fields.STATUS);
		if (propVal != null) {
			status = Status.get(propVal.getIntValue());
		}
		return status;
	}

	@Override
	public void setStatus(final Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// The Integer is unboxed to int before wrapping; getStatus reads it back through
			// getIntValue and Status.get.
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.STATUS, propVal);
	}

	//8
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

	//15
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

	//179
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

	//3200
	@Override
	public String getComponentName() {
		Value propVal = super.get(Fields.COMPONENT_NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setComponentName(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.COMPONENT_NAME, propVal);
	}

	//3201
	@Override
	public String getType() {
		Value propVal = super.get(Fields.TYPE);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setType(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.TYPE, propVal);
	}

	//3202
	@Override
	public String getDescription() {
		Value propVal = super.get(Fields.DESCRIPTION);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setDescription(final String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.DESCRIPTION, propVal);
	}

	//3209
	@Override
	public Date getLastUpdate() {
		Value propVal = super.get(Fields.LAST_UPDATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setLastUpdate(final Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_UPDATE, propVal);
	}

	//3210
	@Override
	public Date getExpectedFileTimestamp() {
		Value propVal = super.get(Fields.EXPECTED_FILE_TIMESTAMP);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setExpectedFileTimestamp(final Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.EXPECTED_FILE_TIMESTAMP, propVal);
	}

	@Override
	public String getName() {
		// The name is the component GUID, so two objects with the same GUID report the same name,
		// and a missing GUID gives null.
		return getComponentGUID();
	}
	
	@Override
	public String getEntryId() {
		// Prefers the entry id held by the superclass and falls back to the REQUEST_ID field only
		// when that is null, so an object built locally with setRequestID still reports an id.
		String entryId = super.getEntryId();
		if (entryId == null) {
			entryId = this.getRequestID();
		}
		return entryId;
	}

	@Override
	public String toString() {
		// Calls getName and getEntryId, so the text shows the GUID and the resolved entry id,
		// either of which may print as null.
		return "ConfigComponentImpl [getName()=" + getName() + ", getEntryId()=" + getEntryId() + "]";
	}

}
