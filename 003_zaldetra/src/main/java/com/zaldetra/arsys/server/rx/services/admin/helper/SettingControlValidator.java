/*
 * Validates one admin setting against its control metadata, either as a value being changed or as
 * a setting definition. validate checks change permission, then the required flag, then the
 * type-specific data check a subclass supplies. validateSettingDefinition checks locales, then the
 * metadata hooks, then the permission list through the shared PermissionValidator. Every failure
 * throws RxException, so the first failed check stops the ones after it.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentSettingLocale;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SettingControlValidator {

	private SettingControlMetaData settingControlMetaData;
	/**
	 * Raw value under test; it may be null, and a whitespace-only value counts as empty for the
	 * required check.
	 */
	private String settingValue;
	/**
	 * Read only by the two permission-metadata checks; it has no setter, so it stays as given to
	 * the constructor.
	 */
	private PermissionValidator permissionValidator;

	public SettingControlValidator(SettingControlMetaData settingControlMetaData, String settingValue,
			PermissionValidator permissionValidator) {
		this.settingControlMetaData = settingControlMetaData;
		this.settingValue = settingValue;
		this.permissionValidator = permissionValidator;
	}

	public SettingControlMetaData getSettingControlMetaData() {
		return settingControlMetaData;
	}

	public void setSettingControlMetaData(SettingControlMetaData settingControlMetaData) {
		this.settingControlMetaData = settingControlMetaData;
	}

	public String getSettingValue() {
		return settingValue;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	/**
	 * A null change permission is treated the same as false. The message names the label when it
	 * has non-blank text and otherwise falls back to the id, so a setting labelled "  " is
	 * reported by its id.
	 */
	public void validatePermission() {
		if (getSettingControlMetaData().getChangePermission() == null
				|| !getSettingControlMetaData().getChangePermission()) {
			if (getSettingControlMetaData().getLabel() != null
					&& !getSettingControlMetaData().getLabel().trim().isEmpty()) {
				throw new RxException(
						"You do not have change permission for setting [" + getSettingControlMetaData().getLabel()
								+ "]");
			} else {
				throw new RxException(
						"You do not have change permission for setting [" + getSettingControlMetaData().getId() + "]");
			}
		}
	}

	/**
	 * Applies only when the required value equals CompRequiredEnum.Yes's display value exactly; a
	 * value of " " then fails with "<label> is Required".
	 */
	public void validateRequired() {
		if (getSettingControlMetaData().getRequired() != null && getSettingControlMetaData().getRequired()
				.equals(CompRequiredEnum.Yes.displayValue())
				&& (getSettingValue() == null || getSettingValue().trim().length() == 0)) {
			throw new RxException(getSettingControlMetaData().getLabel() + " is Required");
		}
	}

	/**
	 * Permission runs first, so a user without change permission gets that error even when the
	 * value is also missing or malformed.
	 */
	public void validate() {
		this.validatePermission();
		this.validateRequired();
		this.validateSettingData();
	}

	public abstract void validateSettingData();

	public void validateSettingDefinition() {
		this.validateLocale();
		this.validateMetadata();
		this.validatePermissionsMetadata();
		this.validateDuplicatePermission();
	}

	/**
	 * Each base check below rejects a property the general type does not use; a subclass overrides
	 * the ones its type allows.
	 */
	public void validateMetadata() {
		this.validateMinMetaData();
		this.validateMaxMetaData();
		this.validateDefaultMetaData();
		this.validateOptions();
		this.validateOptionNamesById();
		this.validateKeySetting();
	}

	public abstract void validateDefaultMetaData();

	public void validatePermissionsMetadata() {
		permissionValidator.validatePermissionsMetadata(settingControlMetaData.getPermissions());
	}

	public void validateDuplicatePermission() {
		permissionValidator.validateDuplicatePermission(settingControlMetaData.getPermissions());
	}

	/**
	 * A null list passes. Locales are compared after trimming and case-sensitively, so "en" and
	 * "en " are duplicates while "en" and "EN" are not. Each entry also needs a non-blank field
	 * grouping and setting label.
	 */
	public void validateLocale() {
		List<AdminComponentSettingLocale> localeList = settingControlMetaData.getLocaleList();
		if (localeList != null) {
			Set<String> localeSet = new HashSet<>();
			for (AdminComponentSettingLocale settingLocale : localeList) {
				String locale = settingLocale.getLocale();
				if (locale == null || locale.trim().length() == 0) {
					throw new RxException("Missing locale name. " + settingControlMetaData.getId());
				}
				if (localeSet.contains(locale.trim()))
					throw new RxException("Duplicate locales " + locale);
				localeSet.add(locale.trim());
				if (settingLocale.getFieldGrouping() == null || settingLocale.getFieldGrouping().trim().length() == 0)
					throw new RxException("Invalid  setting group. " + settingControlMetaData.getId());
				if (settingLocale.getSettingLabel() == null || settingLocale.getSettingLabel().trim().length() == 0)
					throw new RxException("Invalid Setting label " + settingControlMetaData.getId());
			}
		}
	}

	/**
	 * Hook run last by validateMetadata; the base form accepts everything.
	 */
	public void validateKeySetting() {
		// do nothing
	};

	/**
	 * Any non-blank minimum fails here unless a subclass overrides this; null or whitespace-only
	 * passes.
	 */
	public void validateMinMetaData() {
		if (getSettingControlMetaData().getMinValue() != null
				&& !getSettingControlMetaData().getMinValue().trim().isEmpty()) {
			throw new RxException("Minimum is not applicale for " + getSettingControlMetaData().getDataType() + " [ "
					+ getSettingControlMetaData().getId() + " ]");
		}
	}

	public void validateMaxMetaData() {
		if (getSettingControlMetaData().getMaxValue() != null
				&& !getSettingControlMetaData().getMaxValue().trim().isEmpty()) {
			throw new RxException("Maximum is not applicale for " + getSettingControlMetaData().getDataType() + " [ "
					+ getSettingControlMetaData().getId() + " ]");
		}
	}

	public void validateOptions() {
		if (getSettingControlMetaData().getOptions() != null
				&& !getSettingControlMetaData().getOptions().isEmpty()) {
			throw new RxException("Options are not applicale for " + getSettingControlMetaData().getDataType() + " [ "
					+ getSettingControlMetaData().getId() + " ]");
		}
	}

	/**
	 * Unlike validateOptions, an empty map fails too; only null passes.
	 */
	public void validateOptionNamesById() {
		if (getSettingControlMetaData().getOptionNamesById() != null) {
			throw new RxException("OptionNamesById are not applicale for " + getSettingControlMetaData().getDataType()
					+ " [ " + getSettingControlMetaData().getId() + " ]");
		}
	}

}
