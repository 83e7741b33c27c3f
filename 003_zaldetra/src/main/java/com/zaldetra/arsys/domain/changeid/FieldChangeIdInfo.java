package com.zaldetra.arsys.domain.changeid;

/**
 * Stores the change ID information of a field.
 *
 */
public interface FieldChangeIdInfo extends ChangeIdInfo {

	/**
	 * Returns the name of the form that contains the field.
	 * 
	 * @return	The name of the form that contains the field.
	 */
	public String getFormName();
}
