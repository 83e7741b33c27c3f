package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.admin.domain.AdminRecordDefinitions;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.admin.domain.SettingGroup;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.rx.services.admin.cache.AdminSettingsCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * AdminSettingMetaDataHelper is a util class that helps to get Admin Settings meta data.
 */
public class AdminSettingMetaDataHelper extends AdminHelper {
	
	/**
	 * Cache store for admin settings meta data
	 */
	private final AdminSettingsCacheService adminSettingsCacheService;

	/**
	 * AdminSettingMetaDataHelper constructor
	 * 
	 * @param recordService
	 * @param adminHeader
	 * @param groupService
	 * @param roleService
	 * @param adminSettingsCacheService
	 */
	public AdminSettingMetaDataHelper(RecordService recordService, ServerContextAdminHeader adminHeader, GroupService groupService, RoleService roleService, AdminSettingsCacheService adminSettingsCacheService) {
		super(recordService, groupService, roleService, adminHeader);
		this.adminSettingsCacheService = adminSettingsCacheService;
		resolveAdminRecordDefinitions();
	}
	
	private void resolveAdminRecordDefinitions() {
		this.adminRecordDefinitions = new AdminRecordDefinitions();
	}
	
	/**
	 * @return recordService
	 */
	private RecordService getRecordService() {
		return this.recordService;
	}

	/**
	 * @return compName
	 */
	public String getCompName() {
		return compName;
	}

	/**
	 * @param compName
	 */
	public void setCompName(String compName) {
		this.compName = compName;
	}

	/**
	 * getAdminSettingMetaData prepares metadata for all settings of a component including its assignments.
	 * 
	 * @param includeComponents to determine child components to be added as setting groups
	 * @return adminSettingMetaData
	 */
	public AdminSettingMetaData getAdminSettingMetaData(boolean includeComponents) {
		// The lookup is keyed only by compName and adminHeader, so includeComponents does not
		// select a different cached entry.
		AdminSettingMetaData adminSettingMetaData = adminSettingsCacheService.getCachedAdminSettingsMetaData(compName, adminHeader);
		if (adminSettingMetaData == null) {
			// adminSettingMetaData is not available in cache, create new object to be returned
			adminSettingMetaData = new AdminSettingMetaData();
			// The groups list must exist before prepareGroupsSetting and
			// prepareChildCompGroupSetting, which append to it. Component data is read first
			// because the setting permissions and the create flag depend on it.
			List<SettingGroup> groups = new ArrayList<SettingGroup>();
			adminSettingMetaData.setGroups(groups);
			
			// Update component metadata in AdminSettingMetaData
			prepareComponentAdminSettingMetaData(adminSettingMetaData);
		
			// Update setting groups metadata in AdminSettingMetaData
			prepareGroupsSetting(adminSettingMetaData);
			
			if(includeComponents) {
				// Update child component metadata in AdminSettingMetaData
				prepareChildCompGroupSetting(adminSettingMetaData, false);
			}
			// Both values come from the component record read above, so this check has to follow
			// the preparation steps.
			if (!adminSettingMetaData.getSupportsMultiple() && StringUtils.isBlank(adminSettingMetaData.getParentComponent())) {
				// Create cache only for single component setting with no parent
				adminSettingsCacheService.createCachedAdminSettingMetaData(adminSettingMetaData, adminHeader);
			}
		}
		return adminSettingMetaData;
	}

	/**
	 * getComponentMetaDataWithoutSettings provides only the component level meta data without any setting groups
	 * 
	 * @return adminSettingMetaData
	 */
	public AdminSettingMetaData getComponentMetaDataWithoutSettings() {
		// The groups list is set to an empty list so that callers receive an empty list rather
		// than null.
		AdminSettingMetaData adminSettingMetaData = new AdminSettingMetaData();
		List<SettingGroup> groups = new ArrayList<SettingGroup>();
		adminSettingMetaData.setGroups(groups);
		
		// Update component metadata in AdminSettingMetaData
		prepareComponentAdminSettingMetaData(adminSettingMetaData);
		
		return adminSettingMetaData;
		
	}
	/**
	 * getComponentMetaData provides the component level meta data and setting groups, and child components if includeChildComponents is true
	 * 
	 * @param includeChildComponents to determine child components to be added to meta data
	 * @return adminSettingMetaData
	 */
	public AdminSettingMetaData getComponentMetaData(boolean includeChildComponents) {
		return getComponentMetaData(includeChildComponents, false);
	}
	
	/**
	 * getComponentMetaData provides the component level meta data and setting groups, and child components if includeChildComponents is true.
	 * 
	 * @param includeChildComponents to determine child components to be added to meta data
	 * @param includeDisabledComponent passed on to the child component query
	 * @return adminSettingMetaData
	 */
	
	public AdminSettingMetaData getComponentMetaData(boolean includeChildComponents,  boolean includeDisabledComponent) {
		// prepareGroupsSetting reads the component's impact row visibility and change permission,
		// so it must run after prepareComponentAdminSettingMetaData has filled them in.
		AdminSettingMetaData adminSettingMetaData = new AdminSettingMetaData();
		
		// Update component metadata in AdminSettingMetaData
		prepareComponentAdminSettingMetaData(adminSettingMetaData);
		
		List<SettingGroup> groups = new ArrayList<SettingGroup>();
		adminSettingMetaData.setGroups(groups);
		
		// Update setting groups metadata in AdminSettingMetaData
		prepareGroupsSetting(adminSettingMetaData);
		
		// Update child component metadata in AdminSettingMetaData
		if(includeChildComponents) {
			prepareChildCompGroupSetting(adminSettingMetaData, includeDisabledComponent);
		}
		return adminSettingMetaData;
	}


	
	/**
	 * Only the first component row is used. With no rows, the metadata keeps only its groups list,
	 * and its compName, multiples and permissions are left unset.
	 */
	@SuppressWarnings("unchecked")
	private void prepareComponentAdminSettingMetaData(AdminSettingMetaData adminSettingMetaData) {
		List<? extends Object> data = getCompnentBaseData();
		if (data.size() > 0) {
			Map<String, Object> recordInstance = (Map<String, Object>) data.get(0);
			// If field 3251 is absent, the component is treated as not supporting multiples.
			Integer multiples = CompMultiplesEnum.No.id();
			if(recordInstance.get(Integer.toString(3251)) != null) {
				multiples = (Integer) recordInstance.get(Integer.toString(3251));
			} 
			
			String parentComponent = (String) recordInstance.get(Integer.toString(3257));
			
			boolean supportMultiple = CompMultiplesEnum.getEnum(multiples).displayValue();
			
			adminSettingMetaData.setSupportsMultiple(supportMultiple);
			adminSettingMetaData.setCompName(compName);
			adminSettingMetaData.setParentComponent(parentComponent);
			String writePermissionGroupIds = (String) recordInstance.get(Integer.toString(60005));
			adminSettingMetaData.setWritePermission(writePermissionGroupIds);
			Boolean changePermission = isWritePermission(writePermissionGroupIds);
			adminSettingMetaData.setChangePermission(changePermission);
			
			String readPermissionGroupIds = (String) recordInstance.get(Integer.toString(60006));
			adminSettingMetaData.setReadPermission(readPermissionGroupIds);
			
			String assigneePermission = (String) recordInstance.get(Integer.toString(ReservedFieldId.ASSIGNED_GROUP.id()));
			adminSettingMetaData.setAssigneeGroupPermission(assigneePermission);
			
			Integer impactRowVisibilityInt = (Integer) recordInstance.get(Integer.toString(61002));
			CompImpactRowVisibilityEnum impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(impactRowVisibilityInt);
			adminSettingMetaData.setImpactRowVisibility(impactRowVisibilityEnum.displayValue());
			
			String header = (String) recordInstance.get(Integer.toString(3255));
			adminSettingMetaData.setHeader(header);
		}
	}
	

	/**
	 * Get Component base definition record
	 * 
	 * @return data
	 */
	private List<? extends Object> getCompnentBaseData() {
		// Only component rows whose field 3200 equals compName are returned.
		Map<String, List<String>> queryParametersByName = getQueryParameters(adminRecordDefinitions.getComponentBaseDefinition());
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		// Set query predicate for component
		QueryPredicate predicateCompName = new QueryPredicate(Integer.toString(3200), compName);
		dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200), predicateCompName);

		DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		List<? extends Object> data = componentBaseDataPage.getData();
		return data;
	}
	
	@SuppressWarnings("unchecked")
	private void prepareGroupsSetting(AdminSettingMetaData adminSettingMetaData) {
		// Groups are kept in first-seen order, and rows arrive sorted by field 3261, so a group's
		// position follows its lowest-ordered setting. Example: A(1, G2), B(2, G1), C(3, G2) gives
		// groups [G2, G1], with G2 holding [A, C].
		Map<String, SettingGroup> groupMap = new LinkedHashMap<String, SettingGroup>();
		List<? extends Object> data = getSettingBaseData();

		for (Object obj : data) {
			SettingControlMetaData settingControlMetaData = new SettingControlMetaData();
			
			Map<String, Object> mapObj = (Map<String, Object>) obj;
			
			updateSettingControlMetaDataPermissions(adminSettingMetaData, settingControlMetaData, mapObj);

			// Get the setting name
			String settName = (String) mapObj.get(Integer.toString(3204));
			
			// If this is a user preference request then don't include LoginName in settings.
			if(adminHeader.isUserPreference() && "LoginName".equals(settName)) {
				continue;
			}
			
			settingControlMetaData.setId(settName);
			String groupName = (String) mapObj.get(Integer.toString(3260));
			// A row with no group name is filed under a null key, so all such settings share one
			// group whose name and label are null.
			SettingGroup settingGroup = groupMap.get(groupName);
			if(settingGroup == null) {
				settingGroup = new SettingGroup();
				settingGroup.setName(groupName);
				settingGroup.setLabel(groupName);
				settingGroup.setIsComponent(false);
				settingGroup.setSupportsMultiple(CompMultiplesEnum.No.displayValue());
				settingGroup.setControls(new ArrayList<SettingControlMetaData>());
				groupMap.put(settingGroup.getName(), settingGroup);
				// The group is added to the result once, when it is first created. Later controls
				// reach it through the same shared reference.
				adminSettingMetaData.getGroups().add(settingGroup);
			}
			settingGroup.getControls().add(settingControlMetaData);
			
			// Get limits, if present, for the setting
			String limitString = (String) mapObj.get(Integer.toString(3259));
			updateLimits(settingControlMetaData, limitString);
			
			String defaultValue = (String) mapObj.get(Integer.toString(3263));
			if(defaultValue != null) {
				settingControlMetaData.setDefaultValue(defaultValue);
			}
			
			String label = (String) mapObj.get(Integer.toString(3266));
			if(label != null) {
				settingControlMetaData.setLabel(label);
			}
			
			Integer fieldOrder = (Integer) mapObj.get(Integer.toString(3261));
			if(fieldOrder  != null) {
				settingControlMetaData.setFieldOrder(fieldOrder);
			}
			
			Integer settDataType = (Integer) mapObj.get(Integer.toString(3257));
			
			CompSettingDataTypeEnum compSettingDataType = CompSettingDataTypeEnum.getEnum(settDataType);
			settingControlMetaData.setDataType(compSettingDataType.displayValue());

			String dynamicMenu = (String) mapObj.get(Integer.toString(3258));
			updateOptions(settingControlMetaData, dynamicMenu, compSettingDataType);
			
			// Set key setting value
			Integer keySettingVal = (Integer) mapObj.get(Integer.toString(3262));
			CompKeySettingEnum keySetting = CompKeySettingEnum.getEnum(keySettingVal);
			settingControlMetaData.setKeySetting(keySetting.displayValue());
			
			// For key setting by default required is true & for normal setting required will be false by default.
			if(CompKeySettingEnum.Yes.equals(keySetting)) {
				settingControlMetaData.setRequired(CompRequiredEnum.Yes.displayValue());
			} else {
				// Get required field and update setting control meta data.
				Integer requiredSetting = (Integer) mapObj.get(Integer.toString(3270));
				settingControlMetaData.setRequired(CompRequiredEnum.getEnum(requiredSetting).displayValue());
			}
		}
		
		// Update create flag for the component
		updateCreatePermissionFlag(adminSettingMetaData);
	}
	
	/**
	 * Admins can always create. Non-admins cannot create when visibility is GroupRole. Otherwise
	 * the create flag mirrors the component's change permission.
	 */
	private void updateCreatePermissionFlag(AdminSettingMetaData adminSettingMetaData) {
		if(isAdmin()) {
			adminSettingMetaData.setCreatePermission(Boolean.TRUE);
		} else if(CompImpactRowVisibilityEnum.GroupRole.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) {
			adminSettingMetaData.setCreatePermission(Boolean.FALSE);
		} else {
			adminSettingMetaData.setCreatePermission(adminSettingMetaData.getChangePermission());
		}
	}
	
	/**
	 * This method only ever sets the setting-level change permission to true. User visibility
	 * takes precedence over the component's permission. In every other case, the control's own
	 * default is left as it is.
	 */
	private void updateSettingControlMetaDataPermissions(AdminSettingMetaData adminSettingMetaData, SettingControlMetaData settingControlMetaData, Map<String, Object> mapObj) {
		settingControlMetaData.setAssigneeGroupPermission((String) mapObj.get(Integer.toString(ReservedFieldId.ASSIGNED_GROUP.id())));
		settingControlMetaData.setReadPermission((String) mapObj.get(Integer.toString(60006)));
		settingControlMetaData.setWritePermission((String) mapObj.get(Integer.toString(60005)));

		if(CompImpactRowVisibilityEnum.User.displayValue().equals(adminSettingMetaData.getImpactRowVisibility())) { 
			// If component is user visibility, all component is users' component
			settingControlMetaData.setChangePermission(Boolean.TRUE);
		} else if (adminSettingMetaData.getChangePermission() != null && adminSettingMetaData.getChangePermission()) {
			// If change permission is true at component level, copy it to all setting level
			settingControlMetaData.setChangePermission(adminSettingMetaData.getChangePermission());
		}
	}
	

	/**
	 * Get component setting base records
	 * 
	 * @return data
	 */
	private List<? extends Object> getSettingBaseData() {
		// Sorting on field 3261, the same field later read as fieldOrder, keeps the controls of
		// each group in field order.
		Map<String, List<String>> queryParametersByName = getQueryParameters(adminRecordDefinitions.getSettingBaseDefinition());
		// Apply sort field id to sort data by field order
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString(3261));
		queryParametersByName.put("sortBy", param);
		
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		// Set query predicate for component
		QueryPredicate compNamePredicate = new QueryPredicate(Integer.toString(3200), compName);
		dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200), compNamePredicate);
		
		DataPage compSettingBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		List<? extends Object> data = compSettingBaseDataPage.getData();
		return data;
	}
	
	/**
	 * prepareChildCompGroupSetting will set child component as one of the setting group and add to adminSettingMetaData
	 * 
	 * @param adminSettingMetaData
	 * @param includeDisabledComponent
	 */
	@SuppressWarnings("unchecked")
	private void prepareChildCompGroupSetting(AdminSettingMetaData adminSettingMetaData, boolean includeDisabledComponent) {
		// Rows whose field 3257 equals compName become groups marked as components. These groups
		// get no controls list.
		List<? extends Object> data = getChildCompnentBaseData(includeDisabledComponent);
		if (data.size() > 0) {
			for (Object obj : data) {
				String groupName = null;
				boolean supportMultiple = false;
				
				Map<String, Object> recordInstance = (Map<String, Object>) obj;
				// Get child component name
				String childCompName = (String) recordInstance.get(Integer.toString(3200));
				// Get multiples property of child component
				Integer multiples = CompMultiplesEnum.No.id();
				if(recordInstance.get(Integer.toString(3251)) != null) {
					multiples = (Integer) recordInstance.get(Integer.toString(3251));
				}
				
				// Get value if this child component supports multiple setting
				supportMultiple = CompMultiplesEnum.getEnum(multiples).displayValue();
				// Get label of child component to be displayed in tab
				groupName = (String) recordInstance.get(Integer.toString(3255));
				SettingGroup group = new SettingGroup();
				group.setName(childCompName);
				group.setLabel(groupName);
				// Mark this setting group is a component
				group.setIsComponent(true);
				group.setSupportsMultiple(supportMultiple);
				// Add this child component setting group to adminSettingMetaData
				adminSettingMetaData.getGroups().add(group);
			}
		}
	}
	

	/**
	 * Get child component base records
	 * 
	 * @return data
	 */
	private List<? extends Object> getChildCompnentBaseData(boolean includeDisabledComponent) {
		Map<String, List<String>> queryParametersByName = getQueryParameters(adminRecordDefinitions.getComponentBaseDefinition());
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		// Set query predicate for parent component
		QueryPredicate predicateCompName = new QueryPredicate(Integer.toString(3257), compName);
		dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3257), predicateCompName);
		// Unless disabled components are wanted, keep only active child components
		if (!includeDisabledComponent) {
			QueryPredicate predicateStatus = new QueryPredicate(Integer.toString(ReservedFieldId.CORE_STATUS.id()), Integer.toString(CompStatusEnum.Active.id()));
			dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(ReservedFieldId.CORE_STATUS.id()), predicateStatus);
		}

		DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
		List<? extends Object> data = componentBaseDataPage.getData();
		return data;
	}
	
	/**
	 * Update component setting control data min and max value
	 * 
	 * @param settingControlMetaData
	 * @param limitString
	 */
	private void updateLimits(SettingControlMetaData settingControlMetaData, String limitString) {
		// "5" sets only the minimum. "1,10" sets min 1 and max 10, and any values past the second
		// are ignored. "5," also sets only the minimum, because split drops trailing empty
		// strings. ",10" sets min "" and max "10".
		if(limitString != null) {
			String[] limitArray = limitString.split(",");
			if(limitArray.length == 1) {
				settingControlMetaData.setMinValue(limitArray[0]);
			}
			if(limitArray.length >= 2) {
				settingControlMetaData.setMinValue(limitArray[0]);
				settingControlMetaData.setMaxValue(limitArray[1]);
			}
		}
	}
	
	
	/**
	 * Prepare query parameters for component datapage 
	 * 
	 * @param componentDefinition
	 * @return queryParametersByName
	 */
	private Map<String, List<String>> getQueryParameters(String componentDefinition) {
		// Using an infinite page size and start index 0 returns every matching row in a single
		// page. The bundle scope under field 61001 is added only when it is non-null.
		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();

		List<String> param = new ArrayList<String>();
		param.add(componentDefinition);
		queryParametersByName.put("recorddefinition", param);
		
		param = new ArrayList<String>();
		param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
		queryParametersByName.put("dataPageType", param);

		param = new ArrayList<String>();
		param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
		queryParametersByName.put("pageSize", param);

		param = new ArrayList<String>();
		param.add("0");
		queryParametersByName.put("startIndex", param);
		
		//adding support for bundle
		String bundleScope = getBundleScope();
		if(bundleScope!=null) {
			param = new ArrayList<String>();
			param.add(bundleScope);
			queryParametersByName.put(Integer.toString(61001), param);
		}
		
		return queryParametersByName;
	}
	
}
