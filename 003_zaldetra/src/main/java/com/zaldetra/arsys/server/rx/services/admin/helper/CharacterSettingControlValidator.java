/*
 * Checks a character setting's text value and its metadata against length limits taken from the
 * metadata's minimum and maximum strings. validateSettingData runs validateMinimum and then
 * validateMaximum on a non-blank value. validateDefaultMetaData applies the same limits to the
 * default value. validateMinMetaData and validateMaxMetaData check that the limits themselves are
 * non-negative integers with the minimum not above the maximum. Failures are reported as
 * RxException.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import org.apache.commons.lang.StringUtils;

/**
 * Sets up and executes all checks on a character setting control.
 *
 */
public class CharacterSettingControlValidator extends SettingControlValidator {

	public CharacterSettingControlValidator(SettingControlMetaData scMetaData, String inputSettingValue, PermissionValidator validator){
		super(scMetaData, inputSettingValue, validator);
	}

	/**
	 * Call the following checks:
	 * 		Minimum length validation
	 * 		Maximum length validation
	 */
	@Override
	public void validateSettingData(){
		// Blank values skip both checks, but the checks measure the untrimmed length. With minimum
		// 3, the value " ab " (length 4) passes and "ab" fails.
		if(getSettingValue() != null && getSettingValue().trim().length() != 0){
			validateMinimum();
			validateMaximum();
		}
	}
	
	public void validateMinimum(){
		if(StringUtils.isBlank(getSettingControlMetaData().getMinValue())) {
			return;
		}
		// A limit that is not an integer makes parseInt throw NumberFormatException here.
		// validateMinMetaData is the check that turns such text into an RxException.
		Integer min = Integer.parseInt(getSettingControlMetaData().getMinValue());
		if(min != null && getSettingValue().length() < min){
			throw new RxException(getSettingControlMetaData().getLabel()+" Minimum length is "+min);
		}
	}
	
	public void validateMaximum(){
		if(StringUtils.isBlank(getSettingControlMetaData().getMaxValue())){
			return;		
		}
		Integer max = Integer.parseInt(getSettingControlMetaData().getMaxValue());
		if(max != null && getSettingValue().length() > max){
			throw new RxException(getSettingControlMetaData().getLabel()+" Maximum length is "+max);
		}		
	}

	@Override
	public void validateDefaultMetaData(){
		String sVal = getSettingControlMetaData().getDefaultValue();
		if(sVal == null ||  sVal.trim().length() == 0){
			return;
		}
		
		// Length is taken from the raw string, as in validateMinimum and validateMaximum. For
		// example, default "abcdef" with maximum "5" gives 6 > 5 and throws.
		Integer len = sVal.length();

		String str = getSettingControlMetaData().getMinValue();
		if(str != null && str.trim().length() != 0){
			Integer min = Integer.parseInt(str);
			if(min > len){
				throw new RxException(getSettingControlMetaData().getId()+" Invalid Default value [ " + sVal + " ]. Length is less than Minimum.");
			}
		}
		
		str = getSettingControlMetaData().getMaxValue();
		if(str != null && str.trim().length() != 0){
			Integer max = Integer.parseInt(str);
			if(max < len){
				throw new RxException(getSettingControlMetaData().getId()+" Invalid Default value [ " + sVal + " ]. Length is greater than Miximum.");
			}
		}
	}

	@Override
	public void validateMinMetaData(){
		String val = getSettingControlMetaData().getMinValue();
		if(val == null || val.trim().length() == 0){
			return;
		}

		try{
			Integer intt = Integer.parseInt(val);
			if(intt < 0){
				throw new RxException(getSettingControlMetaData().getId()+" Invalid minimum value [ " + val + " ]");
			}
		}catch(RxException e){
			throw e;
		}catch(Exception e){
			throw new RxException(getSettingControlMetaData().getId()+" Invalid minimum value [ " + val + " ]");
		}
	}
	
	@Override
	public void validateMaxMetaData(){
		String val = getSettingControlMetaData().getMaxValue();
		if(val == null || val.trim().length() == 0){
			return;
		}

		try{
			Integer max = Integer.parseInt(val);

			if(max < 0){
				throw new RxException(getSettingControlMetaData().getId()+" Invalid maximum value [ " + val + " ]");
			}

			val = getSettingControlMetaData().getMinValue();
			if(val != null && val.trim().length() != 0){
				Integer min = Integer.parseInt(val);
				// Equal limits pass, while minimum 10 with maximum 5 gives compareTo > 0 and
				// throws.
				if(min.compareTo(max) > 0){
					throw new RxException(getSettingControlMetaData().getId()+" Invalid minimum [ "+min+" ] and maximum [ "+max+" ]. Min value is greater than max");					
				}
			}
		}catch(RxException e){
			throw e;
		}catch(Exception e){
			throw new RxException(getSettingControlMetaData().getId()+" Invalid maximum value [ " + val + " ]");
		}
	}

}
