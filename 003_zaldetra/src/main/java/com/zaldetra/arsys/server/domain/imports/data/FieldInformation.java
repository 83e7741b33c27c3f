package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A simple container class to represent a field identifier.
 * 
 */
public class FieldInformation implements Cloneable {

	public static final String INTEGER = "INTEGER";
	public static final String REAL = "REAL";
	public static final String CHAR = "CHAR";
	public static final String DIARY = "DIARY";
	public static final String ATTACH = "ATTACH";
	public static final String ENUM = "ENUM";
	public static final String TIME = "TIME";
	public static final String DATE = "DATE";
	public static final String DECIMAL = "DECIMAL";
	public static final String TIMEOFDAY = "TIMEOFDAY";
	public static final String CURRENCY = "CURRENCY";
	/**
	 * Mixed case does not matter here because setDataType(String) compares ignoring case.
	 */
	public static final String UNKNOWN = "Unknown";
	private int fieldId;
	/**
	 * Starts empty rather than null, so name lookups that call getName().equals never meet a null
	 * name.
	 */
	private String name = "";
	private DataType dataType;
	private Value defaultValue;
	/**
	 * -1 until set, meaning the field has no column in the parsed record.
	 */
	private int tokenIndex = -1;
	/**
	 * Fields count as not required until this is set to 1; EntryFactory treats an option of 1 as a
	 * required field when required checks are disabled.
	 */
	private int fieldOption = 2;
	private boolean isValueNull = false;
	private Field field;

	public boolean isValueNull() {
		return isValueNull;
	}

	public void setValueNull(boolean isValueNull) {
		this.isValueNull = isValueNull;
	}

	/**
	 * Gets the enum value of the field.
	 * 
	 * @param strValue
	 *            enum string value
	 * @return enum value
	 */
	public int getEnumValue(String strValue) {
		// Only selection fields have enum numbers. Any other field, or no field at all, gives -1.
		if (this.getField() instanceof SelectionField) {
			return ((SelectionField) this.getField()).getEnumNumber(strValue);
		} else {
			return -1;
		}
	}

	/**
	 * Getter for dataType of the field
	 * 
	 * @return dataType
	 */
	public DataType getDataType() {
		return this.dataType;
	}

	/**
	 * Setter for dataType of the field
	 * 
	 * @param dataType
	 *            the data type of the field
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * Getter for field id.
	 * 
	 * @return fieldId
	 */
	public int getFieldId() {
		return this.fieldId;
	}

	/**
	 * Setter for field id.
	 * 
	 * @param fieldId
	 *            fieldId
	 */
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * Setter for field id.
	 * 
	 * @param fieldId
	 *            String representation of fieldId
	 */
	public void setFieldId(String fieldId) {
		// Surrounding whitespace is ignored, so " 536870913 " parses. Non-numeric text throws
		// NumberFormatException.
		this.fieldId = Integer.parseInt(fieldId.trim());
	}

	/**
	 * Getter for name of the field
	 * 
	 * @return name of the field
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Setter for name of the field
	 * 
	 * @param name
	 *            name of the field
	 */
	public void setName(String name) {
		this.name = name;

	}

	/**
	 * Setter for dataType of the field
	 * 
	 * @param dataType
	 *            dataType of the field to be set.
	 * @throws ARImportException throws in case of any unknown value supplied.
	 */
	public void setDataType(String dataType) throws ARImportException {
		// Trimmed and matched case-insensitively, so " char " maps to CHAR. Text matching none of
		// the constants throws ARImportException.
		dataType = dataType.trim();
		if (dataType.equalsIgnoreCase(FieldInformation.INTEGER)) {
			this.setDataType(DataType.INTEGER);
		} else if (dataType.equalsIgnoreCase(FieldInformation.REAL)) {
			this.setDataType(DataType.REAL);
		} else if (dataType.equalsIgnoreCase(FieldInformation.CHAR)) {
			this.setDataType(DataType.CHAR);
		} else if (dataType.equalsIgnoreCase(FieldInformation.DIARY)) {
			this.setDataType(DataType.DIARY);
		} else if (dataType.equalsIgnoreCase(FieldInformation.ATTACH)) {
			this.setDataType(DataType.ATTACHMENT);
		} else if (dataType.equalsIgnoreCase(FieldInformation.ENUM)) {
			this.setDataType(DataType.ENUM);
		} else if (dataType.equalsIgnoreCase(FieldInformation.TIME)) {
			this.setDataType(DataType.TIME);
		} else if (dataType.equalsIgnoreCase(FieldInformation.DATE)) {
			this.setDataType(DataType.DATE);
		} else if (dataType.equalsIgnoreCase(FieldInformation.DECIMAL)) {
			this.setDataType(DataType.DECIMAL);
		} else if (dataType.equalsIgnoreCase(FieldInformation.TIMEOFDAY)) {
			this.setDataType(DataType.TIME_OF_DAY);
		} else if (dataType.equalsIgnoreCase(FieldInformation.CURRENCY)) {
			this.setDataType(DataType.CURRENCY);
		} else if (dataType.equalsIgnoreCase(FieldInformation.UNKNOWN)) {
			// "Unknown" leaves the type null, and EntryFactory skips fields with a null data type,
			// so such fields are never filled from a record.
			this.dataType = null;
		} else {
			throw new ARImportException("Unknown Data Type supplied");
		}
	}

	/**
	 * Accessor method for defaultValue field
	 * 
	 * @return the defaultValue
	 */
	public Value getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Setter for defaultValue field
	 * 
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(Value defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Method toString overridden to provide a "pretty print" representation of the contents
	 * 
	 * @return String representation of the FieldInformation object.
	 */

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		builder.append("ID", this.fieldId);
		builder.append("Name", this.name);
		builder.append("DataType", this.dataType);
		builder.append("Default", this.defaultValue);
		builder.append("Limit", "0");
		return builder.toString();
	}

	/**
	 * Over ridden method of the Object class.
	 * 
	 * @return clone
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone() copies fields shallowly, so the clone shares the same Field object. Only
		// defaultValue gets its own clone.
		FieldInformation result = (FieldInformation) super.clone();
		result.dataType = this.dataType;
		if (this.defaultValue != null) {
			result.defaultValue = (Value) this.defaultValue.clone();
		} else {
			result.defaultValue = null;
		}
		return result;
	}

	/**
	 * Getter for token index value
	 * 
	 * @return tokenIndex
	 */
	public int getTokenIndex() {
		return this.tokenIndex;
	}

	/**
	 * Setter for token index value
	 * 
	 * @param tokenIndex
	 *            the token index value
	 */
	public void setTokenIndex(int tokenIndex) {
		this.tokenIndex = tokenIndex;
	}

	/**
	 * Setter for field option of the field
	 * 
	 * @param fieldOption
	 *            FieldOption of the field to be set
	 */
	public void setFieldOption(int fieldOption) {
		this.fieldOption = fieldOption;
	}

	/**
	 * Getter for field option of the field
	 * 
	 * @return fieldOption
	 */
	public int getFieldOption() {
		return this.fieldOption;
	}

	/**
	 * Setter for Field
	 * 
	 * @param field
	 *            field value
	 */
	public void setField(Field field) {
		this.field = field;
	}

	/**
	 * Getter for Field
	 * 
	 * @return field
	 */
	public Field getField() {
		return this.field;
	}

}
