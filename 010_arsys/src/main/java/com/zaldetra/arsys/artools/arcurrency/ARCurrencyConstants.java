package com.zaldetra.arsys.artools.arcurrency;

/**
 * DEFAULT_QUAL matches every entry, so every code on the currency codes form is loaded.
 */
public interface ARCurrencyConstants {

	// currency code metadata form 
	String CURRENCY_METADATA_FORM = "AR System Currency Codes";
	/**
	 * Field read from each currency codes entry; its value becomes one accepted code.
	 */
	int CURRENCY_METADATA_FORM_CUR_CODE_FLD = 1521;
	
	// field display information form
	String CURRENCY_FIELD_INFO_FORM = "AR System Metadata: field_curr";
	int CURRENCY_FIELD_INFO_FORM_FLD_ID = 20004;
	int CURRENCY_FIELD_INFO_FORM_FORM_ID = 20018;
	
	//form information form (non-join form field details)
	String FORM_INFO_FORM = "AR System Metadata: arschema";
	int FORM_INFO_FORM_ID_FLD = 20400;
	int FORM_INFO_FORM_NAME_FLD = 20000;
	int FORM_INFO_FORM_TYPE_FLD = 20038;
	int FORM_INFO_FORM_RESOLVED_NAME_FLD = 30087;

	// default query to craw metadata from ARsystem
	String DEFAULT_QUAL = "1 = 1";
	int RETRY_COUNTER = 3;
	
 	// form types
	String FORM_TYPE_REGULAR= "Regular";
	String FORM_TYPE_JOIN = "Join";
	String FORM_TYPE_VENDOR  = "Vendor";
	String FORM_TYPE_DISPLAY = "Display";
	String FORM_TYPE_VIEW = "View";
	String FORM_TYPE_UNKNOWN = "Unknown";
	
	//default report name
	String DEFAULT_CURRENCY_REPORT_NAME = "currency_report.csv";
	// command reference key for the report file name
	String REPORT_REFERENCE = "Report Name";
	// default report file seperator
	String REPORT_DATA_SEP = ",";
	//default report file extension
	String REPORT_FILE_EXT = ".CSV";
	
	
	/**
	 * Values of the -m option.
	 */
	int REPORT_MODE = 1;
	int EXE_MODE = 0 ;
	
	String ALL_CUR_ALLOWED = "All Currencies Allowed";
	
	// modify flag value
	int ALLOWABLE_ADD = 0 ;
	/**
	 * Values of the -modify option (0 add, 1 replace, 2 clear).
	 */
	int ALLOWABLE_Replace = 1 ;
	int ALLOWABLE_CLEAR  = 2 ;
}
