/*
 * Holds shared integer and string constants for the conversion tool. These include the mode
 * numbers that populateCmdReference assigns and execute branches on. They also include overlay
 * states, the log form name and its reserved numbers, object id ranges and the special-object id
 * list. The rest are default-value file names, text markers for the CSV default files, report
 * sheet titles, and the hash file version that execute requires in server modes. As an interface,
 * implementing classes can use these names without qualification.
 */
package com.zaldetra.arsys.artools.ccu;

public interface CCUConstants {

	/**
	 * populateCmdReference assigns only 1, 2, 3 and 5. 2 is reached only from 1 when -s is given.
	 * Snapshot and merge are not reachable through -m.
	 */
	public static final int SNAPSHOT_MODE = 0;
	public static final int REPORTDIFF_MODE_1 = 1;
	public static final int REPORTDIFF_MODE_2 = 2;
	public static final int OVERLAY_MODE = 3;
	public static final int MERGE_MODE = 4;
	public static final int BPCU_HELPER_MODE = 5;
	
	/**
	 * The four overlay states run from 0 to 3.
	 */
	public static final int OVERLAY_STATE_NOT_OVERLAID = 0;
	public static final int OVERLAY_STATE_OVERLAID = 1;
	public static final int OVERLAY_STATE_OVERLAY = 2;
	public static final int OVERLAY_STATE_CUSTOM = 3;
	
	/**
	 * Overlayability uses -1 and 0, so these values are distinct from the overlay state numbers
	 * above.
	 */
	public static final int NOT_OVERLAYABLE = -1;
	public static final int OVERLAYABLE = 0;
	
	public static final String bpcuForm = "BPCU-Log";
	
	/**
	 * The names of these numbers follow the log form's run mode, attachment, output file, log
	 * file, status and parameters.
	 */
	public static final int AR_RESERV_CCULOG_RUN_MODE = 1900;
    public static final int AR_RESERV_CCULOG_RUN_ATTACH_POOL = 1901;
    public static final int AR_RESERV_CCULOG_RUN_OUTPUT_FILE = 1902;
    public static final int AR_RESERV_CCULOG_RUN_LOG_FILE = 1903;
    public static final int AR_RESERV_CCULOG_RUN_ATTACH_LABEL = 1904;
    public static final int AR_RESERV_CCULOG_RUN_STATUS = 1905;
    public static final int AR_RESERV_CCULOG_RUN_PARAMS = 1906;
    
	public static final long ars_idRange_min = 1;
	public static final long ars_idRange_max = 536860911;
	
	public static final long itsm_idRange_min = 1000000000;
	public static final long itsm_idRange_max = 2000000000;
	
	//Special objects
	public static final long[] special_ids = {101, 102, 103, 104,
												105, 106, 107, 108,
												109, 110, 112, 115,
												116, 117, 118, 119,
												120, 121, 122, 123,
												160, 179, 706, 1020,
												1700, 1701, 1702,
												2001, 2002,
												490000000, 490000100};
	
	public static final long dso_reservRange_min = 300;
	public static final long dso_reservRange_max = 322;
	public static final long formActn_reservRange_min = 1001;
	public static final long formActn_reservRange_max = 1012;
	
	public static final long dynamicGrp_reservRange_min = 60000;
	public static final long dynamicGrp_reservRange_max = 60999;
	
	public static final String CUSTOMIZATION_TYPE_DISPLAY_ADDITION = "Extension";
	public static final String CUSTOMIZATION_TYPE_DISPLAY_MODIFICATION = "Customization";
	public static final String CUSTOMIZATION_TYPE_DISPLAY_DELETION = "Deletion";
	
	public static final String SHEET_DASHBOARD = "Dashboard";
	public static final String SHEET_DIFF_REPORT = "Difference Report";
	public static final String SHEET_RUNINFO = "Execution Information";
	
	public static final String ACTLINK_OOTB_FILE = "ActiveLink-Default-Values";
	public static final String FILTER_OOTB_FILE = "Filter-Default-Values";
	public static final String ESCALATION_OOTB_FILE = "Escalation-Default-Values";
	public static final String FORM_OOTB_FILE = "Form-Default-Values";
	public static final String FIELD_OOTB_FILE = "Field-Default-Values";
	public static final String VIEW_OOTB_FILE = "View-Default-Values";
	public static final String MENU_OOTB_FILE = "Menu-Default-Values";
	public static final String IMAGE_OOTB_FILE = "Image-Default-Values";
	public static final String CONTAINER_OOTB_FILE = "Container-Default-Values";
	
	/**
	 * These markers are plain text, without the CSV format setting. They replace blanks,
	 * separators and escaped characters inside property values of the default-value files.
	 */
	public static final String OOTB_FILE_FORMAT = "csv";	
	public static final String ESCAPE_SEQUENCE = "#C#";
	public static final String PROPERTY_SEPERATOR = "|";  
	/**
	 * Both newline constants hold backslash characters as literal text, not control characters.
	 * NEW_LINE_LINUX is four characters long and NEW_LINE_WIN is two.
	 */
	public static final String NEW_LINE_LINUX = "\\r\\n";
	public static final String NEW_LINE_WIN = "\\n";
	public static final String ESCAPE_QUOTES = "\\\"";
	public static final String BLANK = "#B#";
	public static final String OPEN_BRACE = "[";
	public static final String CLOSE_BRACE = "]";
	public static final String VALID_PROP = "valid";
	public static final String INVALID_PROP = "invalid";
	public static final String SEPARATOR = ",";
	public static final String EMPTY_STRING = "";
	public static final String CONTAINER = "Container";
	
	/**
	 * execute compares a supplied reference hash file's version with this string, ignoring case.
	 * Any other version stops server-mode runs before a snapshot is taken.
	 */
	public static final String HASH_FILE_VERSION = "8.8.00 Build 001 201305212100";
	   
}
