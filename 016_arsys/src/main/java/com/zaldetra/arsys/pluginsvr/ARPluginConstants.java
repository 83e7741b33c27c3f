/*
 * Holds the numeric and string constants used by the plugin server: RPC call numbers, server-info
 * ids, value data types, log levels, plugin property ids, internal request and signal codes,
 * configuration key names, and field ids. Many of these are compared against, or written into, RPC
 * data, as in ARGenericCallRouter's signal mapping and encryption-info replies, so their values
 * carry the meaning, not their names.
 */
package com.zaldetra.arsys.pluginsvr;

public class ARPluginConstants
{
    /**
     * Call numbers of the three encryption handshake calls, numbered 16 to 18.
     */
    public static final int ArEsGetEncryptInfo = 16;
    public static final int ArEsKeyExchangeBegin = 17;
    public static final int ArEsKeyExchangeFinal = 18;

    // flag used for commands that are encrypted calls
    public static final int AR_ENCRYPTED_CALL = 32768;

    /**
     * These seven ids are the cases ArEsGetEncryptInfo answers. Ids 129 to 134 are contiguous, the
     * public key algorithm id is 168, and any other id is answered with data type 0.
     */
    public static final int AR_SERVER_INFO_ENC_PUB_KEY = 129;    /* binary data */
    public static final int AR_SERVER_INFO_ENC_PUB_KEY_EXP = 130;
    public static final int AR_SERVER_INFO_ENC_DATA_KEY_EXP = 131;
    public static final int AR_SERVER_INFO_ENC_DATA_ENCR_ALG = 132;
    public static final int AR_SERVER_INFO_ENC_SEC_POLICY = 133;
    public static final int AR_SERVER_INFO_ENC_SESS_H_ENTRIES = 134;
    public static final int AR_SERVER_INFO_ENC_PUB_KEY_ALG = 168;

    /**
     * ArEsGetEncryptInfo uses BYTES for the public key, INTEGER for every other known id, and 0,
     * which equals NULL here, for unknown ids.
     */
    public static final int AR_DATA_TYPE_NULL = 0;
    public static final int AR_DATA_TYPE_KEYWORD = 1;
    public static final int AR_DATA_TYPE_INTEGER = 2;
    public static final int AR_DATA_TYPE_REAL = 3;
    public static final int AR_DATA_TYPE_CHAR = 4;
    public static final int AR_DATA_TYPE_DIARY = 5;
    public static final int AR_DATA_TYPE_ENUM = 6;
    public static final int AR_DATA_TYPE_TIME = 7;
    public static final int AR_DATA_TYPE_BITMASK = 8;
    public static final int AR_DATA_TYPE_BYTES = 9;
    public static final int AR_DATA_TYPE_DECIMAL = 10;
    public static final int AR_DATA_TYPE_ATTACH = 11;
    public static final int AR_DATA_TYPE_CURRENCY = 12;
    public static final int AR_DATA_TYPE_DATE = 13;
    public static final int AR_DATA_TYPE_TIME_OF_DAY = 14;

    /**
     * Levels rise with severity, from 0 for info to 3 for fatal.
     */
    public static final int PLUGIN_LOG_LEVEL_INFO = 0;
    public static final int PLUGIN_LOG_LEVEL_WARNING = 1;
    public static final int PLUGIN_LOG_LEVEL_ERROR = 2;
    public static final int PLUGIN_LOG_LEVEL_FATAL = 3;

    /**
     * Property ids run from 1 to 9, one per plugin property.
     */
    public static final int AR_PLUGIN_PROP_USERNAME = 1;
    public static final int AR_PLUGIN_PROP_AUTHSTRING = 2;
    public static final int AR_PLUGIN_PROP_USERGUID = 3;
    public static final int AR_PLUGIN_PROP_RUNBYESCALATION = 4;
    public static final int AR_PLUGIN_PROP_CORE_ID = 5;
    public static final int AR_PLUGIN_PROP_COUNTER = 6;
    public static final int AR_PLUGIN_PROP_AR_SERVER_NAME = 7;
    public static final int AR_PLUGIN_PROP_AR_SERVER_TCD_PORT = 8;
    public static final int AR_PLUGIN_PROP_AR_SERVER_CONFIGURATION_NAME = 9;

    // config options change requests
    public static final int AR_INTERNAL_REQ_CONFIG = 10005;
    /**
     * Follows AR_INTERNAL_REQ_CONFIG directly at 10006.
     */
    public static final int AR_INTERNAL_REQ_PLUGIN_CONFIG = 10006;

    /**
     * ArEsSignal passes these two signal types through unchanged and maps every other type to
     * AR_INTERNAL_REQ_CONFIG.
     */
    public static final int AR_INTERNAL_REQ_SIGNAL_PLUGIN_RESTART = 10019;
    public static final int AR_INTERNAL_REQ_SIGNAL_DUMP_ALWAYS_ON_BUFFER = 10020;
    public static final String AR_PLUGIN_SVR_NAME = "pluginSvrName";
    /**
     * These three server-info ids are not in order: 480, 493 and 449.
     */
    public static final int AR_SERVER_INFO_COMMON_LOGGING_ROOT_PATH = 480;
    public static final int AR_SERVER_INFO_CONTAINER_MODE = 493;
    public static final int AR_SERVER_INFO_IS_READ_ONLY_DB = 449;

    /**
     * String keys, unlike the integer ids above.
     */
    public static final String CCS_KEY_ARSERVER_NAME = "Server-Name";
    public static final String CCS_KEY_ARSERVER_CONNECT_NAME = "Server-Connect-Name";
    public static final String CCS_KEY_ARSERVER_PORT = "TCD-Specific-Port";
    public static final String CCS_KEY_ARSERVER_CONFIG_NAME = "Configuration-Name";

    /**
     * Key names, not values.
     */
    public static final String PLUGIN_RPC_CALL_START_TIME = "pluginRpcCallStartTime";
    public static final String PLUGIN_RPC_TIME_SPENT_IN_QUEUE_IN_MILLIS = "pluginRpcTimeSpentInQueueInMillis";

    /**
     * A String.format template that takes three string arguments, with the literal "// :q" text
     * placed before the third.
     */
    public static final String PLUGIN_QUEUE_TIME_LOG_FORMAT = "plugin name: %s method called %s // :q %s";

    public static final String AR_APPLICATION_ID = "<AR_APPLICATION_ID>";

    // Application_Properties field ids
    public static final int FIELD_ID_SHARE_APP_PROP_GUID         = 400081600;
    /**
     * Consecutive ids in this form are 100 apart: 400081600, 400081700 and 400081800.
     */
    public static final int FIELD_ID_SHARE_APP_PROP_PROP_NAME    = 400081700;
    public static final int FIELD_ID_SHARE_APP_PROP_PROP_VAL     = 400081800;

    //Form containing all the applications properties
    public static final String AR_SERVER_SHARE_APPLICATION_PROPERTIES_FORM = "SHARE:Application_Properties";

    /**
     * A single colon.
     */
    public static final String TRACE_ID_SEPARATOR = ":";

    public static final String LOG4J_PATTERN_TRACEID_KEY = "traceId";
}
