/*
 * Maps archive policy entry fields to numeric field ids and gives typed access to the entry age
 * fields, one explicit and one default. Values are read and written as Value objects through the
 * inherited get and put. getEffectiveAgeQualificationValue turns the inherited getEffectiveValue
 * result into a plain int. EBOInfo describes this entry type to the entry framework by class, form
 * name field and data field list.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicy;

import java.util.Arrays;

public class ArchivePolicySourceImpl extends ArchivePolicyImpl implements ArchivePolicy {

	private static final long serialVersionUID = -2209987907938408911L;

	//field id consts
	public abstract static class Fields {
		/**
		 * entry ID 
		 */
		static final int REQUEST_ID = 1;
		/**
		 * entry creator
		 */
		static final int CREATOR = 2;
		/**
		 * date the entry was created
		 */
		static final int CREATE_TIME = 3;
		/**
		 * entry owner
		 */
		static final int OWNER = 4;
		/**
		 * user that last modified the entry
		 */
		static final int LAST_CHANGED_BY = 5;
		/**
		 * date when the entry was last modified
		 */
		static final int LAST_CHANGED_TIME = 6;
		static final int ENABLE_DEF = 7;
		/**
		 * Form Name
		 */
		static final int FORM_NAME = 8;
		/**
		 * status history of the entry
		 */
		static final int STATUS_HISTORY = 15;
		static final int POLICY_DESCRIPTION = 350;
		static final int OBJECT_PROPERTIES = 351;
		static final int ARCHIVE_FORM_NAME = 352;

		static final int ENTRIES_MODIFIED_BEFORE = 355;

		static final int RUN_NOW = 357;

		static final int ENTRIES_MODIFIED_BEFORE_DEF = 358;

		static final int IS_REPLICATED = 368;
		static final int ENFORCE_TO_ALL_TENANTS = 390;

		/**
		 * Every field id constant declared above appears once in this list. EBOInfo passes the
		 * list on, so a new constant is not listed with the others unless it is also added here.
		 */
		static final Integer[] DATAFIELDS = new Integer[] {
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
				ENFORCE_TO_ALL_TENANTS
				};
	}
	
	public static final String KEY_SEPARATOR = "|";

	@Override
	public Integer getEntriesModifiedBefore() {
		// A missing field gives null. Otherwise the stored object is cast to Integer, so a value
		// of any other type would throw ClassCastException.
		Value propVal = super.get(Fields.ENTRIES_MODIFIED_BEFORE);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}
		return null;
	}
	@Override
	public void setEntriesModifiedBefore(Integer data) {
		Value propVal = null;
		// A null argument still puts a Value, the one built by the no-argument constructor, so the
		// field key stays present after clearing.
		if (data == null )
			propVal = new ValueImpl();
		else
		   propVal = new ValueImpl(data.intValue());
		
		super.put(Fields.ENTRIES_MODIFIED_BEFORE, propVal);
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
		Value propVal = null;
		if (data == null )
			propVal = new ValueImpl();
		else
		   propVal = new ValueImpl(data.intValue());
		
		
		super.put(Fields.ENTRIES_MODIFIED_BEFORE_DEF, propVal);
	}

	@Override
	public int getEffectiveAgeQualificationValue() {
		// The explicit field is passed first and the default field second to the inherited
		// getEffectiveValue.
		Value ageValue = getEffectiveValue(Fields.ENTRIES_MODIFIED_BEFORE, Fields.ENTRIES_MODIFIED_BEFORE_DEF);
		
		// A missing Value and a Value with null content both give 0, so callers always get a plain
		// int; an unset age gives 0, a stored 30 gives 30.
		return ageValue == null ? 0 : ageValue.getValue() == null ? 0 : ageValue.getIntValue();
	}
	
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// The class, the form name field id, a null third argument and a fixed-size list view
			// over the DATAFIELDS array describe this entry type.
			return new EBOProperties(
					ArchivePolicySourceImpl.class,
					ArchivePolicySourceImpl.Fields.FORM_NAME,
					null,
					Arrays.asList(ArchivePolicySourceImpl.Fields.DATAFIELDS));
		}

	}

}
