/*
 * Holds one tenant lifecycle participant component as a record whose properties live in the field
 * map of the inherited EntryBackedObjectImpl, keyed by the integer ids in Fields and read and
 * written through super.get and super.put. Each typed getter fetches the stored Value and casts
 * its payload, and each setter wraps its argument in a new ValueImpl, using an empty ValueImpl for
 * null. The two activation flags are stored as the integers 1 and 0, and isFailTenantActivation
 * combines them, letting the overwritten flag win whenever it holds a value. EBOInfo describes the
 * type to the entry layer, with GUID as the id field and dataFields as the field list.
 */
package com.zaldetra.arsys.domain.tenant.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipantComponent;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class TenantLifecycleParticipantComponentImpl extends EntryBackedObjectImpl implements TenantLifecycleParticipantComponent {
	private static final long serialVersionUID = 1613547314080826039L;

	@Override
	public String getRequestID() {
		// An absent field gives null, and a present field with a null payload also gives null,
		// because casting null succeeds; a payload that is not a String throws ClassCastException.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setRequestID(String data) {
		Value propVal;
		// Null is stored as an empty ValueImpl rather than skipped, so the field is still put and
		// any earlier value in it is replaced.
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
			// The payload must be a java.util.Date (or subclass) or the cast throws; absent gives
			// null as with the String getters.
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
			// The payload must be a Long exactly; an Integer or other Number stored under STATUS
			// throws ClassCastException here.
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
			// data is non-null on this branch, so unboxing it to a primitive long before building
			// the ValueImpl cannot throw.
			propVal = new ValueImpl((long) data);
		}
		super.put(Fields.STATUS, propVal);
	}

	@Override
	public String getName() {
		Value propVal = super.get(Fields.NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setName(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.NAME, propVal);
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
	public String getGUID() {
		Value propVal = super.get(Fields.GUID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setGUID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.GUID, propVal);
	}

	@Override
	public String getType() {
		Value propVal = super.get(Fields.TYPE);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setType(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.TYPE, propVal);
	}

	@Override
	public boolean isComponentFailTenantActivation() {
		// Reads only the component's own flag and ignores any override; isFailTenantActivation is
		// the call that applies the override.
		return getBooleanValue(Fields.TENANT_ACTIVATION_STATUS_PARTICIPATION);
	}

	@Override
	public void setComponentFailTenantActivationStatus(boolean data) {
		setBooleanValue(Fields.TENANT_ACTIVATION_STATUS_PARTICIPATION, data);
	}

	@Override
	public boolean isOverwrittenFailTenantActivation() {
		return getBooleanValue(Fields.OVERWRITTEN_TENANT_ACTIVATION_STATUS_PARTICIPATION);
	}

	@Override
	public void setOverwrittenFailTenantActivation(boolean data) {
		// Writing false stores 0, not an empty value, so after any call here the override holds a
		// value and isFailTenantActivation uses it instead of the component's own flag.
		setBooleanValue(Fields.OVERWRITTEN_TENANT_ACTIVATION_STATUS_PARTICIPATION, data);
	}

	private boolean getBooleanValue(int fieldId) {
		Value propVal = super.get(fieldId);
		return getBooleanValue(propVal);
	}

	private boolean getBooleanValue(Value value) {
		// Both the Value and its payload are checked, because intValue on a null payload would
		// throw; either one missing gives false.
		if ((value != null) && (value.getValue() != null)) {
			// Any Number payload is accepted and narrowed with intValue, so only a value equal to
			// 1 is true: 1 gives true, while 0 and 2 give false.
			int intValue = ((Number) value.getValue()).intValue();
			return (intValue == 1);
		}
		return false;
	}

	private void setBooleanValue(int fieldId, boolean fieldValue) {
		// The flag is written as the int 1 or 0, the form getBooleanValue(Value) reads back, so
		// the setters and readers of both flags stay consistent.
		super.put(fieldId, new ValueImpl((fieldValue ? 1 : 0)));
	}

	/*
	 * The overwritten value takes precedence when it is set; otherwise the component's own value is used.
	 */
	@Override
	public boolean isFailTenantActivation() {
		// For example, override 0 with own flag 1 gives false, because 0 is a held value; override
		// absent with own flag 1 gives true, and both absent gives false.
		Value value = super.get(Fields.OVERWRITTEN_TENANT_ACTIVATION_STATUS_PARTICIPATION);
		if (value == null || value.getValue() == null) {
			value = super.get(Fields.TENANT_ACTIVATION_STATUS_PARTICIPATION);
		}
		return getBooleanValue(value);
	}

	@Override
	public String toString() {
		// A missing type or name is concatenated as the text null, so a record with neither set
		// prints [null:null].
		return "[" + getType() + ":" + getName() + "]";
	}

	/**
	 * Ids under which each property is stored in the entry map; every get and put above is keyed
	 * by one of these constants.
	 */
	public static interface Fields {
		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int NAME = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int GUID = 179;
		public static final int TYPE = 1485;
		public static final int TENANT_ACTIVATION_STATUS_PARTICIPATION = 1486;
		public static final int OVERWRITTEN_TENANT_ACTIVATION_STATUS_PARTICIPATION = 1487;

		/**
		 * Handed to EBOProperties as the data field list, so a new id must be added here as well
		 * as declared above to be part of that list.
		 */
		final static Integer[] dataFields = { REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, NAME, STATUS_HISTORY, GUID, TYPE,
				TENANT_ACTIVATION_STATUS_PARTICIPATION, OVERWRITTEN_TENANT_ACTIVATION_STATUS_PARTICIPATION
		};
	}

	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// Builds the descriptor from this class, GUID as the id field, null as the third
			// argument and every id in dataFields.
			EBOProperties prop = new EBOProperties(TenantLifecycleParticipantComponentImpl.class, Fields.GUID, null, Arrays.asList(Fields.dataFields));
			// TenantStatusImpl.EBOInfo makes no such call; of the two descriptors built here only
			// this one declares a GUID field.
			prop.setGUIDField(Fields.GUID, "TP");
			return prop;
		}
	}

}
