package com.zaldetra.arsys.pluginsvr.plugins;

/**
 * Fields declared without public are still public, static and final, since every interface field
 * is.
 */
public interface BridgePluginConstants {

    /**
     * These strings are the configuration key names themselves, so changing the text changes which
     * entry is meant.
     */
    public static final String AR_CONFIG_KEY_STRING_PLUGIN_PORT             = "Plugin-Port";
    public static final String AR_CONFIG_KEY_STRING_REG_WITH_PORTMAPPER     = "Register-With-Portmapper";
    public static final String AR_CONFIG_KEY_STRING_SERVER_NAME             = "Server-Name";
    public static final String AR_CONFIG_KEY_STRING_DOMAIN_NAME             = "Domain-Name";
    public static final String AR_CONFIG_KEY_STRING_PLUGIN_PASSWORD         = "Plugin-Password";
    public static final String AR_CONFIG_KEY_STRING_SERVER_CONNECT_NAME     = "Server-Connect-Name";

    /**
     * Boolean config entries are written as these single letters rather than as "true" and
     * "false".
     */
    static final String AR_CONFIG_VAL_STRING_TRUE                           = "T";
    static final String AR_CONFIG_VAL_STRING_FALSE                          = "F";

    public static final String AR_PLUGIN_USER_DEFAULT_PASSWORD              = "<PLUGIN_USER_DEFAULT_PASSWORD>";

    static final int AR_AREA_PROGRAM_NUMBER             = 390695;
    static final int AR_AREA_VERIFY_LOGIN               = 1;
    public static final int AR_AREA_NEED_SYNC           = 2;
    static final int AR_ENC_PLUGIN_PASSWORD_LENGTH      = 120;

    // Login return codes
    static final int AREA_LOGIN_SUCCESS       = 0;   /* Authentication was successful  */
    /**
     * Only 0 above means success; every code from 1 up is a kind of failure.
     */
    static final int AREA_LOGIN_UNKNOWN_USER  = 1;   /* Authentication failed, unknown user */
    static final int AREA_LOGIN_FAILED        = 2;   /* Authentication failed, generic error code */
    static final int AREA_LOGIN_LOCK_OUT      = 3;   /* The user's account is locked (intruder detected)  */

    // License types
    static final int AR_LICENSE_TYPE_NONE        = 0;
    /**
     * Type 0 above means no license. Values of AR_AUTH_PROP_LICENSE_TYPE are drawn from this list.
     */
    static final int AR_LICENSE_TYPE_FIXED       = 1;
    static final int AR_LICENSE_TYPE_FLOATING    = 2;
    static final int AR_LICENSE_TYPE_RESTRICTED_READ      = 3;

    // notification code
    static final int AR_NOTIFY_NONE                                 = 0;       // do not notify
    static final int AR_NOTIFY_VIA_NOTIFIER                         = 1;       // send the alert through notify
    static final int AR_NOTIFY_VIA_EMAIL                            = 2;       // send the alert as an email message
    static final int AR_NOTIFY_VIA_DEFAULT                          = 3;       // send the alert according to the defult mechanism
    // Auth prop ID constants .
    static final int AR_AUTH_PROP_NONE                              = 0;       /*  zero safe non property */
    /**
     * Property ids run from 1 to AR_AUTH_MAX_PROP, with 0 meaning no property.
     */
    static final int AR_AUTH_PROP_NAME                              = 1;      /*  user ID  */
    static final int AR_AUTH_PROP_PASSWORD                          = 2;      /*  user password  */
    static final int AR_AUTH_PROP_LICENSE_TYPE                      = 3;      /*  user license property, look at AR_LICENSE_TYPE_  */
    static final int AR_AUTH_PROP_LICENSE_FTS                       = 4;      /*  license type FTS, look at AR_FTS_LICENSE_  */
    static final int AR_AUTH_PROP_LICENSE_RES1                      = 5;      /*  reserved, should be zero  */
    static final int AR_AUTH_PROP_GROUPS                            = 6;      /*  groups the user belong to  */
    static final int AR_AUTH_PROP_EMAIL                             = 7;      /*  user email adderss  */

    static final int AR_AUTH_PROP_STATUS                            = 8;      /*  user status code, see AR_AUTH_INFO_FAIL_CODE_  */

    static final int AR_AUTH_PROP_MESSAGE_TEXT                      = 9;      /*  property text passed to the client */

    static final int AR_AUTH_PROP_NETWORK_ADDR                      = 10;      /*  Network address to finger city location */

    static final int AR_AUTH_PROP_NOTIFY_MECH                       = 11;      /*  notification mechanism used  */

    static final int AR_AUTH_PROP_LOG_TEXT                          = 12;      /*  login system specific log text used by a plugin */

    static final int AR_AUTH_PROP_MOD_TIME                          = 13;      /* (Ar_TIMESTAMP_DATA) */

    static final int AR_AUTH_PROP_AUTH_STRING                       = 14;      /* Portal string received from web server encrypted with the shared secret key between AR server and Portal */
    static final int AR_AUTH_PROP_LICENSE_APPS                      = 15;
    static final int AR_AUTH_PROP_BSM_AUTH                          = 16;
    static final int AR_AUTH_PROP_CLIENT_TYPE                       = 17;
    /**
     * Equals the highest id above, so adding a property means raising it to the new id.
     */
    static final int AR_AUTH_MAX_PROP                               = 17;

}
