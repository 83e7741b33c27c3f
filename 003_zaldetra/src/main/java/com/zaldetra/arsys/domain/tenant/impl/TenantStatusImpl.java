/*
 * Holds a status record tying a component ID to a tenant ID together with a lifecycle stage, a
 * step type, a participant status and error details, all kept as fields of the inherited
 * EntryBackedObjectImpl keyed by the ids in Fields. String and Date properties are cast straight
 * from the stored Value, while the three enum-typed properties are stored as each constant's
 * getValue() number and turned back into constants through each enum's static lookup. Every setter
 * stores null as an empty ValueImpl. EBOInfo names COMPONENT_ID as the id field and declares no
 * GUID field.
 */
package com.zaldetra.arsys.domain.tenant.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipantStatusType;
import com.zaldetra.arsys.domain.tenant.TenantStatus;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class TenantStatusImpl extends EntryBackedObjectImpl implements TenantStatus {
	private static final long serialVersionUID = -8789211884084860541L;

	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// COMPONENT_ID is the id field here, where the participant class uses GUID; no
			// setGUIDField call follows, so only the class, id field and data field list are
			// given.
			EBOProperties prop = new EBOProperties(TenantStatusImpl.class, Fields.COMPONENT_ID, null, Arrays.asList(Fields.dataFields));
			return prop;
		}

	}

	@Override
	public String getComponentID() {
		Value propVal = super.get(Fields.COMPONENT_ID);
		if (propVal != null) {
			// A payload that is not a String throws ClassCastException; a null payload or an
			// absent field gives null.
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setComponentID(String data) {
		Value propVal;
		// Null becomes an empty ValueImpl that is still put, so clearing a property overwrites the
		// old value instead of leaving it.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.COMPONENT_ID, propVal);
	}

	@Override
	public String getTenantID() {
		Value propVal = super.get(Fields.TENANT_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setTenantID(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.TENANT_ID, propVal);
	}

	@Override
	public String getErrorDetails() {
		Value propVal = super.get(Fields.ERROR_DETAILS);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	@Override
	public void setErrorDetails(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.ERROR_DETAILS, propVal);
	}

	@Override
	public String getRequestID() {
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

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
			// The stored payload must be a Date, otherwise this cast throws.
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
	public TenantLifecycleParticipantStatusType getStatus() {
		Value propVal = super.get(Fields.STATUS);
		// The payload is checked for null before intValue, which would throw on it; a missing or
		// empty status gives null without calling the enum lookup.
		if ((propVal != null) && (propVal.getValue() != null)) {
			// Any Number is narrowed to int first, so a stored Long 3 reaches the lookup as the
			// int 3; what comes back for a number with no matching constant depends on that
			// lookup.
			int intValue = ((Number) propVal.getValue()).intValue();
			return TenantLifecycleParticipantStatusType.getTenantLifecycleParticipantStatusType(intValue);
		}
		return null;
	}

	@Override
	public void setStatus(TenantLifecycleParticipantStatusType data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Stores the constant's getValue() number, which getStatus turns back into a constant
			// through getTenantLifecycleParticipantStatusType.
			propVal = new ValueImpl(data.getValue());
		}
		super.put(Fields.STATUS, propVal);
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
	public TenantLifeCycleStage getLifecycleStage() {
		Value propVal = super.get(Fields.LIFECYCLE_STAGE);
		// Same null checks and int narrowing as getStatus, with
		// TenantLifeCycleStage.getTenantLifeCycleStage as the lookup.
		if ((propVal != null) && (propVal.getValue() != null)) {
			int intValue = ((Number) propVal.getValue()).intValue();
			return TenantLifeCycleStage.getTenantLifeCycleStage(intValue);
		}
		return null;
	}

	@Override
	public void setLifecycleStage(TenantLifeCycleStage data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Stores the stage's getValue() number, the form getLifecycleStage reads back.
			propVal = new ValueImpl(data.getValue());
		}
		super.put(Fields.LIFECYCLE_STAGE, propVal);
	}

	@Override
	public TenantLifeCycleStepType getStepType() {
		Value propVal = super.get(Fields.STEP_TYPE);
		if ((propVal != null) && (propVal.getValue() != null)) {
			// Same pattern again, resolving the stored number through
			// TenantLifeCycleStepType.getTenantLifeCycleStepType.
			int intValue = ((Number) propVal.getValue()).intValue();
			return TenantLifeCycleStepType.getTenantLifeCycleStepType(intValue);
		}
		return null;
	}

	@Override
	public void setStepType(TenantLifeCycleStepType data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Stores the step type's getValue() number, which getStepType maps back to a constant.
			propVal = new ValueImpl(data.getValue());
		}
		super.put(Fields.STEP_TYPE, propVal);
	}

	@Override
	public String getShortDescription() {
		// Uses id 8, the id that NAME has in TenantLifecycleParticipantComponentImpl; the two
		// classes keep separate Fields interfaces, so the same number names a different property
		// in each.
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

	/**
	 * The ids 1490 to 1494 appear only in this record, while the others reuse the low ids also
	 * found in TenantLifecycleParticipantComponentImpl.Fields.
	 */
	public static interface Fields {
		public static final int COMPONENT_ID = 1490;
		public static final int TENANT_ID = 1491;
		public static final int LIFECYCLE_STAGE = 1492;
		public static final int STEP_TYPE = 1493;
		public static final int ERROR_DETAILS = 1494;

		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int SHORT_DESCRIPTION = 8;
		public static final int STATUS_HISTORY = 15;

		/**
		 * Given to EBOProperties as the data field list; a new property needs its id both declared
		 * above and added here to be in that list.
		 */
		final static Integer[] dataFields = { REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, STATUS_HISTORY, COMPONENT_ID,
				TENANT_ID, LIFECYCLE_STAGE, STEP_TYPE, ERROR_DETAILS
		};
	}
}
