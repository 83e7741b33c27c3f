/*
 * Holds an alias mapping as an entry-backed object whose properties are keyed by form field ids.
 * Getters read a field's Value and cast it to String, and setters wrap strings in ValueImpl
 * through setStringValue. The nested EBOInfo describes the id, GUID and data fields to the
 * entry-backed-object layer. getName joins alias type, application id and alias name with
 * underscores, the same three keys the service uses to look a mapping up.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;

import java.util.Arrays;

public class AliasMappingImpl extends EntryBackedObjectImpl implements AliasMapping {
	private static final long serialVersionUID = 1L;

	/**
	 * Field ids on the Alias Mapping form: 1 to 8 are shared with every form and the rest belong
	 * to this form only; field 179 holds the GUID used by both getGUID and EBOInfo.
	 */
	public static final class Fields {
		private Fields() {
		}

		/// AR Default fields
		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int DESCRIPTION = 8;

		// Alias Mapping form specific fields
		public static final int ALIAS_MAPPING_GUID = 179;
		public static final int ALIAS_MAPPING_ID = 379;
		public static final int ALIAS_TYPE = 56150;
		public static final int APPLICATION_ID = 56151;
		public static final int APPLICATION_SHORT_NAME = 56152;
		public static final int ALIAS_NAME = 56153;
		public static final int ALIAS_VALUE = 56154;

		/**
		 * All fields that make up an alias mapping entry.
		 */
		protected static final Integer[] DATA_FIELDS = new Integer[] { REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO,
				LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, DESCRIPTION, ALIAS_MAPPING_GUID, ALIAS_MAPPING_ID, ALIAS_TYPE,
				APPLICATION_ID, APPLICATION_SHORT_NAME, ALIAS_NAME, ALIAS_VALUE };
	}

	@Override
	public String getAliasValue() {
		// A field that was never put yields null; a field that was put has its value cast to
		// String, so a non-string value would throw ClassCastException here and in the other
		// getters.
		Value propVal = super.get(Fields.ALIAS_VALUE);

		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}

	}

	/**
	 * Reads field 179, the same field EBOInfo registers as the GUID field.
	 */
	@Override
	public String getGUID() {
		return getStringValue(Fields.ALIAS_MAPPING_GUID);
	}

	@Override
	public String getAliasType() {
		Value propVal = super.get(Fields.ALIAS_TYPE);

		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}

	}

	@Override
	public String getApplicationId() {
		Value propVal = super.get(Fields.APPLICATION_ID);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public String getAliasName() {
		Value propVal = super.get(Fields.ALIAS_NAME);

		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}

	}

	@Override
	public String getAppShortName() {
		Value propVal = super.get(Fields.APPLICATION_SHORT_NAME);
		if (propVal != null) {
			return (String) propVal.getValue();
		} else {
			return null;
		}
	}

	@Override
	public void setAliasValue(String aliasValue) {
		setStringValue(Fields.ALIAS_VALUE, aliasValue);

	}

	@Override
	public void setAliasType(String aliasType) {
		setStringValue(Fields.ALIAS_TYPE, aliasType);

	}

	@Override
	public void setApplicationId(String applicationId) {
		setStringValue(Fields.APPLICATION_ID, applicationId);
	}

	@Override
	public void setAliasName(String aliasName) {
		setStringValue(Fields.ALIAS_NAME, aliasName);

	}

	@Override
	public void setAppShortName(String appShortName) {
		setStringValue(Fields.APPLICATION_SHORT_NAME, appShortName);
		// The short name is also stored as the entry description
		setStringValue(Fields.DESCRIPTION, appShortName);
	}

	/**
	 * A null string is not skipped; it becomes a no-argument ValueImpl, so the field is still put
	 * on every call.
	 */
	private void setStringValue(int fieldId, String fieldValue) {
		Value propVal = null;
		if (fieldValue == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(fieldValue);
		}

		put(fieldId, propVal);
	}

	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// Registers the class with field 179 as the key field and all 15 ids of DATA_FIELDS as
			// its data fields.
			EBOProperties prop = new EBOProperties(AliasMappingImpl.class, Fields.ALIAS_MAPPING_GUID, null,
					Arrays.asList(Fields.DATA_FIELDS));
			// Field 1 is 'Request ID' field
			prop.setIdField(Fields.REQUEST_ID, DataType.CHAR);
			prop.setGUIDField(Fields.ALIAS_MAPPING_GUID, "ALM");
			return prop;
		}
	}

	@Override
	public String getName() {

		return generateNameForAliasMapping(getAliasType(), getApplicationId(), getAliasName());
	}

	/**
	 * Static so a name can be built from raw keys without an object; for example "LABEL", "app1",
	 * "title" gives "LABEL_app1_title", and a null part is appended by StringBuilder as the text
	 * "null", so (null, "app1", "title") gives "null_app1_title".
	 */
	public static String generateNameForAliasMapping(String aliasType, String appId, String aliasName) {

		String separator = "_";

		StringBuilder bundleName = new StringBuilder();
		bundleName.append(aliasType);
		bundleName.append(separator);
		bundleName.append(appId);
		bundleName.append(separator);
		bundleName.append(aliasName);

		return bundleName.toString();
	}

}
