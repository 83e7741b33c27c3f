/*
 * Picks the SettingControlValidator subclass that matches a setting's data type, passing the
 * metadata, value and permission validator straight through; callers then run validate or
 * validateSettingDefinition on the result.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

public class SettingControlValidatorBuilder {

	public SettingControlValidatorBuilder() {
		super();
	}

	public SettingControlValidator buildSettingControlValidator(SettingControlMetaData settingControl,
			String settingValue, PermissionValidator permissionValidator) {

		String dataType = settingControl.getDataType();
		CompSettingDataTypeEnum compSettingDataType = CompSettingDataTypeEnum.getEnum(dataType);
		// The constant from getEnum is used only when its display value equals the raw data type
		// ignoring case, so a type that differs only in letter case is accepted, and any other
		// mismatch ends in the exception below that quotes the raw string.
		if (compSettingDataType.displayValue().equalsIgnoreCase(dataType)) {
			switch (compSettingDataType) {
			case Character:
				return new CharacterSettingControlValidator(settingControl, settingValue, permissionValidator);
			case Color:
				return new ColorSettingControlValidator(settingControl, settingValue, permissionValidator);
			case Integer:
				return new IntegerSettingControlValidator(settingControl, settingValue, permissionValidator);
			case Decimal:
				return new DecimalSettingControlValidator(settingControl, settingValue, permissionValidator);
			case Selection:
				return new SelectionSettingControlValidator(settingControl, settingValue, permissionValidator);
			case Date:
				return new DateOnlySettingControlValidator(settingControl, settingValue, permissionValidator);
			case Boolean:
				return new BooleanSettingControlValidator(settingControl, settingValue, permissionValidator);
			case Attachment:
				return new AttachmentSettingControlValidator(settingControl, settingValue, permissionValidator);
			case SecureData:
				return new SecureDataSettingControlValidator(settingControl, settingValue, permissionValidator);
			// Reached by enum constants without a case above; the message then shows the enum's
			// display value rather than the raw string.
			default:
				throw new RxException("Invalid data type " + compSettingDataType.displayValue());
			}
		}
		throw new RxException("Invalid Data type " + dataType);
	}

}
