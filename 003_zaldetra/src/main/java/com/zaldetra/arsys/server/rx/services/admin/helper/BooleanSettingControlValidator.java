package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up and executes all checks on a boolean setting control.
 *
 */
public class BooleanSettingControlValidator extends SettingControlValidator {

	/**
	 * Only the exact strings "true" and "false" are accepted, so the match is case-sensitive.
	 * "TRUE" or " true" is rejected.
	 */
	private static List<String> options = new ArrayList<String>();

	static{
		options.add(Boolean.toString(true));
		options.add(Boolean.toString(false));
	}	

	public BooleanSettingControlValidator(SettingControlMetaData scMetaData, String inputSettingValue, PermissionValidator validator) {
		super(scMetaData, inputSettingValue, validator);
	}

	/**
	 * Checks that a non-empty setting value is one of the allowed options.
	 */
	@Override
	public void validateSettingData(){
		String sVal = getSettingValue();
		// A null or blank value skips the check, so an unset boolean setting is always allowed.
		if(sVal == null || sVal.trim().length() == 0){
			return;
		}else if(!options.contains(sVal)){
			throw new RxException("Invalid option for "+getSettingControlMetaData().getLabel());
		}
	}
	
	/**
	 * Checks that a non-empty default value is one of the allowed options.
	 */
	@Override
	public void validateDefaultMetaData(){
		String sVal = getSettingControlMetaData().getDefaultValue();
		if(sVal == null || sVal.trim().length() == 0){
			return;
		}else if(!options.contains(sVal)){
			throw new RxException(getSettingControlMetaData().getId() + " Invalid Default value [ " + sVal + " ]."
					+ " Allowed options are true or false ");
		}
	}

	/**
	 * Checks for valid option list.
	 */
	@Override
	public void validateOptions(){
		// A null option list is allowed. Otherwise every listed option must itself be "true" or
		// "false".
		if(this.getSettingControlMetaData().getOptions() == null){
			return;
		}

		List<String> values = this.getSettingControlMetaData().getOptions();
		if(values != null){
			for(String value: values){
				if(!options.contains(value)){
					throw new RxException(value +" options is not applicale for " + 
							getSettingControlMetaData().getDataType() + " [ " + getSettingControlMetaData().getId() + " ]");
				}
			}
		}
	}
}
