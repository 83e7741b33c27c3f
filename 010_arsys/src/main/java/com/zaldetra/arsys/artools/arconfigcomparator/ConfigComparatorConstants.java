/*
 * Shared constants for the comparator: parts of the default report path, CSV header labels, names
 * of the current and backup configuration forms, the field IDs used to query them, separators and
 * the command-line option names.
 */
package com.zaldetra.arsys.artools.arconfigcomparator;

/**
 * Constants used in ConfigComparator utility.
 */
public class ConfigComparatorConstants {
	/**
	 * The default report path is built as DEFAULT_REPORT_DIR, the file separator,
	 * DEFAULT_REPORT_NAME and REPORT_EXTENSION, giving
	 * "./comparision_report/CCSComparisionReport.csv" where the separator is "/".
	 */
	public static final String DEFAULT_REPORT_DIR = "./comparision_report";
	public static final String REPORT_EXTENSION = ".csv";
	public static final String DEFAULT_REPORT_NAME = "CCSComparisionReport";
	public static final String HEADER_COMPONENT_TYPE = "Component Type";
	public static final String HEADER_COMPONENT_NAME = "Component Name";
	public static final String HEADER_CONFIG_NAME = "Config Name";
	public static final String HEADER_OLD_VALUE = "Old Value";
	public static final String HEADER_NEW_VALUE = "New Value";
	/**
	 * Field IDs used in sorts and qualifiers. ConfigurationDataHelper also uses the literal 3220,
	 * which equals BACKUP_NAME_FIELD_ID.
	 */
	public static final int MODIFIED_DATE_FIELD_ID = 6;
	public static final int BACKUP_NAME_FIELD_ID = 3220;
	public static final String CONFIG_COMPONENT_FORM_NAME = "AR System Configuration Component";
	/**
	 * The _Backup forms are queried with an extra filter on the backup name field, while the plain
	 * forms are queried without it.
	 */
	public static final String CONFIG_COMPONENT_BACKUP_FORM_NAME = "AR System Configuration Component_Backup";
	public static final String CONFIG_COMPONENT_SETTING_FORM_NAME = "AR System Configuration Component Setting";
	public static final String CONFIG_COMPONENT_SETTING_BACKUP_FORM_NAME = "AR System Configuration Component Setting_Backup";
	public static final String CONFIG_BACKUP_FORM_NAME = "AR System Configuration Backup Name";
	public static final int COMPONENT_TYPE_FIELD_ID = 3201;
	public static final int COMPONENT_NAME_FIELD_ID = 3200;
	/**
	 * SEMICOLON joins the parts of a change-map key, and COMMA splits the exclude lists.
	 */
	public static final String SEMICOLON = ";";
	public static final String COMMA = ",";
	
	/**
	 * These must match the option names in the ConfigComparator schema, which reads the first two
	 * through equal string literals.
	 */
	public static final String PARAMETER_CONSIDER_NEW_CONFIG = "considerNewConfig";
	public static final String PARAMETER_CONSIDER_MISSING_LOCAL_CONF_PRESENT_GLOBAL =  "considerMissingLocalConfPresentGlobal";
	public static final String PARAMETER_EXCLUDE_COMP_TYPE_LIST = "excludeComponentTypeList";
	public static final String PARAMETER_EXCLUDE_CONF_LIST = "excludeConfigList";
    public static final String PARAMETER_REPORT_PATH = "reportPath";
    
}
