package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.Value;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Class that stores field information such as id, name and limits.
 * 
 * <p/>
 * Holds attributes such as field id, name, data type, limit, default value,
 * token index and field option.
 * </p>
 * 
 * @see FormInformation
 */

public class FieldInformation implements Cloneable {

	/**
	 * Constant for Remedy String Data Type name INTEGER.
	 */
	public static final String INTEGER   = "INTEGER";

	/**
	 * Constant for Remedy String Data Type name REAL.
	 */
	public static final String REAL      = "REAL";

	/**
	 * Constant for Remedy String Data Type name CHAR.
	 */
	public static final String CHAR      = "CHAR";

	/**
	 * Constant for Remedy String Data Type name DIARY.
	 */
	public static final String DIARY     = "DIARY";

	/**
	 * Constant for Remedy String Data Type name ATTACH.
	 */
	public static final String ATTACH	 = "ATTACH";

	/**
	 * Constant for Remedy String Data Type name ENUM.
	 */
	public static final String ENUM      = "ENUM";

	/**
	 * Constant for Remedy String Data Type name TIME.
	 */
	public static final String TIME      = "TIME";

	/**
	 * Constant for Remedy String Data Type name DATE.
	 */
	public static final String DATE      = "DATE";

	/**
	 * Constant for Remedy String Data Type name DECIMAL.
	 */
	public static final String DECIMAL   = "DECIMAL";

	/**
	 * Constant for Remedy String Data Type name TIMEOFDAY.
	 */
	public static final String TIMEOFDAY = "TIMEOFDAY";

	/**
	 * Constant for Remedy String Data Type name CURRENCY.
	 */
	public static final String CURRENCY  = "CURRENCY";

	/**
	 * Constant for Remedy String Data Type name UNKNOWN.
	 */
	public static final String UNKNOWN   = "Unknown";

	/*
	 * Private member variables
	 */
	private int           fieldId      = 0;

	private String        name         = "";

	/**
	 * Null means "Unknown"; createEntry skips fields with a null type.
	 */
	private DataType      dataType     = null;

	private FieldLimit    limit        = null;

	private Value         defaultValue = null;

	/**
	 * -1 means no token. Readers skip any index outside the line.
	 */
	private int           tokenIndex   = -1;
	
	/**
	 * createEntry adds empty values for unset fields only when this option is 1.
	 */
	private int fieldOption = 2; //default to optional
	
	/**
	 * Returns the enum number of the named selection item, or -1 if not found.
	 */
	public int getEnumValue (String value) {
		// The input is trimmed but item names are not, and the match is case sensitive. The result
		// is -1 when there is no limit or the limit is not a selection limit. value must not be
		// null.
		int result = -1;

		if (limit != null) {
			if (limit instanceof SelectionFieldLimit) {
				SelectionFieldLimit sl = (SelectionFieldLimit) limit;

				for (EnumItem ei : sl.getValues()) {
					if (value.trim().equals(ei.getEnumItemName())) {
						result = ei.getEnumItemNumber();
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 
	 * @return the Remedy data type of the field.
	 */
	public DataType getDataType () {
		return dataType;
	}

	/**
	 * 
	 * Sets the Remedy data type of the field.
	 * 
	 */
	public void setDataType (DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * 
	 * Returns the ID of the field.
	 * 
	 * @return the ID of the field.
	 */
	public int getFieldId () {
		return fieldId;
	}

	/**
	 * 
	 * Sets the ID of the field.
	 * 
	 */
	public void setFieldId (int fieldID) {
		this.fieldId = fieldID;
	}

	/**
	 * 
	 * Sets the ID of the field.
	 * 
	 */
	public void setFieldId (String value) {
		// Surrounding whitespace is ignored; text that is not a number throws
		// NumberFormatException.
		this.fieldId = Integer.parseInt(value.trim());
	}

	/**
	 * Returns the name of the field.
	 * 
	 * @return name the name of the field.
	 */
	public String getName () {
		return name;
	}

	/**
	 * Sets the name of the field.
	 * 
	 */
	public void setName (String fieldName) {
		this.name = fieldName;
	}

	/**
	 * Returns the ARFieldLimit set for the field.
	 * 
	 * @return limit the limit Remedy limit set on the field.
	 */
	public FieldLimit getLimit () {
		return limit;
	}

	/**
	 * Sets the ARFieldLimit for the field
	 * 
	 */
	public void setLimit (FieldLimit limit) {
		this.limit = limit;
	}

	/**
	 * Sets the Remedy data type for a field.
	 * 
	 * @param typeName
	 *            one of the Remedy data type strings:
	 *            <li>INTEGER
	 *            <li>REAL
	 *            <li>CHAR
	 *            <li>DIARY
	 *            <li>ATTACH
	 *            <li>ENUM
	 *            <li>TIME
	 *            <li>DATE
	 *            <li>DECIMAL
	 *            <li>TIMEOFDAY
	 *            <li>CURRENCY
	 *            <li>Unknown
	 * @see #getDataType
	 * @throws ARImportException
	 */
	public void setDataType (final String typeName) throws ARImportException {
		// Matching is case-insensitive after trimming. ATTACH maps to ATTACHMENT and TIMEOFDAY to
		// TIME_OF_DAY. "Unknown" clears the type instead of failing, and any other name throws.
		final String type = typeName.trim();

		if (type.equalsIgnoreCase(INTEGER))
			setDataType(DataType.INTEGER);
		else if (type.equalsIgnoreCase(REAL))
			setDataType(DataType.REAL);
		else if (type.equalsIgnoreCase(CHAR))
			setDataType(DataType.CHAR);
		else if (type.equalsIgnoreCase(DIARY))
			setDataType(DataType.DIARY);
	 	else if (type.equalsIgnoreCase(ATTACH))
	 	 	setDataType(DataType.ATTACHMENT);
		else if (type.equalsIgnoreCase(ENUM))
			setDataType(DataType.ENUM);
		else if (type.equalsIgnoreCase(TIME))
			setDataType(DataType.TIME);
		else if (type.equalsIgnoreCase(DATE))
			setDataType(DataType.DATE);
		else if (type.equalsIgnoreCase(DECIMAL))
			setDataType(DataType.DECIMAL);
		else if (type.equalsIgnoreCase(TIMEOFDAY))
			setDataType(DataType.TIME_OF_DAY);
		else if (type.equalsIgnoreCase(CURRENCY))
			setDataType(DataType.CURRENCY);
		else if (type.equalsIgnoreCase(UNKNOWN))
			dataType = null;
		else
			throw new ARImportException(
					ImportErrors.UNKNOWN_DATATYPE.toDefMsg());
	}

	/**
	 * Returns the Remedy default data type for a field.
	 * 
	 * @return defaultValue the Remedy default value for the field.
	 */
	public Value getDefaultValue () {
		return defaultValue;
	}

	/**
	 * Sets the Remedy default data type for a field.
	 * 
	 */
	public void setDefaultValue (Value defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * generic toString method.
	 */
	@Override
	public String toString () {
		ToStringBuilder b = new ToStringBuilder(this,
				ToStringStyle.SHORT_PREFIX_STYLE);

		// Token index and field option are not included.
		b.append("ID", this.fieldId);
		b.append("Name", this.name);
		b.append("DataType", this.dataType);
		b.append("Default", this.defaultValue);
		b.append("Limit", this.limit);

		return b.toString();
	}

	/**
	 * Copies the field information, cloning its default value.
	 */
	@Override
	public Object clone () throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the copy shares limit with the original; only
		// defaultValue gets its own copy.
		FieldInformation copy = (FieldInformation) super.clone();

		copy.dataType = dataType;

		// Clone the default value too
		if (defaultValue != null) {
			copy.defaultValue = (Value) defaultValue.clone();
		} else {
			copy.defaultValue = null;
		}

		return copy;
	}

	/**
	 * @return Returns the tokenIndex.
	 */
	public int getTokenIndex () {
		return tokenIndex;
	}

	/**
	 * @param tokenIndex
	 *            The tokenIndex to set.
	 */
	public void setTokenIndex (int tokenIndex) {
		this.tokenIndex = tokenIndex;
	}

	public void setFieldOption(int option) {
		this.fieldOption = option;
	}
	
	public int getFieldOption() {
		return fieldOption;
	}
}
