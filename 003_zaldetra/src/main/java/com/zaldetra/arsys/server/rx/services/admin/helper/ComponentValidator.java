/*
 * Validates admin component setting payloads before create and update, throwing on the first rule
 * that is broken. validateCreate and validateUpdate each run three stages in order: component and
 * owner-key consistency, per-setting checks against the component's setting metadata, and a
 * uniqueness check of key-setting values against stored records. Parent components and owner keys
 * are resolved through AdminSettingMetaDataHelper and AdminComponentSettingHelper instances built
 * from the injected services, and a parent owner key must name an existing parent record. The
 * header's user-preference mode tightens several rules, such as requiring User row visibility and
 * tying LoginName to the logged-in user.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.admin.cache.AdminSettingsCacheService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ComponentValidator {

	/**
	 * The services and the cache are kept only to be handed to the metadata and setting helpers
	 * that each check creates; adminHeader is also read directly for user-preference mode and the
	 * logged-in user.
	 */
	private RecordService recordService;
	private ServerContextAdminHeader adminHeader;
	private final GroupService	 groupService;
	private final RoleService	roleService;
	
	private AdminSettingsCacheService adminSettingsCacheService;
	
	public ComponentValidator(RecordService recordService, ServerContextAdminHeader adminHeader, GroupService groupService, RoleService roleService,
			AdminSettingsCacheService adminSettingsCacheService) {
		this.recordService = recordService;
		this.adminHeader = adminHeader;
		this.groupService = groupService;
		this.roleService = roleService;
		this.adminSettingsCacheService = adminSettingsCacheService;
	}
	
	/**
	 * Create-time entry point: settings are checked only after the component, parent and parent
	 * owner key are known to fit, and the lookup for an existing record runs last.
	 */
	public void validateCreate(String compName, String parentOwnerKey, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData) {
		// Rejecting an empty array here also guarantees that the parent sets built later hold at
		// least one element, so toArray()[0] stays in range.
		if(settingsData == null || settingsData.length == 0){
			throw new RxException("Missing settings details");
		}
		validateComponent(compName, parentOwnerKey, settingsData, adminSettingMetaData);
		validateSettings(compName, settingsData, adminSettingMetaData);
		validateKeySettings(compName, parentOwnerKey, settingsData);
	}

	/**
	 * Update-time entry point where ownerKey names the existing record; required settings are not
	 * enforced here, so a partial set of settings can pass.
	 */
	public void validateUpdate(String compName, String ownerKey, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData, AdminSettingDataContainer adminSettingDataContainer) {
		if(settingsData == null || settingsData.length == 0){
			throw new RxException("Missing settings details");
		}
		validateComponentUpdate(compName, ownerKey, settingsData, adminSettingMetaData, adminSettingDataContainer);
		validateSettingsUpdate(compName, settingsData, adminSettingMetaData);
		validateKeySettingsUpdate(compName, settingsData, adminSettingMetaData, adminSettingDataContainer);
	}

	/**
	 * Every setting must carry compName, the given owner key as ownerKeyValue1, and one shared
	 * parent name and parent owner key; the owner key must then resolve to stored data, and the
	 * parent pair to an existing parent record.
	 */
	private void validateComponentUpdate(String compName, String ownerKey, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData,
			AdminSettingDataContainer adminSettingDataContainer) {
		validateComponent(compName, adminSettingMetaData);
		Set<String> parent = new HashSet<>();
		Set<String> parentOwnerKey = new HashSet<>();
		for (AdminSettingData settingData : settingsData) {
			if(!compName.equals(settingData.getComponentName())){
				throw new RxException("Provided ComponentName & ComponentName in the data do not match " + settingData.getSettingName());
			}
			// A blank ownerKey passes only when the data's ownerKeyValue1 is blank too; a non-null
			// ownerKey is trimmed and must equal the data value exactly, so " k1" matches data
			// "k1", but "k1" does not match data " k1".
			if(StringUtils.isBlank(ownerKey) && (settingData.getOwnerKeyValue1() != null && settingData.getOwnerKeyValue1().trim().length() != 0)){
				throw new RxException("Provided OwnerKey & OwnerKey in the data do not match "+ settingData.getSettingName());
			}
			if(ownerKey != null && !ownerKey.trim().equals(settingData.getOwnerKeyValue1())){
				throw new RxException("Provided OwnerKey & OwnerKey in the data do not match for " + settingData.getSettingName());
			}
			// Values are collected without normalizing, so a null parent name in one setting and
			// "" in another count as two distinct parents and fail the size check below.
			parent.add(settingData.getParentComponentName());
			parentOwnerKey.add(settingData.getOwnerKeyValue2());
		}
		
		if(parent.size() > 1){
			throw new RxException("All settings should have same Parent component name.");	
		}
		if(parentOwnerKey.size() > 1){
			throw new RxException("All settings should have same Parent Owner Key(ownerKeyValue2) ");	
		}
		// Requires a non-blank ownerKey and a non-empty stored container, so an update cannot
		// target a record that has no stored settings.
		validateOwnerKey(compName, ownerKey, adminSettingMetaData, adminSettingDataContainer);
		// parentComp may be null here; validateComponent accepts null only when the metadata has
		// no parent.
		String parentComp = (String) parent.toArray()[0];
		validateComponent(compName, parentComp, adminSettingMetaData);
		String parentOwnerKeyValue = (String) parentOwnerKey.toArray()[0];
		validateParentComp(parentComp, parentOwnerKeyValue);
	}
	
	/**
	 * Parent component and parent owner key must both be blank or both be set. For example, ("P",
	 * "") and ("", "k") both throw. When both are set, the parent's metadata and the data stored
	 * under that key are loaded, and validateOwnerKey fails if no record exists.
	 */
	private void validateParentComp(String parentComponent, String parentOwnerKey) {
		if(StringUtils.isNotBlank(parentComponent) && StringUtils.isBlank(parentOwnerKey) ){
			throw new RxException("Parent Owner Key(ownerKeyValue2) is missing");	
		}
		if(StringUtils.isNotBlank(parentOwnerKey)){
			if(StringUtils.isBlank(parentComponent)){
				throw new RxException("Parent Owner Key(ownerKeyValue2) is provided without parent component name");
			}
	
			AdminSettingMetaDataHelper metaDatahelper = new AdminSettingMetaDataHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService);
			metaDatahelper.setCompName(parentComponent);
			AdminSettingMetaData patentMetaData = metaDatahelper.getComponentMetaData(false);

			AdminComponentSettingHelper helper = new AdminComponentSettingHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService, patentMetaData);
			helper.setCompName(parentComponent);
			helper.setCompValue(parentOwnerKey);
			AdminSettingDataContainer parentDataContainer = helper.getAdminSettingData();
			
			validateOwnerKey(parentComponent, parentOwnerKey, patentMetaData, parentDataContainer);
		}
	}

	private void validateSettingsUpdate(String compName, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData){
		PermissionValidator permissionValidator = new PermissionValidator(groupService, roleService);
		// The change-permission flag is bypassed for components whose impact-row visibility is
		// User, so those rows can be updated without it.
		if(! ( adminSettingMetaData.getChangePermission() || CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) ) {
			throw new RxException("You do not have change permission of " + adminSettingMetaData.getCompName());
		}
		
		Map<String, SettingControlMetaData> settingMap = adminSettingMetaData.getSettingControlMetaDataMapBySettingName();
		for (AdminSettingData data : settingsData) {
			String settingName = data.getSettingName();
			if(! settingMap.containsKey(settingName)) {
				throw new RxException("Invalid setting name ( " + settingName + " )");
			}
			
			// Each value goes through a validator built from its control metadata, and one
			// PermissionValidator is shared across the loop.
			SettingControlValidatorBuilder builder = new SettingControlValidatorBuilder();
			SettingControlMetaData settingControl = settingMap.get(settingName);
			SettingControlValidator validator = builder.buildSettingControlValidator(settingControl, data.getSettingValue(), permissionValidator);
			validator.validate();
		}
		// Duplicates are checked after the per-setting loop, so a repeated name is validated twice
		// before it is rejected here.
		validateDuplicateSettings(settingsData, settingMap);
	}

	/**
	 * Only multi-instance components are checked: when an update changes any key-setting value,
	 * the resulting full key combination must not already exist under the stored parent owner key.
	 */
	private void validateKeySettingsUpdate(String compName, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData, AdminSettingDataContainer adminSettingDataContainer) {
		if(adminSettingMetaData.getSupportsMultiple()) {
			String parentOwnerKey = null;
			Map<String, SettingControlMetaData> keySettingsMataDataMap = new HashMap<>();
			List<SettingControlMetaData> controls = adminSettingMetaData.getKeySettingsControlMetaDataList();
			for (SettingControlMetaData control : controls) {
				// Key settings are picked by comparing each control's key-setting flag with
				// CompKeySettingEnum.Yes, and are indexed by control id, which is matched against
				// setting names below.
				if(CompKeySettingEnum.Yes.displayValue().equals(control.getKeySetting())){
					keySettingsMataDataMap.put(control.getId(), control);
				}
			}
			List<AdminSettingData> settingsDataDB = adminSettingDataContainer.getValues();
			Map<String, AdminSettingData> adminSettingDataMapDB = new HashMap<>();
			for (AdminSettingData data : settingsDataDB) {
				String settingName = data.getSettingName();
				// The parent owner key comes from the stored rows, not from the request; the last
				// row read wins, which relies on all rows of one record sharing ownerKeyValue2.
				parentOwnerKey = data.getOwnerKeyValue2();
				if(keySettingsMataDataMap.containsKey(settingName)) {
					adminSettingDataMapDB.put(settingName, data);
				}
			}
			
			Map<String, AdminSettingData> adminSettingUpdatedDataMap = new HashMap<>();
			boolean keySettingUpdated = false;
			for (AdminSettingData data : settingsData) {

				String settingName = data.getSettingName();
				if(keySettingsMataDataMap.containsKey(settingName)) {
					adminSettingUpdatedDataMap.put(settingName, data);
					
					if(CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())){
						// For User-visibility components, the LoginName key setting may not change
						// from its stored value.
						if("LoginName".equals(data.getSettingName()) && (adminSettingDataMapDB.get(settingName) != null && (! data.getSettingValue().equals(adminSettingDataMapDB.get(settingName).getSettingValue()) ) )) {
							throw new RxException("User preference Login Name setting can not be updated [ " + keySettingsMataDataMap.get(settingName).getLabel() + " ]");
						}
					}
					// One differing key value is enough to trigger the uniqueness lookup; if every
					// supplied key value matches storage, the record keeps its own combination and
					// no lookup is made.
					if(! data.getSettingValue().equals(adminSettingDataMapDB.get(settingName).getSettingValue() )){
						keySettingUpdated = true;
					}
				}
			}
			
			if(keySettingUpdated) {
				// Key settings not supplied in the update are taken from the stored data.
				Set<String> keySettingsSet = keySettingsMataDataMap.keySet();
				int idx = 0;
				AdminSettingData[] keySettingData = new AdminSettingData[keySettingsSet.size()];
				// Example: key settings A and B are stored as A=1, B=2, and the update sends A=3;
				// the array becomes {A=3, B=2} in keySet iteration order, and validateKeySettings
				// fails if any record already holds that pair.
				for (String keySetting : keySettingsSet) {
					if(adminSettingUpdatedDataMap.containsKey(keySetting)) {
						keySettingData[idx++] = adminSettingUpdatedDataMap.get(keySetting);
					}else {
						keySettingData[idx++] = adminSettingDataMapDB.get(keySetting);
					}
				}
				validateKeySettings(compName, parentOwnerKey, keySettingData);
			}
		}
	
	}

	/**
	 * Passes only when the component name matches the metadata, the user-preference rule holds,
	 * and the container loaded for ownerKey has at least one stored setting.
	 */
	public void validateOwnerKey(String compName, String ownerKey, AdminSettingMetaData adminSettingMetaData, AdminSettingDataContainer adminSettingDataContainer){
		
		if(StringUtils.isBlank(compName)){
			throw new RxException("Invalid Component Name.");	
		}
		if(StringUtils.isBlank(ownerKey)){
			throw new RxException("Invalid Owner Key.");
		}
		
		if(! compName.equals(adminSettingMetaData.getCompName())){
			throw new RxException("Invalid Component Name [" + compName + "]");
		}
		
		if(adminHeader.isUserPreference() && ( !CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) ){
			throw new RxException(compName + " is not valid User Preference Component.");
		}
		List<AdminSettingData> settingData = adminSettingDataContainer.getValues();
		// An empty container means nothing is stored under ownerKey, which is how an unknown key
		// is detected.
		if(settingData.isEmpty()){
			throw new RxException("Invalid Owner Key " + ownerKey );			
		}
	}
	
	/**
	 * Create-time consistency check: each setting's ownerKeyValue2 must equal the trimmed
	 * parentOwnerKey (or be blank when none is given), and all settings must name one parent.
	 */
	private void validateComponent(String compName, String parentOwnerKey, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData) {
		Set<String> parent = new HashSet<>();
		for (AdminSettingData settingData : settingsData) {
			if(!compName.equals(settingData.getComponentName())){
				throw new RxException("Provided ComponentName & ComponentName in the data do not match");
			}
			
			if(StringUtils.isBlank(parentOwnerKey) && (StringUtils.isNotBlank(settingData.getOwnerKeyValue2()))){
				throw new RxException("Provided ParentKey & ParentKey in the data do not match");
			}
			if(StringUtils.isNotBlank(parentOwnerKey) && !parentOwnerKey.trim().equals(settingData.getOwnerKeyValue2())){
				throw new RxException("Provided ParentKey & ParentKey in the data do not match");
			}
			// Folding null and whitespace names to "" lets them count as one missing parent, and
			// validateComponent then matches "" against an empty metadata parent through equals.
			if(settingData.getParentComponentName() == null || settingData.getParentComponentName().trim().length()==0){
				parent.add("");
			}else{
				parent.add(settingData.getParentComponentName());
			}
		}
		if(parent.size() > 1){
			throw new RxException("All settings should have same Parent component name.");	
		}
		
		String parentComp = (String) parent.toArray()[0];
		validateComponent(compName, parentComp, adminSettingMetaData);
		
		// A parent owner key without a parent component is rejected only after the empty parent
		// has been confirmed against the metadata.
		if(StringUtils.isBlank(parentComp) && StringUtils.isNotBlank(parentOwnerKey)){
			throw new RxException(compName + "has no parent. Invalid Owner key.");
		}
		
		// A child component needs an existing parent record: validateOwnerKey rejects a blank
		// parentOwnerKey, and also a key with no stored parent data.
		if(StringUtils.isNotBlank(parentComp)){

			AdminSettingMetaDataHelper metaDatahelper = new AdminSettingMetaDataHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService);
			metaDatahelper.setCompName(parentComp);
			AdminSettingMetaData patentMetaData = metaDatahelper.getComponentMetaData(false);

			AdminComponentSettingHelper helper = new AdminComponentSettingHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService, patentMetaData);
			helper.setCompName(parentComp);
			helper.setCompValue(parentOwnerKey);
			AdminSettingDataContainer parentDataContainer = helper.getAdminSettingData();
			
			validateOwnerKey(parentComp, parentOwnerKey, patentMetaData, parentDataContainer);
		}
	}
	
	/**
	 * Checks a parent owner key on its own, taking the parent component from the metadata rather
	 * than from setting data. It fails for components without a parent and when no parent record
	 * is stored under the key.
	 */
	public void validateParentOwnerKey(String compName, String parentOwnerKey, AdminSettingMetaData adminSettingMetaData) {
		if(StringUtils.isBlank(compName)){
			throw new RxException("Invalid Component Name.");	
		}
		if(StringUtils.isBlank(parentOwnerKey)){
			throw new RxException("Invalid Parent Owner Key.");
		}
		if(! compName.equals(adminSettingMetaData.getCompName())){
			throw new RxException("Invalid Component Name.");
		}
		
		String parentComponentDB = "";
		if(adminSettingMetaData.getParentComponent() != null){
			parentComponentDB = adminSettingMetaData.getParentComponent();
		}
		
		if(StringUtils.isBlank(parentComponentDB)){
			throw new RxException(compName + " component does not have parent. Invalid parent owner key " + parentOwnerKey);
		}
		
		AdminSettingMetaDataHelper metaDatahelper = new AdminSettingMetaDataHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService);
		metaDatahelper.setCompName(parentComponentDB);
		AdminSettingMetaData patentMetaData = metaDatahelper.getComponentMetaData(false);

		AdminComponentSettingHelper helper = new AdminComponentSettingHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService, patentMetaData);
		helper.setCompName(parentComponentDB);
		helper.setCompValue(parentOwnerKey);
		AdminSettingDataContainer parentDataContainer = helper.getAdminSettingData();
		
		validateOwnerKey(parentComponentDB, parentOwnerKey, patentMetaData, parentDataContainer);
	}
	
	/**
	 * Checks the name and the user-preference rule, then requires parentComp to match the
	 * metadata's parent, with a null metadata parent treated as "".
	 */
	public void validateComponent(String compName, String parentComp, AdminSettingMetaData adminSettingMetaData){
		
		if(StringUtils.isBlank(compName)){
			throw new RxException("Invalid Component Name.");	
		}
		
		if(! compName.equals(adminSettingMetaData.getCompName())){
			throw new RxException("Invalid Component. " + compName );
		}
		
		if(adminHeader.isUserPreference() && ( !CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) ){
			throw new RxException(compName + " is not valid User Preference Component.");
		}

		String parentComponentDB = "";
		if(adminSettingMetaData.getParentComponent() != null){
			parentComponentDB = adminSettingMetaData.getParentComponent();
		}
		// Example: a null metadata parent with a null parentComp passes by the first clause; a ""
		// metadata parent with parentComp "" passes by equals; a "P" metadata parent with
		// parentComp null or "Q" throws.
		if((parentComponentDB.length() ==0 && parentComp ==null) || parentComponentDB.equals(parentComp)){
			return;
		}else {
			throw new RxException("Invalid Parent Component");
		}

	}

	/**
	 * After the component checks, every key-setting control id must be present as a query
	 * parameter name; LoginName is exempt only in user-preference mode.
	 */
	public void validateComponentQueryParameters(String compName, Map<String, List<String>> queryParametersByName, AdminSettingMetaData adminSettingMetaData) {
		if(StringUtils.isBlank(compName)){
			throw new RxException("Invalid Component Name [" + compName + "]");	
		}

		if(! compName.equals(adminSettingMetaData.getCompName())){
			throw new RxException("Invalid Component [" + compName + "]");
		}
		
		if(adminHeader.isUserPreference() && ( !CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) ){
			throw new RxException(compName + " is not valid User Preference Component.");
		}
		List<SettingControlMetaData> settingControlMetaDataList = adminSettingMetaData.getSettingControlMetaDataList();
		for(SettingControlMetaData metaData : settingControlMetaDataList) {
			if(metaData.getKeySetting()) {
				if (! ("LoginName".equals(metaData.getId()) && adminHeader.isUserPreference()) ) {
					if(! queryParametersByName.containsKey(metaData.getId()) ) {
						throw new RxException(metaData.getId() + " query parameter is missing. All key settings are expected in Query Parameters." );
					}
				}
			}
		}
	}

	/**
	 * Lightest component check, with no parent comparison; a name mismatch raises
	 * RxFrameworkException with code 8100 instead of RxException.
	 */
	public void validateComponent(String compName, AdminSettingMetaData adminSettingMetaData){
		
		if(StringUtils.isBlank(compName)){
			throw new RxException("Invalid Component Name.");
		}

		if(! compName.equals(adminSettingMetaData.getCompName())){
			throw new RxFrameworkException(8100 , "Invalid Component Name." + compName);
		}
		if(adminHeader.isUserPreference() && ( !CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) ){
			throw new RxException(compName + " is not valid User Preference Component.");
		}
	}

	private void validateSettings(String compName, AdminSettingData[] settingsData, AdminSettingMetaData adminSettingMetaData) {
		// Create permission is waived in user-preference mode, where the LoginName checks below
		// limit creation to the logged-in user's own rows.
		if((! adminHeader.isUserPreference()) && (! adminSettingMetaData.getCreatePermission()) ) {
			throw new RxException("You do not have create/delete permission of ["+ adminSettingMetaData.getCompName() + "].");
		}
		Map<String, SettingControlMetaData> settingMap = adminSettingMetaData.getSettingControlMetaDataMapBySettingName();
		PermissionValidator permissionValidator = new PermissionValidator(groupService, roleService);
		AdminSettingData loginNameSettingData = null;
		for (AdminSettingData data : settingsData) {
			String settingName = data.getSettingName();
			// The LoginName entry is captured for the ownership check below; in user-preference
			// mode it also skips the name and value validation, so it need not appear in the
			// setting map.
			if("LoginName".equals(settingName)) {
				loginNameSettingData = data;
				if(adminHeader.isUserPreference()) {
					if("LoginName".equals(settingName)) {
						continue;
					}
				}
			}
			if(! settingMap.containsKey(settingName)) {
				throw new RxException("Invalid setting name ( " + settingName + " )");
			}
			
			SettingControlValidatorBuilder builder = new SettingControlValidatorBuilder();
			SettingControlMetaData settingControl = settingMap.get(settingName);
			SettingControlValidator validator = builder.buildSettingControlValidator(settingControl, data.getSettingValue(), permissionValidator);
			validator.validate();
		}
		
		// In user-preference mode a LoginName setting is mandatory, and its value must equal the
		// logged-in user exactly.
		if(adminHeader.isUserPreference()) {
			if( loginNameSettingData == null ) {
				throw new RxException("Login Name Required setting is missing.");
			}else {
				String loggedInUser = adminHeader.getLoggedInUser();
				if(! loggedInUser.equals(loginNameSettingData.getSettingValue())) {
					throw new RxException("User preferences can not be created for other users");
				}
			}
		}
		// Duplicates are checked before required settings, so a payload that repeats a name fails
		// on the duplicate even if a required setting is also missing.
		validateDuplicateSettings(settingsData, settingMap);
		validateRequiredSettings(adminSettingMetaData, settingsData);
	}

	/**
	 * A control counts as required when its required flag or its key-setting flag matches Yes.
	 * Each such control id must appear among the setting names, compared case-sensitively, and the
	 * first one missing is reported by its label.
	 */
	private void validateRequiredSettings(AdminSettingMetaData adminSettingMetaData, AdminSettingData[] settingsData) {
		List<SettingControlMetaData> controls = adminSettingMetaData.getSettingControlMetaDataList();
		List<SettingControlMetaData> requiredControls = new ArrayList<>();
		for (SettingControlMetaData control : controls) {
			if(CompRequiredEnum.Yes.displayValue().equals(control.getRequired()) || CompKeySettingEnum.Yes.displayValue().equals(control.getKeySetting()) ) {
				requiredControls.add(control);
			}
		}
		
		for (SettingControlMetaData control : requiredControls) {
			boolean requiredPresent = false;
			for (AdminSettingData data : settingsData) {
				if(data.getSettingName().equals(control.getId())) {
					requiredPresent = true;
					break;
				}
			}
			if(!requiredPresent) {
				throw new RxException(control.getLabel() + " Required Setting missing.");
			}
		}
	}

	/**
	 * The first occurrence of each name is kept and a second triggers the error, which reports the
	 * control label when the name is known and the raw name otherwise.
	 */
	private void validateDuplicateSettings(AdminSettingData[] settingsData,
			Map<String, SettingControlMetaData> settingControlMap) {
		Map<String, AdminSettingData> settingDataMap = new HashMap<>();  
		for (AdminSettingData data : settingsData) {
			if(settingDataMap.containsKey(data.getSettingName())) {
				String settingLabel = data.getSettingName();
				if(settingControlMap.get(data.getSettingName()) != null) {
					settingLabel = settingControlMap.get(data.getSettingName()).getLabel();
				}
				throw new RxException("Duplicate setting " + settingLabel );
			}else {
				settingDataMap.put(data.getSettingName(), data);
			}
		}
	}

	/**
	 * Rejects creating a record that already exists. The lookup runs under an internal server call
	 * context that keeps the caller's definition and instance transaction flags, and it loads the
	 * component metadata again under that context.
	 */
	private void validateKeySettings(String compName, String parentOwnerKey, AdminSettingData[] settingsData) {
		
		CallContext context = ContextUtils.getContext();
		try{
			CallContext serverCallContext = new InternalUserCallContext(InternalUsers.ARSERVER, context.isWithinRxDefinitionTransaction(), context.isWithinRxInstanceTransaction());
			// Both thread-local storage and the ContextUtils call context are switched, so helpers
			// that read either one see the internal user.
			ThreadLocalStorage.initialize(serverCallContext);
			ContextUtils.setCallContext(serverCallContext);
			AdminSettingMetaDataHelper helper = new AdminSettingMetaDataHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService);
			helper.setCompName(compName);
			AdminSettingMetaData adminSettingMetaData = helper.getComponentMetaData(false);
			
			AdminComponentSettingHelper settingHelper = new AdminComponentSettingHelper(recordService, adminHeader, groupService, roleService, this.adminSettingsCacheService, adminSettingMetaData);
			settingHelper.setCompName(compName);
			settingHelper.setParentCompValue(parentOwnerKey);
			AdminComponentGridData adminComponentGridData;
			// Multi-instance components with key settings are searched by the supplied key values;
			// otherwise an empty query is used, so any stored record under the parent value blocks
			// creation. For example, a single-instance component that already has a saved record
			// fails with "Component already configured."
			if(adminSettingMetaData.getSupportsMultiple() && adminSettingMetaData.getKeySettingsControlMetaDataList().size()>0){
				adminComponentGridData = settingHelper.getAdminSettingDataCollection(settingsData);
			}else{
				Map<String, List<String>> queryParametersByName = new HashMap<>();
				adminComponentGridData = settingHelper.getAdminSettingDataCollection(queryParametersByName);
			}
			int pageSize = adminComponentGridData.getTotalSize();

			if(pageSize > 0) {
				throw new RxException("Component already configured.");
			}
		}finally {
			// Clears thread-local storage and restores the caller's context even when the lookup
			// or the existing-record check throws, so the internal user does not stay on the
			// thread after this method.
			ThreadLocalStorage.cleanUp();
			ContextUtils.setCallContext(context);
		}
	}

}
