/*
 * Presents an archive policy record as typed properties over the field-id-keyed Value store
 * inherited from EntryBackedObjectImpl. Each getter reads the Value under a field id from Fields
 * and casts its content; each setter wraps the argument in a ValueImpl and puts it back under the
 * same id. EBOInfo describes the record with this class, the FORM_NAME id and the DATAFIELDS list.
 * A few methods derive results from stored fields: the replication flag, an age value that falls
 * back from a data field to a definition field, and a five-field comparison between policies.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicy;

import java.util.Arrays;
import java.util.Date;

/**
 * Implementation of ArchivePolicy interface.
 */
public class ArchivePolicyImpl extends EntryBackedObjectImpl implements ArchivePolicy {
	
	private static final long serialVersionUID = -2209987907938408911L;
	public static final String KEY_SEPARATOR = "|";
	
	/**
	 * Holder of the numeric field ids used as keys for super.get and super.put; every accessor
	 * below must use the id from here that matches its property.
	 */
	public abstract static class Fields {
		
		public static final int REQUEST_ID = 1;
		public static final int CREATOR = 2;
		public static final int CREATE_TIME = 3;
		public static final int OWNER = 4;
		public static final int LAST_CHANGED_BY = 5;
		public static final int LAST_CHANGED_TIME = 6;
		public static final int ENABLE_DEF = 7;
		public static final int FORM_NAME = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int POLICY_DESCRIPTION = 350;
		public static final int OBJECT_PROPERTIES = 351;
		public static final int ARCHIVE_FORM_NAME = 352;
		public static final int ENTRIES_MODIFIED_BEFORE = 355;
		public static final int RUN_NOW = 357;
		public static final int ENTRIES_MODIFIED_BEFORE_DEF = 358;
		public static final int IS_REPLICATED = 368;
		public static final int ENTRIES_MODIFIED_BEFORE_DEF_U = 374;
		public static final int ENTRIES_MODIFIED_BEFORE_U = 384;
		public static final int ENFORCE_TO_ALL_TENANTS = 390;

		/**
		 * Ids passed to EBOProperties by EBOInfo, 18 entries in declaration-independent order;
		 * adding a field id above does not add it here automatically.
		 */
		public static final Integer[] DATAFIELDS = new Integer[] {
				REQUEST_ID,
				CREATOR,
				CREATE_TIME,
				OWNER,
				LAST_CHANGED_BY,
				LAST_CHANGED_TIME,
				FORM_NAME,
				STATUS_HISTORY,
				POLICY_DESCRIPTION,
				OBJECT_PROPERTIES,
				ARCHIVE_FORM_NAME,
				ENTRIES_MODIFIED_BEFORE,
				RUN_NOW,
				ENTRIES_MODIFIED_BEFORE_DEF,
				ENABLE_DEF,
				IS_REPLICATED,
				ENTRIES_MODIFIED_BEFORE_DEF_U,
				ENTRIES_MODIFIED_BEFORE_U
				};
	}
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// Builds a new EBOProperties on every call; Arrays.asList gives a fixed-size list view
			// backed by DATAFIELDS, so writing to that list would write through to the shared
			// array.
			return new EBOProperties(ArchivePolicyImpl.class, Fields.FORM_NAME, null, Arrays
					.asList(Fields.DATAFIELDS));
		}
	}
	@Override
	public String getRequestID() {
		// Same read pattern as every getter here: a missing key gives null, and a stored Value
		// holding something other than a String fails at the cast with ClassCastException.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setRequestID(String data) {
		Value propVal;
		// A null argument still stores a no-argument ValueImpl rather than removing the key, so a
		// later get finds a Value for this id; the setters below follow the same rule.
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.REQUEST_ID, propVal);
	}

	@Override
	public String getCreator() {
		Value propVal = super.get(Fields.CREATOR);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setCreator(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CREATOR, propVal);
	}

	@Override
	public Date getCreatetime() {
		Value propVal = super.get(Fields.CREATE_TIME);
		if (propVal != null) {
			// The Date getters cast, so the Value must have been stored from a Date, as
			// setCreatetime does.
			return (Date) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setCreatetime(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.CREATE_TIME, propVal);
	}

	@Override
	public String getOwner() {
		Value propVal = super.get(Fields.OWNER);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setOwner(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.OWNER, propVal);
	}

	@Override
	public String getLastChangedBy() {
		Value propVal = super.get(Fields.LAST_CHANGED_BY);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setLastChangedBy(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_CHANGED_BY, propVal);
	}

	@Override
	public Date getLastChangedTime() {
		Value propVal = super.get(Fields.LAST_CHANGED_TIME);
		if (propVal != null) {
			return (Date) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setLastChangedTime(Date data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.LAST_CHANGED_TIME, propVal);
	}

	@Override
	public Integer getEnableDef() {
		Value propVal = super.get(Fields.ENABLE_DEF);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setEnableDef(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			// Integer setters unbox with intValue() to pick the int constructor of ValueImpl,
			// unlike the String and Date setters that pass the object itself.
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.ENABLE_DEF, propVal);
	}

	@Override
	public String getFormName() {
		Value propVal = super.get(Fields.FORM_NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setFormName(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.FORM_NAME, propVal);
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
	public String getPolicyDescription() {
		Value propVal = super.get(Fields.POLICY_DESCRIPTION);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setPolicyDescription(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.POLICY_DESCRIPTION, propVal);
	}

	@Override
	public String getObjectProperties() {
		Value propVal = super.get(Fields.OBJECT_PROPERTIES);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setObjectProperties(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.OBJECT_PROPERTIES, propVal);
	}

	@Override
	public String getArchiveFormName() {
		Value propVal = super.get(Fields.ARCHIVE_FORM_NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setArchiveFormName(String data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data);
		}
		super.put(Fields.ARCHIVE_FORM_NAME, propVal);
	}

	@Override
	public Integer getEntriesModifiedBefore() {
		Value propVal = super.get(Fields.ENTRIES_MODIFIED_BEFORE);
		if (propVal != null) {
			// Reads the plain ENTRIES_MODIFIED_BEFORE field; the age used by
			// getEffectiveAgeQualificationValue comes from the separate _U fields instead.
			return (Integer) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setEntriesModifiedBefore(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.ENTRIES_MODIFIED_BEFORE, propVal);
	}

	@Override
	public Integer getRunNow() {
		Value propVal = super.get(Fields.RUN_NOW);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setRunNow(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.RUN_NOW, propVal);
	}

	@Override
	public Integer getEntriesModifiedBeforeDef() {
		Value propVal = super.get(Fields.ENTRIES_MODIFIED_BEFORE_DEF);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setEntriesModifiedBeforeDef(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}
		super.put(Fields.ENTRIES_MODIFIED_BEFORE_DEF, propVal);
	}

	@Override
	public Integer getIsReplicated() {

		Value propVal = super.get(Fields.IS_REPLICATED);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}

		return null;
	}

	@Override
	public void setIsReplicated(Integer data) {
		Value propVal;
		if (data == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(data.intValue());
		}

		super.put(Fields.IS_REPLICATED, propVal);
	}

	@Override
	public boolean isReplicated() {
		// Only a stored value of exactly 1 counts as replicated: null, 0 and 2 all give false.
		Integer replicated = getIsReplicated();
		if (replicated != null && replicated.intValue() == 1) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getName() {
		// The policy name is the FORM_NAME field, so setFormName also changes what getName
		// returns.
		return getFormName();
	}
	
	/**
	 * Falls back to the definition field when the data field has no Value or its Value holds null.
	 * Example: data field unset and defField holding 90 gives the Value with 90; data field
	 * holding 30 gives 30 regardless of defField. The result can still be null when neither id has
	 * a Value.
	 */
	protected Value getEffectiveValue(int dataField, int defField) {
		Value value = super.get(dataField);
		if (value == null || value.getValue() == null) {
			value = super.get(defField);
		}
		return value;
	}
	
	@Override
	public int getEffectiveAgeQualificationValue() {
		// Uses the _U pair, with ENTRIES_MODIFIED_BEFORE_U taking precedence over
		// ENTRIES_MODIFIED_BEFORE_DEF_U.
		Value effectiveValue = getEffectiveValue(Fields.ENTRIES_MODIFIED_BEFORE_U, Fields.ENTRIES_MODIFIED_BEFORE_DEF_U);
		// Both null checks map an absent or empty result to 0 before getIntValue is called; for
		// example with neither field set the method returns 0, and with only the definition set to
		// 90 it returns 90.
		return effectiveValue == null ? 0 :
			effectiveValue.getValue() == null ? 0 : effectiveValue.getIntValue();
	}

	/**
	 * Compares this policy with another ArchivePolicy.
	 * 
	 * @param other
	 * @return true if objects are equal, false otherwise. Equality is checked based on Policy Description, Form
	 *         Name, Archive Form Name, Entries Modified Before definition and Enable Definition flag.
	 */
	@Override
	public boolean isEqual(ArchivePolicy other) {
		// Fields are compared in a fixed order and the first mismatch returns false, so later
		// getters on other are not called once one differs.
		if (other == null) {
			return false;
		}
		// Identity short-cut: the same instance is always equal to itself without reading any
		// field.
		if (this == other) {
			return true;
		}

		String policyDescription = getPolicyDescription();
		String otherPolicyDescription = other.getPolicyDescription();
		// A null description here matches a null or empty one on other, but the reverse is not
		// symmetric: an empty string here against null on other fails equals, so a.isEqual(b) can
		// differ from b.isEqual(a).
		if (policyDescription == null) {
			if (otherPolicyDescription != null && !otherPolicyDescription.isEmpty()) {
				return false;
			}
		} else if (!policyDescription.equals(otherPolicyDescription)) {
			return false;
		}

		String mainFormName = getFormName();
		String otherMainFormName = other.getFormName();
		// Same null-or-empty rule as the description applies to the main form name.
		if (mainFormName == null) {
			if (otherMainFormName != null && !otherMainFormName.isEmpty()) {
				return false;
			}
		} else if (!mainFormName.equals(otherMainFormName)) {
			return false;
		}

		String archiveFormName = getArchiveFormName();
		String otherArchiveFormName = other.getArchiveFormName();
		// Same null-or-empty rule applies to the archive form name.
		if (archiveFormName == null) {
			if (otherArchiveFormName != null && !otherArchiveFormName.isEmpty()) {
				return false;
			}
		} else if (!archiveFormName.equals(otherArchiveFormName)) {
			return false;
		}

		// Integer fields have no empty case: null matches only null, and otherwise the boxed
		// values must be equal by value, so 30 matches 30 even across separate Integer objects.
		Integer ageDef = getEntriesModifiedBeforeDef();
		Integer otherAgeDef = other.getEntriesModifiedBeforeDef();
		if (ageDef == null) {
			if (otherAgeDef != null) {
				return false;
			}
		} else if (!ageDef.equals(otherAgeDef)) {
			return false;
		}

		// The enable definition is the last field checked; ENTRIES_MODIFIED_BEFORE, RUN_NOW, the
		// _U fields and the audit fields such as creator and times do not affect the result.
		Integer enable = getEnableDef();
		Integer otherEnable = other.getEnableDef();
		if (enable == null) {
			if (otherEnable != null) {
				return false;
			}
		} else if (!enable.equals(otherEnable)) {
			return false;
		}

		return true;
	}

}
