/*
 * Validates a date-only setting value and its min, max and default metadata, all as yyyy-MM-dd
 * strings parsed by one non-lenient formatter. Each check skips a blank value and compares parsed
 * dates against bounds inclusively. Each turns a ParseException into an RxException that carries a
 * format hint.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateOnlySettingControlValidator extends SettingControlValidator {

	// made non-lenient in the constructor
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Non-lenient parsing makes an impossible date such as 2015-02-30 fail instead of rolling over
	 * into the next month.
	 */
	public DateOnlySettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue,
			PermissionValidator permissionValidator) {
		super(settingControlMetaData, settingValue, permissionValidator);
		formatter.setLenient(false);
	}

	/**
	 * A blank value is accepted. Bounds are inclusive: with min 2020-01-01, the value 2020-01-01
	 * gives compareTo 0 and passes, while 2019-12-31 gives a negative result and throws. A badly
	 * formatted min or max here is reported as a format error under the setting's label.
	 */
	@Override
	public void validateSettingData() {
		String settingValue = getSettingValue();
		if ((settingValue == null) || settingValue.trim().length() == 0) {
			return;
		}
		try {

			Date date = formatter.parse(settingValue);
			String min = getSettingControlMetaData().getMinValue();
			if ((min != null) && (min.trim().length() != 0)) {
				Date minDate = formatter.parse(min);
				if (date.compareTo(minDate) < 0) {
					throw new RxException(getSettingControlMetaData().getId() + " Invalid date [ " + settingValue
							+ " ]. Date is less than min [ " + min + "]");
				}
			}

			String max = getSettingControlMetaData().getMaxValue();
			if ((max != null) && (max.trim().length() != 0)) {
				Date maxDate = formatter.parse(max);
				if (date.compareTo(maxDate) > 0) {
					throw new RxException(getSettingControlMetaData().getId() + " Invalid date [ " + settingValue
							+ " ]. Date is greater than max [ " + max + "]");
				}
			}

		} catch (RxException ex) {
			throw ex;
		} catch (ParseException e) {
			throw new RxException(getSettingControlMetaData().getLabel()
					+ " Invalid date format. Date format is YYYY-MM-DD. eg 2015-12-24");
		}
	}

	/**
	 * Applies the same inclusive range test to the stored default value. Range errors name the
	 * setting by its id, while a parse failure names it by its label.
	 */
	@Override
	public void validateDefaultMetaData() {
		String settingValue = getSettingControlMetaData().getDefaultValue();

		if ((settingValue == null) || settingValue.trim().length() == 0) {
			return;
		}

		try {
			Date defaultDate = formatter.parse(settingValue);

			String min = getSettingControlMetaData().getMinValue();
			if ((min != null) && (min.trim().length() != 0)) {
				Date minDate = formatter.parse(min);
				if (defaultDate.compareTo(minDate) < 0) {
					throw new RxException(getSettingControlMetaData().getId() + " Invalid date [ " + settingValue
							+ " ]. Default date is less than min [ " + min + "]");
				}
			}

			String max = getSettingControlMetaData().getMaxValue();
			if ((max != null) && (max.trim().length() != 0)) {
				Date maxDate = formatter.parse(max);
				if (defaultDate.compareTo(maxDate) > 0) {
					throw new RxException(getSettingControlMetaData().getId() + " Invalid date [ " + settingValue
							+ " ]. Default date is greater than max [ " + max + "]");
				}
			}

		} catch (RxException ex) {
			throw ex;
		} catch (ParseException e) {
			throw new RxException(getSettingControlMetaData().getLabel()
					+ " Invalid date format. Date format is YYYY-MM-DD. eg 2015-12-24");
		}
	}

	/**
	 * Only checks that a min, when present, parses; its order against max is checked in
	 * validateMaxMetaData.
	 */
	@Override
	public void validateMinMetaData() {
		String value = getSettingControlMetaData().getMinValue();
		if ((value == null) || value.trim().length() == 0) {
			return;
		}
		try {
			formatter.parse(value);
		} catch (ParseException e) {
			throw new RxException(getSettingControlMetaData().getId()
					+ " Invalid date format. Date format is YYYY-MM-DD. eg 2015-12-24");
		}
	}

	/**
	 * Parses max first, then min, and rejects a min later than max, while equal bounds pass.
	 * Example: min 2021-06-01 with max 2021-05-31 throws.
	 */
	@Override
	public void validateMaxMetaData() {
		String value = getSettingControlMetaData().getMaxValue();
		if ((value == null) || value.trim().length() == 0) {
			return;
		}
		try {
			Date maxDate = formatter.parse(value);

			String min = getSettingControlMetaData().getMinValue();
			if ((min != null) && (min.trim().length() != 0)) {
				Date minDate = formatter.parse(min);
				if (minDate.compareTo(maxDate) > 0) {
					throw new RxException(getSettingControlMetaData().getId() + " Invalid minimum [ " + min
							+ " ] and maximum [ " + value + " ]. Min value is greater than max");
				}
			}

		} catch (RxException ex) {
			throw ex;
		} catch (ParseException e) {
			throw new RxException(getSettingControlMetaData().getId()
					+ " Invalid date format. Date format is YYYY-MM-DD. eg 2015-12-24");
		}
	}

}
