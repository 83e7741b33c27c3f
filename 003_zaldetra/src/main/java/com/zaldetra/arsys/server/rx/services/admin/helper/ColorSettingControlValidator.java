package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

/**
 * Sets up and executes all checks on a color setting control.
 *
 */
public class ColorSettingControlValidator extends SettingControlValidator {

	public ColorSettingControlValidator(SettingControlMetaData scMetaData, String inputSettingValue, PermissionValidator validator){
		super(scMetaData, inputSettingValue, validator);
	}

	/**
	 * Any value is accepted, including null or blank.
	 */
	@Override
	public void validateSettingData(){
		//no validations needed for color
		
	}
	
	/**
	 * Ensures the metadata has valid minimum, maximum, and option values.
	 */
	@Override
	public void validateMetadata(){
		// Only the min, max and option checks run. Default-value checking is turned off below.
		validateMinMetaData();
		validateMaxMetaData();
		validateOptions();
	}	
	
	@Override
	public void validateDefaultMetaData(){
		// Since the metadata is not used for colors, we will not validate
		// fields that will not be used.		
	}

}
