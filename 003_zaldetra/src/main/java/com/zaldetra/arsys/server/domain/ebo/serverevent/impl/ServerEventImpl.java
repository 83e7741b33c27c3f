/*
 * Stores each ServerEvent property in the keyed value map inherited from EntryBackedObjectImpl,
 * under an integer field id from the nested Fields class. Setters wrap the argument in a new
 * ValueImpl and put it under that id; getters read the Value back and cast or convert it to the
 * type the interface declares. EBOInfo supplies the EBOProperties for this class, built from
 * REQUEST_ID and the DATAFIELDS list. getName and getEntryId are both derived from the request id,
 * so that id is what identifies an event before the superclass holds an entry id of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.serverevent.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.serverevent.ServerEvent;

import java.util.Arrays;
import java.util.Date;

/**
 * The Class ServerEventImpl implements ServerEvent.
 */

public class ServerEventImpl extends EntryBackedObjectImpl implements ServerEvent
{

	/**
	 * Puts an empty value for every field.
	 */
	private void populateProperties() 
	{
		
		// Each of the 14 ids listed in Fields.DATAFIELDS gets its own ValueImpl instance here, so
		// no two fields share one Value object.
		super.put(Fields.REQUEST_ID, new ValueImpl());
		super.put(Fields.SUBMITTER, new ValueImpl());
		super.put(Fields.EVENT_DATE, new ValueImpl());
		super.put(Fields.UNUSED_ASSIGNED_TO, new ValueImpl());
		super.put(Fields.UNUSED_LAST_MODIFIED_BY, new ValueImpl());
		super.put(Fields.UNUSED_MODIFIED_DATE, new ValueImpl());
		super.put(Fields.UNUSED_STATUS, new ValueImpl());
		super.put(Fields.UNUSED_DESCR, new ValueImpl());
		
		super.put(Fields.STATUS_HISTORY, new ValueImpl());
		
		super.put(Fields.EVENT_TYPE, new ValueImpl());
		super.put(Fields.EVENT_CAUSE, new ValueImpl());
		super.put(Fields.EVENT_DETAILS_1, new ValueImpl());
		super.put(Fields.EVENT_DETAILS_2, new ValueImpl());
		super.put(Fields.EVENT_DETAILS_3, new ValueImpl());
	}

    /**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -2548272439481061973L;

	@Override
	public String getRequestID() {
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			// The stored object is cast without conversion, so it must be a String or null; any
			// other type stored under this id throws ClassCastException here.
			return (String) propVal.getValue();
		}
		// Reached only when no Value is stored under the id at all, for example when the key was
		// never put.
		return null;
	}

	@Override
	public void setRequestID(String data) {
		Value propVal;
		// Null is stored as an empty ValueImpl rather than removing the key, so the field id stays
		// present in the map after a clear.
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
			// Same rule as getRequestID: the object stored under SUBMITTER must be a String or
			// null.
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setSubmitter(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.SUBMITTER, propVal);
	}

	@Override
	public Date getEventDate() {
		Value propVal = super.get(Fields.EVENT_DATE);
		if (propVal != null) {
			// The object must already be a java.util.Date; no conversion from a number or string
			// is attempted, and any other type throws ClassCastException.
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setEventDate(Date data) {
		Value propVal;
		// Clearing the date follows the same rule as the string setters: the key keeps an empty
		// ValueImpl instead of being removed.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.EVENT_DATE, propVal);
	}

	@Override
	public String getUnusedAssignedTo() {
		Value propVal = super.get(Fields.UNUSED_ASSIGNED_TO);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setUnusedAssignedTo(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.UNUSED_ASSIGNED_TO, propVal);
	}

	@Override
	public String getUnusedLastModifiedBy() {
		Value propVal = super.get(Fields.UNUSED_LAST_MODIFIED_BY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setUnusedLastModifiedBy(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.UNUSED_LAST_MODIFIED_BY, propVal);
	}

	@Override
	public Date getUnusedModifiedDate() {
		Value propVal = super.get(Fields.UNUSED_MODIFIED_DATE);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setUnusedModifiedDate(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.UNUSED_MODIFIED_DATE, propVal);
	}

	@Override
	public Long getUnusedStatus() {
		Value propVal = super.get(Fields.UNUSED_STATUS);
		// The extra getValue() null check is needed because calling longValue() on a null Number
		// would throw NullPointerException; a Value holding null yields null instead.
		if (propVal != null && propVal.getValue() != null) {
			// The value is read through Number, so both an Integer and a Long stored in the field
			// convert.
			return (Long) ((Number) propVal.getValue()).longValue();
		}
		return null;
	}

	@Override
	public void setUnusedStatus(Long data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.longValue());
		}
		super.put(Fields.UNUSED_STATUS, propVal);
	}

	@Override
	public String getUnusedDescr() {
		Value propVal = super.get(Fields.UNUSED_DESCR);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setUnusedDescr(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.UNUSED_DESCR, propVal);
	}

	@Override
	public String getStatusHistory() {
		Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null) {
			// The status history is handled as a single String, with no parsing or splitting done
			// here.
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setStatusHistory(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.STATUS_HISTORY, propVal);
	}

	@Override
	public Integer getEventType() {
		Value propVal = super.get(Fields.EVENT_TYPE);
		// As in getUnusedStatus, a Value holding null returns null instead of failing when
		// intValue() is called.
		if (propVal != null && propVal.getValue() != null) {
			// A stored Long is narrowed to int, and values outside the int range wrap. For
			// example, 4294967297L becomes 1.
			return (Integer) ((Number) propVal.getValue()).intValue();
		}
		return null;
	}

	@Override
	public void setEventType(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.EVENT_TYPE, propVal);
	}

	@Override
	public Integer getEventCause() {
		Value propVal = super.get(Fields.EVENT_CAUSE);
		if (propVal != null && propVal.getValue() != null) {
			// Same narrowing as getEventType; a stored Double would also be truncated toward zero,
			// so 3.9 reads back as 3.
			return (Integer) ((Number) propVal.getValue()).intValue();
		}
		return null;
	}

	@Override
	public void setEventCause(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.EVENT_CAUSE, propVal);
	}

	@Override
	public String getEventDetails1() {
		// The three detail fields use separate ids (802 to 804) but are read with the same String
		// cast as the other text fields.
		Value propVal = super.get(Fields.EVENT_DETAILS_1);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setEventDetails1(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.EVENT_DETAILS_1, propVal);
	}

	@Override
	public String getEventDetails2() {
		Value propVal = super.get(Fields.EVENT_DETAILS_2);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setEventDetails2(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.EVENT_DETAILS_2, propVal);
	}

	@Override
	public String getEventDetails3() {
		Value propVal = super.get(Fields.EVENT_DETAILS_3);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setEventDetails3(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.EVENT_DETAILS_3, propVal);
	}

	@Override
	public String getName() {
		// Concatenation uses Class.toString(), so a request id of "000000000000001" gives "class
		// com.zaldetra.arsys.server.domain.ebo.serverevent.impl.ServerEventImpl000000000000001",
		// and a null request id appends the text "null".
		return getClass() + getRequestID();
	}

    

    /**
     * The Class EBOInfo.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

    	/**
    	 * Gets the EBO properties.
    	 *
    	 * @return the EBO properties
    	 */
    	@Override
    	public EBOProperties getEBOProperties() {
    		// Arrays.asList returns a fixed-size list backed by the public DATAFIELDS array, so
    		// writing into that array changes the field list seen through these properties as
    		// well.
    		return new EBOProperties(
    				ServerEventImpl.class,
    				Fields.REQUEST_ID,
    				null,
    				Arrays.asList(Fields.DATAFIELDS)
    				);
    	}
    }

    @Override
    public String getEntryId() {
        String entryId = super.getEntryId();
        // Falls back to the request id when the superclass holds no entry id; once the superclass
        // returns one, the request id is no longer consulted.
        if(entryId == null) { // When we create a object
            return getRequestID();
        }
        return entryId;
    }
    /**
     * The Class Fields.
     */
    public abstract static class Fields {

		/**
		 * The Constant REQUEST_ID.
		 */
		public static final int REQUEST_ID = 1;

		/**
		 * The Constant SUBMITTER.
		 */
		public static final int SUBMITTER = 2;

		/**
		 * The Constant EVENT_DATE.
		 */
		public static final int EVENT_DATE = 3;

		/**
		 * The Constant UNUSED_ASSIGNED_TO.
		 */
		public static final int UNUSED_ASSIGNED_TO = 4;

		/**
		 * The Constant UNUSED_LAST_MODIFIED_BY.
		 */
		public static final int UNUSED_LAST_MODIFIED_BY = 5;

		/**
		 * The Constant UNUSED_MODIFIED_DATE.
		 */
		public static final int UNUSED_MODIFIED_DATE = 6;

		/**
		 * The Constant UNUSED_STATUS.
		 */
		public static final int UNUSED_STATUS = 7;

		/**
		 * The Constant UNUSED_DESCR.
		 */
		public static final int UNUSED_DESCR = 8;

		/**
		 * The Constant STATUS_HISTORY.
		 */
		public static final int STATUS_HISTORY = 15;

		/**
		 * The Constant EVENT_TYPE.
		 */
		public static final int EVENT_TYPE = 800;

		/**
		 * The Constant EVENT_CAUSE.
		 */
		public static final int EVENT_CAUSE = 801;

		/**
		 * The Constant EVENT_DETAILS_1.
		 */
		public static final int EVENT_DETAILS_1 = 802;

		/**
		 * The Constant EVENT_DETAILS_2.
		 */
		public static final int EVENT_DETAILS_2 = 803;

		/**
		 * The Constant EVENT_DETAILS_3.
		 */
		public static final int EVENT_DETAILS_3 = 804;
		
    	/**
		 * The Constant  Server EventDataFields.
		 */
		public static final Integer[] DATAFIELDS = new Integer[]{
	    		
				Fields.EVENT_CAUSE,
				Fields.EVENT_DATE,
				Fields.EVENT_DETAILS_1,
				Fields.EVENT_DETAILS_2,
				Fields.EVENT_DETAILS_3,
				Fields.EVENT_TYPE,
				Fields.REQUEST_ID,
				Fields.STATUS_HISTORY,
				Fields.SUBMITTER,
				Fields.UNUSED_ASSIGNED_TO,
				Fields.UNUSED_DESCR,
				Fields.UNUSED_LAST_MODIFIED_BY,
				Fields.UNUSED_MODIFIED_DATE,
				Fields.UNUSED_STATUS
				};
    } 
}
