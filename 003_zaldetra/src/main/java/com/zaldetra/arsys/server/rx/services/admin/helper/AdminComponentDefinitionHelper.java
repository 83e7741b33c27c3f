/*
 * Reads and writes admin component definitions and their settings as record instances through
 * RecordService. It maps numbered record fields to and from AdminComponentDefinition and
 * SettingControlMetaData objects. Reads start at getComponentDefinition, which queries the
 * component base record by the inherited compName. It can then query every setting record with the
 * same name, fetching each record a second time to get localized label and menu values. Writes go
 * through convertToComponentBaseDefinition or convertToSettingBaseDefinition, which build a
 * RecordInstance and apply group permissions through security labels; the locale maps are attached
 * before the create or update call. The compName set through setCompName is shared state that the
 * read, delete and setting-write paths all depend on, so it must name the target component before
 * those calls.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentLocale;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentSettingLocale;
import com.zaldetra.arsys.rx.services.admin.domain.AdminConfigConstants;
import com.zaldetra.arsys.rx.services.admin.domain.AdminRecordDefinitions;
import com.zaldetra.arsys.rx.services.admin.domain.Permission;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedFieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.rx.services.record.RecordInstanceBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This helper class queries server to get back components and settings definition. It also
 * creates/updates/deletes components and its settings based on the data passed to it.
 *
 */

public class AdminComponentDefinitionHelper extends AdminHelper {

    private ServerContextAdminHeader adminHeader;

    /**
     * Passes all services to AdminHelper and starts with a fresh AdminRecordDefinitions. That
     * object supplies the component and setting record definition names used by every query and
     * write below.
     */
    public AdminComponentDefinitionHelper(RecordService recordService, 
                                          GroupService groupService, RoleService roleService,
                                          ServerContextAdminHeader adminHeader) {
        super(recordService, groupService, roleService, adminHeader);
        this.adminHeader =  adminHeader;
        this.adminRecordDefinitions = new AdminRecordDefinitions();
    }

    /**
     * Every server read in this class goes through this accessor, while the create, update and
     * delete calls use the recordService field directly.
     */
    private RecordService getRecordService() {
        return this.recordService;
    }

    public String getCompName() {
        return compName;
    }

    /**
     * Sets the component that reads, deletes and setting conversions work on. It also replaces
     * adminRecordDefinitions with a new instance, so a helper reused for another component starts
     * from a fresh definitions object.
     */
    public void setCompName(String compName) {
        this.compName = compName;
        adminRecordDefinitions = new AdminRecordDefinitions();
    }

    /**
     * Component fields are filled first because the settings step copies the component's
     * permissions onto each setting; with includeSettings false the setting metadata is left
     * unset. If no record matches compName, the component step sets nothing, but the settings step
     * still runs.
     */
    public AdminComponentDefinition getComponentDefinition(boolean includeSettings) {
    	AdminComponentDefinition definition = new AdminComponentDefinition();
        prepareComponentDefinition(definition);
        if (includeSettings) {
        	prepareComponetSettingsDefinition(definition);
        }
        return definition;
    }

    /*
     * Queries server to get component data
     */
    private void prepareComponentDefinition(AdminComponentDefinition definition) {

        // The base query parameters carry the record definition, an unbounded page size, start
        // index 0 and the bundle scope filter; the predicate added next narrows the query to
        // records whose field 3200 equals compName.
        DataPageQueryParameters dataPageQueryParameters = getQueryParameters(adminRecordDefinitions.getComponentBaseDefinition());

        // The predicate's key and its field are both field 3200 in string form;
        // convertToComponentBaseDefinition writes the component name into that same field.
        QueryPredicate predicateCompName = new QueryPredicate(Integer.toString(3200),compName);
        dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200),predicateCompName);

        // Query from server to get component data definition from base form.
        DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

        List<? extends Object> data  = componentBaseDataPage.getData();

        // Only the first matching row is used. When several rows share the name the rest are
        // ignored, and when none match the definition is left untouched and no locale lookup
        // happens.
        if (!data.isEmpty()) {
            // Rows from the data page come back as maps keyed by the field id in string form, so
            // every lookup below converts the numeric id with Integer.toString.
            Map<String, Object> recordInstance = (Map<String, Object>) data.get(0);
            
            // Parse all the text fields and drop down
            String guid = (String) recordInstance.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));

            String componentName = (String) recordInstance.get(Integer.toString(3200));

            String parentComponentName = (String) recordInstance.get(Integer.toString(3257));

            Integer multiples = (Integer) recordInstance.get(Integer.toString(3251));
            // Selection fields hold integer ids; each is turned into its enum and then into the
            // display value the definition carries. This is the reverse of the id() calls made in
            // convertToComponentBaseDefinition.
            CompMultiplesEnum multiplesEnum = CompMultiplesEnum.getEnum(multiples);
            boolean supportsMultiple = multiplesEnum.displayValue();

            Integer impactRowVisibilityInt = (Integer) recordInstance.get(Integer.toString(61002));
            CompImpactRowVisibilityEnum impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum(impactRowVisibilityInt);
            String impactRowVisibility = impactRowVisibilityEnum.displayValue();
            
            // Status uses the reserved core status field, which convertToComponentBaseDefinition
            // fills from CompStatusEnum.id().
            Integer statusInt = (Integer) recordInstance.get(Integer.toString(ReservedFieldId.CORE_STATUS.id()));
            CompStatusEnum statusEnum = CompStatusEnum.getEnum(statusInt);
            String status = statusEnum.displayValue();

            Integer viewToOpenInt = (Integer) recordInstance.get(Integer.toString(3252));
            CompViewToOpenEnum viewToOpenEnum = CompViewToOpenEnum.getEnum(viewToOpenInt);
            String viewToOpen = viewToOpenEnum.displayValue();
            
            Integer showInLocation = (Integer) recordInstance.get(Integer.toString(3265));
            CompShowInLocationEnum showInLocationEnum = CompShowInLocationEnum.getEnum(showInLocation);
            definition.setShowInLocation(showInLocationEnum.displayValue());
            
            Integer showInNavBarInt = (Integer) recordInstance.get(Integer.toString(3250));
            CompShowInNavMenuEnum showInNavMenuEnum = CompShowInNavMenuEnum.getEnum(showInNavBarInt);
            boolean showInNavBar = showInNavMenuEnum.displayValue();

            // Stays false unless the view is a custom in-bundle one with field 3261 equal to 1; a
            // null or any other value there leaves it false.
            boolean isViewComponent = false;
            // For a custom view the link type decides between a bundle module and an external link
            if (CompViewToOpenEnum.CustomView.equals(viewToOpenEnum)) {

                // Field 3258 is read only for custom views; for other views the link type, module
                // name and external link are left unset on the definition.
                Integer linkTypeInt = (Integer) recordInstance.get(Integer.toString(3258));
                CompLinkTypeEnum linkTypeEnum = CompLinkTypeEnum.getEnum(linkTypeInt);
                definition.setLinkType(linkTypeEnum.displayValue());

                // Only one of registered module name and external link is read. This matches
                // convertToComponentBaseDefinition, which writes the other one as null.
                if (CompLinkTypeEnum.InBundle.equals(linkTypeEnum)) {
                    String registeredModuleName = (String) recordInstance.get(Integer.toString(3260));
                    definition.setRegisteredModuleName(registeredModuleName);

                    Integer viewComponent = (Integer) recordInstance.get(Integer.toString(3261));
                    if (viewComponent != null && viewComponent.equals(1)) {
                        isViewComponent = true;
                    }
                }
                else {
                    String ref = (String) recordInstance.get(Integer.toString(3259));
                    definition.setExternalLink(ref);
                }



            }

            // Field 60006 holds the read groups and 60005 the write groups, the same ids the
            // convert methods pass to the Shared Settings Read and Write labels.
            String readPermissionGroups = (String) recordInstance.get(Integer.toString(60006));
            String writePermissionGroups = (String) recordInstance.get(Integer.toString(60005));
            List<Permission> readPermissionsList = getPermissions(readPermissionGroups, CompPermissionTypeEnum.VIEW);
            List<Permission> writePermissionsList = getPermissions(writePermissionGroups, CompPermissionTypeEnum.CHANGE);
            // Write permissions are appended after the read ones, so the combined list has all
            // VIEW entries first, followed by the CHANGE entries.
            readPermissionsList.addAll(writePermissionsList);
            definition.setPermissions(readPermissionsList);

            definition.setComponentGUID(guid);
            definition.setComponentName(componentName);
            definition.setParentComponentName(parentComponentName);
            definition.setViewToOpen(viewToOpen);
            definition.setStatus(status);
            definition.setSupportsMultiple(supportsMultiple);
            definition.setShowInNAVBar(showInNavBar);
            definition.setViewComponent(isViewComponent);
            definition.setImpactRowVisibility(impactRowVisibility);

            // Runs last because it fetches the record again by the GUID set just above.
            prepareComponentLocale(definition);
        }
    }

    // Builds the component locale list from the localized fields, with an en_US fallback
    private void prepareComponentLocale(AdminComponentDefinition definition) {
    	// The list is attached to the definition before it is filled, so entries added below
    	// appear on the definition directly.
    	List<AdminComponentLocale> localeList = new ArrayList<AdminComponentLocale>();
    	definition.setLocaleList(localeList);
    	
    	// A second fetch by GUID is made because per-locale values come from
    	// LocalizedFieldInstance objects on a RecordInstance rather than from the data page map.
    	RecordInstance recordInstance = getRecordService().getRecordInstance(adminRecordDefinitions.getComponentBaseDefinition(), 
    			definition.getComponentGUID());
    	
    	// The casts take fields 3253, 3254 and 3255 as localized fields on the component record;
    	// createComponentBaseLocale writes these same three ids as LocalizedFieldInstance objects.
    	LocalizedFieldInstance fieldInstanceGroup1 = (LocalizedFieldInstance) recordInstance.getFieldInstance(3253);
    	LocalizedFieldInstance fieldInstanceGroup2 = (LocalizedFieldInstance) recordInstance.getFieldInstance(3254);
    	LocalizedFieldInstance fieldInstanceCompTitle = (LocalizedFieldInstance) recordInstance.getFieldInstance(3255);
    	
    	Map<String, String> valueByLocaleGroup1 = fieldInstanceGroup1.getValueByLocale();
    	Map<String, String> valueByLocaleGroup2 = fieldInstanceGroup2.getValueByLocale();
    	Map<String, String> valueByLocaleCompTitle = fieldInstanceCompTitle.getValueByLocale();
    	// The title map drives the loop, so a locale that has menu values but no title entry
    	// produces no locale entry. Menus missing for a title's locale are set to null.
    	for (Map.Entry<String, String> compTitleEntry : valueByLocaleCompTitle.entrySet()) {
    		AdminComponentLocale componentLocale = new AdminComponentLocale();
    		String locale = compTitleEntry.getKey();
    		String componentLabel = compTitleEntry.getValue(); 
    		String firstMenu = valueByLocaleGroup1.get(locale);
    		String secondMenu = valueByLocaleGroup2.get(locale);
    		
    		// if component label is not provided for a locale, ignore it
    		if (StringUtils.isBlank(componentLabel))
    			continue;
    		
    		componentLocale.setLocale(locale);
    		componentLocale.setComponentLabel(componentLabel);
    		componentLocale.setFirstMenu(firstMenu);
    		componentLocale.setSecondMenu(secondMenu);
    		
    		localeList.add(componentLocale);
    	}
    	
    	// Add an en_US entry when the component title has no en_US value
    	if (!valueByLocaleCompTitle.containsKey(AdminConfigConstants.LOCALE_ENGLISH_US)) {
    		AdminComponentLocale componentLocale = new AdminComponentLocale();
    		String locale = AdminConfigConstants.LOCALE_ENGLISH_US;

    		@SuppressWarnings("deprecation")
    		String componentLabel = recordInstance.getFieldValue(3255);
    		@SuppressWarnings("deprecation")
    		String firstMenu = recordInstance.getFieldValue(3253);
    		@SuppressWarnings("deprecation")
    		String secondMenu = recordInstance.getFieldValue(3254);

    		componentLocale.setLocale(locale);
    		componentLocale.setComponentLabel(componentLabel);
    		componentLocale.setFirstMenu(firstMenu);
    		componentLocale.setSecondMenu(secondMenu);

    		localeList.add(componentLocale);
    	}
    }
    
    /**
     * Builds one setting's locale list the same way prepareComponentLocale does for a component.
     * It fetches the setting record again by its record id, walks the label values per locale, and
     * adds an en_US entry from the plain field values when the label map has no en_US key.
     */
    private void prepareSettingLocale(SettingControlMetaData settingControlMetaData) {
    	List<AdminComponentSettingLocale> localeList = new ArrayList<AdminComponentSettingLocale>();
    	settingControlMetaData.setLocaleList(localeList);
    	
    	RecordInstance recordInstance = getRecordService().getRecordInstance(adminRecordDefinitions.getSettingBaseDefinition(), 
    			settingControlMetaData.getRecordID());
    	
    	LocalizedFieldInstance fieldInstanceGrouping = (LocalizedFieldInstance) recordInstance.getFieldInstance(3260);
    	// On setting records field 3260 holds the grouping and 3266 the label. On the component
    	// record 3260 is the registered module name, so the meaning of an id depends on the record
    	// definition.
    	LocalizedFieldInstance fieldInstanceSettingLabel = (LocalizedFieldInstance) recordInstance.getFieldInstance(3266);
    	
    	Map<String, String> valueByLocaleSettingLabel = fieldInstanceSettingLabel.getValueByLocale();
    	Map<String, String> valueByLocaleGrouping = fieldInstanceGrouping.getValueByLocale();
    	
    	for (Map.Entry<String, String> settingLabelEntry : valueByLocaleSettingLabel.entrySet()) {
    		AdminComponentSettingLocale settingLocale = new AdminComponentSettingLocale();
    		String locale = settingLabelEntry.getKey();
    		String settingLabel = settingLabelEntry.getValue();
    		
    		// if setting label is not provided for a locale, ignore it
    		if (StringUtils.isBlank(settingLabel))
    			continue;
    		
    		// A locale with a label but no grouping value falls back to General; for example, a de
    		// label with no de grouping gives grouping General.
    		String grouping = "General";
    		if (valueByLocaleGrouping.get(locale) != null)
    			grouping = valueByLocaleGrouping.get(locale);
    		
    		settingLocale.setLocale(locale);
    		settingLocale.setSettingLabel(settingLabel);
    		settingLocale.setFieldGrouping(grouping);
    		
    		localeList.add(settingLocale);
    	}
    	
    	// Add an en_US entry when the setting label has no en_US value
    	if (!valueByLocaleSettingLabel.containsKey(AdminConfigConstants.LOCALE_ENGLISH_US)) {
    		AdminComponentSettingLocale settingLocale = new AdminComponentSettingLocale();
    		String locale = AdminConfigConstants.LOCALE_ENGLISH_US;

    		@SuppressWarnings("deprecation")
    		String settingLabel = recordInstance.getFieldValue(3266);
    		// In the fallback, the plain value of field 3260 is used only when the grouping map
    		// has an en_US value; otherwise the grouping stays General.
    		String grouping = "General";
    		if (valueByLocaleGrouping.get(locale) != null) {
    			grouping = recordInstance.getFieldValue(3260);
    		}

    		settingLocale.setLocale(locale);
    		settingLocale.setSettingLabel(settingLabel);
    		settingLocale.setFieldGrouping(grouping);

    		localeList.add(settingLocale);
    	}
    }

    // Queries server to get component settings definition
    private void prepareComponetSettingsDefinition(AdminComponentDefinition definition) {

        // Uses the same query setup as prepareComponentDefinition but against the setting base
        // definition. Every setting row in the bundle scope whose field 3200 equals compName is
        // returned.
        DataPageQueryParameters dataPageQueryParameters = getQueryParameters(adminRecordDefinitions.getSettingBaseDefinition());

        QueryPredicate compNamePredicate = new QueryPredicate(Integer.toString(3200),compName);
        dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200),compNamePredicate);

        // Query from server to get component settings from the setting base form.
        DataPage compSettingBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

        List<? extends Object> data  = compSettingBaseDataPage.getData();

        List<SettingControlMetaData> settingsDefinition = new ArrayList<SettingControlMetaData>();

        // Each row becomes one SettingControlMetaData in query order. Text and order fields that
        // are null are skipped. The enum-mapped fields call their setters on every row, whatever
        // the raw value.
        for (Object obj: data) {

            SettingControlMetaData settingDefinition = new SettingControlMetaData();
            
            // Parse all the text fields and drop down
            Map<String, Object> recordInstance = (Map<String, Object>) obj;
            
            // The record id has to be set before prepareSettingLocale, which uses it to fetch the
            // setting record again.
            String recordID = (String) recordInstance.get(Integer.toString(ReservedFieldId.RECORD_ID.id()));
            if (recordID != null) {
            	settingDefinition.setRecordID(recordID);
            }

            String settName = (String) recordInstance.get(Integer.toString(3204));
            if (settName != null) {
                settingDefinition.setId(settName);
            }

            // Field 3259 holds the min and max limits joined by sep, as built by
            // constructLimitString; updateLimits splits them apart again.
            String limitString = (String) recordInstance.get(Integer.toString(3259));
            updateLimits(settingDefinition, limitString);

            String defaultValue = (String) recordInstance.get(Integer.toString(3263));
            if (defaultValue != null) {
                settingDefinition.setDefaultValue(defaultValue);
            }

            // The required flag, like the data type and key setting below, is an integer selection
            // mapped through its enum; convertToSettingBaseDefinition writes the ids back with
            // id().
            Integer requiredSetting = (Integer) recordInstance.get(Integer.toString(3270));
            CompRequiredEnum requiredEnum = CompRequiredEnum.getEnum(requiredSetting);
            settingDefinition.setRequired(requiredEnum.displayValue());

            // Field order is set only when present; on write, convertToSettingBaseDefinition
            // stores data.getFieldOrder() through Integer.toString.
            Integer fieldOrder = (Integer) recordInstance.get(Integer.toString(3261));
            if (fieldOrder != null)
                settingDefinition.setFieldOrder(fieldOrder);

            Integer settDataType = (Integer) recordInstance.get(Integer.toString(3257));
            CompSettingDataTypeEnum settingDataTypeEnum = CompSettingDataTypeEnum.getEnum(settDataType);
            settingDefinition.setDataType(settingDataTypeEnum.displayValue());

            // Field 3258 is the one convertToSettingBaseDefinition fills from
            // constructDynamicOptionString, so updateOptions and that method are the read and
            // write sides of the option string.
            String dynamicMenu = (String) recordInstance.get(Integer.toString(3258));
            updateOptions(settingDefinition, dynamicMenu, settingDataTypeEnum);

            Integer keySettingVal = (Integer) recordInstance.get(Integer.toString(3262));
            CompKeySettingEnum keySettingEnum = CompKeySettingEnum.getEnum(keySettingVal);
            settingDefinition.setKeySetting(keySettingEnum.displayValue());
            
            // Populate locales
            prepareSettingLocale(settingDefinition);

            settingsDefinition.add(settingDefinition);
            
            // Settings take over the component's permissions
            settingDefinition.setPermissions(definition.getPermissions());

        }
        // An empty list is passed when no setting rows match compName.
        definition.setSettingMetaData(settingsDefinition);
    }

    /**
     * Creates the component record, then one setting record per entry in the definition's setting
     * metadata; a null metadata list creates no settings. Settings are written with the inherited
     * compName in field 3200, not with definition.getComponentName(). compName must therefore
     * already name this component for prepareComponetSettingsDefinition to find the settings
     * later.
     */
    public void createComponentDefinition(AdminComponentDefinition definition) {
        
    	// convertToComponentBaseDefinition reads keys 60005, 60006 and the assigned group field id
    	// from this map.
    	Map<Integer, String> groupPermissions = getSharedSettingsPermissions(definition.getPermissions());
    	
        //If Impact Setting is User Preferences, updated permissions in HashMap
        if(CompImpactRowVisibilityEnum.User.displayValue().equals(definition.getImpactRowVisibility())) {
        	updatePermissionForUserPreferenceSettings(groupPermissions);
        }
        
        RecordInstance compRecordInstance = convertToComponentBaseDefinition(definition, groupPermissions);
        // The three localized fields are put on the built instance before it is sent, so the
        // create call carries label and menu values for every locale.
        createComponentBaseLocale(definition, compRecordInstance);

        // Created before the settings loop, so setting records are written only after the
        // component record exists.
        recordService.createRecordInstance(compRecordInstance);
        
        List<SettingControlMetaData> settingsMetaData = definition.getSettingMetaData();
        if(settingsMetaData !=null) {
	        for (SettingControlMetaData data : settingsMetaData) { 
	            createComponentSettingDefinition(definition, data); 
	        }
        }
    }
    
    /**
     * Collects labels and menus per locale into three maps and stores them as localized fields
     * 3253, 3254 and 3255, the ids prepareComponentLocale reads back. Titles are stored for every
     * listed locale even when blank, while menus are stored only when not blank. Because en is
     * rewritten to en_US, entries for en and en_US collapse into one key and the later entry in
     * the list wins. A null locale list yields three empty maps.
     */
    private void createComponentBaseLocale(AdminComponentDefinition definition, RecordInstance compRecordInstance) {
    	Map<String, String> valueByLocaleGroup1 = new HashMap<String, String>();
    	Map<String, String> valueByLocaleGroup2 = new HashMap<String, String>();
    	Map<String, String> valueByLocaleCompTitle = new HashMap<String, String>();
    	
    	List<AdminComponentLocale> localeList = definition.getLocaleList();
    	if (localeList != null) { 
    		for (AdminComponentLocale adminComponentLocale: localeList) {
    			String locale = adminComponentLocale.getLocale();
    			// converting en to en_US
    			locale = setLocaleForEN(locale);
    			
    			String componentLabel = adminComponentLocale.getComponentLabel();
    			String firstMenu = adminComponentLocale.getFirstMenu();
    			String secondMenu = adminComponentLocale.getSecondMenu();

    			valueByLocaleCompTitle.put(locale, componentLabel);
    			if (StringUtils.isNoneBlank(firstMenu)) {
    				valueByLocaleGroup1.put(locale, firstMenu);
    			}
    			if (StringUtils.isNoneBlank(secondMenu)) {
    				valueByLocaleGroup2.put(locale, secondMenu);
    			}
    		}
    	}
    	// The second constructor argument is null for all three fields; only the per-locale map
    	// carries values.
    	LocalizedFieldInstance fieldInstanceGroup1 = new LocalizedFieldInstance(3253, null, valueByLocaleGroup1);
    	LocalizedFieldInstance fieldInstanceGroup2 = new LocalizedFieldInstance(3254, null, valueByLocaleGroup2);
    	LocalizedFieldInstance fieldInstanceCompTitle = new LocalizedFieldInstance(3255, null, valueByLocaleCompTitle);
    	compRecordInstance.putFieldInstance(fieldInstanceGroup1);
    	compRecordInstance.putFieldInstance(fieldInstanceGroup2);
    	compRecordInstance.putFieldInstance(fieldInstanceCompTitle);
    }
    
    /**
     * Rewrites only the exact string en, the value of Locale.ENGLISH.toString(), to the en_US
     * constant; en_GB, EN or null come back unchanged.
     */
    private String setLocaleForEN(String locale) {
    	if (Locale.ENGLISH.toString().equals(locale))
			locale = AdminConfigConstants.LOCALE_ENGLISH_US;
    	return locale;
    }

    /**
     * Rewrites the component record only; unlike createComponentDefinition it leaves setting
     * records alone, which change through updateComponentSettingDefinition or
     * deleteComponentSettingDefinition.
     */
    public void updateComponentDefinition(AdminComponentDefinition definition) {
        
    	Map<Integer, String> groupPermissions = getSharedSettingsPermissions(definition.getPermissions());
    	
        //If Impact Setting is User Preferences, updated permissions in HashMap
        if(CompImpactRowVisibilityEnum.User.displayValue().equals(definition.getImpactRowVisibility())) {
        	updatePermissionForUserPreferenceSettings(groupPermissions);
        }

        // The definition's GUID is put in the record id field and is also set as the instance id
        // on the built record.
        RecordInstance arRecordInstance = convertToComponentBaseDefinition(definition, groupPermissions);
        createComponentBaseLocale(definition, arRecordInstance);
        recordService.updateRecordInstance(arRecordInstance);
    }
    
    /**
     * Changes the map in place. The read groups (60006) and the assigned group become
     * PUBLIC_GROUP_ID, and the write groups (60005) are left as they were.
     */
    private void updatePermissionForUserPreferenceSettings(Map<Integer, String> groupPermissions) {
    	//If Impact Setting is User Preferences, updated permissions in HashMap to Public
        groupPermissions.put(60006, Integer.toString(PUBLIC_GROUP_ID));
        groupPermissions.put(ReservedFieldId.ASSIGNED_GROUP.id(), Integer.toString(PUBLIC_GROUP_ID));
    }

    /**
     * Permissions come from the component definition in both branches, not from metaData; with
     * user preference visibility the read and assignee groups are then switched to the public
     * group. The built record takes field 3200 from compName.
     */
    public void createComponentSettingDefinition(AdminComponentDefinition definition, SettingControlMetaData metaData) {

        Map<Integer, String> groupPermissions;
        //If Impact Setting is User Preferences, updated permissions in HashMap
        if(CompImpactRowVisibilityEnum.User.displayValue().equals(definition.getImpactRowVisibility())) {
        	groupPermissions = getSharedSettingsPermissions(definition.getPermissions());
        	updatePermissionForUserPreferenceSettings(groupPermissions);
        }
        else {
        	groupPermissions = getSharedSettingsPermissions(definition.getPermissions());
        }
        
        // Conversion happens before the locale fields are attached, as in the component path.
        RecordInstance settingRecordInstance = convertToSettingBaseDefinition(metaData, groupPermissions);
        createSettingBaseLocale(metaData, settingRecordInstance);
        
        recordService.createRecordInstance(settingRecordInstance);
    }
    
    /**
     * Unlike the component version, groupings are stored for every listed locale even when null or
     * blank. en is rewritten to en_US, so duplicate locales collapse and the later entry wins.
     * Fields 3260 and 3266 match the ones prepareSettingLocale reads.
     */
    public void createSettingBaseLocale(SettingControlMetaData metaData, RecordInstance settingRecordInstance) {
    	Map<String, String> valueByLocaleGrouping = new HashMap<String, String>();
    	Map<String, String> valueByLocaleSettingLabel = new HashMap<String, String>();

    	List<AdminComponentSettingLocale> localeList = metaData.getLocaleList();
    	if (localeList != null) { 
    		for (AdminComponentSettingLocale adminSettingLocale: localeList) {
    			String locale = adminSettingLocale.getLocale();
    			// converting en to en_US
    			locale = setLocaleForEN(locale);

    			String settingLabel = adminSettingLocale.getSettingLabel();
    			String grouping = adminSettingLocale.getFieldGrouping();
    			valueByLocaleSettingLabel.put(locale, settingLabel);
    			valueByLocaleGrouping.put(locale, grouping);
    		}
    	}
    	LocalizedFieldInstance fieldInstanceGrouping = new LocalizedFieldInstance(3260, 
    			null, valueByLocaleGrouping);
    	LocalizedFieldInstance fieldInstanceSettingLabel = new LocalizedFieldInstance(3266, 
    			null, valueByLocaleSettingLabel);
    	settingRecordInstance.putFieldInstance(fieldInstanceGrouping);
    	settingRecordInstance.putFieldInstance(fieldInstanceSettingLabel);
    }

    /**
     * Unlike create, permissions come from the setting's own metaData. The exception is user
     * preference visibility, where the component's permissions are used and the read and assignee
     * groups are opened to the public group.
     */
    public void updateComponentSettingDefinition(AdminComponentDefinition definition, SettingControlMetaData metaData) {

        Map<Integer, String> groupPermissions;
        //If Impact Setting is User Preferences, updated permissions in HashMap
        if(CompImpactRowVisibilityEnum.User.displayValue().equals(definition.getImpactRowVisibility())) {
        	groupPermissions = getSharedSettingsPermissions(definition.getPermissions());
        	updatePermissionForUserPreferenceSettings(groupPermissions); 
        }
        else {
        	groupPermissions = getSharedSettingsPermissions(metaData.getPermissions());
        }

        // The resolved permissions are copied back onto metaData, so the caller sees the groups
        // that are actually written.
        metaData.setAssigneeGroupPermission(groupPermissions.get(ReservedFieldId.ASSIGNED_GROUP.id()));
        metaData.setReadPermission(groupPermissions.get(60006));
        metaData.setWritePermission(groupPermissions.get(60005));
        
        RecordInstance settingRecordInstance = convertToSettingBaseDefinition(metaData, groupPermissions);
        createSettingBaseLocale(metaData, settingRecordInstance);
        recordService.updateRecordInstance(settingRecordInstance);
    }

    /**
     * Deletes one setting record by the record id that prepareComponetSettingsDefinition read
     * back; the component record is untouched.
     */
    public void deleteComponentSettingDefinition(SettingControlMetaData metaData) {
        String recordDefName = adminRecordDefinitions.getSettingBaseDefinition();

        recordService.deleteRecordInstance(recordDefName, metaData.getRecordID());
    }

    /**
     * Reads the component and its settings by compName, deletes each setting record, then deletes
     * the component record by the GUID read back. Settings are found by field 3200 equal to
     * compName, so compName must name the component for its settings to be removed.
     */
    public void deleteComponentDefinition() {
        //First delete all component settings, then the component itself.
    	AdminComponentDefinition definition = getComponentDefinition(true);
    	List<SettingControlMetaData> settingsMetaData = definition.getSettingMetaData();
    	for (SettingControlMetaData data: settingsMetaData) {
    		deleteComponentSettingDefinition(data);
    	}

        String recordDefName = adminRecordDefinitions.getComponentBaseDefinition();
        recordService.deleteRecordInstance(recordDefName, definition.getComponentGUID());
    }

    // converts AdminComponentDefinition to RecordInstance
    private RecordInstance convertToComponentBaseDefinition(AdminComponentDefinition definition, Map<Integer, String> groupPermissions) {

        // Maps the definition's display values back to enum ids and builds the component record;
        // the field ids here mirror the ones prepareComponentDefinition reads.
        String recordDefName = adminRecordDefinitions.getComponentBaseDefinition();

        // The parent component name is not checked against the system and is assumed to be valid.
        String parentComponentName = definition.getParentComponentName();
        
        // Components with a parent are never shown in the navigation bar
        CompShowInNavMenuEnum showInNavMenu = CompShowInNavMenuEnum.getEnum(definition.isShowInNAVBar() );
        // A parent of only spaces counts as none because of the trim. A non-blank parent forces No
        // whatever the flag; without a parent, a null enum falls back to Yes. For example, parent
        // Billing with showInNAVBar true is stored as No.
        if (parentComponentName != null && !parentComponentName.trim().isEmpty()) {
        	showInNavMenu = CompShowInNavMenuEnum.No;
        }
        else if (showInNavMenu == null) {
        	showInNavMenu = CompShowInNavMenuEnum.Yes;
        }
        
        CompMultiplesEnum multiples = CompMultiplesEnum.getEnum(definition.isSupportsMultiple());
        
        CompImpactRowVisibilityEnum impactRowVisibilityEnum = CompImpactRowVisibilityEnum.getEnum( definition.getImpactRowVisibility());

        CompViewToOpenEnum viewToOpen = CompViewToOpenEnum.getEnum(definition.getViewToOpen());
        CompStatusEnum status = CompStatusEnum.getEnum(definition.getStatus());
        CompShowInLocationEnum showInLocation = CompShowInLocationEnum.getEnum(definition.getShowInLocation());

        // linkType defaults to InBundle
        Integer linkType = CompLinkTypeEnum.InBundle.id(); 
        // Module name and external link stay null unless a custom view sets one of them, so the
        // builder writes null for the unused one.
        String registeredModuleName = null;
        String externalLink = null;
        // Stored as 0 unless the view is a custom in-bundle one flagged as a view component, which
        // gives 1; prepareComponentDefinition treats only 1 as true.
        Integer isViewComponent = new Integer(0);

        if (CompViewToOpenEnum.CustomView.equals(viewToOpen))
            {
                // Only for custom views is the definition's link type used, and its enum id
                // replaces the InBundle default.
                CompLinkTypeEnum linkTypeEnum = CompLinkTypeEnum.getEnum(definition.getLinkType());

                linkType = linkTypeEnum.id();

                if (CompLinkTypeEnum.InBundle.equals(linkTypeEnum)) {
                    registeredModuleName = definition.getRegisteredModuleName();

                    if (definition.isViewComponent()){
                    	isViewComponent = new Integer(1);
                    }
                }
                else
                    externalLink = definition.getExternalLink();
            }

        RecordInstanceBuilder builder = new RecordInstanceBuilder();
        // The component name goes into both the short description and field 3200, the field the
        // name queries filter on. Field 61001 carries the bundle scope that getQueryParameters
        // also filters on.
        builder = builder
        		.withRecordDefinitionName(recordDefName)
        		.withField(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), definition.getComponentName())
        		.withField(ReservedFieldId.RECORD_ID.id(), definition.getComponentGUID())
        		.withField(3200, definition.getComponentName())
        		.withField(3257, definition.getParentComponentName())
                .withField(3251, Integer.toString(multiples.id()))
                .withField(3250, Integer.toString(showInNavMenu.id()))
                .withField(3252, Integer.toString(viewToOpen.id()) )
                .withField(3258, Integer.toString(linkType) )
                .withField(3260, registeredModuleName)
                .withField(3259, externalLink)
                .withField(3265, Integer.toString(showInLocation.id()) )
                .withField(ReservedFieldId.CORE_STATUS.id(), Integer.toString(status.id()))
                .withField(61001, this.getBundleScope())
                .withField(3261, Integer.toString(isViewComponent))
                .withField(61002,  Integer.toString(impactRowVisibilityEnum.id()));
        
        RecordInstance recordInstance = builder.build();
        recordInstance.setId(definition.getComponentGUID());

        // Apply the group permissions through their security labels
        AdminSettingSecurityLabel adminSettingSecurityLabel = new AdminSettingSecurityLabel(this.groupService, this.roleService);

        // Each label gets the group string stored under its field id in the map: write from 60005,
        // read from 60006, and assignee from the assigned group id.
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, 
        		"Shared Settings Write", groupPermissions.get(60005));
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, 
        		"Shared Settings Read", groupPermissions.get(60006));
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, 
        		"Assignee Group", groupPermissions.get(ReservedFieldId.ASSIGNED_GROUP.id()));
        return recordInstance;
    }

    // converts SettingControlMetaData to RecordInstance
    private RecordInstance convertToSettingBaseDefinition(SettingControlMetaData data, Map<Integer, String> groupPermissions) {
      
    	// Settings are always written with active status and the helper's bundle scope, and field
    	// 3200 takes compName rather than any value from data.
    	String dataType = data.getDataType();
    	int filedOrder = data.getFieldOrder();
    	String settingName = data.getId();
    	Boolean keySetting = data.getKeySetting();

        // Limits and options are turned into the single strings stored in fields 3259 and 3258,
        // the reverse of updateLimits and updateOptions on read.
        String limit = constructLimitString(data);
        String option = constructDynamicOptionString(data);
        Boolean required = data.getRequired();

        String defaultValue = null;
        if (data.getDefaultValue() != null) {
            defaultValue = data.getDefaultValue();
        }

        CompSettingDataTypeEnum dataTypeEnum = CompSettingDataTypeEnum.getEnum(dataType);
        CompKeySettingEnum keySettingEnum = CompKeySettingEnum.getEnum(keySetting);
        CompRequiredEnum requiredEnum = CompRequiredEnum.getEnum(required);

        // A key setting is always stored as required; for example, a key setting that maps to Yes,
        // combined with required false, still writes Yes's id to field 3270.
        if(CompKeySettingEnum.Yes.equals(keySettingEnum)) {
            requiredEnum = CompRequiredEnum.Yes;
        } 

        String recordDefName = adminRecordDefinitions.getSettingBaseDefinition();
        RecordInstanceBuilder builder = new RecordInstanceBuilder();
        builder = builder.withRecordDefinitionName(recordDefName)
                .withField(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), settingName)
                .withField(ReservedFieldId.RECORD_ID.id(), data.getRecordID())
                .withField(3200, compName)
                .withField(3204, settingName)
                .withField(3261, Integer.toString(filedOrder))
                .withField(3257, Integer.toString(dataTypeEnum.id()))
                .withField(3262, Integer.toString(keySettingEnum.id()))
                .withField(3270, Integer.toString(requiredEnum.id()))
                .withField(3258, option)
                .withField(3259, limit)
                .withField(3263, defaultValue)
                .withField(ReservedFieldId.CORE_STATUS.id(),Integer.toString(CompStatusEnum.Active.id()) )
                .withField(61001,this.getBundleScope());
        
        RecordInstance recordInstance = builder.build();
        recordInstance.setId(data.getRecordID());
        
        // Apply the group permissions through their security labels
        AdminSettingSecurityLabel adminSettingSecurityLabel = new AdminSettingSecurityLabel(this.groupService, this.roleService);
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, 
        		"Shared Settings Write", groupPermissions.get(60005));
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, 
        		"Shared Settings Read", groupPermissions.get(60006));
        adminSettingSecurityLabel.updatePermittedGroupsBySecurityLabel(recordInstance, 
        		"Assignee Group", groupPermissions.get(ReservedFieldId.ASSIGNED_GROUP.id()));
        
        return recordInstance;
    }

    /**
     * Builds the request-style parameter map for a record instance data page: one record
     * definition, the RecordInstanceDataPageQuery type, and page size INFINITE_PAGE_SIZE from
     * index 0. When a bundle scope is set it is added under key 61001, the field the convert
     * methods write, so reads see only records of this scope. With a null scope no scope filter is
     * added.
     */
    private DataPageQueryParameters getQueryParameters(String componentDefination) {
        Map<String, List<String>> queryParametersByName = new HashMap<>();

        List<String> param = new ArrayList<>();
        param.add(componentDefination);
        queryParametersByName.put("recorddefinition", param);

        param = new ArrayList<>();
        param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
        queryParametersByName.put("dataPageType", param);

        param = new ArrayList<>();
        param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
        queryParametersByName.put("pageSize", param);

        param = new ArrayList<>();
        param.add("0");
        queryParametersByName.put("startIndex", param);
        
        String bundleScope = this.getBundleScope();
        if (bundleScope != null) {
            param = new ArrayList<>();
            param.add(bundleScope);
            queryParametersByName.put(Integer.toString(61001), param);
        }

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
        return dataPageQueryParameters;
    }

    /**
     * A null limit string sets nothing. One part sets only the minimum; two or more set min and
     * max from the first two parts. split treats sep as a regular expression. For example, min 1
     * and max 10 are stored as 1, sep, 10 and split back to 1 and 10.
     */
    private void updateLimits(SettingControlMetaData settingDefinition, String limitString) {
        if (limitString != null) {
            String[] limitArray = limitString.split(sep);
            if (limitArray.length == 1)
                settingDefinition.setMinValue(limitArray[0]);
            else if (limitArray.length >= 2) {
                settingDefinition.setMinValue(limitArray[0]);
                settingDefinition.setMaxValue(limitArray[1]);
            }
        }
    }

    /**
     * Returns null when both limits are null and the minimum alone when there is no maximum. When
     * only the maximum is set it returns an empty minimum followed by sep and the maximum, so
     * updateLimits reads it back with an empty minimum.
     */
    private String constructLimitString(SettingControlMetaData data) {

        Object minValue = data.getMinValue();
        Object maxValue = data.getMaxValue();

        String limitString = null;

        if (minValue != null )
        	limitString = minValue.toString();
        if (maxValue !=  null) {
        	if (limitString == null) {
        		limitString = "";
        	}
            limitString += sep + maxValue.toString();
        }
        
        return limitString;
    }

    /**
     * Runs the same name query as prepareComponentDefinition, but with the given name instead of
     * compName and a fresh AdminRecordDefinitions. It returns true when any component record in
     * the current bundle scope matches and false when none does, without looking at the record's
     * contents.
     */
    public boolean isGlobalComponent(String componentName) {

    	boolean global = false;
    	
        AdminRecordDefinitions definition = new AdminRecordDefinitions();
        DataPageQueryParameters dataPageQueryParameters = getQueryParameters(definition.getComponentBaseDefinition());

        QueryPredicate predicateCompName = new QueryPredicate(Integer.toString(3200), componentName);
        dataPageQueryParameters.getQueryPredicatesByName().put(Integer.toString(3200),predicateCompName);

        // Query from server to get component data definition from base form.
        DataPage componentBaseDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

        List<? extends Object> data  = componentBaseDataPage.getData();
        if (!data.isEmpty()) {
        	global = true;
        }
        return global;
    }
}
