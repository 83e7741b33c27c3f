package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.BitSet;
import java.util.Date;

/**
 * Represents the persistent state and behavior of a Field
 */

public interface Field extends MetadataDef, PermissionAware<FieldPermissionLevel> {
	/**
	 * Numeric codes 1 to 4. getEnum maps any unknown code to OPTIONAL rather than failing.
	 */
	public enum FieldOption {		
		REQUIRED(1),
		OPTIONAL(2),
		SYSTEM(3),
		DISPLAY(4);

		FieldOption(int val) {
			this.val = val;
		}

		/**
		 * The initializer runs before the constructor body, so the constructor's value always
		 * replaces the 1.
		 */
		private int val = 1;

		public int value() {
			return val;
		}

		public static FieldOption getEnum( int value ) {
			for(FieldOption optEnum : FieldOption.values()){
				if(optEnum.val == value)
					return optEnum;	
			}

			return OPTIONAL;
		}
	}

	/**
	 * getEnum maps any unknown code to PROTECTED_AT_CREATE rather than failing.
	 */
	public enum CreateMode {
		OPEN_AT_CREATE(1),
		PROTECTED_AT_CREATE(2);

		CreateMode(int val) {
			this.val = val;
		}

		private int val = 1;

		public int value() {
			return val;
		}

		public static CreateMode getEnum( int value ) {
			for(CreateMode modeEnum : CreateMode.values()){
				if(modeEnum.val == value)
					return modeEnum;	
			}

			return PROTECTED_AT_CREATE;
		}
	}

	/**
	 * Bit positions for the audit options held in the BitSet from getAuditOption.
	 */
	public enum AuditOptionBitIndex {
		AUDIT(0),
		COPY(1),
		LOGKEY1(2),
		LOGKEY2(3);

		private final int index;

		AuditOptionBitIndex(int index) {
			this.index = index;
		}

		public int value() { 
			return this.index; 
		}
	}

	DataType getDataType();

	/**
	 * Searches for the locale specific label of the Field given the locale index.
	 *
	 * @param localeIndex  The index that specifies the locale.
	 */
	String getFieldLabel(int localeIndex);

	/**
	 * Searches for the Field option of a Field
	 * @return field option
	 */
	FieldOption getFieldOption();

	/**
	 * Sets the Field option of the Field
	 * @param fieldOption field option
	 */
	void setFieldOption(FieldOption fieldOption);

	boolean isWeightField();

	/**
	 * Returns the properties of a Fields 
	 * @return properties
	 */
	@Override
	ObjectPropertyMap getProperties();

	/**
	 * Sets the properties of a Fields 
	 * @param properties
	 */
	@Override
	void setProperties(ObjectPropertyMap properties);

	/**
	 * Returns <code>true</code> if field auditing is enabled, <code>false</code>
	 * otherwise;
	 */
	boolean isAuditEnabled();

	/**
	 * Returns <code>true</code> if always audit on change, <code>false</code>
	 * otherwise;
	 */
	boolean doesAuditAlways();

	/**
	 * Return <code>true</code> if audit only if the value is changed.
	 */
	boolean doesAuditOnChange();

	/**
	 * Returns the field id of the audit table.
	 */
	int getTargetLogFormFieldId();

	/**
	 * The BitSet and the int mask are two forms of the same audit options, each with its own
	 * getter and setter.
	 */
	BitSet getAuditOption();

	int getAuditOptionAsMask();

	void setAuditOption(BitSet auditOption);

	void setAuditOption(int auditOptionMask);

	/**
	 * The create mode for a field
	 * @return create mode
	 */
	CreateMode getCreateMode();

	/**
	 * Sets the create mode for a field
	 * @param createMode
	 */
	void setCreateMode(CreateMode createMode);

	/**
	 * The default value for a field	
	 * @return default value
	 */
	Value getDefaultValue();

	/**
	 * Sets the default value for a field 
	 * @param defaultValue
	 */
	void setDefaultValue(Value defaultValue);

	/**
	 * The mapping type of a field
	 * @see FieldMapping
	 * @return FieldMapping
	 */
	FieldMapping getFieldMap();

	/**
	 * The field-view specific attributes.
	 * @return {@link FieldDisplayPropertyMap}
	 */
	FieldDisplayPropertyMap getDisplayInstance();

	/**
	 * Sets the field-view specific attributes. 
	 */
	void setDisplayInstance(FieldDisplayPropertyMap displayInstace);

	/**
	 * The id of the form that the field belongs to
	 * @return form id
	 */
	int getFormId();

	/**
	 * The form that the field belongs to
	 * @return form
	 */
	Form getForm();

	/**
	 * Modify the FieldImpl given the limits from the passed in FieldImpl
	 * 
	 * @param fieldIn
	 * @param fieldSetCriteria
	 */
	void modifyDef(Field fieldIn, FieldSetCriteria fieldSetCriteria);

	/**
	 * Check if the given field data type is one from the shadowed set of data
	 * types.
	 */
	boolean isShadowDataType();

	/**
	 * Signifies if an audit changed flag field should be created or deleted.
	 */
	boolean needAuditChangedFlagField();

	/**
	 * Builds the shadow field based on a given FieldImpl.
	 */
	Field buildShadowField(ShadowForm.Type formType, String locale, Date timestamp) throws ARException;

	/**
	 * Checks if the field has any field limits.
	 * 
	 * @return True if field limit record was found, else false.
	 */
	boolean isLimitExist();

	Field setOverlayFormReference(Form form);

	boolean isInheritedShadowOrJoinField();

	@Override
	FieldLocator getMetadataDefLocator();
	
	boolean isEncryptionAtRestEnabled();

	String getSourceSchemaName();
	
	boolean isFieldHashEnabled();
	
	boolean isIdentifiable();

}
