/*
 * Checks a decimal setting value and its control metadata, throwing RxException on the first rule
 * that fails. validateSettingData parses the value and then compares it with the optional minimum
 * and maximum bounds. The three metadata hooks check that the default lies within the bounds, that
 * the minimum parses, and that the maximum parses and is not below the minimum. Messages about the
 * value carry the control label, and messages about the metadata carry the control id.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.math.BigDecimal;

public class DecimalSettingControlValidator extends SettingControlValidator {


	public DecimalSettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue, PermissionValidator permissionValidator) {
		super(settingControlMetaData, settingValue, permissionValidator);
	}
	
	@Override
	public void validateSettingData() {
		// A null or whitespace-only value skips every check, so an empty setting is accepted even
		// when bounds are configured.
		if (this.getSettingValue() != null && this.getSettingValue().trim().length() != 0) {
			try {
				// The value is parsed without trimming, so " 1.5" fails here with "Invalid value",
				// while the bound strings below are trimmed before they are parsed.
				new BigDecimal (this.getSettingValue());
			} catch(Exception e) {
				throw new RxException(this.getSettingControlMetaData().getLabel() + " Invalid value");
			}
			// The bound checks come after the parse check because they parse the value again
			// without catching errors.
			this.validateMinimum();
			this.validateMaximum();
		}		
	}

	public void validateMinimum() {
		if (this.getSettingControlMetaData().getMinValue() != null && this.getSettingControlMetaData().getMinValue().trim().length() != 0) {
			BigDecimal min = new BigDecimal(this.getSettingControlMetaData().getMinValue().trim());
			BigDecimal val = new BigDecimal(this.getSettingValue());			
			// compareTo ignores scale, so "2.50" against a minimum of "2.5" compares equal and
			// passes. "1.25" against "1.5" returns -1 and throws.
			if (val.compareTo(min) < 0)
				throw new RxException("Invalid value. " + this.getSettingControlMetaData().getLabel() + " Minimum value is " + min);
		}			
					
	}

	public void validateMaximum() {
		if (this.getSettingControlMetaData().getMaxValue() != null && this.getSettingControlMetaData().getMaxValue().trim().length() != 0) {
			BigDecimal max = new BigDecimal(this.getSettingControlMetaData().getMaxValue().trim());
			BigDecimal val = new BigDecimal(this.getSettingValue());
						
			if (val.compareTo(max) > 0)
				throw new RxException("Invalid value. " + this.getSettingControlMetaData().getLabel() + " maximum value is " + max);
		}					
	}

	@Override
	public void validateDefaultMetaData() {
		String settingValue = this.getSettingControlMetaData().getDefaultValue();
		if (settingValue != null && settingValue.trim().length() != 0) {
			try {
				// The default is trimmed before parsing, unlike the setting value.
				BigDecimal defaultValue = new BigDecimal (settingValue.trim());
				String min = this.getSettingControlMetaData().getMinValue();       
				if (min != null && min.trim().length() != 0) {  						   						   
							BigDecimal minValue = new BigDecimal (min.trim());
							if (defaultValue.compareTo(minValue) < 0) 
								throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+settingValue+" ]. Less than Minimum [ "+ minValue +" ]");
				}  			
				String max = this.getSettingControlMetaData().getMaxValue();			
				if (max != null && max.trim().length() != 0) {  
							BigDecimal maxValue = new BigDecimal (max.trim());
							if (defaultValue.compareTo(maxValue) > 0) 
								throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+settingValue+" ]. Greater than maximum [ "+ maxValue +" ]");
						
				}
			} catch (RxException ex){
				// Rethrowing keeps the specific below-minimum or above-maximum message from being
				// replaced by the generic catch below.
				throw ex;
			}catch (Exception e){
				// This catch is reached when the default, the minimum or the maximum fails to
				// parse, so a bad bound is also reported as an invalid default.
				throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+ settingValue + " ]");
			}
		}
				

	}

	@Override
	public void validateMinMetaData() {
		String val = this.getSettingControlMetaData().getMinValue();
		if (val != null && val.trim().length() != 0) {
			try {								
					// Only parseability is checked here; validateMaxMetaData checks the order
					// against the maximum.
					new BigDecimal (val.trim()); 
			}catch (Exception e){
				throw new RxException(this.getSettingControlMetaData().getId() + " Invalid minimum value");
			}					
		}							
	}

	@Override
	public void validateMaxMetaData() {
		String val = this.getSettingControlMetaData().getMaxValue();
		if (val != null && val.trim().length() != 0) {
			try {
				BigDecimal maxValue = new BigDecimal (val.trim());
				val = this.getSettingControlMetaData().getMinValue();			
				if (val != null && val.trim().length() != 0) {  
					BigDecimal minValue = new BigDecimal (val.trim()); 
					// For example, a minimum of "10" and a maximum of "9.5" give compareTo 1 and
					// the combined message. Equal bounds are allowed.
					if (minValue.compareTo(maxValue) > 0) {
						throw new RxException(this.getSettingControlMetaData().getId()  + " Invalid minimum [ "+ minValue +" ] and maximum [ "+ maxValue +" ]. Min value is greater than max");
					}
				}
			} catch (RxException ex){
				throw ex;
			}catch (Exception e){
				// A malformed minimum also ends up in this catch and is reported with the maximum
				// message.
				throw new RxException(this.getSettingControlMetaData().getId()  + " Invalid maximum value");
			}					
		}							
	}

}
