/*
 * Constant table for the data extraction tool: form names, field IDs, a date pattern,
 * qualification strings, locale codes, config-file key names and file-extension lists. It holds no
 * state and no logic. Classes read the values by static reference or by implementing the
 * interface.
 */
package com.zaldetra.arsys.artools.dataextraction;

public interface DETConstants {

	public static final String	CHAR_SET						= "CHAR-SET";
	/**
	 * The pattern follows java.text.SimpleDateFormat letters: two-digit month first, then day,
	 * four-digit year, and a 24-hour clock with seconds.
	 */
	public static final String	DATE_FORMAT						= "MM/dd/yyyy HH:mm:ss";
	public static final String	LAST_RUN_FORM					= "xDET:LastSuccessfulRun";
	/**
	 * The field IDs of the last-run form are kept as Strings, while FORM_NAME_FIELD,
	 * REQUEST_ID_FIELD and VIEW_ID below are ints, so callers must use the matching type.
	 * LAST_RUN_END_DATE_FLD and FORM_NAME_FIELD hold the same number, one as a String and one as
	 * an int.
	 */
	public static final String	LAST_RUN_START_DATE_FLD			= "300000001";
	public static final String	LAST_RUN_END_DATE_FLD			= "536870914";
	public static final String	LAST_RUN_USER_FLD				= "536870915";
	public static final String	LAST_RUN_STATUS_FLD				= "7";
	public static final String	LAST_RUN_HISTORY_FLD			= "536870916";
	public static final String	REPORT							= "Report";
	/**
	 * DETFileMerger matches output paths against this name with ':' replaced by '_', so a path
	 * containing xWeb_Report counts as this form.
	 */
	public static final String	WEB_REPORT						= "xWeb:Report";
	/**
	 * Each \\\" in the source becomes a backslash followed by a quote in the runtime value, so the
	 * string carries escaped quotes rather than bare ones. REPORT_QUAL and WEB_REPORT_QUAL are
	 * complements: one excludes records whose field equals Web, and the other selects only those
	 * records.
	 */
	public static final String	REPORT_QUAL						= "'2000011' != \\\"Web\\\"";
	public static final String	WEB_REPORT_QUAL					= "'2000011' = \\\"Web\\\"";
	public static final String	DIRTY_DATA_FORM					= "xDET:ExcludePendingRecord";
	public static final int		FORM_NAME_FIELD					= 536870914;
	public static final int		REQUEST_ID_FIELD				= 536870913;
	public static final String	LOCALE_FLD_NAME					= "Locale";
	public static final String	INTEGRATION						= "integration";
	public static final String	SYSTEM							= "system";
	public static final String	DEFAULT_LOCATION				= "ar";
	public static final String	UPGRADE_LOCATION				= "upgrade_ar";
	public static final int		VIEW_ID							= 536870912;
	public static final String	EN_US							= "en_US";
	/**
	 * This is the default for parameter 'I', added by ParameterHandler.initParameters when neither
	 * the command line nor the config file sets SAMPLE_DATA_ID. It holds comma-separated pairs,
	 * with each pair joined by a hyphen.
	 */
	public static final String	DEFAULT_SAMPLE					= "seed-seed,solution-soln";
	public static final String	OTHER							= "shr";
	public static final String	CONFIG							= "cfg";
	public static final String	INSTALL							= "inst";
	public static final String	BP								= "bp";

	/* Constants required in the config file */
	public static final String	CONFIG_BASE_DIR					= "BASE_PERFORCE_WORKSPACE_FOLDER";
	/**
	 * These are the key names that ParameterHandler.readParameterFromFile looks up in the
	 * properties file, and each maps to one parameter. For example, CONFIG_BASE_DIR maps to 'd'
	 * and LOCALE_LIST maps to 'l'. Keys not listed here are ignored. PERFORCE_CHECK_IN,
	 * UPDATE_LAST_RUN and the locale-count key are parsed as integers.
	 */
	public static final String	CONFIG_LOCALE_LIST				= "LOCALE_LIST";
	public static final String	CONFIG_DATATAG_FILE				= "DATATAG_LIST_FILE";
	public static final String	CONFIG_INSTALL_LOC				= "INSTALL_OPTION";
	public static final String	CONFIG_DO_CHECK_IN				= "PERFORCE_CHECK_IN";
	public static final String	CONFIG_WORKSPACE_NAME			= "PERFORCE_WORKSPACE_NAME";
	public static final String	CONFIG_LIST_DESCRIPTION			= "CHANGE_LIST_DESCRIPTION";
	public static final String	CONFIG_P4USER					= "PERFORCE_USERNAME";
	public static final String	CONFIG_P4PASS					= "PERFORCE_PASSWORD";
	public static final String	CONFIG_P4SERVER					= "PERFORCE_SERVER";
	public static final String	CONFIG_TICKET_FILE				= "PERFORCE_TICKET_FILE";
	public static final String	CONFIG_OUT_FORMAT				= "OUT_FILE_FORMAT";
	public static final String	CONFIG_TIME_QUAL				= "BASE_TIME_QUAL";
	public static final String	CONFIG_SAMPLE_DATA				= "SAMPLE_DATA_ID";
	public static final String	CONFIG_UPDATE_LAST_RUN			= "UPDATE_LAST_RUN";
	public static final String	CONFIG_BASE_TIME_QUAL			= "LAST_RELEASE_DATE";
	public static final String	CONFIG_SUPPORTED_LOCALE_COUNT	= "BMC_SUPPORTED_LOCALE_COUNT";
	public static final String	CONFIG_FORMS_TO_BE_EXCLUDED		= "EXCLUSION_FORMS_LIST";
	public static final String	CONFIG_FORMS_TO_BE_ADDED		= "ADDITION_FORMS_LIST";

	/* Constants to identify supported locales */
	public static final String	LOCALE_JAPANESE					= "ja_JP";
	/**
	 * LOCALE_ENGLISH has the same value as EN_US above.
	 */
	public static final String	LOCALE_CHINESE					= "zh_CN";
	public static final String	LOCALE_KOREAN					= "ko_KR";
	public static final String	LOCALE_RUSSIAN					= "ru_RU";
	public static final String	LOCALE_PORTUGUESE				= "pt_BR";
	public static final String	LOCALE_ENGLISH					= "en_US";

	/* Types of files to do merging */
	public static final String	BINARY_FILE						= ".bmp,.btr,.doc,.dot,.ico,.jpg,.jar,.war,.rar,.ear,.pdf,.ppt,.xls,.rpt";
	/**
	 * Each list is a single comma-separated string of dot-prefixed extensions, so a caller must
	 * split it to test one extension.
	 */
	public static final String	TEXT_FILE						= ".asp,.cnf,.css,.htm,.html,.inc,.ini,.js,.log,.pdm,.arx,.rptdesign,.arr";
}
