package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

/**
 * Attachment type Setting Control Validator
 */
public class AttachmentSettingControlValidator extends SettingControlValidator {

	public AttachmentSettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue, PermissionValidator permissionValidator) {
		super(settingControlMetaData, settingValue, permissionValidator);
	}

	/**
	 * Attachment setting data is not validated.
	 */
	@Override
	public void validateSettingData() {
	}
	
	/**
	 * validateMetadata method invoked for validating Attachment setting control meta data.
	 */
	@Override
	public void validateMetadata() {
		// Minimum and options are checked by the inherited validators. Default-value validation is
		// skipped for attachments.
		validateMinMetaData();
		validateMaxMetaData();
		validateOptions();
	}
	
	/**
	 * Default value is not validated for attachments.
	 */
	@Override
	public void validateDefaultMetaData() {
		
	}
	
	
	/**
	 * validateMaxMetaData method invoked for validating Attachment size.
	 */
	@Override
	public void validateMaxMetaData() {
		// A blank value skips the check. Values such as "-1" or "abc" both produce the same
		// invalid-maximum error. An RxException is rethrown as it is, so its message is not
		// wrapped again.
		String value = getSettingControlMetaData().getMaxValue();
		if(value !=null && value.trim().length()!=0) {
			try {
				Integer max = Integer.parseInt(value);
				if(max < 0) {
					throw new RxException(getSettingControlMetaData().getId() + " Invalid maximum value [ " + value + " ]");
				}
			} catch (RxException ex) {
				throw ex;
			} catch (Exception e) {
				throw new RxException(getSettingControlMetaData().getId() + " Invalid maximum value [ " + value + " ]");
			}
		}
	}

}
