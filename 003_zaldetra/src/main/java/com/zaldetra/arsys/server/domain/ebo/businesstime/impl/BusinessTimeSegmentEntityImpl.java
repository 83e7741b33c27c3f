/*
 * Holds one business time segment entity record as a map of integer field IDs to Value objects,
 * inherited from EntryBackedObjectImpl. The constructor stores an empty ValueImpl under every
 * field ID, so each key exists before any setter runs. Getters read a key and cast its stored
 * object to the typed result. Setters wrap the argument in a new ValueImpl and replace the whole
 * entry. getName reads the ENTITY_ID field. getEntryId falls back to the REQUEST_ID field when the
 * parent has no entry ID. EBOInfo builds the EBOProperties for this class from ENTITY_ID and the
 * DATAFIELDS list.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntity;

import java.util.Arrays;
import java.util.Date;

/**
 * BusinessTimeSegmentEntityImpl, default implementation of
 * BusinessTimeSegmentEntity
 * 
 */
public class BusinessTimeSegmentEntityImpl extends EntryBackedObjectImpl implements BusinessTimeSegmentEntity {

	/**
	 * Part of the serialized form: changing it makes instances serialized with the old value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 967685461332259968L;

	/**
	 * Filling the map in the constructor means a new instance already has a key for every field in
	 * Fields before any caller sets one.
	 */
	public BusinessTimeSegmentEntityImpl() {
		populateProperties();
	}

	/**
	 * Initialization of entry fields
	 */
	private void populateProperties() {
		// Each field gets an empty ValueImpl instead of being left absent, so on a new instance
		// super.get returns a Value and the getters' null branch is not reached; any field added
		// to Fields needs a matching put here.
		super.put(Fields.REQUEST_ID, new ValueImpl());
		super.put(Fields.SUBMITTER, new ValueImpl());
		super.put(Fields.CREATE_DATE, new ValueImpl());
		super.put(Fields.ASSIGNED_TO, new ValueImpl());
		super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
		super.put(Fields.MODIFIED_DATE, new ValueImpl());
		super.put(Fields.STATUS, new ValueImpl());
		super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
		super.put(Fields.STATUS_HISTORY, new ValueImpl());
		super.put(Fields.ASSIGNEE_GROUPS, new ValueImpl());
		super.put(Fields.ID, new ValueImpl());
		super.put(Fields.ENTITY_ID, new ValueImpl());
		super.put(Fields.SEGMENT_ID, new ValueImpl());
		super.put(Fields.ENTITY_OWNER_ID, new ValueImpl());
		super.put(Fields.ZTMPCHAR1, new ValueImpl());
		super.put(Fields.ZTMPINT1, new ValueImpl());
		super.put(Fields.DELETED, new ValueImpl());
		super.put(Fields.LOCATION_COMPANY, new ValueImpl());
		super.put(Fields.Z1D_ACTION, new ValueImpl());
		super.put(Fields.Z1D_PERMISSION_GROUP_ID, new ValueImpl());
		super.put(Fields.Z1D_PERMISSION_GROUP_LIST, new ValueImpl());
	}

	/* BEGIN: Getter/Setters for data fields */

	@Override
	public String getRequestID() {
		// Every getter follows this pattern: look up the field ID, return null only when the key
		// is missing, otherwise cast whatever object the Value holds.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			// The stored object must be a String or null; any other type, for example a Long put
			// in through the parent's put, makes this cast throw ClassCastException.
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * Every setter follows this pattern: a null argument becomes an empty ValueImpl rather than
	 * removing the key, so the field stays present, and the old Value is replaced, not changed in
	 * place.
	 */
	@Override
	public void setRequestID(String data) {
		Value propVal;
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
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null) {
			// Casts to java.util.Date, so the stored object must be a Date (or subclass) or null.
			return (Date) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setCreateDate(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// The Date is passed to ValueImpl as the same object reference the caller gave.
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
	public void setAssignedTo(String data) {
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
	public void setLastModifiedBy(String data) {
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
	public void setModifiedDate(Date data) {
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
			// The cast requires the stored object to be a Long; an Integer stored under STATUS
			// would throw ClassCastException here even though both are numbers.
			return (Long) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setStatus(Long data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Unboxing with longValue picks the ValueImpl constructor that takes a primitive long,
			// unlike the String setters, which pass the object itself.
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
	public void setShortDescription(String data) {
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
	public String getAssigneeGroups() {
		Value propVal = super.get(Fields.ASSIGNEE_GROUPS);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setAssigneeGroups(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ASSIGNEE_GROUPS, propVal);
	}
	@Override
	public String getID() {
		Value propVal = super.get(Fields.ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ID, propVal);
	}
	@Override
	public String getEntityID() {
		Value propVal = super.get(Fields.ENTITY_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setEntityID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ENTITY_ID, propVal);
	}
	@Override
	public String getSegmentID() {
		Value propVal = super.get(Fields.SEGMENT_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setSegmentID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SEGMENT_ID, propVal);
	}
	@Override
	public String getEntityOwnerID() {
		Value propVal = super.get(Fields.ENTITY_OWNER_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setEntityOwnerID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ENTITY_OWNER_ID, propVal);
	}
	@Override
	public String getzTmpChar1() {
		Value propVal = super.get(Fields.ZTMPCHAR1);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setzTmpChar1(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ZTMPCHAR1, propVal);
	}
	@Override
	public Integer getzTmpInt1() {
		Value propVal = super.get(Fields.ZTMPINT1);
		if (propVal != null) {
			// The cast needs an Integer here, not the Long that the STATUS and DELETED getters
			// expect, so values must be stored with the matching type for each field.
			return (Integer) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setzTmpInt1(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Unboxes to a primitive int, which picks the int overload of ValueImpl rather than
			// the long one used for STATUS and DELETED.
			propVal = new ValueImpl(data.intValue());
		}

		super.put(Fields.ZTMPINT1, propVal);
	}
	@Override
	public Long getDeleted() {
		Value propVal = super.get(Fields.DELETED);
		if (propVal != null) {
			return (Long) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setDeleted(Long data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Same long unboxing as setStatus; a null argument takes the other branch, so
			// longValue is only called on a non-null Long.
			propVal = new ValueImpl(data.longValue());
		}

		super.put(Fields.DELETED, propVal);
	}
	@Override
	public String getLocationCompany() {
		Value propVal = super.get(Fields.LOCATION_COMPANY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setLocationCompany(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.LOCATION_COMPANY, propVal);
	}
	@Override
	public String getz1DAction() {
		Value propVal = super.get(Fields.Z1D_ACTION);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setz1DAction(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.Z1D_ACTION, propVal);
	}
	@Override
	public Integer getz1DPermissionGroupID() {
		Value propVal = super.get(Fields.Z1D_PERMISSION_GROUP_ID);
		if (propVal != null) {
			// Like getzTmpInt1, this cast expects an Integer.
			return (Integer) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setz1DPermissionGroupID(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}

		super.put(Fields.Z1D_PERMISSION_GROUP_ID, propVal);
	}
	@Override
	public String getz1DPermissionGroupList() {
		Value propVal = super.get(Fields.Z1D_PERMISSION_GROUP_LIST);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setz1DPermissionGroupList(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.Z1D_PERMISSION_GROUP_LIST, propVal);
	}

	/* END: Getter/Setters for data fields */

	@Override
	public String getName() {
		// The name is the ENTITY_ID field, the same field EBOInfo passes to EBOProperties, so
		// changing one without the other makes them disagree.
		return getEntityID();
	}

	@Override
	public String getEntryId() {
		// The parent's entry ID comes first; only when it is null is the REQUEST_ID field read,
		// and that read can itself return null if the key was removed.
		String entryId = super.getEntryId();
		if (entryId == null) {
			return getRequestID();
		}
		return entryId;
	}

	/**
	 * System defined names for the fields.
	 */
	public static abstract class Fields {

		/**
		 * These IDs are the keys for every get and put in this class, so each getter and setter
		 * depends on its constant; two fields sharing a value would overwrite each other.
		 */
		static final int REQUEST_ID = 1;
		static final int SUBMITTER = 2;
		static final int CREATE_DATE = 3;
		static final int ASSIGNED_TO = 4;
		static final int LAST_MODIFIED_BY = 5;
		static final int MODIFIED_DATE = 6;
		static final int STATUS = 7;
		static final int SHORT_DESCRIPTION = 8;
		static final int STATUS_HISTORY = 15;
		static final int ASSIGNEE_GROUPS = 112;
		static final int ID = 179;
		static final int ENTITY_ID = 2500;
		static final int SEGMENT_ID = 2501;
		static final int ENTITY_OWNER_ID = 2503;
		static final int ZTMPCHAR1 = 2504;
		static final int ZTMPINT1 = 2505;
		static final int DELETED = 2612;
		/**
		 * The largest IDs here are still below Integer.MAX_VALUE (2147483647), so they fit the int
		 * constants.
		 */
		static final int LOCATION_COMPANY = 1000000001;
		static final int Z1D_ACTION = 1000000076;
		static final int Z1D_PERMISSION_GROUP_ID = 1000001582;
		static final int Z1D_PERMISSION_GROUP_LIST = 1000001583;

		/**
		 * Only these three fields are listed, and this array is what EBOInfo hands to
		 * EBOProperties as its field list.
		 */
		static final Integer[] DATAFIELDS = new Integer[] { Fields.ID, Fields.ENTITY_ID, Fields.SEGMENT_ID };
	}

	/**
	 * Returns a fresh EBOProperties on every call; nothing is cached in this class.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {

			// Arrays.asList gives a fixed-size list backed by DATAFIELDS, so adding to or removing
			// from it throws UnsupportedOperationException and element writes reach the shared
			// array; the third argument is passed as null.
			EBOProperties eboProperties = new EBOProperties(BusinessTimeSegmentEntityImpl.class, Fields.ENTITY_ID,
					null, Arrays.asList(Fields.DATAFIELDS));
			return eboProperties;
		}
	}
}
