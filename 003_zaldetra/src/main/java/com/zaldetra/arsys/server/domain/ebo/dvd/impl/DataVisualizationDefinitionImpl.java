/*
 * Maps each definition property onto a numbered field of the underlying entry. Each getter reads
 * the Value stored under its field number through the inherited get and casts it, and each setter
 * wraps its argument in a ValueImpl and stores it with put. The nested Fields class holds the
 * numbers. EBOInfo publishes the class, NAME and DATAFIELDS as this type's properties. The class
 * is abstract, so it is used only through a concrete subclass.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationDefinition;

import java.util.Arrays;
import java.util.Date;

public abstract class DataVisualizationDefinitionImpl extends EntryBackedObjectImpl implements DataVisualizationDefinition {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3516187875685179520L;

	/**
	 * Field numbers used as keys into the entry, shared by every getter and setter and by the
	 * service's application query. A wrong number silently reads or writes a different field.
	 */
	public static abstract class Fields {

		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int SHORT_DESCRIPTION = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int FINAL_GROUPS = 112;
		public static final int LOCALE = 160;
		public static final int GUID = 179;
		public static final int MODULE_NAME = 41000;
		public static final int NAME = 41050;
		public static final int SUB_DEFINITION = 41051;
		public static final int SUB_TYPE = 41052;
		public static final int DEFINTION_SMALL = 41053;
		public static final int DEFINITION_BIG = 41054;
		public static final int CHANGE_HISTORY = 41055;
		public static final int GROUPSROLES = 61000;
		public static final int APPLICATION = 61001;

		/**
		 * The column subset that EBOInfo passes into its properties: request id, final groups,
		 * groups/roles and application, in that order.
		 */
		public static final Integer[] DATAFIELDS = { REQUEST_ID, FINAL_GROUPS, GROUPSROLES, APPLICATION };
	}

	/**
	 * Returns null only when no Value is stored under the field. A stored Value is cast directly,
	 * so a non-String payload throws ClassCastException, while a Value whose payload is null gives
	 * null.
	 */
	public String getRequestID() {
		Value propVal = super.get(Fields.REQUEST_ID);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	/**
	 * A null argument does not remove the field. It stores a new empty ValueImpl, so the field
	 * stays present in the entry; any other string is wrapped as is. Every other setter in this
	 * class follows the same pattern.
	 */
	public void setRequestID(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.REQUEST_ID, propVal);
	}

	public String getSubmitter() {
		Value propVal = super.get(Fields.SUBMITTER);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setSubmitter(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SUBMITTER, propVal);
	}

	/**
	 * The same cast pattern as the string getters, with java.util.Date as the target type.
	 */
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);

		if (propVal != null) {
			return (java.util.Date) propVal.getValue();
		}

		return null;
	}

	public void setCreateDate(Date data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.CREATE_DATE, propVal);
	}

	public String getAssignedTo() {
		Value propVal = super.get(Fields.ASSIGNED_TO);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setAssignedTo(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ASSIGNED_TO, propVal);
	}

	public String getLastModifiedBy() {
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setLastModifiedBy(String data) {
		Value propVal;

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
			return (java.util.Date) propVal.getValue();
		}

		return null;
	}

	public void setModifiedDate(Date data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.MODIFIED_DATE, propVal);
	}

	/**
	 * Unlike the string getters, this also checks the payload, because calling longValue on a null
	 * payload would throw. Casting to Number rather than Long accepts any numeric type the entry
	 * holds; for example, a stored Integer 3 comes back as 3L.
	 */
	public Long getStatus() {
		Value propVal = super.get(Fields.STATUS);

		if (propVal != null && propVal.getValue() != null) {
			return ((Number) propVal.getValue()).longValue();
		}

		return null;
	}

	public void setStatus(Long data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// longValue unboxes the argument, so the ValueImpl is built from a primitive long
			// rather than from the Long object.
			propVal = new ValueImpl(data.longValue());
		}

		super.put(Fields.STATUS, propVal);
	}

	public String getShortDescription() {
		Value propVal = super.get(Fields.SHORT_DESCRIPTION);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setShortDescription(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SHORT_DESCRIPTION, propVal);
	}

	public String getStatusHistory() {
		Value propVal = super.get(Fields.STATUS_HISTORY);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setStatusHistory(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.STATUS_HISTORY, propVal);
	}

	public String getFinalGroups() {
		Value propVal = super.get(Fields.FINAL_GROUPS);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setFinalGroups(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.FINAL_GROUPS, propVal);
	}

	public String getLocale() {
		Value propVal = super.get(Fields.LOCALE);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setLocale(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.LOCALE, propVal);
	}

	public String getGUID() {
		Value propVal = super.get(Fields.GUID);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setGUID(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.GUID, propVal);
	}

	public String getModuleName() {
		Value propVal = super.get(Fields.MODULE_NAME);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setModuleName(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.MODULE_NAME, propVal);
	}

	public String getName() {
		Value propVal = super.get(Fields.NAME);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setName(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.NAME, propVal);
	}

	/**
	 * Uses the same Number-to-long conversion as getStatus, so both an absent field and a null
	 * payload give null.
	 */
	public Long getSubDefinition() {
		Value propVal = super.get(Fields.SUB_DEFINITION);

		if (propVal != null && propVal.getValue() != null) {
			return ((Number) propVal.getValue()).longValue();
		}

		return null;
	}

	public void setSubDefinition(Long data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.longValue());
		}

		super.put(Fields.SUB_DEFINITION, propVal);
	}

	public String getSubType() {
		Value propVal = super.get(Fields.SUB_TYPE);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setSubType(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SUB_TYPE, propVal);
	}

	public String getDefintionSmall() {
		Value propVal = super.get(Fields.DEFINTION_SMALL);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setDefintionSmall(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.DEFINTION_SMALL, propVal);
	}

	/**
	 * Returns the attachment object held in the field; the cast throws if the field holds any
	 * other kind of value.
	 */
	public AttachmentValue getDefinitionBig() {
		Value propVal = super.get(Fields.DEFINITION_BIG);

		if (propVal != null) {
			return (com.zaldetra.arsys.domain.value.AttachmentValue) propVal.getValue();
		}

		return null;
	}

	public void setDefinitionBig(AttachmentValue data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.DEFINITION_BIG, propVal);
	}

	/**
	 * Returns the typed diary list stored in the field, with the same null-when-absent rule as the
	 * other getters.
	 */
	public DiaryListValue getChangehistory() {
		Value propVal = super.get(Fields.CHANGE_HISTORY);

		if (propVal != null) {
			return (com.zaldetra.arsys.domain.value.DiaryListValue) propVal.getValue();
		}

		return null;
	}

	public void setChangehistory(DiaryListValue data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.CHANGE_HISTORY, propVal);
	}

	public String getGroupsRoles() {
		Value propVal = super.get(Fields.GROUPSROLES);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setGroupsRoles(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.GROUPSROLES, propVal);
	}

	public String getApplication() {
		Value propVal = super.get(Fields.APPLICATION);

		if (propVal != null) {
			return (java.lang.String) propVal.getValue();
		}

		return null;
	}

	public void setApplication(String data) {
		Value propVal;

		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}

		super.put(Fields.APPLICATION, propVal);
	}

	/**
	 * Prefers the id held by the base entry object and falls back to the REQUEST_ID field only
	 * when that id is null. This way, an object filled only through setters still reports an id.
	 */
	public String getEntryId() {
		String entryId = super.getEntryId();

		if (entryId == null) {
			return getRequestID();
		}

		return entryId;
	}

	/**
	 * Supplies the properties describing this object type: the implementing class, NAME as the
	 * second argument, null as the third, and DATAFIELDS as a list.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// Arrays.asList wraps DATAFIELDS without copying, so the list is fixed-size and backed
			// by that shared static array.
			return new EBOProperties(DataVisualizationDefinitionImpl.class, DataVisualizationDefinitionImpl.Fields.NAME, null, Arrays.asList(DataVisualizationDefinitionImpl.Fields.DATAFIELDS));
		}

	}

}
