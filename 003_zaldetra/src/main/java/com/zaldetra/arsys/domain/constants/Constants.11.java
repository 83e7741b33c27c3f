package com.zaldetra.arsys.domain.constants;

/**
 * Reserved field, menu, form action, currency, workday, alert, and metadata identifier constants.
 */
public class Constants {
   /**
    * Identifiers involved with the ARS Distribution Service
    */

    public static final int AR_RESERV_RECORD_GUID = 379;
    /**
     * Every field here is a compile-time constant, so javac copies the number into each class that
     * reads it. Changing a value does nothing for callers that are already compiled until they are
     * rebuilt too.
     */
    public static final int AR_RESERV_CHANGE_DIARY   =    180;
    public static final int AR_RESERV_HELP           =    181;
    public static final int AR_RESERV_OPROP          =    182;
    public static final int AR_RESERV_REPLICATE_DATA_TO_ALL_TENANTS =   190;
    /**
     * This id is 8, shared with PENDING_NAME, POOL_NAME, ARAPP_RESERV_APPLIC_CATEGORY and
     * AR_RESERV_BAO_CONFIG_NAME. The id alone cannot tell these apart, and no two of them can be
     * separate case labels in one switch.
     */
    public static final int ARDS_RESERV_DISTRIB_MAPPING_NAME        =     8;
    public static final int ARDS_RESERV_DISTRIB_FROM_SCHEMA         =   200;
    public static final int ARDS_RESERV_DISTRIB_FROM_SERVER         =   201;
    public static final int ARDS_RESERV_DISTRIB_TO_SCHEMA           =   202;
    public static final int ARDS_RESERV_DISTRIB_TO_SERVER           =   203;
    public static final int ARDS_RESERV_DISTRIB_UPDATE_CODE         =   204;
    public static final int ARDS_RESERV_DISTRIB_TRANS_MODE          =   205;
    public static final int ARDS_RESERV_DISTRIB_MAP_TYPE            =   206;
    public static final int ARDS_RESERV_DISTRIB_MAPPING             =   207;
    public static final int ARDS_RESERV_DISTRIB_RTN_MAP_TYPE        =   208;
    public static final int ARDS_RESERV_DISTRIB_RTN_MAPPING         =   209;
    public static final int ARDS_RESERV_DISTRIB_DEFAULT_MAP         =   210;
    public static final int ARDS_RESERV_DISTRIB_DUP_ACTION          =   211;
    public static final int ARDS_RESERV_DISTRIB_RETRY_TIME          =   212;
    public static final int ARDS_RESERV_DISTRIB_PATTERN_MATCH       =   213;
    public static final int ARDS_RESERV_DISTRIB_REQUIRED_FIELDS     =   214;
    public static final int ARDS_RESERV_DISTRIB_MATCH_QUAL          =   215;
    /**
     * Also 8; see ARDS_RESERV_DISTRIB_MAPPING_NAME.
     */
    public static final int ARDS_RESERV_DISTRIB_PENDING_NAME        =     8;
    public static final int ARDS_RESERV_DISTRIB_SOURCE_ID           =   250;
    public static final int ARDS_RESERV_DISTRIB_PENDING_TYPE        =   251;
    public static final int ARDS_RESERV_DISTRIB_PENDING_OTHER       =   252;
    public static final int ARDS_RESERV_DISTRIB_POOL                =   253;
    /**
     * Also 8; see ARDS_RESERV_DISTRIB_MAPPING_NAME.
     */
    public static final int ARDS_RESERV_DISTRIB_POOL_NAME           =     8;
    public static final int ARDS_RESERV_DISTRIB_EXEORDER            =   230;
    public static final int ARDS_RESERV_DISTRIB_TCOUNT              =   275;
    public static final int ARDS_RESERV_DISTRIB_CONNECT             =   276;
    public static final int ARDS_RESERV_DISTRIB_DEFAULT             =   277;
    public static final int ARDS_RESERV_DISTRIB_OPROP               =   278;
    public static final int ARDS_RESERV_DISTRIB_TO_MAPPING          =   300;
    public static final int ARDS_RESERV_DISTRIB_TRANS_STATE         =   301;
    public static final int ARDS_RESERV_DISTRIB_UPDATE_STATE        =   302;
    public static final int ARDS_RESERV_DISTRIB_MASTER_FLAG         =   303;
    public static final int ARDS_RESERV_DISTRIB_CUR_SCHEMA          =   304;
    public static final int ARDS_RESERV_DISTRIB_CUR_SERVER          =   305;
    public static final int ARDS_RESERV_DISTRIB_FROM_MAPPING        =   306;
    public static final int ARDS_RESERV_DISTRIB_FROM_ENTRYID        =   307;
    public static final int ARDS_RESERV_DISTRIB_TO_ENTRYID          =   308;
    public static final int ARDS_RESERV_DISTRIB_MAP_HISTORY         =   309;
    /**
     * The _2 ids do not sit at a fixed offset from the first copies. FROM_SCHEMA 200 to TRANS_MODE
     * 205 map to 310-315 (+110), but DUP_ACTION 211 maps to 316 (+105) and PATTERN_MATCH 213 maps
     * to 319 (+106), with FROM_POOL taking 318. Pair them by name, never by arithmetic.
     */
    public static final int ARDS_RESERV_DISTRIB_FROM_SCHEMA_2       =   310;
    public static final int ARDS_RESERV_DISTRIB_FROM_SERVER_2       =   311;
    public static final int ARDS_RESERV_DISTRIB_TO_SCHEMA_2         =   312;
    public static final int ARDS_RESERV_DISTRIB_TO_SERVER_2         =   313;
    public static final int ARDS_RESERV_DISTRIB_UPDATE_CODE_2       =   314;
    public static final int ARDS_RESERV_DISTRIB_TRANS_MODE_2        =   315;
    public static final int ARDS_RESERV_DISTRIB_DUP_ACTION_2        =   316;
    public static final int ARDS_RESERV_DISTRIB_RETRY_TIME_2        =   317;
    public static final int ARDS_RESERV_DISTRIB_FROM_POOL           =   318;
    public static final int ARDS_RESERV_DISTRIB_PATTERN_MATCH_2     =   319;
    public static final int ARDS_RESERV_DISTRIB_REQUIRED_FIELDS_2   =   320;
    public static final int ARDS_RESERV_DISTRIB_MATCH_QUAL_2        =   321;
    public static final int ARDS_RESERV_DISTRIB_UNIQUE_ID           =   322;
    public static final int AR_RESERV_SCHEMA_UUID                   =   399;
    /**
     * Identifiers of Menu keyword fields
     */

    public static final long AR_RESERV_MENU_MIN = 400L;
    /**
     * Menu ids are long, while the distribution ids above are int. Java allows no long in a
     * switch, so tests against these need if/else or an int cast. AR_RESERV_MENU_MIN is 400 and
     * the named keywords start at 401.
     */
    public static final long AR_RESERV_MENU_MODIFYALL = 401L;
    public static final long AR_RESERV_MENU_DELETE = 402L;
    public static final long AR_RESERV_MENU_PREFERENCES = 403L;
    public static final long AR_RESERV_MENU_MENU = 404L;
    public static final long AR_RESERV_MENU_TOOLBAR = 405L;
    public static final long AR_RESERV_MENU_APPLY = 406L;
    public static final long AR_RESERV_MENU_POLLING = 407L;
    public static final long AR_RESERV_MENU_REPORTING = 408L;
    public static final long AR_RESERV_MENU_PRINT = 409L;
    public static final long AR_RESERV_MENU_CLEARALL = 410L;
    public static final long AR_RESERV_MENU_SETDEFAULT = 411L;
    public static final long AR_RESERV_MENU_SEARCH = 412L;
    public static final long AR_RESERV_MENU_NEW_SEARCH = 413L;
    public static final long AR_RESERV_MENU_NEW_REQUEST = 414L;
    public static final long AR_RESERV_MENU_SHOW_STAT_HIST = 415L;
    public static final long AR_RESERV_MENU_HOME = 416L;
    public static final long AR_RESERV_MENU_HELP = 417L;
    public static final long AR_RESERV_MENU_ADVANCED_SEARCH = 418L;
    public static final long AR_RESERV_MENU_LOGOUT = 419L;
    /**
     * This block ends at 420, but the menu sequence goes on with AR_RESERV_MENU_QUICK_REPORTS =
     * 421, which is declared among the form actions.
     */
    public static final long AR_RESERV_MENU_SAVED_SEARCH = 420L;

    /**
     * Identifiers of Audit keyword fields
     */

    public static final int AR_RESERVE_ARCHIVE_AUDIT_ENTRY_ID = 450;
    /**
     * These names use the prefix AR_RESERVE_, so a search for AR_RESERV_ followed by an underscore
     * misses them.
     */
    public static final int AR_RESERVE_ARCHIVE_CREATE_DATE = 451;
    public static final int AR_RESERVE_AUDIT_MOD_DATE = 452;
    public static final int AR_RESERVE_AUDIT_LAST_CHANGED = 453;
    public static final int AR_RESERVE_AUDIT_ACTION = 454;
    public static final int AR_RESERVE_AUDIT_USER = 455;
    public static final int AR_RESERVE_AUDIT_FIELDS_CHANGED = 456;
    public static final int AR_RESERVE_AUDIT_FORM_NAME = 457;
    public static final int AR_RESERVE_AUDIT_GUID_FIELD = 458;
    public static final int AR_RESERVE_AUDIT_LOG = 459;
    public static final int AR_RESERVE_AUDIT_LOG_KEY1 = 460;
    public static final int AR_RESERVE_AUDIT_LOG_KEY2 = 461;
    public static final int AR_RESERVE_AUDIT_LOG_KEY3 = 462;
    public static final int AR_RESERVE_AUDIT_JOIN_KEY = 463;

    /**
     * ARS Current field identifiers AP Identifiers
     */
    public static final int ARAPP_RESERV_APPLIC_CATEGORY             =   8;
    /**
     * Category is 8, outside the 501-509 run the other application ids use. It has the same value
     * as the distribution name ids.
     */
    public static final int ARAPP_RESERV_APPLIC_COMMAND              =   501;
    public static final int ARAPP_RESERV_APPLIC_SCHEMA               =   502;
    public static final int ARAPP_RESERV_APPLIC_ENTRY_ID             =   503;
    public static final int ARAPP_RESERV_APPLIC_TAG                  =   504;
    public static final int ARAPP_RESERV_APPLIC_FIELD_1              =   505;
    public static final int ARAPP_RESERV_APPLIC_FIELD_2              =   506;
    public static final int ARAPP_RESERV_APPLIC_FIELD_3              =   507;
    public static final int ARAPP_RESERV_APPLIC_OTHER_SHORT          =   508;
    public static final int ARAPP_RESERV_APPLIC_OTHER_LONG           =   509;

    /**
     * ARS Current field identifiers - Holiday File Fids
     */
    public static final int AR_RESERV_HOLIDAY_LIST               =  600;
    public static final int AR_RESERV_HOLIDAY_LEVEL              =  601;

    /**
     * ARS Current field identifiers - OPERATION TIME
     */

    public static final int AR_RESERV_WORKDAY_LEVEL = 619;
    /**
     * For set 0, with day d from Sun=0 to Sat=6, the open id is 620+d and the close id is 630+d.
     * For example, Wednesday opens at 623 and closes at 633.
     */
    public static final int AR_RESERV_WORKDAY_OPEN_SUN_0 = 620;
    public static final int AR_RESERV_WORKDAY_OPEN_MON_0 = 621;
    public static final int AR_RESERV_WORKDAY_OPEN_TUES_0 = 622;
    public static final int AR_RESERV_WORKDAY_OPEN_WED_0 = 623;
    public static final int AR_RESERV_WORKDAY_OPEN_THURS_0 = 624;
    public static final int AR_RESERV_WORKDAY_OPEN_FRI_0 = 625;
    public static final int AR_RESERV_WORKDAY_OPEN_SAT_0 = 626;
    public static final int AR_RESERV_WORKDAY_CLOSE_SUN_0 = 630;
    public static final int AR_RESERV_WORKDAY_CLOSE_MON_0 = 631;
    public static final int AR_RESERV_WORKDAY_CLOSE_TUES_0 = 632;
    public static final int AR_RESERV_WORKDAY_CLOSE_WED_0 = 633;
    public static final int AR_RESERV_WORKDAY_CLOSE_THURS_0 = 634;
    public static final int AR_RESERV_WORKDAY_CLOSE_FRI_0 = 635;
    public static final int AR_RESERV_WORKDAY_CLOSE_SAT_0 = 636;
    /**
     * This id, 637, sits between set 0 and set 1. A scan from 620 to 668 meets it, as well as the
     * unassigned 627-629 and 638.
     */
    public static final int AR_RESERV_WORKDAY_OFFSET_HOURS = 637;
    /**
     * For set 1 the open id is 639+d, so Friday is 644. The close ids that follow are not open+7
     * for every day.
     */
    public static final int AR_RESERV_WORKDAY_OPEN_SUN_1 = 639;
    public static final int AR_RESERV_WORKDAY_OPEN_MON_1 = 640;
    public static final int AR_RESERV_WORKDAY_OPEN_TUES_1 = 641;
    public static final int AR_RESERV_WORKDAY_OPEN_WED_1 = 642;
    public static final int AR_RESERV_WORKDAY_OPEN_THURS_1 = 643;
    public static final int AR_RESERV_WORKDAY_OPEN_FRI_1 = 644;
    public static final int AR_RESERV_WORKDAY_OPEN_SAT_1 = 645;
    /**
     * Set 1 close ids run 646-649 for Sunday to Wednesday only. From Thursday on they shift; see
     * below.
     */
    public static final int AR_RESERV_WORKDAY_CLOSE_SUN_1 = 646;
    public static final int AR_RESERV_WORKDAY_CLOSE_MON_1 = 647;
    public static final int AR_RESERV_WORKDAY_CLOSE_TUES_1 = 648;
    public static final int AR_RESERV_WORKDAY_CLOSE_WED_1 = 649;
    /**
     * The close ids skip 650 and 651, so Thursday is 652, not 650, and Saturday is 654. The
     * pattern 646+d breaks from here on.
     */
    public static final int AR_RESERV_WORKDAY_CLOSE_THURS_1 = 652;
    public static final int AR_RESERV_WORKDAY_CLOSE_FRI_1 = 653;
    public static final int AR_RESERV_WORKDAY_CLOSE_SAT_1 = 654;
    /**
     * Set 2 is contiguous again: open is 655+d and close is 662+d. For example, Saturday opens at
     * 661 and closes at 668.
     */
    public static final int AR_RESERV_WORKDAY_OPEN_SUN_2 = 655;
    public static final int AR_RESERV_WORKDAY_OPEN_MON_2 = 656;
    public static final int AR_RESERV_WORKDAY_OPEN_TUES_2 = 657;
    public static final int AR_RESERV_WORKDAY_OPEN_WED_2 = 658;
    public static final int AR_RESERV_WORKDAY_OPEN_THURS_2 = 659;
    public static final int AR_RESERV_WORKDAY_OPEN_FRI_2 = 660;
    public static final int AR_RESERV_WORKDAY_OPEN_SAT_2 = 661;
    public static final int AR_RESERV_WORKDAY_CLOSE_SUN_2 = 662;
    public static final int AR_RESERV_WORKDAY_CLOSE_MON_2 = 663;
    public static final int AR_RESERV_WORKDAY_CLOSE_TUES_2 = 664;
    public static final int AR_RESERV_WORKDAY_CLOSE_WED_2 = 665;
    public static final int AR_RESERV_WORKDAY_CLOSE_THURS_2 = 666;
    public static final int AR_RESERV_WORKDAY_CLOSE_FRI_2 = 667;
    public static final int AR_RESERV_WORKDAY_CLOSE_SAT_2 = 668;

    /**
     * ARS Current field identifiers - Alert Incident Form
     */

    public static final int AR_RESERV_ALERT_FORM = 701;
    public static final int AR_RESERV_ALERT_REQUEST = 702;
    public static final int AR_RESERV_ALERT_SERVER = 703;
    public static final int AR_RESERV_ALERT_MESSAGE = 704;
    public static final int AR_RESERV_ALERT_PRIORITY = 705;
    public static final int AR_RESERV_ALERT_LIST_QLV = 706;
    /**
     * The column ids run 711-718, leaving 707-710 unassigned after LIST_QLV 706.
     */
    public static final int AR_RESERV_ALERT_COLUMN_READ = 711;
    public static final int AR_RESERV_ALERT_COLUMN_PRIORITY = 712;
    public static final int AR_RESERV_ALERT_COLUMN_SOURCE = 713;
    public static final int AR_RESERV_ALERT_COLUMN_CREATEDATE = 714;
    public static final int AR_RESERV_ALERT_COLUMN_MESSAGE = 715;
    public static final int AR_RESERV_ALERT_COLUMN_REQUEST = 716;
    public static final int AR_RESERV_ALERT_COLUMN_FORM = 717;
    public static final int AR_RESERV_ALERT_COLUMN_SERVER = 718;
    /**
     * This id continues the alert column run at 719, although its name is not an alert name.
     */
    public static final int AR_SERVER_CONNECTOR_QUERY_PAGE_SIZE = 719;

    /**
     * Form action field identifiers.
     */

    public static final long AR_RESERV_FORM_ACTION_SUBMIT = 1001;
    public static final long AR_RESERV_FORM_ACTION_QUERY =  1002;
    public static final long AR_RESERV_FORM_ACTION_MODIFY =  1003;
    public static final long AR_RESERV_FORM_ACTION_MODIFYALL =  1004;
    public static final long AR_RESERV_FORM_ACTION_QUERYBAR =  1005;
    public static final long AR_RESERV_FORM_ACTION_CLEAR =  1006;
    public static final long AR_RESERV_FORM_ACTION_SETDEFAULT =  1007;
    public static final long AR_RESERV_FORM_ACTION_HELP =  1008;
    public static final long AR_RESERV_FORM_ACTION_NEWSEARCH =  1009;
    public static final long AR_RESERV_FORM_ACTION_NEWREQUEST =  1010;
    public static final long AR_RESERV_FORM_ACTION_SHOW_STATHST =  1011;
    public static final long AR_RESERV_FORM_ACTION_HOMEPAGE =  1012;
    public static final long AR_RESERV_FORM_ACTION_SAVEDSEARCHES =  1013;
    public static final long AR_RESERV_FORM_ACTION_QUICKREPORT =  1014;
    public static final long AR_RESERV_FORM_ACTION_MYREPORTS =  1016;
    /**
     * This is a menu id that follows SAVED_SEARCH 420, not a form action. It lies outside
     * 1001-1100 like the rest of its neighbours.
     */
    public static final long AR_RESERV_MENU_QUICK_REPORTS =  421;
    public static final long AR_RESERV_FORM_RESULTS_LIST =  1020;
    public static final long AR_RESERV_FORM_ACTION_MODE =  1100;

    /**
     * ARS Control field ids for Currency Feature
     */

    public static final long AR_RESERV_CURRENCY_DATE = 1501;
    /**
     * The currency ids form two runs: 1501-1504 and 1521-1525. Ids 1505-1520 are not named here.
     */
    public static final long AR_RESERV_CURRENCY_FROM = 1502;
    public static final long AR_RESERV_CURRENCY_TO = 1503;
    public static final long AR_RESERV_CURRENCY_RATIO = 1504;
    public static final long AR_RESERV_CURRENCY_CODE = 1521;
    public static final long AR_RESERV_CURRENCY_PRECISION = 1522;
    public static final long AR_RESERV_CURRENCY_LOCALE = 1523;
    public static final long AR_RESERV_CURRENCY_LABEL = 1524;
    public static final long AR_RESERV_CURRENCY_ACTIVE = 1525;
    
    /**
     * Feature id
     */
    public static final long AR_RESERV_FEATURE_ID = 1771;

    /**
     * Keyword field ids for homepage
     */
    public static final long AR_RESERV_HOMEPAGE_FIELD = 1575;
    public static final long AR_RESERV_HOMEPAGE_SUBSET = 1576;


    /**
     * AUTO_GUID and AUTO_GUID_MIN are both 1600. Read as inclusive bounds, MIN and MAX cover 100
     * ids, from 1600 to 1699.
     */
    public static final long AR_RESERV_AUTO_GUID = 1600;
    public static final long AR_RESERV_AUTO_GUID_MIN = 1600;
    public static final long AR_RESERV_AUTO_GUID_MAX = 1699;

// The field Identifier range from 2000-2199 is reserved for Role mapping.
    public static final long AR_RESERV_ROLE_MAPPING_STATE_MIN = 2000;
    /**
     * Inclusive, this range holds 200 ids, from 2000 to 2199.
     */
    public static final long AR_RESERV_ROLE_MAPPING_STATE_MAX = 2199;


// The range from 8000 is reserved for BAO app.
    public static final long AR_RESERV_BAO_GRIDNAME = 8000;
    public static final long AR_RESERV_BAO_LOCATION = 8001;
    /**
     * This value is 8, not in the 8000 range the comment above names. It is the same 8 used by the
     * distribution name ids.
     */
    public static final long AR_RESERV_BAO_CONFIG_NAME = 8;
    public static final long AR_RESERV_BAO_USERNAME = 8004;


// Schema-specific field identifiers go from 20000  to  29999
    public static final long   AR_RESERV_SCHEMA_SPECIFIC_FIELD_MIN =   20000;
    /**
     * Inclusive, this range holds 10000 ids. The preference block starts right after at 30000, so
     * raising MAX would overlap it.
     */
    public static final long   AR_RESERV_SCHEMA_SPECIFIC_FIELD_MAX =   29999;

//The Preference Reservation block starts from 30000
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_COMMON =   30000;
    /**
     * Preference ids 30000-30006, Developer Studio ids 30007-30016 and metadata ids 30020-30058
     * all share the 30000 block. A new id must be unique across all three.
     */
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_ADMIN =   30001;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_USER =   30002;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_WEBTIER =   30003;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_ALERT =   30004;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_MIGRATOR =   30005;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_FILES =   30006;

//Developer Studio
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_CONTAINERS =  30007;
    /**
     * These continue directly after preference id 30006. The metadata run starts at 30020, leaving
     * 30017-30019 unassigned.
     */
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_ENCODED_STRUCTURES =  30008;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_ESCALATIONS =  30009;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_FIELDS =  30010;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_FILTERS =  30011;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_FORMS =  30012;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_IMAGES =  30013;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_MENUS =  30014;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_OBJECT_RELATIONSHIPS =  30015;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_ACTIVE_LINKS =  30016;

    //metadata import/export
    public static final int  AR_RESERV_METADATA_ACTLINK           =  30020;
    /**
     * Metadata ids are int while their 30000-block neighbours are long. Comparing one with the
     * other widens without loss, but storing a long one in an int needs a cast.
     */
    public static final int  AR_RESERV_METADATA_IMAGE             =  30021;
    public static final int  AR_RESERV_METADATA_FILTER            =  30022;
    public static final int  AR_RESERV_METADATA_ESCALATION        =  30023;
    public static final int  AR_RESERV_METADATA_ARSCHEMA          =  30024;
    public static final int  AR_RESERV_METADATA_ARCONTAINER       =  30025;
    public static final int  AR_RESERV_METADATA_FIELD             =  30026;
    public static final int  AR_RESERV_METADATA_FIELD_DISPPROP    =  30027;
    public static final int  AR_RESERV_METADATA_ACTLINK_MAPPING   =  30028;
    public static final int  AR_RESERV_METADATA_ACTLINK_MACRO     =  30029;
    public static final int  AR_RESERV_METADATA_ACTLINK_MACRO_PARM =  30030;
    public static final int  AR_RESERV_METADATA_ACTLINK_SET       =  30031;
    public static final int  AR_RESERV_METADATA_ACTLINK_PROCESS   =  30032;
    public static final int  AR_RESERV_METADATA_ACTLINK_MESSAGE   =  30033;
    public static final int  AR_RESERV_METADATA_ACTLINK_SET_CHAR  =  30034;
    public static final int  AR_RESERV_METADATA_ACTLINK_DDE       =  30035;
    public static final int  AR_RESERV_METADATA_ACTLINK_AUTO      =  30036;
    public static final int  AR_RESERV_METADATA_ACTLINK_PUSH      =  30037;
    public static final int  AR_RESERV_METADATA_ACTLINK_SQL       =  30038;
    public static final int  AR_RESERV_METADATA_ACTLINK_OPEN      =  30039;
    public static final int  AR_RESERV_METADATA_ACTLINK_CALL      =  30040;
    public static final int  AR_RESERV_METADATA_ACTLINK_GOTO      =  30041;
    public static final int  AR_RESERV_METADATA_ACTLINK_WAIT      =  30042;
    public static final int  AR_RESERV_METADATA_ACTLINK_SERVICEACTION =  30043;
    public static final int  AR_RESERV_METADATA_ESCAL_MAPPING     =  30044;
    public static final int  AR_RESERV_METADATA_FILTER_MAPPING    =  30045;
    public static final int  AR_RESERV_METADATA_FILTER_NOTIFY     =  30046;
    public static final int  AR_RESERV_METADATA_FILTER_MESSAGE    =  30047;
    public static final int  AR_RESERV_METADATA_FILTER_LOG        =  30048;
    public static final int  AR_RESERV_METADATA_FILTER_SET        =  30049;
    public static final int  AR_RESERV_METADATA_FILTER_PROCESS    =  30050;
    public static final int  AR_RESERV_METADATA_FILTER_PUSH       =  30051;
    public static final int  AR_RESERV_METADATA_FILTER_SQL        =  30052;
    public static final int  AR_RESERV_METADATA_FILTER_CALL       =  30053;
    public static final int  AR_RESERV_METADATA_FILTER_GOTO       =  30054;
    public static final int  AR_RESERV_METADATA_FILTER_SERVICEACTION =  30055;
    public static final int  AR_RESERV_METADATA_CNTNR_OWNR_OBJ    =  30056;
    public static final int  AR_RESERV_METADATA_ARREFERENCE       =   30057;
    public static final int  AR_RESERV_METADATA_VUI				  =   30058;
}
