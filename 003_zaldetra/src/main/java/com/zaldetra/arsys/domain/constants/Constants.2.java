package com.zaldetra.arsys.domain.constants;

/**
 * Every member is a public static final int or String set from a literal, so each is a
 * compile-time constant that javac copies into the classes that use it. A changed value here
 * reaches already-compiled callers only after they are recompiled. Values in different groups
 * overlap freely, so a number means nothing without knowing which property or group it belongs to.
 * AR_FIXED_POINT_PRECISION of 100 means a fixed-point number is kept in hundredths, e.g. 12.34 is
 * held as 1234 and 1234 / 100 gives back 12 whole units.
 */
public class Constants
{
	/*
	 ** The different type of data options available for fields/values.
	 */
	public static final int		AR_ARITHMETIC							= 3;			// arithmetic expression
	public static final int		AR_STAT_HISTORY						= 4;			// history statistics
	public static final int		AR_VALUE_SET							= 5;			// value set
	public static final int		AR_CURRENCY_FLD						= 6;			// currency field
	public static final int		AR_VALUE_SET_QUERY						= 7;			// menuQuery
	public static final int		AR_WORKFLOW_VARIABLE					= 8;			// WorkflowVariable
	public static final int		AR_FUNCTION							= 9;			// Function
	public static final int		AR_CASE								= 10;		// Case
	public static final int		AR_JAVA_BEAN_VARIABLE					= 10;			// JavaBeanVariable
	public static final int		AR_VALUE_EXPRESSION					= 11;		// value expression
	
	/*
	 ** Parts of a currency value
	 */
	public static final int		AR_CURRENCY_PART_FIELD					= 0;			// contains a field id
	public static final int		AR_CURRENCY_PART_VALUE					= 1;			// contains a currency value
	public static final int		AR_CURRENCY_PART_TYPE					= 2;			// currency type
	public static final int		AR_CURRENCY_PART_DATE					= 3;			// currency date
	public static final int		AR_CURRENCY_PART_FUNCTIONAL			= 4;			// this currency is the functional currency
	
	/*
	 ** The different type of field/value options available.
	 */
	public static final int		AR_FIELD_TRAN							= 50;			// transient field
	public static final int		AR_FIELD_DB							= 51;			// database field
	public static final int		AR_LOCAL_VARIABLE						= 52;			// workspace local variable
	public static final int		AR_QUERY								= 53;			// query from a character field
	public static final int		AR_CURRENCY_FLD_TRAN					= 54;			// transient currency field
	public static final int		AR_CURRENCY_FLD_DB						= 55;			// database metadata for a currency part field
	public static final int		AR_CURRENCY_FLD_CURRENT				= 56;			// current value of currency part field
	public static final int		AR_REGULAR_COMPLEX_QUERY				= 57;			// Regular or Complex Query
	public static final int		AR_FIELD_ALIAS							= 58;			// Field Alias
	public static final int		AR_LITERAL_ALIAS						= 59;			// Literal Alias
	public static final int		AR_TEMP_TABLE							= 60;			// Temporary Table
	public static final int		AR_ASTERISK							= 61;			// Asterisk
	/**
	 * 99 stands apart from the 50 to 61 run of field/value kinds. None of these values overlaps
	 * the data-type codes 3 to 11 in the first group.
	 */
	public static final int		AR_FIELD_CURRENT						= 99;			// current version of field/values
	
	/*
	 ** The different type of arithmetic operations available.
	 */
	public static final int		AR_ARITH_OP_ADD						= 1;
	public static final int		AR_ARITH_OP_SUBTRACT					= 2;
	public static final int		AR_ARITH_OP_MULTIPLY					= 3;
	public static final int		AR_ARITH_OP_DIVIDE						= 4;
	public static final int		AR_ARITH_OP_MODULO						= 5;
	public static final int		AR_ARITH_OP_NEGATE						= 6;
	
	/*
	 ** The different types of relational operations available.
	 */
	public static final int		AR_REL_OP_EQUAL						= 1;			//Equal
	public static final int		AR_REL_OP_GREATER						= 2;			//Greater
	public static final int		AR_REL_OP_GREATER_EQUAL				= 3;			//Greater or equal;
	public static final int		AR_REL_OP_LESS							= 4;			//Less
	public static final int		AR_REL_OP_LESS_EQUAL					= 5;			//Less or equal
	public static final int		AR_REL_OP_NOT_EQUAL					= 6;			//Not equal
	public static final int		AR_REL_OP_LIKE							= 7;			//like
	public static final int		AR_REL_OP_IN							= 8;
	public static final int		AR_REL_OP_NOT_IN						= 9;
	public static final int		AR_REL_OP_EXISTS						= 10;			//Exists
	public static final int		AR_REL_OP_NOT_LIKE						= 11;			//Not like
	public static final int		AR_REL_OP_IS_NOT						= 12;
	public static final int		AR_REL_OP_IS							= 13;
	
	/*
	 ** Define the different types of conditional expressions available.
	 */
	public static final int		AR_COND_OP_NONE						= 0;			//No operator
	public static final int		AR_COND_OP_AND							= 1;			//AND operator
	public static final int		AR_COND_OP_OR							= 2;			//OR operator
	public static final int		AR_COND_OP_NOT							= 3;			//NOT operator
	public static final int		AR_COND_OP_REL_OP						= 4;			//A relational operation
	public static final int		AR_COND_OP_FROM_FIELD					= 5;			//Searches based upon another field
	public static final int		AR_COND_OP_FROM_JAVABEAN				= 6;
	
	/*
	 ** Sort orders.
	 */
	public static final int		AR_SORT_ASCENDING						= 1;
	public static final int		AR_SORT_DESCENDING						= 2;
	
	/*
	 ** Statistics operations.
	 */
	public static final int		AR_STAT_OP_COUNT						= 1;			//Count statistic
	public static final int		AR_STAT_OP_SUM							= 2;			//Sum statistic
	public static final int		AR_STAT_OP_AVERAGE						= 3;			//Average statistic
	public static final int		AR_STAT_OP_MINIMUM						= 4;			//Find minimum
	public static final int		AR_STAT_OP_MAXIMUM						= 5;			//Find maximum
	
	/*
	 ** Field options
	 */
	public static final int		AR_FIELD_OPTION_REQUIRED				= 1;
	public static final int		AR_FIELD_OPTION_OPTIONAL				= 2;
	public static final int		AR_FIELD_OPTION_SYSTEM					= 3;
	public static final int		AR_FIELD_OPTION_DISPLAY				= 4;
	public static final int		AR_FIELD_OPTION_FORCE_SYSTEM			= 5;
	
	/*
	 ** Field AR_FIELD_CREATEMODE Values
	 */
	public static final int		AR_FIELD_OPEN_AT_CREATE				= 1;
	public static final int		AR_FIELD_PROTECTED_AT_CREATE			= 2;
	
	/*
	 ** Field AR_FIELD_BITOPTION Values
	 */
	public static final int		AR_FIELD_BITOPTION_NONE				= 0;
	/**
	 * AUDIT and COPY are bits 0 and 1. The LOG_KEY values that follow use bits 2 and 3 under their
	 * own mask.
	 */
	public static final int		AR_FIELD_BITOPTION_AUDIT				= 1;
	public static final int		AR_FIELD_BITOPTION_COPY				= 2;
	public static final int		AR_FIELD_BITOPTION_LOG_KEY1			= 4;
	public static final int		AR_FIELD_BITOPTION_LOG_KEY2			= 8;
	/**
	 * LOG_KEY3 is LOG_KEY1 | LOG_KEY2 (4 | 8 = 12), so the log-key setting is a two-bit number
	 * under AUDIT_LOG_KEY_MASK, not three separate flags. Read it as (opts & AUDIT_LOG_KEY_MASK)
	 * == LOG_KEY3. A test like (opts & LOG_KEY1) != 0 is also true for LOG_KEY3. Example: opts 13
	 * gives 13 & 3 = 1 (audit) and 13 & 12 = 12 (key 3).
	 */
	public static final int		AR_FIELD_BITOPTION_LOG_KEY3			= 12;
	/**
	 * Covers bits 0 and 1, AUDIT (1) and COPY (2). It shares no bit with AUDIT_LOG_KEY_MASK (12),
	 * so the audit part and the log-key part can be read independently from one int. Example: 6 &
	 * 3 = 2 (copy) and 6 & 12 = 4 (key 1).
	 */
	public static final int		AR_FIELD_BITOPTION_AUDIT_MASK			= 3;
	public static final int		AR_FIELD_BITOPTION_AUDIT_LOG_KEY_MASK	= 12;
	
	/*
	 ** Display tag for SQL
	 */
	public static final String		AR_DISPLAY_TAG_SQL						= "SQL";
	/*
	 ** Common display properties to view/workspace fields.  Each display property may
	 ** have an integer value.
	 */
	public static final int		AR_DPROP_NONE							= 0;			// blank property
	
	
	/*
	 ** AR_DPROP_TRIM_TYPE Properties
	 */
	public static final int			AR_DPROP_TRIM_TYPE						= 1;			// trim type
	/**
	 * 0 means no trim. The remaining trim types run 1 to 4 and are not bits.
	 */
	public static final int			AR_DVAL_TRIM_NONE						= 0;			// no trim
	public static final int				AR_DVAL_TRIM_LINE					= 1;				// big line look
	public static final int				AR_DVAL_TRIM_SHAPE					= 2;				// big shape look
	public static final int				AR_DVAL_TRIM_TEXT					= 3;				// multiple text list
	public static final int				AR_DVAL_TRIM_IMAGE					= 4;				// contains an image
	
	/*
	 ** AR_DPROP_CNTL_TYPE Properties
	 */
	public static final int			AR_DPROP_CNTL_TYPE						= 2;			// control type for control field
	/**
	 * Control types are single bits from 1 to 512 with no 0 entry, so a combination such as BUTTON
	 * | MENU = 3 stays distinguishable. Test each type with &, not ==.
	 */
	public static final int				AR_DVAL_CNTL_BUTTON					= 1;				// push button(s) control
	public static final int				AR_DVAL_CNTL_MENU					= 2;				// menu object
	public static final int				AR_DVAL_CNTL_TOOLBAR				= 4;				// infobar
	public static final int				AR_DVAL_CNTL_TAB_SWITCH				= 8;				// tab field
	public static final int				AR_DVAL_CNTL_URL					= 16;				// URL field
	public static final int				AR_DVAL_CNTL_CHART					= 32;				// chart field
	public static final int				AR_DVAL_CNTL_METER					= 64;				// meter field
	public static final int				AR_DVAL_CNTL_HORIZNAV				= 128;				// horizontal navigation
	public static final int				AR_DVAL_CNTL_VERTICALNAV			= 256;				// vertical navigation
	public static final int				AR_DVAL_CNTL_NAV_ITEM				= 512;				// Generic TabItem control type
	
	/*
	 ** Scale factor for fixed point numbers, i.e. 2 decimal digits.
	 */
	public static final int		AR_FIXED_POINT_PRECISION				= 100;
	
	/*
	 ** AR_DPROP_BBOX Properties
	 */
	public static final int		AR_DPROP_BBOX							= 3;			// bounding box (x, y, wd, ht)
	
	/*
	 ** AR_DPROP_VISIBLE Properties
	 */
	public static final int		AR_DPROP_VISIBLE						= 4;			// visible 1/0
	
	/*
	 ** AR_DPROP_ENABLE Properties
	 */
	public static final int		AR_DPROP_ENABLE							= 5;			// enable state
	/**
	 * 0 is DEFAULT, distinct from both READ_ONLY (1) and READ_WRITE (2). DISABLE is 3.
	 */
	public static final int			AR_DVAL_ENABLE_DEFAULT				= 0;				// default value
	public static final int			AR_DVAL_ENABLE_READ_ONLY			= 1;				// grey and disable
	public static final int			AR_DVAL_ENABLE_READ_WRITE			= 2;				// normal, editable field
	public static final int			AR_DVAL_ENABLE_DISABLE				= 3;				// disabled
	
	/*
	 ** AR_DPROP_HELP Properties
	 */
	public static final int		AR_DPROP_HELP							= 6;			// tool tip help
	
	/*
	 ** AR_DPROP_Z_ORDER Properties
	 */
	public static final int		AR_DPROP_Z_ORDER						= 7;			// z-order
	
	/*
	 ** AR_DPROP_COLOR_FILL Properties
	 */
	public static final int		AR_DPROP_COLOR_FILL						= 8;			// default fill color
	/**
	 * Fill colour values are String keywords, unlike the int AR_DVAL_ sets elsewhere in this
	 * class. Compare them with equals, not ==.
	 */
	public static final String			AR_DVAL_COLOR_NONE					= "none";			// transparent
	public static final String			AR_DVAL_COLOR_BG					= "bg";			// background
	public static final String			AR_DVAL_COLOR_FG					= "fg";			// foreground
	public static final String			AR_DVAL_COLOR_EDIT_BG				= "edit_bg";		// edit field background
	public static final String			AR_DVAL_COLOR_EDIT_FG				= "edit_fg";		// edit field foreground
	public static final String			AR_DVAL_COLOR_FOCUS					= "focus";			// focus color
	public static final String			AR_DVAL_COLOR_INSET1				= "inset1";		// inset color 1
	public static final String			AR_DVAL_COLOR_INSET2				= "inset2";		// inset color 2
	
	
	/*
	 ** AR_DPROP_DEPTH_EFFECT Properties
	 */
	public static final int		AR_DPROP_DEPTH_EFFECT					= 9;			// depth effect
	/**
	 * 0 is FLAT. Every other depth effect is a nonzero code from 1 to 4.
	 */
	public static final int			AR_DVAL_DEPTH_EFFECT_FLAT			= 0;			// no 3-D look
	public static final int			AR_DVAL_DEPTH_EFFECT_RAISED			= 1;
	public static final int			AR_DVAL_DEPTH_EFFECT_SUNKEN			= 2;
	public static final int			AR_DVAL_DEPTH_EFFECT_FLOATING		= 3;
	public static final int			AR_DVAL_DEPTH_EFFECT_ETCHED			= 4;
	
	/*
	 ** AR_DPROP_DEPTH_AMOUNT Properties
	 */
	public static final int		AR_DPROP_DEPTH_AMOUNT					= 10;
	
	/*
	 ** AR_DPROP_COLOR_LINE Properties
	 */
	public static final int		AR_DPROP_COLOR_LINE						= 11;		// default line color
	
	/*
	 ** AR_DPROP_COLOR_TEXT Properties
	 */
	public static final int		AR_DPROP_COLOR_TEXT						= 12;		// default text/frame color
	
	/*
	 ** AR_DPROP_PROMPT Properties
	 */
	public static final int		AR_DPROP_PROMPT							= 13;			// help prompt text
	
	public static final int		AR_DPROP_HIDE_WEBHELP					= 14;			// globally hide the help link
	
	/*
	 ** AR_DPROP_LABEL Properties
	 */
	public static final int		AR_DPROP_LABEL							= 20;			// label string
	
	/*
	 ** AR_DPROP_LABEL_BBOX Properties
	 */
	public static final int		AR_DPROP_LABEL_BBOX						= 21;			// label offset coordinates
	
	/*
	 ** AR_DPROP_LABEL_FONT_STYLE Properties
	 */
	public static final int		AR_DPROP_LABEL_FONT_STYLE				= 22;			// label font style (bit wise)
	
	/*
	 ** AR_DPROP_LABEL_FONT_SIZE Properties
	 */
	public static final int		AR_DPROP_LABEL_FONT_SIZE				= 23;			// label font size
	
	
	/*
	 ** AR_DPROP_LABEL_COLOR_TEXT Properties
	 */
	public static final int		AR_DPROP_LABEL_COLOR_TEXT				= 24;		// color label text
	
	/*
	 ** AR_DPROP_LABEL_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_LABEL_JUSTIFY					= 25;			// justify for label only
	public static final int			AR_DVAL_JUSTIFY_DEFAULT				= 0;
	public static final int			AR_DVAL_JUSTIFY_LEFT				= 1;
	public static final int			AR_DVAL_JUSTIFY_CENTER				= 2;
	public static final int			AR_DVAL_JUSTIFY_FILL				= 3;
	public static final int			AR_DVAL_JUSTIFY_RIGHT				= 4;
	public static final int			AR_DVAL_JUSTIFY_TILE				= 5;
	/*
	 ** AR_DPROP_LABEL_ALIGN Properties
	 */
	public static final int		AR_DPROP_LABEL_ALIGN					= 26;		// vertical align for label
	/**
	 * Align shares DEFAULT (0), FILL (3) and TILE (5) with the justify set above, but 1, 2 and 4
	 * differ: TOP, MIDDLE and BOTTOM here against LEFT, CENTER and RIGHT for justify. A value is
	 * only meaningful together with the property that holds it.
	 */
	public static final int			AR_DVAL_ALIGN_DEFAULT				= 0;
	public static final int			AR_DVAL_ALIGN_TOP					= 1;
	public static final int			AR_DVAL_ALIGN_MIDDLE				= 2;
	public static final int			AR_DVAL_ALIGN_FILL					= 3;
	public static final int			AR_DVAL_ALIGN_BOTTOM				= 4;
	public static final int			AR_DVAL_ALIGN_TILE					= 5;
	
	/*
	 ** AR_DPROP_LABEL_POS_SECTOR Properties
	 */
	public static final int		AR_DPROP_LABEL_POS_SECTOR				= 27;		// sector position for label
	/**
	 * NONE is 0 and every other sector is its own bit (1, 2, 4, 8, 16), so sectors can be combined
	 * with |, e.g. NORTH | WEST = 0x12, and each one tested with &. A result of 0 after masking
	 * means no sector.
	 */
	public static final int			AR_DVAL_SECTOR_NONE					= 0;
	public static final int			AR_DVAL_SECTOR_CENTER				= 0x00000001;
	public static final int			AR_DVAL_SECTOR_NORTH				= 0x00000002;
	public static final int			AR_DVAL_SECTOR_EAST					= 0x00000004;
	public static final int			AR_DVAL_SECTOR_SOUTH				= 0x00000008;
	public static final int			AR_DVAL_SECTOR_WEST					= 0x00000010;
	
	/*
	 ** AR_DPROP_LABEL_POS_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_LABEL_POS_JUSTIFY				= 28;		// justify for label only
	
	/*
	 ** AR_DPROP_LABEL_POS_ALIGN Properties
	 */
	public static final int		AR_DPROP_LABEL_POS_ALIGN				= 29;		// vertical align for label
	
	/*
	 ** AR_DPROP_LABEL_COLOR_FILL Properties
	 */
	public static final int		AR_DPROP_LABEL_COLOR_FILL				= 30;		//color label background
	
	/*
	 ** AR_DPROP_LABEL_COLOR_LINE Properties
	 */
	public static final int		AR_DPROP_LABEL_COLOR_LINE				= 31;		//color value line
	
	/*
	 ** AR_DPROP_COORDS Properties
	 */
	public static final int		AR_DPROP_COORDS							= 40;			// coordinates for GDI draw
	
	/*
	 ** AR_DPROP_LINE_WIDTH Properties
	 */
	public static final int		AR_DPROP_LINE_WIDTH						= 41;		//line width
	
	/*
	 ** AR_DPROP_LINE_PATTERN Properties
	 */
	public static final int		AR_DPROP_LINE_PATTERN					= 42;		//line pattern of enum(dash, dot, etc.)
	
	/*
	 ** AR_DPROP_JOINT_STYLE Properties
	 */
	public static final int		AR_DPROP_JOINT_STYLE					= 43;		// joint styles for vertexs in numeric
	/**
	 * Joint styles run 0 to 4 in sequence. EXTENDED takes 0.
	 */
	public static final int			AR_DVAL_JOINT_EXTENDED				= 0;
	public static final int			AR_DVAL_JOINT_SHARP					= 1;
	public static final int			AR_DVAL_JOINT_ROUNDED				= 2;
	public static final int			AR_DVAL_JOINT_SMOOTH				= 3;
	public static final int			AR_DVAL_JOINT_MAX_SMOOTH			= 4;
	
	/*
	 ** AR_DPROP_ENDCAP_START/END Properties
	 */
	public static final int		AR_DPROP_ENDCAP_START					= 44;		// end cap styles for vertexs in numeric
	public static final int		AR_DPROP_ENDCAP_END						= 45;		// end cap styles for vertexs in numeric
	/**
	 * AR_DPROP_ENDCAP_START and AR_DPROP_ENDCAP_END are separate properties that take this same
	 * value set, ROUND (0) to ARROW1 (3).
	 */
	public static final int			AR_DVAL_ENDCAP_ROUND				= 0;
	public static final int			AR_DVAL_ENDCAP_FLUSH				= 1;
	public static final int			AR_DVAL_ENDCAP_EXTENDED				= 2;
	public static final int			AR_DVAL_ENDCAP_ARROW1				= 3;
	
	/*
	 ** Data display properties
	 */
	public static final int		AR_DPROP_DATA_ROWS						= 60;		//number of rows(lines, spin, table, text)
	public static final int		AR_DPROP_DATA_COLS						= 61;		//number of columns(table, text)
	public static final int		AR_DPROP_DATA_SPIN						= 62;		//spin-box parameter value(lo:hi:inc)
	public static final int		AR_DPROP_DATA_MENU						= 63;		//menu parameter value
	public static final int		AR_DPROP_DATA_RADIO						= 64;

	/**
	 * These values belong to AR_DPROP_DATA_RADIO. 0 is DROPDOWN, so a group of radio buttons is 1
	 * and check boxes are 2.
	 */
	public static final int			AR_DVAL_RADIO_DROPDOWN				= 0;
	public static final int			AR_DVAL_RADIO_RADIO					= 1;
	public static final int			AR_DVAL_RADIO_CHECKBOX				= 2;

	/*
	 ** AR_DPROP_DATA_MENU_BBOX Properties; offset from DPROP_BBOX
	 */
	public static final int		AR_DPROP_DATA_MENU_BBOX					= 65;

	/*
	 ** AR_DPROP_DATA_EXPAND_BBOX Properties; offset from DPROP_BBOX
	 */
	public static final int		AR_DPROP_DATA_EXPAND_BBOX				= 66;

	/*
	 ** AR_DPROP_CHARFIELD_DISPLAY_TYPE Properties
	 */
	public static final int		AR_DPROP_CHARFIELD_DISPLAY_TYPE			= 67;
	/**
	 * 0 is the plain edit field. The other display types run 1 to 8 in sequence and are not bits.
	 */
	public static final int			AR_DVAL_CHARFIELD_EDIT				= 0;
	public static final int			AR_DVAL_CHARFIELD_DROPDOWN			= 1;
	public static final int			AR_DVAL_CHARFIELD_MASKED			= 2;
	public static final int			AR_DVAL_CHARFIELD_FILE				= 3;
	public static final int			AR_DVAL_CHARFIELD_RICH_TEXT			= 4;
	public static final int			AR_DVAL_CHARFIELD_RICH_TEXT_ADV		= 5;
	public static final int			AR_DVAL_CHARFIELD_EMAIL				= 6;
	public static final int			AR_DVAL_CHARFIELD_PHONE				= 7;
	public static final int			AR_DVAL_CHARFIELD_THUMBNAIL			= 8;

	/*
	 ** AR_DPROP_CHARFIELD_AUTO_COMPLETE Properties
	 */
	public static final int		AR_DPROP_CHARFIELD_AUTO_COMPLETE		= 68;
	public static final int			AR_DVAL_AUTO_COMPLETE_NONE			= 0;
	public static final int			AR_DVAL_AUTO_COMPLETE_LEADING		= 1;
	public static final int			AR_DVAL_AUTO_COMPLETE_ANYWHERE		= 2;

	/*
	 ** AR_DPROP_CHARFIELD_AUTO_COMPLETE_MATCH_BY Properties
	 */
	public static final int		AR_DPROP_CHARFIELD_AUTO_COMPLETE_MATCH_BY	= 69;
	/**
	 * 0 matches on the stored value. Matching on the shown label is 1.
	 */
	public static final int			AR_DVAL_AUTO_COMPLETE_MATCH_BY_VALUE		= 0;
	public static final int			AR_DVAL_AUTO_COMPLETE_MATCH_BY_LABEL	= 1;

	/*
	 ** AR_DPROP_ENABLE_CLEAR Properties
	 */
	public static final int		AR_DPROP_ENABLE_CLEAR						= 70;
	/**
	 * 0 is ALWAYS. Limiting clearing to search mode takes the explicit value 1.
	 */
	public static final int			AR_DVAL_ENABLE_CLEAR_ALWAYS				= 0;
	public static final int			AR_DVAL_ENABLE_CLEAR_SEARCH_ONLY		= 1;
	
	/*
	 ** AR_DPROP_TEXT Properties
	 */
	public static final int		AR_DPROP_TEXT							= 80;		// text string
	
	/*
	 ** AR_DPROP_TEXT_FONT_STYLE Properties
	 */
	public static final int		AR_DPROP_TEXT_FONT_STYLE				= 81;		// text font style(bit wise)
	
	/*
	 ** AR_DPROP_TEXT_FONT_SIZE Properties
	 */
	public static final int		AR_DPROP_TEXT_FONT_SIZE					= 82;		// text font size
	
	
	/*
	 ** AR_DPROP_HTML_TEXT Properties
	 */
	public static final int		AR_DPROP_HTML_TEXT						= 83;
	
	/*
	 ** AR_DPROP_HTML_TEXT_COLOR Properties
	 */
	public static final int		AR_DPROP_HTML_TEXT_COLOR				= 84;
	
	/*
	 ** AR_DPROP_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_JUSTIFY						= 90;		// justify
	
	/*
	 ** AR_DPROP_ALIGN Properties
	 */
	public static final int		AR_DPROP_ALIGN							= 91;		// vertical align
	
	/*
	 ** AR_DPROP_IMAGE Properties
	 */
	public static final int		AR_DPROP_IMAGE							= 100;

	/*
	 ** AR_DPROP_PUSH_BUTTON_IMAGE Properties
	 */
	public static final int		AR_DPROP_PUSH_BUTTON_IMAGE				= 101;

	/*
	 ** AR_DPROP_BUTTON_TEXT Properties
	 */
	public static final int		AR_DPROP_BUTTON_TEXT					= 110;
	
	/*
	 ** AR_DPROP_BUTTON_2D Properties - 3D/2D
	 */
	public static final int		AR_DPROP_BUTTON_2D						= 111;

	/*
	 ** AR_DPROP_BUTTON_IMAGE_POSITION Properties
	 */
	public static final int		AR_DPROP_BUTTON_IMAGE_POSITION			= 112;
	/**
	 * 0 centres the image. The other positions run 1 to 4.
	 */
	public static final int			AR_DVAL_IMAGE_CENTER			= 0;
	public static final int			AR_DVAL_IMAGE_LEFT				= 1;
	public static final int			AR_DVAL_IMAGE_RIGHT				= 2;
	public static final int			AR_DVAL_IMAGE_ABOVE				= 3;
	public static final int			AR_DVAL_IMAGE_BELOW				= 4;

	/*
	 ** AR_DPROP_BUTTON_SCALE_IMAGE Properties
	 */
	public static final int		AR_DPROP_BUTTON_SCALE_IMAGE				= 113;

	/*
	 ** AR_DPROP_BUTTON_MAINTAIN_RATIO Properties
	 */
	public static final int		AR_DPROP_BUTTON_MAINTAIN_RATIO			= 114;
	
	/*
	 ** AR_DPROP_MENU_TEXT Properties
	 */
	public static final int		AR_DPROP_MENU_TEXT						= 120;		// menu text
	
	/*
	 ** AR_DPROP_MENU_POS Properties
	 */
	public static final int		AR_DPROP_MENU_POS						= 121;		// menu x,y position
	
	/*
	 ** AR_DPROP_MENU_MODE Properties
	 */
	public static final int		AR_DPROP_MENU_MODE						= 122;		// menu mode
	/**
	 * Menu-mode values run 0 to 5 in sequence and are not bits. They share the AR_DVAL_CNTL_
	 * prefix with the control types above: 2 is SEPARATOR here but MENU as a control type, and 4
	 * is DIALOG here but TOOLBAR there. Only the property id tells which set a number belongs to.
	 */
	public static final int				AR_DVAL_CNTL_ITEM				= 0;
	public static final int				AR_DVAL_CNTL_ON					= 1;
	public static final int				AR_DVAL_CNTL_SEPARATOR			= 2;
	public static final int				AR_DVAL_CNTL_CHOICE				= 3;
	public static final int				AR_DVAL_CNTL_DIALOG				= 4;
	public static final int				AR_DVAL_CNTL_A_MENU				= 5;				// a menu
	
	/*
	 ** AR_DPROP_MENU_PARENT Properties
	 */
	public static final int		AR_DPROP_MENU_PARENT					= 123;		// menu parent
	
	/*
	 ** AR_DPROP_MENU_HELP Properties
	 */
	public static final int		AR_DPROP_MENU_HELP						= 124;		// menu help text
	
	/*
	 ** AR_DPROP_TOOLTIP Properties
	 */
	public static final int		AR_DPROP_TOOLTIP						= 130;		// tooltip
	
	/*
	 ** AR_DPROP_TOOLBAR_POS Properties
	 */
	public static final int		AR_DPROP_TOOLBAR_POS					= 131;		// toolbar position
	
	/*
	 ** AR_DPROP_TOOLBAR_MODE Properties
	 */
	public static final int		AR_DPROP_TOOLBAR_MODE					= 132;		// toolbar mode
	
	/*
	 ** AR_DPROP_TOOLBAR_TEXT Properties
	 */
	public static final int		AR_DPROP_TOOLBAR_TEXT					= 133;		// toolbar text
	
	/*
	 ** AR_DPROP_TAB_MODE Properties
	 */
	public static final int		AR_DPROP_TAB_MODE						= 140;		// tab mode
	
	/*
	 ** AR_DPROP_TAB_COORD Properties
	 */
	public static final int		AR_DPROP_TAB_COORD						= 141;		// tab coordinates
	
	/*
	 ** AR_DPROP_TAB_TEXT Properties
	 */
	public static final int		AR_DPROP_TAB_TEXT						= 142;		// tab text string
	
	/*
	 ** AR_DPROP_TAB_ORDER Properties
	 */
	public static final int		AR_DPROP_TAB_ORDER						= 143;		// tab order
	
	
	/*
	 ** AR_DPROP_DATETIME_POPUP Properties
	 */
	public static final int		AR_DPROP_DATETIME_POPUP					= 144;

	/**
	 * 0 shows both parts of the popup. TIME (1) and DATE (2) each limit it to one part.
	 */
	public static final int			AR_DVAL_DATETIME_BOTH				= 0;
	public static final int			AR_DVAL_DATETIME_TIME				= 1;
	public static final int			AR_DVAL_DATETIME_DATE				= 2;
	
	/*
	 ** AR_DPROP_BACKGROUND_MODE Properties
	 */
	public static final int		AR_DPROP_BACKGROUND_MODE					= 145;
	
	/**
	 * 0 is OPAQUE, so transparency takes the explicit value 1.
	 */
	public static final int			AR_DVAL_BKG_MODE_OPAQUE					= 0;
	public static final int			AR_DVAL_BKG_MODE_TRANSPARENT			= 1;
	
	/*
	 ** AR_DPROP_TAB_NEXT Properties
	 */
	public static final int		AR_DPROP_TAB_NEXT						= 150;		// next tab
	
	/*
	 ** AR_DPROP_DATA_BBOX Properties
	 */
	public static final int		AR_DPROP_DATA_BBOX						= 151;
	
	/*
	 ** AR_DPROP_VIEW_GRID_BBOX Properties
	 */
	public static final int		AR_DPROP_VIEW_GRID_BBOX					= 160;		// size grid
	
	/*
	 ** AR_DPROP_VUI_DEFAULT Properties
	 */
	public static final int		AR_DPROP_VUI_DEFAULT					= 161;		// name of default view
	
	/*
	 ** AR_DPROP_PANE_LAYOUT Properties
	 */
	public static final int		AR_DPROP_PANE_LAYOUT					= 162;		// pane layout
	
	/*
	 ** AR_DPROP_DETAIL_PANE_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_VISIBILITY				= 163;
	/**
	 * The values are not in listed order: HIDDEN 0, VISIBLE 1, ALWAYS_VISIBLE 2, ALWAYS_HIDDEN 3.
	 * A check of value != 0 for visibility would also count ALWAYS_HIDDEN as visible.
	 */
	public static final int			AR_DVAL_PANE_ALWAYS_HIDDEN			= 3;				// pane always hidden
	public static final int			AR_DVAL_PANE_HIDDEN					= 0;				// pane hidden
	public static final int			AR_DVAL_PANE_VISIBLE				= 1;				// pane visible
	public static final int			AR_DVAL_PANE_ALWAYS_VISIBLE			= 2;				// pane always visible
	
	/*
	 ** AR_DPROP_PROMPT_PANE_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_PROMPT_PANE_VISIBILITY			= 164;
	
	/*
	 ** AR_DPROP_RESULT_PANE_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_RESULT_PANE_VISIBILITY				= 165;
	/*
	 ** AR_DPROP_DETAIL_PANE_COLOR Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_COLOR				= 166;
	
	/*
	 ** AR_DPROP_DETAIL_PANE_IMAGE Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_IMAGE				= 167;
	
	/*
	 ** AR_DPROP_IMAGE_ALIGN Properties
	 */
	public static final int		AR_DPROP_IMAGE_ALIGN					= 168;
	
	/*
	 ** AR_DPROP_IMAGE_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_IMAGE_JUSTIFY					= 169;
	
	/*
	 ** AR_DPROP_DISPLAY_PARENT Properties
	 */
	public static final int		AR_DPROP_DISPLAY_PARENT					= 170;
	
	/*
	 ** AR_DPROP_PAGE_ORDER Properties
	 */
	public static final int		AR_DPROP_PAGE_ORDER						= 180;	// page order
	
	/*
	 ** AR_DPROP_PAGE_FIELD_TYPE Properties
	 */
	public static final int		AR_DPROP_PAGE_FIELD_TYPE				= 181;	// non-editable or editable
	/**
	 * 0 is the non-editable page field. Editable is 1.
	 */
	public static final int			AR_DVAL_PAGE_FIELD_NONEDITABLE			= 0;
	public static final int			AR_DVAL_PAGE_FIELD_EDITABLE				= 1;

	/*
	 ** AR_DPROP_TABLE_PANEL_BBOX Properties
	 */
	public static final int		AR_DPROP_TABLE_PANEL_BBOX						= 182;
	
	/*
	 ** AR_DPROP_PAGE_LABEL_DISPLAY Properties
	 */
	public static final int		AR_DPROP_PAGE_LABEL_DISPLAY				= 190;	// none,top,bottom,left,right
	/**
	 * 0 selects TOP even though the property's comment lists none first. NONE is 4.
	 */
	public static final int			AR_DVAL_PAGE_DISPLAY_TOP			= 0;
	public static final int			AR_DVAL_PAGE_DISPLAY_BOTTOM			= 1;
	public static final int			AR_DVAL_PAGE_DISPLAY_LEFT			= 2;
	public static final int			AR_DVAL_PAGE_DISPLAY_RIGHT			= 3;
	public static final int			AR_DVAL_PAGE_DISPLAY_NONE			= 4;

	/*
	 ** AR_DPROP_PAGE_ARRANGEMENT Properties
	 */
	public static final int		AR_DPROP_PAGE_ARRANGEMENT				= 191;	// scroll, layer
	/**
	 * 0 scrolls the pages. Layering them is 1.
	 */
	public static final int			AR_DVAL_PAGE_SCROLL					= 0;
	public static final int			AR_DVAL_PAGE_LAYER					= 1;
	
	/*
	 ** AR_DPROP_DEFAULT_PAGE Properties
	 */
	public static final int		AR_DPROP_DEFAULT_PAGE					= 192;	// default page
	
	/*
	 ** AR_DPROP_TITLE_BAR_ICON_IMAGE Properties
	 */
	public static final int		AR_DPROP_TITLE_BAR_ICON_IMAGE					= 200;
	
	/*
	 ** AR_DPROP_DETAIL_PANE_WIDTH Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_WIDTH							= 201;
	
	/*
	 ** AR_DPROP_DETAIL_PANE_HEIGHT Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_HEIGHT							= 202;
	
	/*
	 ** AR_DPROP_DETAIL_BANNER_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_DETAIL_BANNER_VISIBILITY					= 203;
	
	/*
	 ** AR_DPROP_PROMPT_BANNER_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_PROMPT_BANNER_VISIBILITY							= 204;
	
	/*
	 ** AR_DPROP_RESULT_BANNER_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_RESULT_BANNER_VISIBILITY							= 205;

	/*
	 ** AR_DPROP_ALIAS_SINGULAR Properties
	 */
	public static final int		AR_DPROP_ALIAS_SINGULAR											= 206;
	
	/*
	 ** AR_DPROP_ALIAS_PLURAL Properties
	 */
	public static final int		AR_DPROP_ALIAS_PLURAL											= 207;

	/*
	 ** AR_DPROP_ALIAS_SHORT_SINGULAR Properties
	 */
	public static final int		AR_DPROP_ALIAS_SHORT_SINGULAR											= 208;

	/*
	 ** AR_DPROP_ALIAS_SHORT_PLURAL Properties
	 */
	public static final int		AR_DPROP_ALIAS_SHORT_PLURAL											= 209;

	/*
	 ** AR_DPROP_ALIAS_ABBREV_SINGULAR Properties
	 */
	public static final int		AR_DPROP_ALIAS_ABBREV_SINGULAR											= 210;

	/*
	 ** AR_DPROP_ALIAS_ABBREV_PLURAL Properties
	 */
	public static final int		AR_DPROP_ALIAS_ABBREV_PLURAL											= 211;

	/*
	 ** AR_DPROP_NAMED_SEARCHES Properties
	 */
	public static final int		AR_DPROP_NAMED_SEARCHES													= 212;

	/*
	 ** AR_DPROP_MENU_ACCESS Properties
	 */
	public static final int		AR_DPROP_MENU_ACCESS													= 213;

	/*
	 ** AR_DPROP_PANE_VISIBILITY_OPTION Properties
	 */
	public static final int		AR_DPROP_PANE_VISIBILITY_OPTION						= 214;
	
	public static final int			AR_DVAL_PANE_VISIBILITY_USER_CHOICE			= 0;	//The client saves the user's choice of pane visibility
	
	public static final int			AR_DVAL_PANE_VISIBILITY_ADMIN					= 1;	//The client doesn't save the user's choice, but use the settings specified in the admin
	
	/*
	 ** AR_DPROP_REQUEST_IDENTIFIER Properties
	 */
	public static final int		AR_DPROP_REQUEST_IDENTIFIER							= 215;

	/*
	 ** AR_DPROP_QUERY_LIST_COLOR Properties
	 */
	public static final int		AR_DPROP_QUERY_LIST_COLOR							= 216;
	
	/*
	 ** AR_DPROP_COLUMN_WIDTH Properties
	 */
	public static final int		AR_DPROP_COLUMN_WIDTH							= 220;
	
	/*
	 ** AR_DPROP_COLUMN_ORDER Properties
	 */
	public static final int		AR_DPROP_COLUMN_ORDER							= 221;
	
	/*
	 ** AR_DPROP_SORT_SEQ Properties
	 */
	public static final int		AR_DPROP_SORT_SEQ								= 222;
	
	/*
	 ** AR_DPROP_SORT_DIR Properties
	 */
	public static final int		AR_DPROP_SORT_DIR								= 223;
	/**
	 * Ascending is 0 in this set. AR_SORT_ASCENDING is 1 and AR_SORT_DESCENDING is 2, so a value
	 * from one encoding means something else in the other and has to be converted, not passed
	 * across.
	 */
	public static final int			AR_DVAL_SORT_DIR_ASCENDING						= 0;
	public static final int			AR_DVAL_SORT_DIR_DESCENDING						= 1;
	
	/*
	 ** AR_DPROP_DRILL_DOWN Properties
	 */
	public static final int		AR_DPROP_DRILL_DOWN							= 224;
	/**
	 * 0 turns drill-down off. 1 turns it on.
	 */
	public static final int			AR_DVAL_DRILL_DOWN_NONE						= 0;
	public static final int			AR_DVAL_DRILL_DOWN_ENABLE					= 1;
	
	/*
	 ** AR_DPROP_REFRESH Properties
	 */
	public static final int		AR_DPROP_REFRESH							= 225;
	/**
	 * Only NONE (0) and TABLE_MAX (1) are defined for this property.
	 */
	public static final int			AR_DVAL_REFRESH_NONE						= 0;
	public static final int			AR_DVAL_REFRESH_TABLE_MAX					= 1;
	
	/*
	 ** AR_DPROP_AUTO_REFRESH Properties
	 */
	public static final int		AR_DPROP_AUTO_REFRESH						= 226;
	/**
	 * AR_DPROP_AUTO_REFRESH uses the same two numbers as AR_DPROP_REFRESH under its own names.
	 */
	public static final int			AR_DVAL_AUTO_REFRESH_NONE					= 0;
	public static final int			AR_DVAL_AUTO_REFRESH_TABLE_MAX				= 1;
	
	/*
	 ** AR_DPROP_AUTOFIT_COLUMNS Properties
	 */
	public static final int		AR_DPROP_AUTOFIT_COLUMNS						= 227;
	
}
