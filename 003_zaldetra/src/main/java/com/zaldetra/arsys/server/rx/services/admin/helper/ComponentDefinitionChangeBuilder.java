/*
 * Compares an incoming component definition with the stored one. It first fills each null property
 * of the new definition from the old, then records which structural properties and settings
 * differ. build must run before any getter, because until then the three setting lists are null
 * and the flags false. Settings are matched by id joined to data type: matches go to updated,
 * new-only entries to added and old-only entries to removed, and a key-setting difference in any
 * group sets keySettingsChanged. isDbCleanUpRequired combines every change flag except status.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentDefinitionChangeBuilder {

	private AdminComponentDefinition newDefinition;

	private AdminComponentDefinition oldDefinition;

	private boolean parentComponentChanged;

	private boolean keySettingsChanged;

	private boolean impactRowVisibilityChanged;

	private boolean supportMultipleChanged;

	private boolean statusChanged;

	private List<SettingControlMetaData> removedSettings;

	private List<SettingControlMetaData> addedSettings;

	private List<SettingControlMetaData> updatedSettings;

	public ComponentDefinitionChangeBuilder(AdminComponentDefinition newDefinition,
			AdminComponentDefinition oldDefinition) {
		this.newDefinition = newDefinition;
		this.oldDefinition = oldDefinition;
	}

	/**
	 * The merge steps must come first, because the later checks call equals on the new
	 * definition's status, supportsMultiple and impactRowVisibility, which would throw on a null
	 * not yet filled from the old definition.
	 */
	public void build() {
		updateComponentDefinitionProperties();
		updateViewToOpenProperties();
		updateParentChange();
		updateSupportMultipleChanged();
		updateImpactRowVisibilityChanged();
		updateStatusChanged();
		// The lists are recreated on each call, but the change flags are set to true and never
		// cleared here, so a second build keeps earlier true results.
		removedSettings = new ArrayList<>();
		addedSettings = new ArrayList<>();
		updatedSettings = new ArrayList<>();
		List<SettingControlMetaData> configuredSettingsMetaData = oldDefinition.getSettingMetaData();
		List<SettingControlMetaData> newSettingsMetaData = newDefinition.getSettingMetaData();

		Map<String, SettingControlMetaData> configuredSettingsMap = new HashMap<>();
		Map<String, SettingControlMetaData> newSettingsMap = new HashMap<>();
		if (configuredSettingsMetaData != null) {
			for (SettingControlMetaData metadata : configuredSettingsMetaData) {
				// For example, id 12 with a data type that prints as Text gives the key "12Text".
				// If two entries share a key, the later one replaces the earlier in the map.
				String key = new StringBuilder(String.valueOf(metadata.getId())).append(metadata.getDataType())
						.toString();
				configuredSettingsMap.put(key, metadata);
			}
		}
		if (newSettingsMetaData != null) {
			for (SettingControlMetaData metadata : newSettingsMetaData) {
				String key = new StringBuilder(String.valueOf(metadata.getId())).append(metadata.getDataType())
						.toString();
				newSettingsMap.put(key, metadata);
			}
		}

		// Added settings in new component and updated settings
		Set<String> newSettingNames = newSettingsMap.keySet();
		for (String newSettingName : newSettingNames) {
			SettingControlMetaData newMetaData = newSettingsMap.get(newSettingName);
			// Every new setting, matched or not, takes the definition's permissions, which were
			// already copied from the old definition when the new one had none.
			newMetaData.setPermissions(newDefinition.getPermissions());
			if (configuredSettingsMap.containsKey(newSettingName)) {
				SettingControlMetaData oldMetaData = configuredSettingsMap.get(newSettingName);
				// Updated settings carry over the old setting's record id; added settings keep
				// whatever record id they arrived with.
				newMetaData.setRecordID(oldMetaData.getRecordID());
				// An old null key flag counts as false, so old null with new true is a change. A
				// new null is never a change, even when the old flag was true.
				if (newMetaData.getKeySetting() != null && Boolean.TRUE.equals(oldMetaData.getKeySetting()) != newMetaData.getKeySetting()) {
					keySettingsChanged = true;
				}
				updatedSettings.add(newMetaData);
			} else {
				addedSettings.add(newMetaData);
				// An added setting marks a key change only when it is explicitly flagged as a key
				// setting.
				if (newMetaData.getKeySetting() != null && newMetaData.getKeySetting()) {
					keySettingsChanged = true;
				}
			}
		}
		// Removed settings from new component
		Set<String> configuredSettings = configuredSettingsMap.keySet();
		for (String configuredSetting : configuredSettings) {
			if (!newSettingsMap.containsKey(configuredSetting)) {
				SettingControlMetaData removedSettingMetaData = configuredSettingsMap.get(configuredSetting);
				// A removed setting marks a key change only when it was a key setting.
				if (Boolean.TRUE.equals(removedSettingMetaData.getKeySetting())) {
					keySettingsChanged = true;
				}
				removedSettings.add(removedSettingMetaData);
			}
		}

	}

	private void updateComponentDefinitionProperties() {
		if (newDefinition.getStatus() == null) {
			newDefinition.setStatus(oldDefinition.getStatus());
		}
		if (newDefinition.isShowInNAVBar() == null) {
			newDefinition.setShowInNAVBar(oldDefinition.isShowInNAVBar());
		}
		if (newDefinition.isSupportsMultiple() == null) {
			newDefinition.setSupportsMultiple(oldDefinition.isSupportsMultiple());
		}
		if (newDefinition.getImpactRowVisibility() == null) {
			newDefinition.setImpactRowVisibility(oldDefinition.getImpactRowVisibility());
		}
		if (newDefinition.getParentComponentName() == null) {
			newDefinition.setParentComponentName(oldDefinition.getParentComponentName());
		}
		if (newDefinition.getPermissions() == null) {
			newDefinition.setPermissions(oldDefinition.getPermissions());
		}
		// The GUID is always taken from the old definition and overrides any value the new one
		// carried.
		newDefinition.setComponentGUID(oldDefinition.getComponentGUID());
	}

	private void updateViewToOpenProperties() {
		if (newDefinition.getShowInLocation() == null) {
			newDefinition.setShowInLocation(oldDefinition.getShowInLocation());
		}
		if (newDefinition.getViewToOpen() == null) {
			newDefinition.setViewToOpen(oldDefinition.getViewToOpen());
		}
		if (newDefinition.getLinkType() == null) {
			newDefinition.setLinkType(oldDefinition.getLinkType());
		}
		if (newDefinition.getRegisteredModuleName() == null) {
			newDefinition.setRegisteredModuleName(oldDefinition.getRegisteredModuleName());
		}
		if (newDefinition.getExternalLink() == null) {
			newDefinition.setExternalLink(oldDefinition.getExternalLink());
		}
	}

	/**
	 * The parent name has already been merged, so a null here means both definitions lack one.
	 * Names are trimmed before comparing, so " A" equals "A", and an old null counts as "", so a
	 * new blank name is not a change.
	 */
	private void updateParentChange() {
		if (newDefinition.getParentComponentName() == null) {
			parentComponentChanged = false;
		} else {
			String parentNew = newDefinition.getParentComponentName().trim();
			String parentOld = "";
			if (oldDefinition != null && oldDefinition.getParentComponentName() != null) {
				parentOld = oldDefinition.getParentComponentName().trim();
			}
			if (!parentNew.equals(parentOld)) {
				parentComponentChanged = true;
			}
		}
	}

	/**
	 * Requires a non-null value after merging; if both definitions lacked it, equals is called on
	 * null and throws.
	 */
	private void updateSupportMultipleChanged() {
		if (!newDefinition.isSupportsMultiple().equals(oldDefinition.isSupportsMultiple())) {
			supportMultipleChanged = true;
		}
	}

	private void updateImpactRowVisibilityChanged() {
		if (!newDefinition.getImpactRowVisibility().equals(oldDefinition.getImpactRowVisibility())) {
			impactRowVisibilityChanged = true;
		}
	}

	private void updateStatusChanged() {
		// statusChanged is tracked but does not feed isDbCleanUpRequired.
		if (!newDefinition.getStatus().equals(oldDefinition.getStatus())) {
			statusChanged = true;
		}
	}

	public boolean isParentComponentChanged() {
		return parentComponentChanged;
	}


	public boolean isKeySettingsChanged() {
		return keySettingsChanged;
	}

	public List<SettingControlMetaData> getRemovedSettings() {
		return removedSettings;
	}

	public List<SettingControlMetaData> getAddedSettings() {
		return addedSettings;
	}

	public List<SettingControlMetaData> getUpdatedSettings() {
		return updatedSettings;
	}

	public boolean isSupportMultipleChanged() {
		return supportMultipleChanged;
	}

	public boolean isStatusChanged() {
		return statusChanged;
	}

	/**
	 * Lets a caller override the status flag computed by build.
	 */
	public void setStatusChanged(boolean statusChanged) {
		this.statusChanged = statusChanged;
	}

	public boolean isImpactRowVisibilityChanged() {
		return impactRowVisibilityChanged;
	}


	/**
	 * A status change alone gives false, while a flip of supportsMultiple alone gives true.
	 */
	public boolean isDbCleanUpRequired() {
		return isParentComponentChanged() || isKeySettingsChanged() || isSupportMultipleChanged() ||  isImpactRowVisibilityChanged();
	}

}
