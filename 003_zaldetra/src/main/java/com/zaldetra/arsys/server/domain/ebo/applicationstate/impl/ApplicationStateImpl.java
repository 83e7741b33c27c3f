/*
 * Holds one application state as an entry whose properties are Value objects keyed by the numeric
 * IDs in Fields. Every setter wraps its argument in a new ValueImpl, using an empty ValueImpl for
 * null, and puts it under its field ID. Every getter fetches that Value and converts what it
 * holds, returning null when nothing is stored under the ID. getName and getEntryId derive the
 * object's identity from the application name and, as a fallback, the request ID. EBOInfo gives
 * the class and its field list to EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationState;

import java.util.Arrays;
import java.util.Date;

public class ApplicationStateImpl extends EntryBackedObjectImpl implements ApplicationState {

	/**
	 * A fixed serialization version lets serialized instances still deserialize after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -9120698064398252815L;

	@SuppressWarnings("unused")
	private void populateProperties() {
		super.put(ApplicationStateImpl.Fields.REQUEST_ID, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.SUBMITTER, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.CREATE_DATE, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.ASSIGNED_TO, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.LAST_MODIFIED_BY, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.MODIFIED_DATE, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.STATUS, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.SHORT_DESCRIPTION, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.STATUS_HISTORY, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.APPLICATION_NAME, (Value) new ValueImpl());
		super.put(ApplicationStateImpl.Fields.STATE, (Value) new ValueImpl());
	}

	/**
	 * Returns null when no Value is stored under REQUEST_ID, and otherwise the held content cast
	 * to String, so content of another type throws ClassCastException; the other String getters
	 * work the same way.
	 */
	@Override
	public String getRequestID() {
		Value propVal = super.get(ApplicationStateImpl.Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Null is replaced by an empty ValueImpl and still put, so the old value is overwritten rather
	 * than kept; every setter below follows this pattern.
	 */
	@Override
	public void setRequestID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.REQUEST_ID, propVal);
	}

	/**
	 * Get the submitter of the entry
	 */
	@Override
	public String getSubmitter() {
		Value propVal = super.get(ApplicationStateImpl.Fields.SUBMITTER);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the submitter of the entry
	 */
	@Override
	public void setSubmitter(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.SUBMITTER, propVal);
	}

	/**
	 * Get the date the entry was created
	 */
	@Override
	public Date getCreateDate() {
		Value propVal = super.get(ApplicationStateImpl.Fields.CREATE_DATE);
		if (propVal != null) {
			// The held content must be a Date or null; a value stored in any other form fails this
			// cast.
			return (Date) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the date the entry was created
	 */
	@Override
	public void setCreateDate(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.CREATE_DATE, propVal);
	}

	/**
	 * Get user assigned to the entry
	 */
	@Override
	public String getAssignedTo() {
		Value propVal = super.get(ApplicationStateImpl.Fields.ASSIGNED_TO);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set user assigned to the entry
	 */
	@Override
	public void setAssignedTo(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.ASSIGNED_TO, propVal);
	}

	/**
	 * Get the user who last modified the entry
	 */
	@Override
	public String getLastModifiedBy() {
		Value propVal = super.get(ApplicationStateImpl.Fields.LAST_MODIFIED_BY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the user who last modified the entry
	 */
	@Override
	public void setLastModifiedBy(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.LAST_MODIFIED_BY, propVal);
	}

	/**
	 * Get the date the entry was last modified
	 */
	@Override
	public Date getModifiedDate() {
		Value propVal = super.get(ApplicationStateImpl.Fields.MODIFIED_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the date the entry was last modified
	 */
	@Override
	public void setModifiedDate(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.MODIFIED_DATE, propVal);
	}

	/**
	 * Get the status of the entry
	 */
	@Override
	public Long getStatus() {
		Value propVal = super.get(ApplicationStateImpl.Fields.STATUS);
		// This also checks the held content, because calling longValue on null content would throw
		// NullPointerException, so an empty Value yields null here.
		if (propVal != null && propVal.getValue() != null) {
			// Any Number is accepted and widened, so an Integer 7 held by the Value comes back as
			// Long 7.
			return ((Number) propVal.getValue()).longValue();
		}
		return null;
	}

	/**
	 * Set the status of the entry
	 */
	@Override
	public void setStatus(Long data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// getStatus reads back any Number, so the stored numeric form does not need to stay a
			// Long.
			propVal = new ValueImpl(data.longValue());
		}
		super.put(ApplicationStateImpl.Fields.STATUS, propVal);
	}

	/**
	 * Get short description of the entry
	 */
	@Override
	public String getShortDescription() {
		Value propVal = super.get(ApplicationStateImpl.Fields.SHORT_DESCRIPTION);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set short description of the entry
	 */
	@Override
	public void setShortDescription(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.SHORT_DESCRIPTION, propVal);
	}

	/**
	 * Get the status history of the entry
	 */
	@Override
	public String getStatusHistory() {
		Value propVal = super.get(ApplicationStateImpl.Fields.STATUS_HISTORY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the status history of the entry
	 */
	@Override
	public void setStatusHistory(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.STATUS_HISTORY, propVal);
	}

	/**
	 * Get the application name
	 */
	@Override
	public String getApplicationName() {
		Value propVal = super.get(ApplicationStateImpl.Fields.APPLICATION_NAME);
		if (propVal != null) {
			// When this returns null, getName also returns null, because getName delegates to this
			// getter.
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the application name
	 */
	@Override
	public void setApplicationName(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.APPLICATION_NAME, propVal);
	}

	/**
	 * Get the state of the application
	 */
	@Override
	public String getState() {
		Value propVal = super.get(ApplicationStateImpl.Fields.STATE);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Set the state of the application
	 */
	@Override
	public void setState(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Any string is stored as given, including strings other than the three APP_STATE
			// constants.
			propVal = new ValueImpl(data);
		}
		super.put(ApplicationStateImpl.Fields.STATE, propVal);
	}

	@Override
	public String getName() {
		// The application name doubles as the object's name; it is the same field ID that EBOInfo
		// passes to EBOProperties.
		return this.getApplicationName();
	}
	
	@Override
	public String getEntryId() {
		// The entry ID held by the parent class takes priority, and only when it is null does the
		// REQUEST_ID field answer; with no parent ID and a request ID of R1, the result is R1.
		String entryId = super.getEntryId();
		if (entryId == null) {
			return this.getRequestID();
		}
		return entryId;
	}

	/**
	 * Numeric property IDs are 1 to 8 and 15 for the general entry fields, and 2200 and 2201 for
	 * application name and state; each getter and setter uses exactly one of them.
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
		public static final int STATUS_HISTORY = 15;
		public static final int APPLICATION_NAME = 2200;
		public static final int STATE = 2201;

		/**
		 * Holds all eleven field IDs, ordered by constant name rather than by number; EBOInfo
		 * passes this array on as the field list, so a field left out here is missing from that
		 * list.
		 */
		public static final Integer[] DATAFIELDS = { APPLICATION_NAME, ASSIGNED_TO, CREATE_DATE, LAST_MODIFIED_BY,
				MODIFIED_DATE, REQUEST_ID, SHORT_DESCRIPTION, STATE, STATUS, STATUS_HISTORY, SUBMITTER };
	}

	/**
	 * Builds a new EBOProperties on each call from the class, APPLICATION_NAME, null as the third
	 * argument, and DATAFIELDS wrapped by Arrays.asList, which gives a fixed-size view backed by
	 * that array.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			return new EBOProperties(ApplicationStateImpl.class, ApplicationStateImpl.Fields.APPLICATION_NAME, null,
					Arrays.asList(ApplicationStateImpl.Fields.DATAFIELDS));
		}
	}
}
