/*
 * Checks a selection setting whose value is the integer id of one of the control's options. Both
 * the setting value and the metadata default must parse as an int and must be a key of the
 * metadata's option map. A blank value or default is accepted without checks. The option-map hook
 * is overridden so that the base validation of option names is not applied.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.util.Map;

public class SelectionSettingControlValidator extends SettingControlValidator {

	public SelectionSettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue, PermissionValidator permissionValidator) {
		super(settingControlMetaData, settingValue, permissionValidator);
	}


	@Override
	public void validateSettingData() {
		String settingValue = this.getSettingValue();
	
		if (settingValue != null && settingValue.trim().length() !=0) {
		
			Integer selectedOption = null; 
			try {
				// The parsed id is boxed, so "2" matches the key 2. The text "two" fails here, and
				// with options {1, 2} the value "3" fails the lookup below with the same message.
				selectedOption = Integer.parseInt(settingValue);	
			} catch (Exception e) {
				throw new RxException("Invalid option for " + this.getSettingControlMetaData().getLabel());
			}
	
			Map<Integer, String> options = this.getSettingControlMetaData().getOptionNamesById();
	
			if (!options.containsKey(selectedOption))
				throw new RxException("Invalid option for " + this.getSettingControlMetaData().getLabel());
		}			
	}


	@Override
	public void validateDefaultMetaData() {
		String settingValue = this.getSettingControlMetaData().getDefaultValue();
		if (settingValue != null && settingValue.trim().length() !=0) {
			Integer selectedOption = null; 
			try {
				// The default is checked the same way, but its messages carry the control id and
				// the default text instead of the label.
				selectedOption = Integer.parseInt(settingValue);	
			} catch (Exception e) {
				throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+settingValue+" ]");
			}
			Map<Integer, String> options = this.getSettingControlMetaData().getOptionNamesById();	
			if (!options.containsKey(selectedOption))
				throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+settingValue+" ]");
		}		
		
	}


	@Override
	public void validateOptionNamesById() {
		// Options are not validated for selection controls.
	}


}
