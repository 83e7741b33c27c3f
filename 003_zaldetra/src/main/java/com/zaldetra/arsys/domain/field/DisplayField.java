package com.zaldetra.arsys.domain.field;

/**
 * Represents a data field.
 */
public interface DisplayField extends DataField {


	/**
	 * Get the preferred input field length.
	 */
	int getMaxLength();

	/**
	 * Set the preferred input field length.
	 * @param maxLength length in characters
	 */
	void setMaxLength(int maxLength);

	/**
	 * Get the units of the input field length.
	 */
	FieldLengthUnits getLengthUnits();

	/**
	 * Set the units of the input field length.
	 */
	void setLengthUnits(FieldLengthUnits lengthUnits);

	/**
	 * Set the units of the input field length.
	 */
	void setLengthUnits(int units);

	/**
	 * Returns whether the field point to oracle blob type.
	 */
	boolean isOracleLong();

	/**
	 * Sets the preferred that this field point to oracle blob type.
	 */
	void setOracleLong(boolean oracleLong);
}
