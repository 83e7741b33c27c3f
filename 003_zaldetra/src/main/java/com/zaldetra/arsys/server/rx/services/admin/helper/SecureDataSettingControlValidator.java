/*
 * Checks a secure-data setting whose minimum and maximum metadata are character lengths rather
 * than numeric bounds. validateSettingData compares the length of the value with those limits. The
 * metadata hooks require the bounds to be non-negative ints with the minimum not above the
 * maximum. They also reject any default value and any use of the control as a key setting. Every
 * failure is reported as an RxException.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

public class SecureDataSettingControlValidator extends SettingControlValidator {


	public SecureDataSettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue, PermissionValidator permissionValidator) {
		super(settingControlMetaData, settingValue, permissionValidator);
	}
	@Override
	public void validateSettingData() {

		// A blank value skips the length checks, so an empty string passes even when a positive
		// minimum length is set.
		if (this.getSettingValue() != null && this.getSettingValue().trim().length() != 0) {
			this.validateMinimum();
			this.validateMaximum();
		}	
	}

	public void validateMinimum() {
		if (this.getSettingControlMetaData().getMinValue() != null && this.getSettingControlMetaData().getMinValue().trim().length() != 0) {
			Integer min = Integer.parseInt(this.getSettingControlMetaData().getMinValue());
			// The raw length is used, so surrounding spaces count. For example, a minimum of "8"
			// and the value "secret" (length 6) throw.
			if (min != null && this.getSettingValue().length() < min.intValue()) {
					throw new RxException(this.getSettingControlMetaData().getLabel() + " Minimum length is " + min);
			}
		}
					
	}

	public void validateMaximum() {
		if (this.getSettingControlMetaData().getMaxValue() != null && this.getSettingControlMetaData().getMaxValue().trim().length() != 0) {
			Integer max = Integer.parseInt(this.getSettingControlMetaData().getMaxValue());
			// A value exactly at the maximum length passes; one character more throws.
			if (max != null && this.getSettingValue().length() > max.intValue()) {
					throw new RxException(this.getSettingControlMetaData().getLabel() + " Maximum length is " + max);
			}
		}
					
	}

	@Override
	public void validateDefaultMetaData() {
		String settingValue = this.getSettingControlMetaData().getDefaultValue();
		// Any non-null default, even an empty string, is rejected, unlike the other validators,
		// which skip blank defaults.
		if (settingValue != null)
			throw new RxException(this.getSettingControlMetaData().getId() + " Default value is not supported.");
	}
	
	@Override
	public void validateKeySetting() {
		Boolean keySetting = this.getSettingControlMetaData().getKeySetting();
		// A null key-setting flag is treated as false.
		if (keySetting!= null && keySetting)
			throw new RxException(CompSettingDataTypeEnum.SecureData.displayValue()  + " is not allowed as Key setting.");
	}
	@Override
	public void validateMinMetaData() {
        String value = this.getSettingControlMetaData().getMinValue();
		if (value != null && value.trim().length() != 0) {
			try {								
					Integer min = Integer.parseInt(value);
					if (min<0)
						throw new RxException(this.getSettingControlMetaData().getId() + " Invalid minimum value [ "+ value +" ]");
			} catch (RxException ex){
				// Rethrowing keeps the negative-minimum message, and the catch below handles
				// unparseable text.
				throw ex;
			}catch (Exception e){
				throw new RxException(this.getSettingControlMetaData().getId() + " Invalid minimum value [ "+ value +" ]");
			}					
		}							
	}

	@Override
	public void validateMaxMetaData() {
		String value = this.getSettingControlMetaData().getMaxValue();
		if (value != null && value.trim().length() != 0) {
			try {
				Integer max = Integer.parseInt(value);
				// A negative maximum is rejected before the ordering check against the minimum.
				if (max<0)
					throw new RxException(this.getSettingControlMetaData().getId() + " Invalid maximum value [ "+ value +" ]");
				
				value = this.getSettingControlMetaData().getMinValue();			
				if (value != null && value.trim().length() != 0) {  
					Integer min = Integer.parseInt(value); 
					if (min.compareTo(max) > 0) {
						throw new RxException(this.getSettingControlMetaData().getId()  + " Invalid minimum [ "+ min +" ] and maximum [ "+ max +" ]. Min value is greater than max");
					}
				}
			} catch (RxException ex){
				throw ex;
			}catch (Exception e){
				// value then holds the minimum string if the minimum failed to parse, so that text
				// appears in this message.
				throw new RxException(this.getSettingControlMetaData().getId()  + " Invalid maximum value [ "+ value +" ]");
			}					
		}							
	}

	
}
