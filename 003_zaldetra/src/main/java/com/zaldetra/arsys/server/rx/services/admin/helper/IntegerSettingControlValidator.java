/*
 * Checks a whole-number setting value and its control metadata with int parsing, and throws
 * RxException on the first rule that fails. validateSettingData confirms that the value parses and
 * then applies the optional minimum and maximum from the metadata. The metadata hooks check that
 * the default lies within the bounds and that the minimum and maximum parse, with the minimum not
 * above the maximum. A blank value or a blank bound is skipped throughout.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

public class IntegerSettingControlValidator extends SettingControlValidator {


	public IntegerSettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue, PermissionValidator permissionValidator) {
		super(settingControlMetaData, settingValue, permissionValidator);
	}
	
	@Override
	public void validateSettingData() {
		if (this.getSettingValue() != null && this.getSettingValue().trim().length() != 0) {
			try {
				// parseInt does not trim and accepts only whole numbers in int range, so " 5",
				// "2.5" and "3000000000" all fail with the label-based message.
				Integer.parseInt(this.getSettingValue());
			} catch(Exception e) {
				throw new RxException(this.getSettingControlMetaData().getLabel() + " Invalid value");
			}
			this.validateMinimum();
			this.validateMaximum();
		}
		
	}

	public void validateMinimum() {
		if (this.getSettingControlMetaData().getMinValue() != null && this.getSettingControlMetaData().getMinValue().trim().length() != 0) {
			// The bound is not trimmed before parsing, so a bound with surrounding spaces throws
			// NumberFormatException out of this method instead of an RxException.
			Integer min = Integer.parseInt(this.getSettingControlMetaData().getMinValue());
			if (min != null) {
				Integer value = Integer.parseInt(this.getSettingValue());
				// The comparison is inclusive, so a value equal to the minimum passes. Unlike the
				// parse failure above, this message carries the id rather than the label.
				if (value.intValue()<min.intValue())
					throw new RxException(this.getSettingControlMetaData().getId() + " Minimum value is " + min);
			}
		}
	}

	public void validateMaximum() {
		if (this.getSettingControlMetaData().getMaxValue() != null && this.getSettingControlMetaData().getMaxValue().trim().length() != 0) {
			Integer max = Integer.parseInt(this.getSettingControlMetaData().getMaxValue());
			if (max != null) {
				Integer value = Integer.parseInt(this.getSettingValue());
				// A value equal to the maximum passes; a value only one above it, such as 11
				// against a maximum of 10, throws.
				if (value.intValue()>max.intValue())
					throw new RxException(this.getSettingControlMetaData().getId() + " Maximum value is " + max);
			}
		}		
	}


	@Override
	public void validateDefaultMetaData() {
		String settingValue = this.getSettingControlMetaData().getDefaultValue();
		if (settingValue != null && settingValue.trim().length() != 0) {
			try {
				Integer defaultValue = Integer.parseInt(settingValue);
				String min = this.getSettingControlMetaData().getMinValue();
				if (min != null && min.trim().length() != 0) {   
						Integer minValue = Integer.parseInt(min);
						// For example, a minimum of "10" and a default of "7" give 10 > 7, so the
						// below-minimum message is thrown.
						if (minValue > defaultValue) 
							throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+settingValue+" ]. Less than Minimum [ "+ minValue +" ]");
				}
				String max = this.getSettingControlMetaData().getMaxValue();
				
				if (max != null && max.trim().length() != 0) { 
						Integer maxValue = Integer.parseInt(max);
						if (maxValue < defaultValue) 
							throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+settingValue+" ]. Greater than Miximum [ "+ maxValue +" ]");
				}
								
			} catch (RxException ex){
				// Rethrowing keeps the range messages, and the catch below turns parse failures of
				// the default or either bound into the generic message.
				throw ex;
			}catch (Exception e){
				throw new RxException(this.getSettingControlMetaData().getId() + " Invalid Default value [ "+ settingValue + " ]");
			}
		}
				

	}

	@Override
	public void validateMinMetaData() {
		String value = this.getSettingControlMetaData().getMinValue();
		if (value != null && value.trim().length() != 0) {
			try {								
					// The result is discarded; the call only tests that the minimum parses as an
					// int.
					Integer.valueOf(Integer.parseInt(value));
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
				Integer maxValue = Integer.parseInt(value);
				value = this.getSettingControlMetaData().getMinValue();			
				if (value != null && value.trim().length() != 0) {  
					Integer minValue = Integer.parseInt(value); 
					// For example, a minimum of 5 and a maximum of 3 fail here. Equal bounds pass.
					if (minValue.compareTo(maxValue) > 0) {
						throw new RxException(this.getSettingControlMetaData().getId()  + " Invalid minimum [ "+ minValue +" ] and maximum [ "+ maxValue +" ]. Min value is greater than max");
					}
				}
			} catch (RxException ex){
				throw ex;
			}catch (Exception e){
				// value is reassigned to the minimum string before that string is parsed, so a
				// malformed minimum is shown here in place of the maximum text.
				throw new RxException(this.getSettingControlMetaData().getId()  + " Invalid maximum value [ "+ value +" ]");
			}					
		}							
	}

}
