/*
 * Holds shared names and numbers for the admin configuration code: form names, record definition
 * names, numeric field ids for each form, and assorted status, label and permission strings. Each
 * form and record definition name comes as a local and global pair, and AdminRecordDefinitions
 * chooses between the record definition pairs. The class keeps no state and cannot be
 * instantiated. Most int and String constants here are compile-time constants that Java copies
 * into the classes using them, so changing a value means recompiling those callers.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.util.Locale;

/*
* Constants for AdminConfig Module
*/
public final class AdminConfigConstants
{
	/**
	 * Private so the class serves only as a holder of static constants.
	 */
	private AdminConfigConstants(){}

	/**
	 * Built from Locale.US when the class loads, giving "en-US". Because it calls methods, it is
	 * not a compile-time constant and is not inlined into callers like the others. LOCALE_ENGLISH
	 * below is the bare language code with no country.
	 */
	public static final String LOCALE_ENGLISH_US = Locale.US.getLanguage() + "-" + Locale.US.getCountry();
    public static final String LOCALE_ENGLISH = "en";
	//Form names in which Component name, assignee group, read/write permissions are stored
	public static final String APP_LOCAL_CONFIG_COMPONENT_BASE_FORM = "AppLocalConfig_ComponentBase";
	public static final String APP_GLOBAL_COMPONENT_BASE_FORM = "AppGlobalConfig_ComponentBase";
	
	//Form names in which AdminSettingMetaData data is stored
	public static final String APP_LOCAL_CONFIG_COMPONENT_DISPLAY_FORM = "AppLocalConfig_ComponentDisplay";
	public static final String APP_GLOBAL_CONFIG_COMPONENT_DISPLAY_FORM = "AppGlobalConfig_ComponentDisplay";
	
	//Form names in which Individual setting metadata i.e Setting control metadata is stored
	public static final String APP_LOCAL_CONFIG_SETTING_BASE_FORM = "AppLocalConfig_SettingBase";
	public static final String APP_GLOBAL_CONFIG_SETTING_BASE_FORM = "AppGlobalConfig_SettingBase";
	
	//Form names in which Individual setting and its value is stored
	public static final String APP_LOCAL_CONFIG_SETTING_DISPLAY_FORM = "AppLocalConfig_SettingDisplay";
	public static final String APP_GLOBAL_CONFIG_SETTING_DISPLAY_FORM = "AppGlobalConfig_SettingDisplay";
	
	//Form names in which Individual setting metadata and its value is stored
	public static final String APP_LOCAL_CONFIG_STORAGE_FORM = "AppLocalConfig_Storage";
	public static final String APP_GLOBAL_CONFIG_STORAGE_FORM = "AppGlobalConfig_Storage";

	/**
	 * Each record definition name equals the matching form name above without its underscore. Only
	 * component base, setting base and storage have one here; the display forms have none.
	 * AdminRecordDefinitions returns one name of each local/global pair according to its global
	 * flag.
	 */
	public static final String APP_LOCAL_CONFIG_COMPONENT_BASE_RD = "AppLocalConfigComponentBase";
	public static final String APP_GLOBAL_COMPONENT_BASE_RD = "AppGlobalConfigComponentBase";
	
	public static final String APP_LOCAL_CONFIG_SETTING_BASE_RD = "AppLocalConfigSettingBase";
	public static final String APP_GLOBAL_CONFIG_SETTING_BASE_RD = "AppGlobalConfigSettingBase";

	public static final String APP_LOCAL_CONFIG_STORAGE_RD = "AppLocalConfigStorage";
	public static final String APP_GLOBAL_CONFIG_STORAGE_RD = "AppGlobalConfigStorage";
	
	//Field ids of Component base form
	public static final int LOCAL_COMPONENT_BASE_NAME_ID = 3200;
	/**
	 * 3257 is also the value of LOCAL_COMPONENT_BASEPARENT_COMPONENT_NAME below, so both names
	 * address one field. Ids repeat across the groups that follow (3200, 3204, 3257 and others),
	 * each group being the ids of its own form.
	 */
	public static final int LOCAL_COMPONENT_BASE_PARENT_NAME_ID = 3257;
	public static final int LOCAL_COMPONENT_BASE_SHOW_IN_NAV_BAR = 3250;
	public static final int LOCAL_COMPONENT_BASE_MULTIPLES_ID = 3251;
	public static final int LOCAL_COMPONENT_BASE_VIEW_TO_OPEN_ID = 3252;
	public static final int SHARED_SETTINGS_SHOW_IN_LOCATION = 3265;
	/**
	 * COMMON_UI_SETTING_VIEW and CUSTOM_SETTING_VIEW are not field ids. They are two distinct
	 * values, 100 and 200, kept beside the component base ids.
	 */
	public static final int COMMON_UI_SETTING_VIEW=100;
	public static final int CUSTOM_SETTING_VIEW=200;
	//field ids of Components Display form
	public static final int LOCAL_COMPONENT_BASEPARENT_COMPONENT_NAME = 3257;
	public static final int SHARED_SETTINGS_APPLICATION = 61001;
	public static final int SHARED_SETTINGS_WRITE = 60005;
	public static final int SHARED_SETTINGS_READ = 60006;
	public static final int SHARED_SETTINGS_ASSIGNED_GROUP = 112;
	public static final int SHARED_SETTINGS_IMPACT_ROW_VISIBILITY = 61002;

	//Field ids of Components Display form
	public static final int COMPONENT_DISPLAY_NAME_ID = 3200;
	public static final int LOCAL_COMPONENT_DISPLAY_GROUP1 = 3253;
	public static final int LOCAL_COMPONENT_DISPLAY_GROUP2 = 3254;
	public static final int LOCAL_COMPONENT_DISPLAY_TITLE = 3255;
	public static final int LOCAL_COMPONENT_DESCRIPTION = 3256;
	public static final int UI_LOCATION = 3258;
	/**
	 * UI_LOCATION_INBUNDLE and UI_LOCATION_EXTERNAL are the values 0 and 1 listed with the
	 * UI_LOCATION field id. UI_MODULE_ISVIEW_FALSE and UI_MODULE_ISVIEW_TRUE follow the same 0/1
	 * pattern beside UI_MODULE_ISVIEW.
	 */
	public static final int UI_LOCATION_INBUNDLE = 0;
	public static final int UI_LOCATION_EXTERNAL = 1;
	public static final int UI_LOCATION_REF = 3259;
	public static final int UI_MODULE_NAME = 3260;
	public static final int UI_MODULE_ISVIEW = 3261;
	public static final int UI_MODULE_ISVIEW_FALSE = 0;
	public static final int UI_MODULE_ISVIEW_TRUE = 1;
	public static final int PARENT_ASSIGNEE_GROUP = 60989;

	//Field ids of local setting base form
    public static final int LOCAL_COMPONENT_DISPLAY_NAME_ID = 3200;
	public static final int LOCAL_SETTING_BASE_COMP_NAME = 3200;
	public static final int LOCAL_SETTING_BASE_DATA_TYPE_ID = 3257;
	public static final int LOCAL_SETTING_BASE_BOOLEAN_TYPE = 3265;
	public static final int LOCAL_SETTING_BASE_CHARACTER_MENU=3258;
	public static final int LOCAL_SETTING_BASE_GROUP = 3260;
	public static final int LOCAL_SETTING_BASE_DEPENDANCY = 3264;
	public static final int LOCAL_SETTING_BASE_DEFAULT_VALUE = 3263;
	public static final int LOCAL_SETTING_BASE_LIMIT = 3259;
	public static final int LOCAL_SETTING_BASE_KEYSETTING = 3262;
	public static final int LOCAL_SETTING_BASE_FIELDORDER = 3261;
	public static final int LOCAL_SETTING_BASE_LABEL = 3266;
	public static final int LOCAL_SETTING_BASE_NAME = 3204;
	public static final int LOCAL_SETTING_BASE_REQUIRED_SETTING = 3270;	

	

	//Field ids of local setting value
	public static final int SETTING_DISPLAY_COMPONENT_NAME = 3200;
	public static final int SETTING_DISPLAY_SETTING_NAME = 3204;
	public static final int SETTING_DISPLAY_FIELD_GROUPING = 3260;
	public static final int SETTING_DISPLAY_SETTING_LABEL = 3266;

	//Field ids of local setting with value
	public static final int STORAGE_COMPONENT_NAME               = 3200;
	/**
	 * The component name (3200) and setting name (3204) ids match the setting display ids above.
	 * The three owner key fields are the consecutive ids 3267 to 3269.
	 */
	public static final int STORAGE_SETTING_NAME                 = 3204;
	public static final int STORAGE_SETTING_VALUE                = 3205;
	public static final int STORAGE_PARENT_COMPONENT_NAME        = 3257;
	public static final int STORAGE_OWNER_KEY_VALUE1             = 3267;
	public static final int STORAGE_OWNER_KEY_VALUE2             = 3268;
	public static final int STORAGE_OWNER_KEY_VALUE3             = 3269;
	public static final int STORAGE_FILE_NAME                    = 3270;
	public static final int STORAGE_FILE_TYPE                    = 3272;
	public static final int STORAGE_SECURE_DATA_FIELD            = 3206;

	//other constants
	public static final int ACTIVE_STATUS = 100;
	/**
	 * ACTIVE_STATUS and INACTIVE_STATUS share the numbers 100 and 200 with COMMON_UI_SETTING_VIEW
	 * and CUSTOM_SETTING_VIEW but are separate constants. Compare against the constant that
	 * belongs to the field in question rather than the bare number.
	 */
	public static final int INACTIVE_STATUS = 200;
	public static final int SHOW_IN_NAV_MENU = 0;
	public static final String RECORD_DEFINITION_NAME = "recorddefinition";
	public static final String OWNER_KEY_VALUE1_LABEL ="ownerKeyValue1";
	public static final String SORT_BY = "sortBy";
	/**
	 * A plain semicolon has no special meaning in a regular expression, so it can be passed to
	 * String.split unescaped.
	 */
	public static final String GROUP_SEPERATOR = ";";
	public static final String GROUP_PERMISSION_LABEL = "GROUP";
	public static final String ROLE_PERMISSION_LABEL = "ROLE";
	public static final int SUBMITTER_GROUP = 3;
	public  static final String ASSIGNEE_GROUP_LABEL = "Assignee Group";
	public static final String ADMIN_BUNDLE_SCOPE = "admin-bundle";
    public static final String LOGIN_NAME = "LoginName";
	public static final String RETURN_PASSWORD = "RETURN_PASSWORD";
	public static final String PASSWORD_MASK = "****";
}
