package com.zaldetra.arsys.domain.changeid;

/**
 * Stores the change ID information of a Vui.
 *
 */
public interface VuiChangeIdInfo extends ChangeIdInfo {

	/**
	 * Returns the name of the form that contains the Vui
	 * 
	 * @return	The name of the form that contains the Vui
	 */
	public String getFormName();
}
