package com.zaldetra.arsys.domain.constants;

/**
 * Int constants that describe view, table, panel, navigation, button,
 * attachment, margin, padding and page-holder properties and their allowed values.
 */
public class Constants {
	/**
	 * Every field here is a compile-time constant, so Java copies the value into each class that
	 * reads it. A changed number takes effect elsewhere only after those classes are recompiled.
	 * This pair uses 1 and 2, unlike the 0/1 disable/enable pairs below, so 0 is neither of these
	 * values.
	 */
	public static final int AR_DVAL_VIEWFIELD_BORDERS_NONE = 1;
	public static final int AR_DVAL_VIEWFIELD_BORDERS_ENABLE = 2;
	public static final int AR_DPROP_ENTRYPOINT_LABEL_DEFAULT_NEW = 5026;
	public static final int AR_DPROP_ENTRYPOINT_LABEL_DEFAULT_SEARCH = 5027;
	public static final int AR_DPROP_TABLE_COL_WRAP_TEXT = 5058;
	public static final int AR_DVAL_TABLE_COL_WRAP_TEXT_DISABLE = 0;
	public static final int AR_DVAL_TABLE_COL_WRAP_TEXT_ENABLE = 1;
	public static final int AR_DPROP_TABLE_PREFERENCES = 5060;
	public static final int AR_DPROP_FIELD_CUSTOMSTYLE = 5061;
	public static final int AR_DPROP_TABLE_TREE_CUSTOM_NULL_VALUE = 5062;
	public static final int AR_DPROP_NAVBAR_INITIAL_SELECTED_ITEM = 5063;
	public static final int AR_DPROP_NAVBAR_WORKFLOW_ON_SELECTED_ITEM = 5064;
	public static final int AR_DVAL_NAVBAR_SELITEM_NOFIRE = 0;
	public static final int AR_DVAL_NAVBAR_SELITEM_FIRE = 1;
	public static final int AR_DPROP_NAVBAR_SELECT_ITEM_ON_CLICK = 5065;
	public static final int AR_DPROP_BUTTON_ALT_TEXT = 5066;
	public static final int AR_DPROP_TABLE_USE_LOCALE = 5067;
	public static final int AR_DPROP_QUERY_LIST_BKG_COLOR = 5068;
	public static final int AR_DPROP_AUTO_MAXIMIZE_WINDOW = 5069;
	public static final int AR_DVAL_AUTO_MAXIMIZE_WINDOW_DISABLE = 0;
	public static final int AR_DVAL_AUTO_MAXIMIZE_WINDOW_ENABLE = 1;
	public static final int AR_DPROP_VIEW_RTL = 5070;
	public static final int AR_DVAL_VIEW_RTL_DISABLE = 0;
	public static final int AR_DVAL_VIEW_RTL_ENABLE = 1;
	public static final int AR_DPROP_TABLE_HEADER_VISIBILITY = 5071;
	public static final int AR_DPROP_TABLE_SHOW_BORDER = 5072;
	public static final int AR_DPROP_PANEL_TYPE = 5073;
	/**
	 * The panel type values are not contiguous. 1 and 2 are not defined, and the menu variants
	 * jump to 101-103. Range checks must list the values instead of using bounds.
	 */
	public static final int AR_DVAL_TYPE_NONE = 0,
					AR_DVAL_TYPE_CONTAINER_PANEL = 3,
					AR_DVAL_TYPE_SUB_PANEL = 4,
					AR_DVAL_TYPE_SECTION_PANEL = 5,
					AR_DVAL_TYPE_FIXED_PANEL = 6,
					AR_DVAL_TYPE_HIDDEN_PANEL = 7,
					AR_DVAL_TYPE_MENU_MOBILE = 8,
					AR_DVAL_TYPE_MENU_CONTAINER = 101,
					AR_DVAL_TYPE_MENU_SECTION = 102,
					AR_DVAL_TYPE_MENU_FIXED = 103;
	/**
	 * The alignment ids are not in numeric order. Desktop is 5074, breakpoint is 5075, then mobile
	 * 5076 and tablet 5077. Loops over 5074..5077 would include the breakpoint property.
	 */
	public static final int AR_DPROP_ALIGN_PANEL_ITEM_DESKTOP = 5074;
	public static final int AR_DPROP_ALIGN_PANEL_ITEM_MOBILE = 5076;
	public static final int AR_DPROP_ALIGN_PANEL_ITEM_TABLET = 5077;
	public static final int AR_DPROP_PANEL_BREAKPOINT = 5075;
	/**
	 * The breakpoint values order the devices as desktop 0, mobile 1, tablet 2. This matches the
	 * per-device order of the padding and margin ids below, not the ALIGN_PANEL_ITEM id order.
	 */
	public static final int AR_DVAL_PANEL_BREAKPOINT_DESKTOP = 0,
					AR_DVAL_PANEL_BREAKPOINT_MOBILE = 1,
					AR_DVAL_PANEL_BREAKPOINT_TABLET = 2;
	/**
	 * Ids 5100-5103 are followed by 5236-5243 and only then by 5104. Declaration order does not
	 * follow numeric order.
	 */
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_LEFT_MARGIN = 5100;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_RIGHT_MARGIN = 5101;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_TOP_MARGIN = 5102;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_BOTTOM_MARGIN = 5103;
	/**
	 * 5238 and 5240-5242 are not defined in this class.
	 */
	public static final int AR_DPROP_CHARFIELD_THUMBNAIL_EXTENSION = 5236;
	public static final int AR_DPROP_LABEL_FOR_EMPTY_VALUE = 5237;
	public static final int AR_DPROP_CHARFIELD_MENU_WIDTH = 5239;
	public static final int AR_DPROP_CHARFIELD_DEFAULT_THUMBNAIL_IMAGE = 5243;
	public static final int AR_DPROP_TABLE_PAGE_VISIBLE_COLUMNS = 5104;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_HOR_SPACE = 5109;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_VER_SPACE = 5110;
	public static final int AR_DPROP_FORM_LOCK_ALLVUI = 5111;
	public static final int AR_DPROP_VUI_LOCK_VUI = 5112;
	public static final int AR_DPROP_TABLE_ROOT_NODE_IMAGE = 5113;
	public static final int AR_DPROP_TABLE_ROOT_NODE_ALT_TEXT = 5114;
	public static final int AR_DPROP_TABLE_COL_IMAGE_LIST = 5115;
	public static final int AR_DPROP_SHOWURL = 5116;
	public static final int AR_DPROP_NAVIGATION_MODE = 5117;
	public static final int AR_DVAL_NAV_EXPANDABLE = 0,
					AR_DVAL_NAV_FLYOUT = 1;
	public static final int AR_DPROP_TABLE_CELL_BKG_COLOR = 5118;
	public static final int AR_DPROP_TABLE_COL_ENABLE_SORT = 5119;
      public static final int AR_DVAL_TABLE_COL_SORT_DISABLED = 0; 
      public static final int AR_DVAL_TABLE_COL_SORT_ENABLED = 1;
	public static final int AR_DPROP_APPLIST_MODE = 5120;
	public static final int  AR_DVAL_APP_TRADITIONAL       = 0;
	public static final int  AR_DVAL_APP_FLYOUT            = 1;
	public static final int AR_DPROP_TABLE_COLUMN_CHECKBOX = 5121;
	public static final int AR_DVAL_TABLE_COLUMN_CHECKBOX_DISABLE = 0;  
      public static final int AR_DVAL_TABLE_COLUMN_CHECKBOX_ENABLE = 1;
	public static final int AR_DPROP_SKIN_STYLE = 5200;
	public static final int AR_DPROP_ATTACH_FIELD_IMAGE_CACHE = 5201;
	public static final int AR_DPROP_LOCALIZE_FIELD_DATA = 5202;
	public static final int AR_DPROP_FIELD_PROCESS_ENTRY_MODE = 5203;
	public static final int AR_DVAL_FIELD_PROCESS_NOT_REQUIRED = 0;
	public static final int AR_DVAL_FIELD_PROCESS_REQUIRED = 1;
	public static final int AR_DPROP_SORT_GROUP = 5204;
	public static final int AR_DPROP_SORT_AGGREGATION_TYPE = 5205;
	public static final int AR_DVAL_SORT_AGGREGATION_NONE = 0;
	public static final int AR_DVAL_SORT_AGGREGATION_COUNT = 1;
	public static final int AR_DPROP_TABLE_HDRFTR_GRADTYPE = 5206;
	public static final int AR_DPROP_TABLE_COLUMN_HEADER_TEXT_COLOR = 5207;
	public static final int AR_DPROP_TABLE_HDRFTR_GRADCOLOR = 5208;
	public static final int AR_DPROP_TABLE_HDRFTR_GRADBKGCOLOR = 5209;
	public static final int AR_DPROP_VIEW_BORDER_COLOR = 5210;
	public static final int AR_DPROP_VERTNAV_SUBLEVELTWO_COLOR = 5211;
	public static final int AR_DPROP_TABLE_CONTENT_CLIPPED = 5212;
	public static final int AR_DVAL_TABLE_CONTENT_NOT_CLIPPED = 0;
	public static final int AR_DVAL_TABLE_CONTENT_CLIPPED = 1;
	public static final int AR_DPROP_COL_HEADBKG_GRADTYPE = 5213;
	public static final int AR_DPROP_COL_HEADBKG_GRADCOLOR = 5214;
	public static final int AR_DPROP_COL_HEADBKG_GRADBKGCOLOR = 5215;
	public static final int AR_DPROP_DROP_SHADOW = 5216;
	public static final int AR_DVAL_DROP_SHADOW_NONE = 0;
	public static final int AR_DVAL_DROP_SHADOW_NORTH_WEST = 1;
	public static final int AR_DPROP_ATTACH_FTRGRAD_COLOR = 5217;
	public static final int AR_DPROP_ATTACH_FTRGRADBKG_COLOR = 5218;
	public static final int AR_DPROP_ATTACH_FTRGRAD_TYPE = 5219;
	public static final int AR_DPROP_ATTACH_COLGRAD_COLOR = 5220;
	public static final int AR_DPROP_ATTACH_COLGRADBKG_COLOR = 5221;
	public static final int AR_DPROP_ATTACH_COLGRAD_TYPE = 5222;
	public static final int AR_DPROP_ATTACH_COLHDRTXT_COLOR = 5223;
	public static final int AR_DPROP_MENU_BOX = 5224;
	public static final int AR_DPROP_CHARFIELD_BORDER = 5225;
	public static final int AR_DPROP_DISABLED_IMAGE = 5226;
	public static final int AR_DPROP_APPLIST_TOP_BKG_COLOR = 5227;
	public static final int AR_DPROP_APPLIST_SUB_EVEN_LVL_BKG_COLOR = 5228;
	public static final int AR_DPROP_APPLIST_SUB_ODD_LVL_BKG_COLOR = 5229;
	/**
	 * 5230 is not defined here, so the button ids start after a gap.
	 */
	public static final int AR_DPROP_BUTTON_TYPE = 5231;
	public static final int AR_DVAL_BUTTON_TYPE_PRIMARY = 0,
					AR_DVAL_BUTTON_TYPE_SECONDARY = 1,
					AR_DVAL_BUTTON_TYPE_TERTIARY = 2,
					AR_DVAL_BUTTON_TYPE_SUCCESS = 3,
					AR_DVAL_BUTTON_TYPE_INFO = 4,
					AR_DVAL_BUTTON_TYPE_WARNING = 5,
					AR_DVAL_BUTTON_TYPE_CRITICAL = 6;
	public static final int AR_DPROP_SIZE = 5232;
	public static final int AR_DVAL_SIZE_XTRA_SMALL = 0,
					AR_DVAL_SIZE_SMALL = 1,
					AR_DVAL_SIZE_LARGE = 2,
					AR_DVAL_SIZE_XTRA_LARGE = 3,
					AR_DVAL_SIZE_BLOCK = 4;
	public static final int AR_DPROP_ICON = 5233;
	public static final int AR_DPROP_ICON_POSITION = 5234;
	public static final int AR_DVAL_ICON_POSITION_LEFT = 0,
					AR_DVAL_ICON_POSITION_RIGHT = 1,
					AR_DVAL_ICON_POSITION_TOP = 2,
					AR_DVAL_ICON_POSITION_BOTTOM = 3;
	/**
	 * This value separates the 5xxx ids from the 600xx ids that follow from 60001 on.
	 */
	public static final int AR_OPROP_RESERVED = 60000;
	/**
	 * The progressive width ids are not consecutive: desktop 5235, tablet 5244, mobile 5245. The
	 * visible flags at 5246-5248 run desktop, tablet, mobile.
	 */
	public static final int AR_DPROP_PROGRESSIVE_WIDTH_DESKTOP = 5235;
	public static final int AR_DPROP_PROGRESSIVE_WIDTH_TABLET = 5244;
	public static final int AR_DPROP_PROGRESSIVE_WIDTH_MOBILE = 5245;
	public static final int AR_DPROP_DESKTOP_VISIBLE = 5246;
	public static final int AR_DPROP_TABLET_VISIBLE = 5247;
	public static final int AR_DPROP_MOBILE_VISIBLE = 5248;
	public static final int AR_DPROP_PROGRESSIVE_CUSTOM_STYLE = 5249;
	/**
	 * Padding and margin ids come in blocks of four ordered top, bottom, left, right, with devices
	 * ordered desktop, mobile, tablet. For example, PADDING_LEFT_TABLET = 5258 + 2 = 5260, and
	 * MARGIN_RIGHT_MOBILE = 5266 + 3 = 5269.
	 */
	public static final int AR_DPROP_PADDING_TOP_DESKTOP = 5250;
	public static final int AR_DPROP_PADDING_BOTTOM_DESKTOP = 5251;
	public static final int AR_DPROP_PADDING_LEFT_DESKTOP = 5252;
	public static final int AR_DPROP_PADDING_RIGHT_DESKTOP = 5253;
	public static final int AR_DPROP_PADDING_TOP_MOBILE = 5254;
	public static final int AR_DPROP_PADDING_BOTTOM_MOBILE = 5255;
	public static final int AR_DPROP_PADDING_LEFT_MOBILE = 5256;
	public static final int AR_DPROP_PADDING_RIGHT_MOBILE = 5257;
	public static final int AR_DPROP_PADDING_TOP_TABLET = 5258;
	public static final int AR_DPROP_PADDING_BOTTOM_TABLET = 5259;
	public static final int AR_DPROP_PADDING_LEFT_TABLET = 5260;
	public static final int AR_DPROP_PADDING_RIGHT_TABLET = 5261;
	public static final int AR_DPROP_MARGIN_TOP_DESKTOP = 5262;
	public static final int AR_DPROP_MARGIN_BOTTOM_DESKTOP = 5263;
	public static final int AR_DPROP_MARGIN_LEFT_DESKTOP = 5264;
	public static final int AR_DPROP_MARGIN_RIGHT_DESKTOP = 5265;
	public static final int AR_DPROP_MARGIN_TOP_MOBILE = 5266;
	public static final int AR_DPROP_MARGIN_BOTTOM_MOBILE = 5267;
	public static final int AR_DPROP_MARGIN_LEFT_MOBILE = 5268;
	public static final int AR_DPROP_MARGIN_RIGHT_MOBILE = 5269;
	public static final int AR_DPROP_MARGIN_TOP_TABLET = 5270;
	public static final int AR_DPROP_MARGIN_BOTTOM_TABLET = 5271;
	public static final int AR_DPROP_MARGIN_LEFT_TABLET = 5272;
	public static final int AR_DPROP_MARGIN_RIGHT_TABLET = 5273;
	public static final int AR_DPROP_ACTIVELINK_TO_EXECUTE_ON_CLEAR = 5274;
	public static final int AR_DPROP_COL_AL_ON_URL = 5275;
	/**
	 * These device-neutral margin ids 5276-5279 and the padding ids 5281-5284 keep the top,
	 * bottom, left, right order. 5280 sits between them for button font size.
	 */
	public static final int AR_DPROP_MARGIN_TOP = 5276;
	public static final int AR_DPROP_MARGIN_BOTTOM = 5277;
	public static final int AR_DPROP_MARGIN_LEFT = 5278;
	public static final int AR_DPROP_MARGIN_RIGHT = 5279;
	public static final int AR_DPROP_BUTTON_FONT_SIZE = 5280;
	public static final int AR_DPROP_PADDING_TOP = 5281;
	public static final int AR_DPROP_PADDING_BOTTOM = 5282;
	public static final int AR_DPROP_PADDING_LEFT = 5283;
	public static final int AR_DPROP_PADDING_RIGHT = 5284;
	public static final int AR_DPROP_ATTACH_MAX_SIZE = 5285;
	public static final int AR_DPROP_ATTACH_ENTRY_MODE = 5286;
	/**
	 * The entry-mode values are 1, 2 and 4. 3 is not defined, so validation cannot accept the
	 * whole range 1..4.
	 */
	public static final int AR_DVAL_ATTACH_OPTION_REQUIRED = 1;
	public static final int AR_DVAL_ATTACH_OPTION_OPTIONAL = 2;
	public static final int AR_DVAL_ATTACH_OPTION_DISPLAY = 4;
	public static final int AR_DPROP_TABLE_COLUMN_FILTER = 5290;
	public static final int AR_DPROP_TABLE_COLUMN_FILTER_EXTERNAL_ID = 5291;
	public static final int AR_DPROP_COLUMN_FILTER_DISPLAY_AS_SELECT = 5292;
	public static final int AR_DPROP_COLUMN_FILTER_VALUE_AS_QUALIFICATION = 5293;
	public static final int AR_DPROP_COLUMN_FILTER_QBE_MATCH = 5294;
	/**
	 * QBE match values start at 1. 0 is not one of them.
	 */
	public static final int AR_DVAL_COLUMN_FILTER_QBE_MATCH_ANYWHERE = 1;
	public static final int AR_DVAL_COLUMN_FILTER_QBE_MATCH_LEADING = 2;
	public static final int AR_DVAL_COLUMN_FILTER_QBE_MATCH_EQUALS = 3;
	public static final int AR_DPROP_COLUMN_DISPLAY_ORDER = 5295;
	public static final int AR_DPROP_MENTION_PROPERTIES = 5296;
	public static final int AR_DPROP_PAGE_HOLDER_TAB_TYPE = 5297;
	public static final int AR_DPROP_PAGE_HOLDER_TAB_TO_SUB_CONTAINER_MOBILE = 5298;
	public static final int AR_DPROP_PAGE_BADGE_COUNT = 5299;
	public static final int AR_DPROP_COLUMN_PROGRESSBAR_FIELD = 5300;
	public static final int AR_DPROP_MAPPING_IDENTIFIER = 5301;
	public static final int AR_DPROP_ENABLE_MENTION = 5302;
	public static final int AR_DPROP_CHARFIELD_CHUNK_SIZE = 5303;
	public static final int AR_DPROP_DATE_DISPLAY_MODE = 5304;
	public static final int AR_DPROP_SUCCESS_MESSAGE = 5305;
	public static final int AR_DPROP_WARNING_MESSAGE = 5306;
	public static final int AR_DPROP_TABLE_TAG_VIEW_SEPARATOR = 5307;
	public static final int AR_DPROP_TABLE_WRAP_TEXT = 5308;
	public static final int AR_DPROP_COLUMN_HIDE_HEADER = 5309;
	public static final int AR_DPROP_LABEL_FLOAT = 5310;
	public static final int AR_DPROP_PAGE_SHOW_BADGE = 5311;
	/**
	 * This name lacks the AR_DPROP_ prefix even though its id, 5312, continues the same 53xx
	 * sequence. Search for it by this exact name.
	 */
	public static final int TABLE_COLUMN_AL_ON_CONTENT_CHANGE = 5312;
	public static final int AR_DPROP_COLUMN_DISPLAY_QUALIFICATION = 5313;
	public static final int AR_DPROP_CHARFIELD_EXPANDABLE = 5314;
	public static final int AR_DPROP_CHARFIELD_MAX_ROWS = 5315;
	public static final int AR_DPROP_TABLE_COL_SHOW_AS_URL = 5316;
	public static final int AR_DPROP_TABLE_EXPANDABLE = 5317;
	/**
	 * These are the values for AR_DPROP_DATE_DISPLAY_MODE (5304), declared away from it. 0 defers
	 * to the system setting.
	 */
	public static final int AR_DVAL_DATE_DISPLAY_MODE_USE_SYSTEM_DEFINED = 0;
	public static final int AR_DVAL_DATE_DISPLAY_MODE_ABSOLUTE = 1;
	public static final int AR_DVAL_DATE_DISPLAY_MODE_RELATIVE = 2;
	/**
	 * The values for AR_DPROP_PAGE_HOLDER_TAB_TYPE (5297) start at 1 and run to 5. 0 is not among
	 * them.
	 */
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_TABS = 1;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_PILLS = 2;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_INVERTED = 3;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_BORDERED = 4;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_STACKED = 5;
	public static final int AR_OPROP_VENDOR_NAME = 60001;
	public static final int AR_OPROP_VENDOR_PRODUCT = 60002;
	public static final int AR_OPROP_VENDOR_VERSION = 60003;
	public static final int AR_OPROP_GUID = 60004;
	public static final int AR_OPROP_COPYRIGHT = 60005;
	public static final int AR_OPROP_SCC_LOCKED_BY = 60006;
	public static final int AR_OPROP_SCC_VERSION = 60007;
	public static final int AR_OPROP_SCC_TIMESTAMP = 60008;
	public static final int AR_OPROP_SCC_USER = 60009;
	public static final int AR_OPROP_SCC_LOCATION = 60010;
	public static final int AR_OPROP_SCC_DATA_LOCKED_BY = 60011;
	public static final int AR_OPROP_SCC_DATA_VERSION = 60012;
	public static final int AR_OPROP_SCC_DATA_TIMESTAMP = 60013;
	public static final int AR_OPROP_SCC_DATA_USER = 60014;
	public static final int AR_OPROP_SCC_DATA_LOCATION = 60015;
	public static final int AR_OPROP_WINDOW_OPEN_IF_SAMPLE_SERVER_SCHEMA = 60016;
	public static final int AR_OPROP_WINDOW_OPEN_ELSE_SAMPLE_SERVER_SCHEMA =60017;
	public static final int AR_OPROP_FORM_NAME_WEB_ALIAS = 60018;
	public static final int AR_OPROP_VIEW_LABEL_WEB_ALIAS = 60019;
	public static final int AR_OPROP_APP_WEB_ALIAS = 60020;
	public static final int AR_OPROP_INTERVAL_VALUE = 60021;
	public static final int AR_OPROP_INTEGRITY_KEY = 60022;
	public static final int AR_OPROP_NEXT_ID_BLOCK_SIZE = 60023;
	public static final int AR_OPROP_POOL_NUMBER = 60024;
	public static final int AR_OPROP_CORE_FIELDS_OPTION_MASK = 60025;
	/**
	 * These are the values for AR_OPROP_CORE_FIELDS_OPTION_MASK. 0 selects no option.
	 */
	public static final int AR_CORE_FIELDS_OPTION_NONE = 0;
	public static final int AR_CORE_FIELDS_OPTION_DISABLE_STATUS_HISTORY = 1;
	/**
	 * 60026-60029 are not defined here. The full-text scan ids resume at 60030.
	 */
	public static final int AR_OPROP_FT_SCAN_TIME_MONTH_MASK = 60030;
	public static final int AR_OPROP_FT_SCAN_TIME_WEEKDAY_MASK = 60031;
	public static final int AR_OPROP_FT_SCAN_TIME_HOUR_MASK = 60032;
	public static final int AR_OPROP_FT_SCAN_TIME_MINUTE = 60033;
	public static final int AR_OPROP_FT_SCAN_TIME_INTERVAL = 60034;
	public static final int AR_OPROP_GUIDE_PARAMETERS = 60035;
	public static final int AR_OPROP_CACHE_DISP_PROP = 60036;
	public static final int AR_OPROP_TRANSACTION_HANDLE_ID = 60037;
}
