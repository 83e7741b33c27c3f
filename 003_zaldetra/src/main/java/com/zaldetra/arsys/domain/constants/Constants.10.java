package com.zaldetra.arsys.domain.constants;

/**
 * Every field is a static final primitive or String set from a constant expression, so the
 * compiler copies the value into each class that reads it. A changed value reaches other classes
 * only after they are recompiled. Codes from different groups overlap freely, so a bare int does
 * not show which group it belongs to.
 */
public class Constants {

    /**
     * Values 0 and 1 are not defined in this group, which starts at 2.
     */
    public final static int AR_FULLTEXT_FTS_MATCH_IGNORE_L_WILD   = 2;
    public final static int AR_FULLTEXT_FTS_MATCH_REMOVE_WILD     = 3;
    public final static int AR_FULLTEXT_FTS_MATCH_UNCHANGED       = 4;

    /*
     * AR_FULL_TEXT_FORM_REINDEX_SEPARATOR, the full text section separator
     * (form feed).
     */

    public static final char   AR_FULL_TEXT_FORM_REINDEX_SEPARATOR = 12;

    public final static int AR_HOUR_A_DAY                      = 24;
    /**
     * AR_TIMEMARK_ALL and AR_TIMEMARK_NOTFOUND share -1, so a stored -1 does not say which one was
     * meant.
     */
    public final static int AR_TIMEMARK_ALL                    = -1;
    public final static int AR_TIMEMARK_NOTFOUND               = -1;
    public final static int AR_TIMEMARK_END_OF_MONTH           = 31;

    public final static int AR_ESCALATION_TYPE_INTERVAL        = 1;
    public final static int AR_ESCALATION_TYPE_TIMEMARK        = 2;

    public final static int AR_LONGVALUE_TYPE_HELPTEXT         = 1;
    public final static int AR_LONGVALUE_TYPE_CHANGEDIARY      = 2;

    /**
     * 2047 is 2048 - 1, the largest value that fits in 11 bits.
     */
    public static final int AR_MAX_TABLENAME_SIZE            = 2047;

    /*
     * Type of field.
     */
    public static final int AR_FIELD_NONE                    = 0;
    public static final int AR_FIELD_REGULAR                 = 1;
    public static final int AR_FIELD_JOIN                    = 2;
    public static final int AR_FIELD_VIEW                    = 3;
    public static final int AR_FIELD_VENDOR                  = 4;
    public static final int AR_FIELD_INHERITANCE             = 5;

    /*
     * Mode of deleting fields
     */
    public final static int AR_FIELD_CLEAN_DELETE  = 0;
    public final static int AR_FIELD_DATA_DELETE   = 1;
    public final static int AR_FIELD_FORCE_DELETE  = 2;

    public final static int AR_FIELD_MAPPING_PRIMARY    = 0;
    public final static int AR_FIELD_MAPPING_SECONDARY  = 1;

    /*
     * Schema types
     */
    public final static int AR_SCHEMA_NONE          = 0;
    /**
     * Schema type codes differ from field type and list schema codes for the same kind. Vendor is
     * 5 here, 4 as a field type and 8 as a list schema type, and dialog is 4 here but 6 as a list
     * type. One group's value cannot stand in for another's.
     */
    public final static int AR_SCHEMA_REGULAR       = 1;
    public final static int AR_SCHEMA_JOIN          = 2;
    public final static int AR_SCHEMA_VIEW          = 3;
    public final static int AR_SCHEMA_DIALOG        = 4;
    public final static int AR_SCHEMA_VENDOR        = 5;
    public final static int AR_SCHEMA_PLACEHOLDER   = 6;
    /**
     * Tracks AR_SCHEMA_PLACEHOLDER, so schema types run from 0 to 6. A type added after the
     * placeholder must also move this bound.
     */
    public final static int AR_SCHEMA_MAX_SCHEMA_TYPE = AR_SCHEMA_PLACEHOLDER;

    public final static int AR_DOCUMENT_TYPE_DEFAULT = 0;
    public final static int AR_DOCUMENT_TYPE_WEBHOOK = 1;

    /*
     * List schema types
     */
    public final static int AR_LIST_SCHEMA_ALL               = 0;
    public final static int AR_LIST_SCHEMA_REGULAR           = 1;
    public final static int AR_LIST_SCHEMA_JOIN              = 2;
    public final static int AR_LIST_SCHEMA_VIEW              = 3;
    public final static int AR_LIST_SCHEMA_UPLINK            = 4;
    public final static int AR_LIST_SCHEMA_DOWNLINK          = 5;
    public final static int AR_LIST_SCHEMA_DIALOG            = 6;
    public final static int AR_LIST_SCHEMA_ALL_WITH_DATA     = 7;
    public final static int AR_LIST_SCHEMA_VENDOR            = 8;
    public final static int AR_LIST_SCHEMA_ALLOWED_IN_MFSEARCH = 9;
    public final static int AR_LIST_SCHEMA_FTS_SCAN_TIME     = 10;
    public final static int AR_LIST_SCHEMA_ARCHIVE_DOWNLINK  = 11;

    /*
     * Field inheritance related constants
     */
    public final static int AR_FIELD_INHERITANCE_LIST_SCHEMA_SOURCE     = 12;
    public final static int AR_FIELD_INHERITANCE_LIST_SCHEMA_INHERITOR  = 13;

    public final static int AR_INHERITABLE_SCHEMAS                      = 14;

    public final static String AR_ASSOCIATION_TO_FOLLOW_TYPE_ARCHIVE      = "archive";
    public final static String AR_ASSOCIATION_TO_FOLLOW_TYPE_ROWSECURITY  = "rowSecurity";

    /*
     * Miscellaneous schema related flags
     */
    public final static int AR_HIDDEN_INCREMENT    = 1024;
    /**
     * 1024 and 2048 are single bits (1 << 10 and 1 << 11) and clear of every value below 1024.
     * ORed onto a smaller code they can be tested with a mask. For example, 5 | 1024 = 1029, and
     * 1029 & 1024 is nonzero.
     */
    public final static int AR_JOIN_LEVEL_ORDER    = 2048;

    /*
     * Field display property
     */
    public final static int AR_ATTRIB_NONE       = 0;
    /**
     * Same value as AR_ATTRIB_NONE, so the two cannot be told apart once stored.
     */
    public final static int AR_ATTRIB_VISIBLE    = 0;
    public final static int AR_ATTRIB_HIDDEN     = 1;

    /*
     * Join option
     */
    public final static int AR_JOIN_OPTION_NONE  = 0;
    public final static int AR_JOIN_OPTION_OUTER = 1;

    /*
     * Join SetOption
     */
    public final static int AR_JOIN_SETOPTION_NONE  = 0;
    public final static int AR_JOIN_SETOPTION_REF   = 1;
    /**
     * 1024 is bit 10, separate from AR_JOIN_SETOPTION_REF (1), so the two together give 1025.
     */
    public final static int ARI_WF_SETOPTION_OW     = 1024;

    /*
     * Join DeleteOption
     */
    public final static int AR_JOIN_DELOPTION_NONE  = 0;
    public final static int AR_JOIN_DELOPTION_FORCE = 1;

    /**
     * 2 uses a different bit from AR_JOIN_DELOPTION_FORCE (1), so the two ORed give 3.
     */
    public final static int AR_DELOPTION_NO_WORKFLOW = 2;

    public final static int AR_DEFAULT_DELETE_OPTION = 0;
    public final static int AR_FORCE_DELETE_OPTION   = 1;

    public final static int AR_SCHEMA_SET_NONE = 0;
    public final static int AR_SCHEMA_SET_DELETE_FIELDS_WITH_MAPPING = 1;
    public final static int AR_SCHEMA_SET_DELETE_CONFLICTING_FIELDS  = 2;

    public final static int AR_SUPPORT_FILE_NONE               = 0;
    public final static int AR_SUPPORT_FILE_EXTERNAL_REPORT    = 1;

    /*
     * Field display option property
     */
    public final static int AR_DISPLAY_TYPE_NONE        = 0;
    public final static int AR_DISPLAY_TYPE_TEXT        = 1;
    public final static int AR_DISPLAY_TYPE_NUMTEXT     = 2;
    /**
     * Value 3 is not assigned in this list.
     */
    public final static int AR_DISPLAY_TYPE_CHECKBOX    = 4;
    public final static int AR_DISPLAY_TYPE_CHOICE      = 5;
    public final static int AR_DISPLAY_TYPE_BUTTON      = 6;
    public final static int AR_DISPLAY_TYPE_TRIM        = 7;

    public final static int AR_DISPLAY_OPT_VISIBLE      = 1;
    public final static int AR_DISPLAY_OPT_HIDDEN       = 2;

    public final static int AR_DISPLAY_LABEL_LEFT       = 1;
    public final static int AR_DISPLAY_LABEL_TOP        = 2;

    /*
     * Container types.
     */
    public final static int ARCON_ALL              = 0;
    public final static int ARCON_GUIDE            = 1;
    public final static int ARCON_APP              = 2;
    public final static int ARCON_PACK             = 3;
    public final static int ARCON_FILTER_GUIDE     = 4;
    public final static int ARCON_WEBSERVICE       = 5;
    /**
     * 0xFFFF is 65535, the top of the container type range.
     */
    public final static int ARCON_LAST_RESERVED    = 0xFFFF;

    /*
     * Reference types for server objects.
     */
    public final static int ARREF_NONE             = 0;
    public final static int ARREF_ALL              = 1;
    public final static int ARREF_SCHEMA           = 2;
    public final static int ARREF_FILTER           = 3;
    public final static int ARREF_ESCALATION       = 4;
    public final static int ARREF_ACTLINK          = 5;
    public final static int ARREF_CONTAINER        = 6;
    public final static int ARREF_CHAR_MENU        = 7;
    public final static int ARREF_IMAGE            = 8;
    public final static int ARREF_TASK             = 9;
    /**
     * Server object reference types stay at or below 0x7FFF (32767), and application artifact
     * types start at 0x8000 (32768). A type code can therefore be classed by comparing it with
     * this bound.
     */
    public final static int ARREF_LAST_SERVER_OBJ  = 0x7FFF;

    /*
     *  Reference type for application specific artifacts.
     */
    public final static int  ARREF_ICON                                  = 0x8000;
    public final static int  ARREF_SMALL_ICON                            = 0x8001;
    public final static int  ARREF_MAXIMIZE_FORMS                        = 0x8002;
    public final static int  ARREF_APPLICATION_FORMS                     = 0x8003;
    public final static int  ARREF_ABOUT_BOX_IMAGE                       = 0x8004;
    public final static int  ARREF_ABOUT_BOX_FORM                        = 0x8005;
    public final static int  ARREF_NULL_STRING                           = 0x8006;
    public final static int  ARREF_APPLICATION_HELP_EXT                  = 0x8007;
    public final static int  ARREF_APPLICATION_HELP_FILE                 = 0x8008;
    public final static int  ARREF_APPLICATION_PRIMARY_FORM              = 0x8009;
    public final static int  ARREF_APPLICATION_FORM_VUI                  = 0x800a;
    public final static int  ARREF_APPLICATION_DISABLE_BEGIN_TASK        = 0x800b;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT            = 0x800c;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE           = 0x800d;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME            = 0x800e;
    public final static int  ARREF_PACKINGLIST_GUIDE                     = 0x800f;
    public final static int  ARREF_PACKINGLIST_APP                       = 0x8010;
    public final static int  ARREF_PACKINGLIST_PACK                      = 0x8011;
    public final static int  ARREF_GROUP_DATA                            = 0x8012;
    public final static int  ARREF_DISTMAPPING_DATA                      = 0x8013;
    public final static int  ARREF_APPLICATION_HAS_EXT_HELP              = 0x8014;
    public final static int  ARREF_APPLICATION_SUPPORT_FILES             = 0x8015;
    public final static int  ARREF_ACTIVELINK_GUIDE_HAS_QUERY_LIST_LOOP  = 0x8016;
    public final static int  ARREF_ACTIVELINK_GUIDE_QUERY_LIST_LOOP_FIELD= 0x8017;
    public final static int  ARREF_PACKINGLIST_DSOPOOL                   = 0x8018;
    public final static int  ARREF_PACKINGLIST_FILTER_GUIDE              = 0x8019;
    public final static int  ARREF_FLASH_BOARD_DEF                       = 0x801a;
    public final static int  ARREF_FLASH_DATA_SOURCE_DEF                 = 0x801b;
    public final static int  ARREF_FLASH_VARIABLE_DEF                    = 0x801c;
    public final static int  ARREF_WS_PROPERTIES                         = 0x801d;
    public final static int  ARREF_WS_OPERATION                          = 0x801e;
    public final static int  ARREF_WS_ARXML_MAPPING                      = 0x801f;
    public final static int  ARREF_WS_WSDL                               = 0x8020;
    public final static int  ARREF_PACKINGLIST_WEBSERVICE                = 0x8021;
    public final static int  ARREF_WS_PUBLISHING_LOC                     = 0x8022;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME2           = 0x8023;
    public final static int  ARREF_APPLICATION_HELP_EXT2                 = 0x8024;
    public final static int  ARREF_APPLICATION_HELP_FILE2                = 0x8025;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT2           = 0x8026;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE2          = 0x8027;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME3           = 0x8028;
    public final static int  ARREF_APPLICATION_HELP_EXT3                 = 0x8029;
    public final static int  ARREF_APPLICATION_HELP_FILE3                = 0x802a;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT3           = 0x802b;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE3          = 0x802c;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME4           = 0x802d;
    public final static int  ARREF_APPLICATION_HELP_EXT4                 = 0x802e;
    public final static int  ARREF_APPLICATION_HELP_FILE4                = 0x802f;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT4           = 0x8030;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE4          = 0x8031;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME5           = 0x8032;
    public final static int  ARREF_APPLICATION_HELP_EXT5                 = 0x8033;
    public final static int  ARREF_APPLICATION_HELP_FILE5                = 0x8034;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT5           = 0x8035;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE5          = 0x8036;
    public final static int  ARREF_APPLICATION_HELP_LABEL                = 0x8037;
    public final static int  ARREF_APPLICATION_HELP_LABEL2               = 0x8038;
    public final static int  ARREF_APPLICATION_HELP_LABEL3               = 0x8039;
    public final static int  ARREF_APPLICATION_HELP_LABEL4               = 0x803a;
    public final static int  ARREF_APPLICATION_HELP_LABEL5               = 0x803b;
    public final static int  ARREF_WS_XML_SCHEMA_LOC                     = 0x803c;
    public final static int  ARREF_ENTRYPOINT_ORDER                      = 0x803d;
    public final static int  ARREF_ENTRYPOINT_START_ACTLINK              = 0x803e;
    public final static int  ARREF_APP_AUTOLAYOUT_SS                     = 0x803f;
    public final static int  ARREF_APP_FORMACTION_FIELDS                 = 0x8040;
    public final static int  ARREF_ENCAPSULATED_APP_DATA                 = 0x8041;
    public final static int  ARREF_APP_DEFAULT_OBJ_PERMS                 = 0x8043;
    public final static int  ARREF_APP_ADD_FORMACTION_FIELDS             = 0x8044;
    public final static int  ARREF_APP_TABLE_FIXED_HEADER                = 0x8045;
    /**
     * Alias of ARREF_APP_TABLE_FIXED_HEADER, so both names carry 0x8045. A switch cannot list both
     * as cases, since Java rejects duplicate case labels.
     */
    public final static int  ARREF_APP_FORMACTION_RESULTS_LIST_FIXED_HEADER = ARREF_APP_TABLE_FIXED_HEADER;
    public final static int  ARREF_APP_FORMACTION_PAGE_PROPERTIES        = 0x8046;
    public final static int  ARREF_APP_OBJECT_VERSION                    = 0x8047;
    public final static int  ARREF_APP_PACKING_LISTS                     = 0x8048;
    public final static int  ARREF_APP_DATA_MERGE_IMP_QUAL               = 0x8049;
    public final static int  ARREF_APP_DATA_MERGE_IMP_OPTION             = 0x804a;
    /**
     * Upper bound of the reference type space, so application artifact codes run from 0x8000 to
     * 0xffff (65535). Code 0x8042 is not assigned in this list.
     */
    public final static int  ARREF_LAST_RESERVED                         = 0xffff;

    public final static int ARREF_DATA_ARSREF            = 0;
    public final static int ARREF_DATA_EXTREF            = 1;

    /*
     * Container owner type.
     */
    public final static int ARCONOWNER_NONE              = 0;
    public final static int ARCONOWNER_ALL               = 1;
    public final static int ARCONOWNER_SCHEMA            = 2;

    /** Max length of a container label            */
    public final static int ARMAX_CON_LABEL_LEN = 255;

    /** Max length of a container description       */
    public final static int ARMAX_CON_DESCRIPTION_LEN = 2000;

    public static final int AR_SIGNAL_CONFIG_CHANGED         = 1;
    public static final int AR_SIGNAL_GROUP_CACHE_CHANGED    = 2;
    public static final int AR_SIGNAL_LICENSE_CHANGED        = 3;
    public static final int AR_SIGNAL_ALERT_USER_CHANGED     = 4;
    public static final int AR_SIGNAL_DSO_SIGNAL             = 5;
    public static final int AR_SIGNAL_USER_CACHE_CHANGED     = 6;
    public static final int AR_SIGNAL_APPLICATION_SIGNAL     = 7;
    public static final int AR_SIGNAL_ARCHIVE_CHANGED        = 8;
    public static final int AR_SIGNAL_ESCALATION_CHANGED     = 9;
    public static final int AR_SIGNAL_RECACHE                = 10;
    public static final int AR_SIGNAL_COMPUTED_GROUP_CHANGED = 11;
    public static final int AR_SIGNAL_DYNAMIC_PERM_CHANGED   = 12;
    public static final int AR_SIGNAL_FULL_TEXT_PENDING      = 13;

    /* Values to distinguish between writing filter messages either
     * to a file, or passing them back as a status list
     */
    public static final int AR_WRITE_TO_FILE        = 1;
    public static final int AR_WRITE_TO_STATUS_LIST = 2;

    /* Workflow connection types */
    public static final int AR_WORKFLOW_CONN_NONE         = 0;
    public static final int AR_WORKFLOW_CONN_SCHEMA_LIST  = 1;

    /* Qualifier contexts */
    public static final int AR_QUALCONTEXT_DEFAULT        = 0;
    /**
     * Values 1 to 4 match AR_CONTEXT_ACTIVE_LINK through AR_CONTEXT_MENU_DEFS below.
     */
    public final static int AR_QUALCONTEXT_ACTIVE_LINK    = 1;
    public final static int AR_QUALCONTEXT_FILTER         = 2;
    public final static int AR_QUALCONTEXT_ESCALATION     = 3;
    public final static int AR_QUALCONTEXT_MENU_DEFS      = 4;

    public final static int AR_CONTEXT_ACTIVE_LINK              = 1;
    public final static int AR_CONTEXT_FILTER                   = 2;
    public final static int AR_CONTEXT_ESCALATION               = 3;
    public final static int AR_CONTEXT_MENU_DEFS                = 4;
    /**
     * These set-fields and time contexts are not in declaration order: filter is 13, active link
     * 14, and the escalation ones 21 and 29.
     */
    public final static int AR_CONTEXT_ACTIVE_LINK_SETFIELDS    = 14;
    public final static int AR_CONTEXT_FILTER_SETFIELDS         = 13;
    public final static int AR_CONTEXT_ESCALATION_SETFIELDS     = 21;
    public final static int AR_CONTEXT_ESCALATION_TIME          = 29;

    public static final int AR_SESS_CHUNK_RESPONSE_SIZE         = 1;
    public static final int AR_SESS_TIMEOUT_NORMAL              = 2;
    public static final int AR_SESS_TIMEOUT_LONG                = 3;
    public static final int AR_SESS_TIMEOUT_XLONG               = 4;
    public static final int AR_SESS_LOCK_TO_SOCKET_NUMBER       = 5;
    public static final int AR_SESS_POOLED                      = 6;
    public static final int AR_SESS_CLIENT_TYPE                 = 7;
    public static final int AR_SESS_VUI_TYPE                    = 8;
    public static final int AR_SESS_OVERRIDE_PREV_IP            = 9;
    public static final int AR_SESS_API_CMD_LOG                 = 10;
    public static final int AR_SESS_API_RES_LOG                 = 11;
    public static final int AR_SESS_CONTROL_PROP_DESIGN_OVERLAYGROUP      = 12;
    public static final int AR_SESS_CONTROL_PROP_API_OVERLAYGROUP         = 13;

    public static final int AR_GOTO_FIELD_XREF              = 1;
    public static final int AR_GOTO_ABSOLUTE_ORDER          = 2;
    public static final int AR_GOTO_OFFSET_FORWARD          = 3;
    public static final int AR_GOTO_OFFSET_BACKWARD         = 4;

    public final static int AR_CORE_ENTRY_ID             = 1;
    public final static int AR_CORE_SUBMITTER            = 2;
    public final static int AR_CORE_CREATE_DATE          = 3;
    public final static int AR_CORE_ASSIGNED_TO          = 4;
    public final static int AR_CORE_LAST_MODIFIED_BY     = 5;
    public final static int AR_CORE_MODIFIED_DATE        = 6;
    public final static int AR_CORE_STATUS               = 7;
    public final static int AR_CORE_SHORT_DESCRIPTION    = 8;
    public final static int AR_CORE_STATUS_HISTORY       = 15;
    /**
     * A count, not an ID. It is set on its own, so adding or removing an AR_CORE_ constant does
     * not change it.
     */
    public final static int AR_NUM_CORE_FIELDS           = 11;
    /**
     * The AR_CORE_ IDs here (1 to 8, 15 and 16) all lie at or below 99, while AR_CORE_RECORD_ID
     * (379) lies above it.
     */
    public final static int AR_MAX_CORE_FIELD_ID         = 99;

    public final static int AR_CORE_NOTIFIER_LISTENING   = 16;

    public final static int AR_CORE_RECORD_ID = 379;

    /**
     * Declared long although 536870911 (2^29 - 1) fits in an int. Comparisons with an int ID
     * promote to long, and storing it into an int needs a cast. From 450000151 to 536870911 the
     * range holds 86870761 values if both ends count.
     */
    public final static long  AR_MAX_RESERVED_FIELD_ID   = 536870911L;
    public final static int   AR_MIN_RESERVED_FIELD_ID   = 450000151;

    /**
     * 99, 98 and 97 fall inside the core ID range that ends at AR_MAX_CORE_FIELD_ID, and 99 equals
     * that maximum.
     */
    public static final int AR_RESERV_WEIGHT             = 99;
    public static final int AR_LIKE_ID                   = 98;
    public static final int AR_SET_DEFAULTS_ID           = 97;
    public final static int AR_RESERV_USER_NAME          = 101;
    public final static int AR_RESERV_PASSWORD           = 102;
    public final static int AR_RESERV_EMAIL              = 103;
    public final static int AR_RESERV_GROUP_LIST         = 104;
    public final static int AR_RESERV_GROUP_NAME         = 105;
    public final static int AR_RESERV_GROUP_ID           = 106;
    public final static int AR_RESERV_GROUP_TYPE         = 107;
    public final static int AR_RESERV_USER_NOTIFY        = 108;
    public final static int AR_RESERV_LICENSE_TYPE       = 109;
    public final static int AR_RESERV_LIC_FULL_TEXT      = 110;
    public final static int AR_RESERV_LIC_RESERVED1      = 111;
    public final static int AR_RESERV_ASSIGNED_GROUP     = 112;
    public final static int AR_RESERV_LIC_ASSET          = 113;
    public final static int AR_RESERV_LIC_CHANGE         = 114;
    public final static int AR_RESERV_GROUP_FLOATING_LIC = 115;
    public final static int AR_RESERV_GROUP_FLOATING_FTS_LIC = 116;
    public final static int AR_RESERV_AUTH_USER_NAME     = 117;
    public final static int AR_RESERV_AUTH_STRING        = 118;
    public final static int AR_RESERV_COMPUTED_GROUP_LIST = 119;
    public final static int AR_RESERV_GROUP_CATEGORY     = 120;
    public final static int AR_RESERV_COMPUTED_GROUP_QUAL = 121;
    public final static int AR_RESERV_APP_LICENSE        = 122;
    public final static int AR_RESERV_ENCRYPTED_STRING   = 123;
    public final static int AR_RESERV_FORCE_PWD_CHANGE   = 124;
    public final static int AR_RESERV_PWD_CHANGE_CONFIRM = 125;
    public final static int AR_RESERV_LAST_PWD_CHANGE    = 126;
    public final static int AR_RESERV_NUM_WARN_DAYS      = 127;
    public final static int AR_RESERV_NUM_DAYSTOEXPIRE   = 128;
    public final static int AR_RESERV_ZTEMP              = 129;
    public final static int AR_RESERV_TEMP_RESULT        = 130;
    /**
     * Both 490000000 and the object ID 490000100 fall between AR_MIN_RESERVED_FIELD_ID and
     * AR_MAX_RESERVED_FIELD_ID.
     */
    public final static int AR_RESERV_INSTANCE_ID        = 490000000;
    public final static int AR_RESERV_OBJECT_ID          = 490000100;

    /* message catalog qualification fields */
    public final static int ARMC_RESERV_MESSAGE_CAT_STATUS           = 7;
    /**
     * Status and name reuse 7 and 8, the same IDs as AR_CORE_STATUS and AR_CORE_SHORT_DESCRIPTION.
     */
    public final static int ARMC_RESERV_MESSAGE_CAT_NAME             = 8;
    public final static int ARMC_RESERV_MESSAGE_CAT_MSG_TYPE         = 150;
    public final static int ARMC_RESERV_MESSAGE_CAT_FLD_ID_OR_MSG_NUM= 151;
    public final static int ARMC_RESERV_MESSAGE_CAT_LOCALE           = 152;
    public final static int ARMC_RESERV_MESSAGE_CAT_RETURN_TYPE      = 155;
    public final static int ARMC_RESERV_MESSAGE_CAT_MSG_TEXT         = 156;
    public final static int ARMC_RESERV_MESSAGE_CAT_BIN_ATTACH_POOL  = 157;
    public final static int ARMC_RESERV_MESSAGE_CAT_BIN_ATTACH_FLD   = 158;
    public final static int ARMC_RESERV_MESSAGE_CAT_APPL_TAG         = 159;

    /* locale related reserved fields */
    public final static int AR_RESERV_LOCALE_LOCALIZED_SCHEMA   = 160;
    public final static int AR_RESERV_LOCALE_MSG_TYPE_MENU      = 161;
    public final static int AR_RESERV_LOCALE_BIN_ATTACH_LABEL   = 162;
    public final static int AR_RESERV_LOCALE_LOC_SEARCH_CRIT_LABEL = 163;
    public final static int AR_RESERV_LOCALE_RETURNED_VALUE_LABEL = 164;
    public final static int AR_RESERV_SETFIELD_SCHEMA_NAME      = 170;
    public final static int AR_RESERV_FTS_FORM_SEARCH           = 178;

    /* reserved GUID field */
    public static final int AR_RESERV_GUID                      = 179;
}
