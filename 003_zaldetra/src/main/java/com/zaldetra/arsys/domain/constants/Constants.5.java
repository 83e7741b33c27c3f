package com.zaldetra.arsys.domain.constants;

public class Constants {

	/*
	 * String, numeric, table column and date functions
	 */
	public static final int AR_FUNCTION_LOWER = 15; // Convert to lowercase		
	public static final int AR_FUNCTION_SUBSTR = 16; // Make a substring
	public static final int AR_FUNCTION_LEFT = 17;
	public static final int AR_FUNCTION_RIGHT = 18;
	public static final int AR_FUNCTION_LTRIM = 19; // trim blanks from the left
	public static final int AR_FUNCTION_RTRIM = 20; // trim blanks from the right
	public static final int AR_FUNCTION_LPAD = 21; // pad a string from the left
	public static final int AR_FUNCTION_RPAD = 22; // pad a string from the right
	public static final int AR_FUNCTION_REPLACE = 23; // Replace a substring
	public static final int AR_FUNCTION_STRSTR = 24; // position of substring
	public static final int AR_FUNCTION_MIN = 25; // Min of arguments
	public static final int AR_FUNCTION_MAX = 26; // Max of arguments
	public static final int AR_FUNCTION_COLSUM = 27; // Sum of table column
	public static final int AR_FUNCTION_COLCOUNT = 28; // Count of table column
	public static final int AR_FUNCTION_COLAVG = 29; // Average of table column
	public static final int AR_FUNCTION_COLMIN = 30; // Minimum of table column
	public static final int AR_FUNCTION_COLMAX = 31; // Maximum of table column
	public static final int AR_FUNCTION_DATEADD = 32; // add a value to a date
	public static final int AR_FUNCTION_DATEDIFF = 33; // subtract 2 dates
	public static final int AR_FUNCTION_DATENAME = 34; // extract info from a date
	public static final int AR_FUNCTION_DATENUM = 35; // convert a date to a number

	/*
	 * Currency functions
	 */
	public static final int AR_FUNCTION_CURRCONVERT = 36;
	public static final int AR_FUNCTION_CURRSETDATE = 37;
	public static final int AR_FUNCTION_CURRSETTYPE = 38;
    public static final int AR_FUNCTION_CURRSETVALUE = 39;

	/*
	 * Functions that handle multibyte characters
	 */
	public static final int AR_FUNCTION_LENGTHC = 40; // string length
	public static final int AR_FUNCTION_LEFTC = 41;
	public static final int AR_FUNCTION_RIGHTC = 42;
	public static final int AR_FUNCTION_LPADC = 43;
	public static final int AR_FUNCTION_RPADC = 44;
	public static final int AR_FUNCTION_STRSTRC = 45;
	public static final int AR_FUNCTION_SUBSTRC = 46;

	/*
	 * Encryption functions
	 */
	public static final int AR_FUNCTION_ENCRYPT = 47;
	public static final int AR_FUNCTION_DECRYPT = 48;

	public static final int AR_FUNCTION_HOVER = 49;
	public static final int AR_FUNCTION_TEMPLATE = 50;
	public static final int AR_FUNCTION_SELECTEDROWCOUNT = 51;
	public static final int AR_FUNCTION_DROPPEDROWINDEX = 52;
	public static final int AR_FUNCTION_DROPPEDCOLUMNINDEX = 53;

	public static final int AR_FUNCTION_MAPGET = 54;
	public static final int AR_FUNCTION_LISTGET = 55;
	public static final int AR_FUNCTION_LISTSIZE = 56;
	public static final int AR_FUNCTION_STRIPHTML = 57;
	public static final int AR_FUNCTION_VISIBLEROWS = 58;

	/* database aggregate functions */
	public static final int AR_FUNCTION_DB_COUNT = 59;
	public static final int AR_FUNCTION_DB_SUM = 60;
	public static final int AR_FUNCTION_DB_AVG = 61;
	public static final int AR_FUNCTION_DB_MIN = 62;
	public static final int AR_FUNCTION_DB_MAX = 63;
	public static final int AR_FUNCTION_QUARTER = 64;
	public static final int AR_FUNCTION_WEEK = 65;
	public static final int AR_FUNCTION_DB_SUBSTR = 66;
	public static final int AR_FUNCTION_DISTINCT = 67;
	public static final int AR_FUNCTION_CURRENT_DATE = 68;
	public static final int AR_FUNCTION_CHARINDEX = 69;
	public static final int AR_FUNCTION_FIRSTDAYOF = 70;
	public static final int AR_FUNCTION_LISTAGG = 71;
	public static final int AR_FUNCTION_STRCONVERT = 72;
	public static final int AR_FUNCTION_ARDIRECTDBFUNCTION = 73;
	public static final int AR_FUNCTION_USERS = 74;
	public static final int AR_FUNCTION_OLDVALUE = 75;
	public static final int AR_FUNCTION_NEWVALUE = 76;
	public static final int AR_FUNCTION_SECLABELCHANGE = 77;
	public static final int AR_FUNCTION_HASHCODE = 78;
	public static final int AR_FUNCTION_SUBSTRING = 79;
	public static final int AR_FUNCTION_REPLACEALL = 80;
	public static final int AR_FUNCTION_STARTSWITH = 81;
	public static final int AR_FUNCTION_SPLIT = 82;
	public static final int AR_FUNCTION_INDEXOF = 83;
	public static final int AR_FUNCTION_GENERATEGUID = 84;
	public static final int AR_FUNCTION_OPENVIEW = 85;
	public static final int AR_FUNCTION_ELEMENT_LISTSIZE = 86;
	public static final int AR_FUNCTION_DATE_TIME_ADD = 87;
	public static final int AR_FUNCTION_DATE_TIME_DIFF = 88;
	public static final int AR_Function_DATEPARSE = 89;
	public static final int AR_FUNCTION_GETSURVEYSTATUS = 90;
	public static final int AR_FUNCTION_ISTABLESELECTALLCHECKED = 91;
	/**
	 * Function codes run without gaps from 15 to 92. AR_MAX_FUNCTION_USED is defined as this
	 * constant, so a new function takes the next code, 93, and AR_MAX_FUNCTION_USED has to be
	 * moved to it, since that constant names the highest code in use.
	 */
	public static final int AR_FUNCTION_JSON_MAP = 92;
	/* highest function code in use */
	public static final int AR_MAX_FUNCTION_USED = AR_FUNCTION_JSON_MAP;

	/* Maximum order value for field lists in an Active Link. */
	public static final int AR_ORDER_MAX = 1000;

	/* operations (bitmask) */
	public static final int AR_OPERATION_NONE = 0;
	/**
	 * Operations are single bits. For example, GET | SET = 3, and all seven flags together make
	 * 127.
	 */
	public static final int AR_OPERATION_GET = 1;
	public static final int AR_OPERATION_SET = 2;
	public static final int AR_OPERATION_CREATE = 4;
	public static final int AR_OPERATION_DELETE = 8;
	public static final int AR_OPERATION_MERGE = 16;
	public static final int AR_OPERATION_GUIDE = 32;
	public static final int AR_OPERATION_SERVICE = 64;

	/* notify mechanisms */
	public static final int AR_NOTIFY_NONE = 0;
	public static final int AR_NOTIFY_VIA_NOTIFIER = 1;
	public static final int AR_NOTIFY_VIA_EMAIL = 2;
	public static final int AR_NOTIFY_VIA_DEFAULT = 3;
	/**
	 * XREF is 99, outside the 0 to 3 run of the other notify mechanisms, so a range check over
	 * 0..3 excludes it.
	 */
	public static final int AR_NOTIFY_VIA_XREF = 99;


	public static final int AR_NOTIFY_PRIORITY_MAX = 10;

	/* filter notify field IDs (none to changed fields) */
	public static final int AR_FILTER_FIELD_IDS_NONE = 0;
	/**
	 * These select which field IDs a filter notify carries. They are exclusive choices, not bits:
	 * 3 means CHANGED, not ALL | LIST.
	 */
	public static final int AR_FILTER_FIELD_IDS_ALL = 1;
	public static final int AR_FILTER_FIELD_IDS_LIST = 2;
	public static final int AR_FILTER_FIELD_IDS_CHANGED = 3;

	/* filter actions */
	public static final int AR_FILTER_ACTION_NONE = 0; /* "no filter actions" */
	public static final int AR_FILTER_ACTION_NOTIFY = 1;
	public static final int AR_FILTER_ACTION_MESSAGE = 2;
	public static final int AR_FILTER_ACTION_LOG = 3;
	public static final int AR_FILTER_ACTION_FIELDS = 4;
	public static final int AR_FILTER_ACTION_PROCESS = 5;
	public static final int AR_FILTER_ACTION_FIELDP = 6;
	public static final int AR_FILTER_ACTION_SQL = 7;
	public static final int AR_FILTER_ACTION_GOTOACTION = 8;
	public static final int AR_FILTER_ACTION_CALLGUIDE = 9;
	public static final int AR_FILTER_ACTION_EXITGUIDE = 10;
	public static final int AR_FILTER_ACTION_GOTOGUIDELABEL = 11;
	public static final int AR_FILTER_ACTION_SERVICE = 12;

	/* Error handler values */
	public static final int AR_ERRHANDLER_ENABLE = 1; /* enable error handler */

	/* execute-on values (bitmask) */
	public static final int AR_EXECUTE_ON_NONE = 0;
	/**
	 * Each execute-on value is a distinct power of two, so conditions combine with |. For example,
	 * SUBMIT | MODIFY = 12, and a test reads (mask & AR_EXECUTE_ON_MODIFY) != 0. NONE (0) sets no
	 * bit and cannot be tested that way.
	 */
	public static final int AR_EXECUTE_ON_BUTTON = 1;
	public static final int AR_EXECUTE_ON_RETURN = 2;
	public static final int AR_EXECUTE_ON_SUBMIT = 4;
	public static final int AR_EXECUTE_ON_MODIFY = 8;
	public static final int AR_EXECUTE_ON_DISPLAY = 16;
	public static final int AR_EXECUTE_ON_MODIFY_ALL = 32;
	public static final int AR_EXECUTE_ON_MENU_OPEN = 64;
	public static final int AR_EXECUTE_ON_MENU_CHOICE = 128;
	public static final int AR_EXECUTE_ON_LOSE_FOCUS = 256;
	public static final int AR_EXECUTE_ON_SET_DEFAULT = 512;
	public static final int AR_EXECUTE_ON_QUERY = 1024;
	public static final int AR_EXECUTE_ON_AFTER_MODIFY = 2048;
	public static final int AR_EXECUTE_ON_AFTER_SUBMIT = 4096;
	public static final int AR_EXECUTE_ON_GAIN_FOCUS = 8192;
	public static final int AR_EXECUTE_ON_WINDOW_OPEN = 16384;
	public static final int AR_EXECUTE_ON_WINDOW_CLOSE = 32768;
	public static final int AR_EXECUTE_ON_UNDISPLAY = 65536;
	public static final int AR_EXECUTE_ON_COPY_SUBMIT = 131072;
	public static final int AR_EXECUTE_ON_LOADED = 262144;
	public static final int AR_EXECUTE_ON_INTERVAL = 524288;
	public static final int AR_EXECUTE_ON_EVENT = 1048576;
	public static final int AR_EXECUTE_ON_TABLE_CONTENT_CHANGE = 2097152;
	public static final int AR_EXECUTE_ON_HOVER_FIELD_LABEL = 4194304;
	public static final int AR_EXECUTE_ON_HOVER_FIELD_DATA = 8388608;
	public static final int AR_EXECUTE_ON_HOVER_FIELD = 16777216;
	public static final int AR_EXECUTE_ON_PAGE_EXPAND = 33554432;
	public static final int AR_EXECUTE_ON_PAGE_COLLAPSE = 67108864;
	public static final int AR_EXECUTE_ON_DRAG = 134217728;
	/**
	 * DROP is bit 28, the highest flag. AR_EXECUTE_ON_MASK_MAX below is 2^29 - 1 = 536870911,
	 * which sets every bit up to DROP. A flag added at 2^29 falls outside it unless that mask is
	 * widened as well.
	 */
	public static final int AR_EXECUTE_ON_DROP = 268435456;

	/* Various useful masks */
	public static final int AR_EXECUTE_ON_MASK_MAX = 536870911;
	/**
	 * Equals 2^21 - 1, so it keeps BUTTON (1) through EVENT (2^20) and clears TABLE_CONTENT_CHANGE
	 * (2^21) and every later flag. For example, 4194305 (HOVER_FIELD_LABEL | BUTTON) masked with
	 * it leaves 1.
	 */
	public static final int AR_EXECUTE_ON_MASK_EXP_V10 = 2097151;
	/**
	 * Combines RETURN (2), MENU_OPEN (64), MENU_CHOICE (128), LOSE_FOCUS (256) and GAIN_FOCUS
	 * (8192), which sum to 8642, with every flag from TABLE_CONTENT_CHANGE (2^21) through DROP
	 * (2^28), which sum to 534773760. Together they give 534782402. A new flag is not part of this
	 * mask until the number is recomputed.
	 */
	public static final int AR_EXECUTE_ON_MASK_FOCUS_FIELD = 534782402;

	/* call guide modes */
	public static final int AR_CALL_GUIDE_FORM_HIDDEN = 1;
	public static final int AR_CALL_GUIDE_LOOP_SELECTED_ONLY = 2;
	public static final int AR_CALL_GUIDE_LOOP_ALL_ROWS_VISIBLE = 4;
	/**
	 * 7 is 1 | 2 | 4, the three call guide flags above set together. A mode value above 7 carries
	 * a bit that no flag defines.
	 */
	public static final int AR_CALL_GUIDE_MODE_MAX = 7;

	/* Set Fields focus option: */
	public static final int AR_FOCUS_UNCHANGED = 0;
	public static final int AR_FOCUS_SET_TO_FIELD = 1;

	/* Set Fields field access option: */
	public static final int AR_ACCESS_OPTION_UNCHANGED = 0;
	public static final int AR_ACCESS_OPTION_READ_ONLY = 1;
	public static final int AR_ACCESS_OPTION_READ_WRITE = 2;
	public static final int AR_ACCESS_OPTION_DISABLE = 3;

	/* Set Fields field character option: */
	public static final int AR_FIELD_CHAR_OPTION_REFERENCE = 1;
	/* active link actions */
	public static final int AR_ACTIVE_LINK_ACTION_NONE = 0; /* no action */
	/**
	 * Active link action codes share numbers with the filter action codes but not their meanings.
	 * For example, 4 is MESSAGE here and FIELDS for filters, so the two sets must be kept apart.
	 */
	public static final int AR_ACTIVE_LINK_ACTION_MACRO = 1; /* execute a macro */
	public static final int AR_ACTIVE_LINK_ACTION_FIELDS = 2; /* set fields from action */
	public static final int AR_ACTIVE_LINK_ACTION_PROCESS = 3; /* run a program */
	public static final int AR_ACTIVE_LINK_ACTION_MESSAGE = 4; /* post message window */
	public static final int AR_ACTIVE_LINK_ACTION_SET_CHAR = 5;
	public static final int AR_ACTIVE_LINK_ACTION_DDE = 6; /* Execute a DDE message */
	public static final int AR_ACTIVE_LINK_ACTION_FIELDP = 7; /* run a program, grab fields */
	public static final int AR_ACTIVE_LINK_ACTION_SQL = 8; /* run a SQL command */
	public static final int AR_ACTIVE_LINK_ACTION_AUTO = 9;
	public static final int AR_ACTIVE_LINK_ACTION_OPENDLG = 10; /* open window action */
	public static final int AR_ACTIVE_LINK_ACTION_COMMITC = 11; /* commit change action */
	public static final int AR_ACTIVE_LINK_ACTION_CLOSEWND = 12; /* close window action */
	public static final int AR_ACTIVE_LINK_ACTION_CALLGUIDE = 13;
	public static final int AR_ACTIVE_LINK_ACTION_EXITGUIDE = 14;
	public static final int AR_ACTIVE_LINK_ACTION_GOTOGUIDELABEL = 15;
	public static final int AR_ACTIVE_LINK_ACTION_WAIT = 16;
	public static final int AR_ACTIVE_LINK_ACTION_GOTOACTION = 17;
	public static final int AR_ACTIVE_LINK_ACTION_SERVICE = 18;

	/* active link action open types */
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DLG = 0;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_SEARCH = 1;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_SUBMIT = 2;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_LST = 3;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DETAIL = 4;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_SPLIT = 5;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY_LST = 6;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY_DETAIL = 7;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY_SPLIT = 8;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_REPORT = 9;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY = 10;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY = 11;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT = 12;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT_LST = 13;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT_DETAIL = 14;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT_SPLIT = 15;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT = 16;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT_LST = 17;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT_DETAIL = 18;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT_SPLIT = 19;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_POPUP = 20;

	/* report attributes */
	public static final int AR_REPORT_ATTR_LAYOUT = 1;
	public static final int AR_REPORT_ATTR_IDLIST = 2;
	public static final int AR_REPORT_ATTR_NAME = 3;
	public static final int AR_REPORT_ATTR_TITLE = 4;
	public static final int AR_REPORT_ATTR_HEADER = 5;
	public static final int AR_REPORT_ATTR_FOOTER = 6;
	public static final int AR_REPORT_ATTR_LINES = 7;
	public static final int AR_REPORT_ATTR_TOP = 8;
	public static final int AR_REPORT_ATTR_BOTTOM = 9;
	public static final int AR_REPORT_ATTR_CHARS = 10;
	public static final int AR_REPORT_ATTR_LEFT = 11;
	public static final int AR_REPORT_ATTR_RIGHT = 12;
	public static final int AR_REPORT_ATTR_COL_SEP = 13;
	public static final int AR_REPORT_ATTR_ONE_REC_PER_PAGE = 14;
	public static final int AR_REPORT_ATTR_COMPRESSED = 15;
	public static final int AR_REPORT_ATTR_TITLE_SEP_CHAR = 16;
	/**
	 * These three lack the ATTR_ infix but continue the report attribute numbering, taking 17 to
	 * 19.
	 */
	public static final int AR_REPORT_REC_SEP = 17;
	public static final int AR_REPORT_LONG_FIELD_FORMAT = 18;
	public static final int AR_REPORT_COL_TITLE_PER = 19;
	public static final int AR_REPORT_ATTR_PAGE_BREAKS = 20;
	public static final int AR_REPORT_ATTR_TYPE = 21;
	public static final int AR_REPORT_ATTR_FILENAME = 22;
	public static final int AR_REPORT_ATTR_PRINT_ORIENT = 23;
	public static final int AR_REPORT_ATTR_SCHEMANAME = 24;
	public static final int AR_REPORT_ATTR_SERVERNAME = 25;
	public static final int AR_REPORT_ATTR_QUERY = 26;
	public static final int AR_REPORT_ATTR_ENTRYIDS = 27;
	public static final int AR_REPORT_ATTR_QUERY_OVERRIDE = 28;
	public static final int AR_REPORT_ATTR_OPERATION = 29;
	public static final int AR_REPORT_ATTR_LOCATION = 30;
	public static final int AR_REPORT_ATTR_CHAR_ENCODING = 31;
	public static final int AR_REPORT_ATTR_INLINE_FORM = 32;


	/* pre-defined report types */
	public static final int REPORT_TYPE_AR_SYSTEM = 1;

	/* where the report definition is to be stored */
	public static final int AR_REPORT_LOCATION_EMBEDDED = 0;
	public static final int AR_REPORT_LOCATION_LOCAL = 1;
	public static final int AR_REPORT_LOCATION_REPORTING_FORM = 2;
	public static final int AR_REPORT_LOCATION_FIELD = 3;

	/**********************************************************************
	 * Display permissions for schemas and fields: none, visible and hidden.
	 **********************************************************************
	 */
	public static final int AR_PERMISSIONS_NONE = 0;
	/**
	 * These display permissions are plain values, not the bitmasks below. VISIBLE and VIEW are
	 * both 1 but belong to different sets.
	 */
	public static final int AR_PERMISSIONS_VISIBLE = 1;
	public static final int AR_PERMISSIONS_HIDDEN = 2;


	/* permission bitmasks */
	public static final int AR_PERMISSIONS_VIEW = 0x0001;
	public static final int AR_PERMISSIONS_CHANGE = 0x0002;
	/**
	 * Shares bit 0x0001 with AR_PERMISSIONS_VIEW, so a mask value alone cannot tell the two apart.
	 */
	public static final int AR_PERMISSIONS_EXECUTE = 0x0001;

	/***********************************************************************
	 * Object status values.
	 ***********************************************************************
	 */
	public static final int AR_STATUS_CURRENT = 0;
	public static final int AR_STATUS_DISABLED = 1;


	/* group-type constants */
	public static final int AR_GROUP_TYPE_NONE = 0;
	public static final int AR_GROUP_TYPE_VIEW = 1;
	public static final int AR_GROUP_TYPE_CHANGE = 2;

	/* group categories */
	public static final int AR_GROUP_CATEGORY_REGULAR = 0;
	public static final int AR_GROUP_CATEGORY_DYNAMIC = 1;
	public static final int AR_GROUP_CATEGORY_COMPUTED = 2;

	public static final int AR_GROUP_PARENT_NONE = 0;

	/* user list types */
	public static final int AR_USER_LIST_MYSELF = 0;
	public static final int AR_USER_LIST_REGISTERED = 1;
	public static final int AR_USER_LIST_CURRENT = 2;
	public static final int AR_USER_LIST_INVALID = 3;
	public static final int AR_USER_LIST_APPLICATION = 4;

	/**
	 * -1 lies below every digit count from 0 to AR_DECIMAL_PRECISION_LIMIT (28), so it cannot be
	 * read as a real precision.
	 */
	public static final int AR_PRECISION_NONE = -1; /* denotes precision none */

	/*
	 * The maximum number of digits after the decimal point for data type
	 * AR_DATA_TYPE_DECIMAL.
	 */
	public static final int AR_DECIMAL_PRECISION_LIMIT = 28;

	/* menu definitions */
	public static final int AR_MENU_APPEND = 1;

	public static final int AR_MENU_OVERWRITE = 2;

	/* menu match types (anywhere to equal) */
	public static final int AR_QBE_MATCH_ANYWHERE = 1; /* = "*xxx*" search */
	public static final int AR_QBE_MATCH_LEADING = 2; /* = "xxx*" search */
	public static final int AR_QBE_MATCH_EQUAL = 3; /* = "xxx" search */

	/* fulltext options */
	public static final int AR_FULLTEXT_OPTIONS_NONE = 0;
	public static final int AR_FULLTEXT_OPTIONS_INDEXED = 1;
	public static final int AR_FULLTEXT_OPTIONS_LITERAL = 2;
	/**
	 * Numerically INDEXED | LITERAL (1 | 2). EXCLUDE_FIELD_BASED takes the next bit, 4.
	 */
	public static final int AR_FULLTEXT_OPTIONS_LITERAL_INDEXED = 3;
	public static final int AR_FULLTEXT_OPTIONS_EXCLUDE_FIELD_BASED = 4;

	public static final int AR_SEARCH_COGNITIVE = 64;

	public static final int AR_LENGTH_UNIT_BYTE = 0;
	public static final int AR_LENGTH_UNIT_CHAR= 1;
	public static final int AR_COREFIELD_LENGTH_FACTOR = 4;




	public static final int AR_STORE_OPT_DEF = 0;
	public static final int AR_STORE_OPT_INROW = 1;
	public static final int AR_STORE_OPT_OUTROW = 2;

	public static final int AR_FIELD_LIMIT_NONE = 0;


	/**************************************************************
	 *
	 * Menu Refresh Options
	 *
	 **************************************************************
	 */
	public static final int AR_MENU_REFRESH_CONNECT = 1;

	/**************************************************************
	 *
	 *  Column limit data source field positions.
	 *
	 **************************************************************
	 */
	public static final int AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD  = 0;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_DISPLAY_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 1;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_CONTROL_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 2;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_TRIM_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 3;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_VIEW_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 4;
	/**
	 * Positions are offsets from DATA_FIELD: DISPLAY is 1, CONTROL 2, TRIM 3 and VIEW 4. MAX is
	 * the last valid position, not a count, so holding every position takes MAX + 1 = 5 slots.
	 */
	public static final int AR_COLUMN_LIMIT_DATASOURCE_MAX = AR_COLUMN_LIMIT_DATASOURCE_VIEW_FIELD;


	/**
	 * Continues the menu refresh options begun by AR_MENU_REFRESH_CONNECT (1) above. The column
	 * limit positions in between use a separate numbering.
	 */
	public static final int AR_MENU_REFRESH_OPEN = 2;
	public static final int AR_MENU_REFRESH_INTERVAL = 3;


	/**************************************************************
	 *
	 * Menu Types
	 *
	 **************************************************************
	 */
	public static final int AR_MENU_TYPE_NONE = 0;
	public static final int AR_MENU_TYPE_VALUE = 1;
	public static final int AR_MENU_TYPE_MENU = 2;

	/**************************************************************
	 *
	 * Menu file types
	 *
	 **************************************************************
	 */
	public static final int AR_MENU_FILE_SERVER = 1;
	public static final int AR_MENU_FILE_CLIENT = 2;

	/**************************************************************
	 *
	 * Character Menu Types
	 *
	 **************************************************************
	 */
	public static final int AR_CHAR_MENU_DD_NONE = 0;
	public static final int AR_CHAR_MENU_DD_FORM = 1;
	public static final int AR_CHAR_MENU_DD_FIELD = 2;
	public static final int AR_CHAR_MENU_DD_LICENSE = 3;

	/**
	 * A separate set from the AR_CHAR_MENU_DD_NONE to AR_CHAR_MENU_DD_LICENSE values above,
	 * reusing 0 to 2. Compare a value only against the set it was taken from.
	 */
	public static final int AR_CHAR_MENU_DD_DB_NAME = 0;
	public static final int AR_CHAR_MENU_DD_LOCAL_NAME = 1;
	public static final int AR_CHAR_MENU_DD_ID = 2;


	/**
	 * Another separate set reusing 0 to 2, distinct from both the menu types and the name kinds
	 * above.
	 */
	public static final int AR_CHAR_MENU_DD_FORMAT_NONE = 0;
	public static final int AR_CHAR_MENU_DD_FORMAT_ID = 1;
	public static final int AR_CHAR_MENU_DD_FORMAT_NAME = 2;

}
