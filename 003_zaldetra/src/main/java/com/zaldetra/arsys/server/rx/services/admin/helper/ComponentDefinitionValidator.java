/*
 * Checks an admin component definition before it is created or updated, and throws RxException at
 * the first rule that fails, so later checks never run. Create and update each run field checks
 * such as status, view to open, locales and permissions. They then branch on view to open. A
 * common-settings component gets parent, setting and support-multiple checks. Any other component
 * must carry no settings and needs a registered module name or an external link, depending on its
 * link type. Lookups of a component or its parent go through a fresh
 * AdminComponentDefinitionHelper built from the four injected collaborators. Per-setting checks go
 * to validators from SettingControlValidatorBuilder.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentLocale;
import com.zaldetra.arsys.rx.services.admin.domain.Permission;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 *
 *        This class validates the request for create /update component
 *        definition.
 */
public class ComponentDefinitionValidator {

	/**
	 * The four collaborators are only held and handed on. All four go to
	 * AdminComponentDefinitionHelper for lookups, and the group and role services also go to
	 * PermissionValidator. The class keeps no other state.
	 */
	private final RecordService recordService;
	private final GroupService groupService;
	private final RoleService roleService;
	private final ServerContextAdminHeader adminHeader;

	public ComponentDefinitionValidator(RecordService recordService, GroupService groupService, RoleService roleService,
			ServerContextAdminHeader adminHeader) {
		this.recordService = recordService;
		this.groupService = groupService;
		this.roleService = roleService;
		this.adminHeader = adminHeader;
	}

	/**
	 * Existence is checked first, so a duplicate name fails before any field check, and
	 * isComponentExists also rejects a blank name. Each single-value check that follows skips an
	 * absent value, so only values that are present must match their enum's display value.
	 */
	public void validateComponentDefinitionCreate(AdminComponentDefinition definition) {
		if (isComponentExists(definition.getComponentName())) {
			throw new RxException(definition.getComponentName() + " Component Definition already exists");
		}

		validateStatus(definition.getStatus());
		validateLinkType(definition.getLinkType());
		validateComponentLocale(definition.getLocaleList());
		validatePermissions(definition.getPermissions());
		validateImpactRowVisibility(definition);
		validateShowInLocation(definition);

		String viewToOpen = definition.getViewToOpen();

		validateViewToOpen(viewToOpen);

		// Only a view to open that resolves to CommonSettings takes the settings branch; every
		// other value is held to the in-bundle or external rules below.
		CompViewToOpenEnum viewToOpenEnum = CompViewToOpenEnum.getEnum(viewToOpen);

		List<SettingControlMetaData> settingsMetaData = definition.getSettingMetaData();

		if (CompViewToOpenEnum.CommonSettings.equals(viewToOpenEnum)) {
			validateParentComponent(definition);
			validateDuplcateSettings(settingsMetaData);
			validateSettingsDefinition(settingsMetaData);
			// A null supportsMultiple flag counts as false, which a component whose impact row
			// visibility resolves to User then fails in validateSupportMultiple.
			boolean supportMultiple = false;
			if (definition.isSupportsMultiple() != null && definition.isSupportsMultiple() == true) {
				supportMultiple = true;
			}
			CompImpactRowVisibilityEnum impactRowVisibilityEnum = CompImpactRowVisibilityEnum
					.getEnum(definition.getImpactRowVisibility());
			// This runs after validateSettingsDefinition, so the list is known to be non-empty
			// when the user-preference check iterates over it.
			validateSupportMultiple(supportMultiple, definition.getSettingMetaData(), impactRowVisibilityEnum);
		} else {

			String parentCompName = definition.getParentComponentName();
			if (parentCompName != null && !parentCompName.trim().isEmpty()) {
				throw new RxException("Parent is not applicable.");
			}

			if (settingsMetaData != null) {
				if (settingsMetaData.size() > 0) {
					throw new RxException("Settings are not applicable for In-bundle and External components");
				}
			}

			String linkType = definition.getLinkType();
			CompLinkTypeEnum linkTypeEnum = CompLinkTypeEnum.getEnum(linkType);

			// Any link type other than InBundle is held to the external link rule.
			if (CompLinkTypeEnum.InBundle.equals(linkTypeEnum)) {
				if (definition.getRegisteredModuleName() == null
						|| definition.getRegisteredModuleName().trim().isEmpty()) {
					throw new RxException("Registered Module Name is required.");
				}
			} else {
				if (definition.getExternalLink() == null || definition.getExternalLink().trim().isEmpty()) {
					throw new RxException("External link is required.");
				}
			}

		}
	}

	/**
	 * Does nothing when no parent is named. Otherwise the child must not be a user-preference
	 * component and must differ from the parent by name, ignoring case. The parent must exist,
	 * must open the common settings view and must have no parent of its own, which caps the
	 * hierarchy at one level. Example: C with parent B, where B's parent is A, fails with the
	 * chain A -> B -> C.
	 */
	public void validateParentComponent(AdminComponentDefinition definition) {

		String parentCompName = definition.getParentComponentName();

		if ((parentCompName != null) && !parentCompName.trim().isEmpty()) {

			validateUserPreferenceForChild(definition);

			String compName = definition.getComponentName().trim();
			if (compName.equalsIgnoreCase(parentCompName)) {
				throw new RxException("Component and Parent Component name should not be same.");
			}

			// The parent counts as found only when the definition returned by
			// getComponentDefinition(false) has exactly the trimmed parent name.
			AdminComponentDefinitionHelper helper = new AdminComponentDefinitionHelper(recordService, groupService,
					roleService, adminHeader);
			helper.setCompName(parentCompName);
			AdminComponentDefinition definitionParent = helper.getComponentDefinition(false);

			if (!parentCompName.trim().equals(definitionParent.getComponentName())) {
				throw new RxException(
						"Invalid Parent " + definition.getParentComponentName() + " Component Definition does not exists");
			}

			String viewToOpen = definitionParent.getViewToOpen();
			CompViewToOpenEnum viewToOpenEnum = CompViewToOpenEnum.getEnum(viewToOpen);

			if (!CompViewToOpenEnum.CommonSettings.equals(viewToOpenEnum)) {
				throw new RxException("Invalid Parent. Parent is not shared settings.");
			}

			String parentOfParentComp = definitionParent.getParentComponentName();
			if ((parentOfParentComp != null) && !parentOfParentComp.trim().isEmpty()) {
				throw new RxException("Invalid Parent. Two level child component not supported. (" + parentOfParentComp
						+ " -> " + parentCompName + " -> " + compName + ")");
			}
		}
	}

	/**
	 * Looks at the definition's own impact row visibility, not the parent's, so a component that
	 * resolves to User may not be given a parent.
	 */
	private void validateUserPreferenceForChild(AdminComponentDefinition definition) {
		String impactRowVisibility = definition.getImpactRowVisibility();
		if (impactRowVisibility != null) {
			CompImpactRowVisibilityEnum impactRowVisibilityEnum;
			impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(impactRowVisibility);
			if (impactRowVisibilityEnum.equals(CompImpactRowVisibilityEnum.User)) {
				throw new RxException("Cannot add component as child to a User Preference Component");
			}
		}

	}

	/**
	 * Only null is skipped, so an empty string still goes through getEnum. The value must equal
	 * the resolved enum's display value exactly, so case matters.
	 */
	private void validateImpactRowVisibility(AdminComponentDefinition definition) {
		String impactRowVisibility = definition.getImpactRowVisibility();
		if (impactRowVisibility != null) {
			CompImpactRowVisibilityEnum impactRowVisibilityEnum;
			impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(impactRowVisibility);
			if (!impactRowVisibilityEnum.displayValue().equals(impactRowVisibility)) {
				throw new RxException("Invalid Row visibility");
			}
		}
	}

	/**
	 * Unlike the impact row visibility check, this skips a blank value as well as a null one.
	 */
	private void validateShowInLocation(AdminComponentDefinition definition) {
		String showInLocation = definition.getShowInLocation();
		if (StringUtils.isNotBlank(showInLocation)) {
			CompShowInLocationEnum showInLocationEnum;
			showInLocationEnum = CompShowInLocationEnum.getEnum(showInLocation);
			if (!showInLocationEnum.displayValue().equals(showInLocation)) {
				throw new RxException("Invalid showInLocation [" + showInLocation + "].");
			}
		}
	}

	private void validateStatus(String status) {

		if ((status == null) || status.trim().isEmpty()) {
			return;
		}

		CompStatusEnum statusEnum = CompStatusEnum.getEnum(status);

		if (!statusEnum.displayValue().equals(status)) {
			throw new RxException("Invalid component status");
		}
	}

	private void validateViewToOpen(String viewToOpen) {

		if ((viewToOpen == null) || viewToOpen.trim().isEmpty()) {
			return;
		}

		CompViewToOpenEnum viewToOpenEnum = CompViewToOpenEnum.getEnum(viewToOpen);

		if (!(viewToOpenEnum.displayValue().equals(viewToOpen))) {
			throw new RxException("Invalid view to open value");
		}

	}

	private void validateLinkType(String linkType) {
		if ((linkType == null) || linkType.trim().isEmpty()) {
			return;
		}
		CompLinkTypeEnum linkTypeEnum = CompLinkTypeEnum.getEnum(linkType);
		if (!linkTypeEnum.displayValue().equals(linkType)) {
			throw new RxException("Invalid Link Type Value");
		}
	}

	/**
	 * Compares setting ids exactly, so ids that differ only in case or spacing are not duplicates.
	 * A HashSet holds null, so two null ids also collide.
	 */
	private void validateDuplcateSettings(List<SettingControlMetaData> settingsMetaData) {
		Set<String> settingNames = new HashSet<String>();

		if (settingsMetaData == null) {
			return;
		}
		for (SettingControlMetaData settingControl : settingsMetaData) {
			String settingName = settingControl.getId();
			if (settingNames.contains(settingName)) {
				throw new RxException("Duplcate setting " + settingName);
			}
			settingNames.add(settingName);
		}
	}

	/**
	 * Requires at least one setting. Each id must be non-null and non-empty, and isValidIdentifier
	 * lets an id of spaces pass. Each setting is then checked by the validator the builder picks
	 * for it, with the setting's own default value passed as the value to check. One
	 * PermissionValidator and one builder serve the whole list.
	 */
	private void validateSettingsDefinition(List<SettingControlMetaData> settingsMetaData) {

		if (settingsMetaData == null || settingsMetaData.isEmpty()) {
			throw new RxException(
					"No settings defined for the componenet. Component should have at least one setting.");
		} else {
			PermissionValidator permissionValidator = new PermissionValidator(groupService, roleService);

			SettingControlValidatorBuilder builder = new SettingControlValidatorBuilder();
			for (SettingControlMetaData settingControl : settingsMetaData) {
				String settingName = settingControl.getId();
				if (!isValidIdentifier(settingName)) {
					throw new RxException("Invalid setting name [ " + settingName + " ]");
				}
				SettingControlValidator validator = builder.buildSettingControlValidator(settingControl,
						settingControl.getDefaultValue(), permissionValidator);
				validator.validateSettingDefinition();
			}
		}
	}

	/**
	 * A null list is allowed. Otherwise each entry needs a non-blank locale and label, and an
	 * entry fails when its trimmed locale is already in the set of locales seen so far.
	 */
	public void validateComponentLocale(List<AdminComponentLocale> localeList) {

		if (localeList == null) {
			return;
		}

		Set<String> localeSet = new HashSet<String>();

		for (AdminComponentLocale componentLocale : localeList) {
			String locale = componentLocale.getLocale();

			if ((locale == null) || locale.trim().isEmpty()) {
				throw new RxException("Missing Locale name.");
			}

			if (localeSet.contains(locale.trim())) {
				throw new RxException("Duplicate locales " + locale);
			}

			if ((componentLocale.getComponentLabel() == null) || componentLocale.getComponentLabel().trim().isEmpty()) {
				throw new RxException("Invalid  component label for locale " + locale);
			}

			localeSet.add(locale);
		}
	}

	private boolean isValidIdentifier(String settingName) {
		if ((settingName == null) || settingName.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * A blank name throws instead of returning false. The result is true only when the helper
	 * returns a definition whose name equals compName exactly, with no trimming.
	 */
	public boolean isComponentExists(String compName) {
		if ((compName == null) || compName.trim().isEmpty()) {
			throw new RxException("Invalid Component Name.");
		}

		AdminComponentDefinitionHelper helper = new AdminComponentDefinitionHelper(recordService, groupService,
				roleService, adminHeader);
		helper.setCompName(compName);
		AdminComponentDefinition definition = helper.getComponentDefinition(false);
		if (compName.equals(definition.getComponentName())) {
			return true;
		}
		return false;
	}

	/**
	 * compName must equal the trimmed name in the data. Unlike create, fields left null in the new
	 * definition are allowed: view to open and link type may be omitted but not changed.
	 * Support-multiple and impact row visibility fall back to the old values when the new ones are
	 * null.
	 */
	public void validateComponentDefinitionUpdate(String compName, AdminComponentDefinition newDefinition,
			AdminComponentDefinition oldDefinition) {

		if (!compName.equals(newDefinition.getComponentName().trim())) {
			throw new RxException("Provided ComponentName & ComponentName in the data do not match "
					+ newDefinition.getComponentName());
		}

		validateParentComponent(newDefinition);

		validateStatus(newDefinition.getStatus());

		validateViewToOpen(newDefinition.getViewToOpen());

		validatePermissions(newDefinition.getPermissions());

		validateShowInLocation(newDefinition);

		if ((newDefinition.getViewToOpen() != null)
				&& !newDefinition.getViewToOpen().equals(oldDefinition.getViewToOpen())) {
			throw new RxException("View to open can not be changed.");
		}

		validateComponentLocale(newDefinition.getLocaleList());

		List<SettingControlMetaData> settingsMetaData = newDefinition.getSettingMetaData();
		// The old view to open is used because the new one may be null, and when present it has
		// just been required to equal the old one.
		CompViewToOpenEnum viewToOpenEnum = CompViewToOpenEnum.getEnum(oldDefinition.getViewToOpen());

		if (CompViewToOpenEnum.CommonSettings.equals(viewToOpenEnum)) {
			boolean supportMultiple = getSupportMultiple(newDefinition, oldDefinition);
			CompImpactRowVisibilityEnum impactRowVisibilityEnum = getImpactRowVisibilityEnum(newDefinition,
					oldDefinition);
			// Unlike create, this runs before the duplicate and definition checks on the settings.
			validateSupportMultiple(supportMultiple, newDefinition.getSettingMetaData(), impactRowVisibilityEnum);
			validateDuplcateSettings(settingsMetaData);
			validateSettingsDefinition(settingsMetaData);
		} else {
			if (settingsMetaData != null) {
				if (settingsMetaData.size() > 0) {
					throw new RxException("Settings are not applicable for In-bundle and External components");
				}
			}

			if ((newDefinition.getLinkType() != null)
					&& !newDefinition.getLinkType().equals(oldDefinition.getLinkType())) {
				throw new RxException("Link Type can not be changed.");
			}

			String linkType = newDefinition.getLinkType();
			CompLinkTypeEnum linkTypeEnum = CompLinkTypeEnum.getEnum(linkType);

			// A null module name or external link passes here, and only a value that is present
			// but blank is rejected, so an update may leave them out.
			if (CompLinkTypeEnum.InBundle.equals(linkTypeEnum)) {
				if ((newDefinition.getRegisteredModuleName() != null)
						&& newDefinition.getRegisteredModuleName().trim().isEmpty()) {
					throw new RxException("Registered Module Name is required.");
				}
			} else {
				if ((newDefinition.getExternalLink() != null) && newDefinition.getExternalLink().trim().isEmpty()) {
					throw new RxException("External link is required.");
				}
			}

		}

	}

	/**
	 * Prefers the new value and falls back to the stored one, so the support-multiple rule is
	 * checked against the visibility the component will have after the update.
	 */
	private CompImpactRowVisibilityEnum getImpactRowVisibilityEnum(AdminComponentDefinition newDefinition,
			AdminComponentDefinition oldDefinition) {
		CompImpactRowVisibilityEnum impactRowVisibilityEnum = null;

		if (newDefinition.getImpactRowVisibility() != null) {
			impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(newDefinition.getImpactRowVisibility());
		} else {
			impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(oldDefinition.getImpactRowVisibility());
		}
		return impactRowVisibilityEnum;
	}

	/**
	 * Uses the same new-over-old fallback. The old Boolean is unboxed, so it must be non-null
	 * whenever the new one is null.
	 */
	private boolean getSupportMultiple(AdminComponentDefinition newDefinition, AdminComponentDefinition oldDefinition) {
		if (newDefinition.isSupportsMultiple() != null) {
			return newDefinition.isSupportsMultiple();
		}
		return oldDefinition.isSupportsMultiple();
	}

	/**
	 * There are four cases. Multiple with User needs a key setting with the id LoginName. Multiple
	 * without User needs a key setting if any settings exist. Single with User is rejected, and
	 * single without User passes. Example: supportMultiple false with visibility User throws.
	 */
	public void validateSupportMultiple(boolean supportMultiple, List<SettingControlMetaData> settingsDefinition,
			CompImpactRowVisibilityEnum impactRowVisibilityEnum) {

		if (supportMultiple) {
			if (CompImpactRowVisibilityEnum.User.equals(impactRowVisibilityEnum)) {
				validateMutipleSettingsForUserPrefrence(impactRowVisibilityEnum, settingsDefinition);
			} else {
				validateMutipleSettingsForNonUserPrefrence(settingsDefinition);
			}
		} else {
			if (CompImpactRowVisibilityEnum.User.equals(impactRowVisibilityEnum)) {
				throw new RxException("Must have multiple settings for User Preference Component");
			}
		}
	}

	/**
	 * A null or empty list passes. Otherwise the search stops at the first setting whose key flag
	 * resolves to true. Example: with settings A (not a key) and B (a key), the check passes at B.
	 */
	private void validateMutipleSettingsForNonUserPrefrence(List<SettingControlMetaData> settingsDefinition) {

		boolean valid = false;

		if (settingsDefinition != null && settingsDefinition.size() > 0) {
			for (SettingControlMetaData settingDefinition : settingsDefinition) {
				boolean keySetting = CompKeySettingEnum.getEnum(settingDefinition.getKeySetting()).displayValue();
				if (keySetting) {
					valid = true;
					break;
				}
			}
		} else {
			valid = true;
		}

		if (!valid) {
			throw new RxException(
					"No Key setting defined (Component with support multiple requires at least one key setting).");
		}
	}

	/**
	 * The list must be non-null. Only a setting that is a key and has the exact id LoginName
	 * satisfies the rule, so a LoginName setting that is not a key does not count.
	 */
	private void validateMutipleSettingsForUserPrefrence(CompImpactRowVisibilityEnum impactRowVisibilityEnum,
			List<SettingControlMetaData> settingsDefinition) {
		boolean loginNameSettingPresent = false;

		for (SettingControlMetaData settingControlMetaData : settingsDefinition) {
			boolean keySetting = CompKeySettingEnum.getEnum(settingControlMetaData.getKeySetting()).displayValue();
			if (keySetting && settingControlMetaData.getId().equals("LoginName")) {
				loginNameSettingPresent = true;
				break;
			}
		}

		if (!loginNameSettingPresent) {
			throw new RxException("Login Name (Key setting) setting not recieved for User Preference Component");
		}
	}

	/**
	 * Permission metadata is checked before duplicates, both on the same PermissionValidator, and
	 * the list is passed on as given.
	 */
	public void validatePermissions(List<Permission> permissions) {
		PermissionValidator validator = new PermissionValidator(groupService, roleService);
		validator.validatePermissionsMetadata(permissions);
		validator.validateDuplicatePermission(permissions);
	}

}
