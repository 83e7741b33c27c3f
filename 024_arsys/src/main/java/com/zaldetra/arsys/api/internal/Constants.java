/*
 * Declares shared integer constants: consecutive session identifiers, zero-based control property
 * codes, one RPC property code, a cleanup period in milliseconds, two reserved ID ranges and RPC
 * version numbers; any class implementing or importing the interface reads them.
 */
package com.zaldetra.arsys.api.internal;

public interface Constants
{
    /**
     * The session identifiers run consecutively from 1955 to 1962, and each must stay distinct so
     * no two names share a value.
     */
    public static final int AR_SESS_TRY_UNENCRYPTED_PASSWORD = 1955;
    public static final int AR_SESS_LAST_COUNT = 1956;
    public static final int AR_SESS_LAST_ID = 1957;
    public static final int AR_SESS_USING_PRIVATE_SERVER = 1958;
    public static final int AR_SESS_OBJSTR_SESSION_CONTEXT = 1959;
    public static final int AR_SESS_CLIENT_GUID = 1960;
    public static final int AR_SESS_CONTROL_PROP_DESIGN_OVERLAYGROUP_D = 1961;
    public static final int AR_SESS_CONTROL_PROP_API_OVERLAYGROUP_D = 1962;

    /**
     * The control property codes run from 0 to 8; the 0x and 0X prefixes are both valid Java
     * hexadecimal literals, so 0X0002 equals 2.
     */
    public static final int AR_CONTROL_PROP_USER_AUTHINFO = 0x0000;
    public static final int AR_CONTROL_PROP_IMPERSONATED_USER = 0x0001;
    public static final int AR_CONTROL_PROP_CLIENT_AUTHINFO = 0X0002;
    public static final int AR_CONTROL_PROP_AUTH_TOKEN = 0X0003;    
    public static final int AR_CONTROL_PROP_CUSTOM_GROUP_LIST = 0X0004;    
    public static final int AR_CONTROL_PROP_ENABLE_AUTH_TOKEN_VALIDATION = 0X0005;    
    public static final int AR_CONTROL_PROP_CORE_ID = 0X0006;
    public static final int AR_CONTROL_PROP_COUNTER = 0X0007;
    public static final int AR_CONTROL_PROP_IS_COUNTER_LOCKED = 0X0008;

    /**
     * RPC API property
     */
    public static final int AR_OPROP_TRANSACTION_HANDLE_ID = 0x0000EA85;

    /*
     * Period in milliseconds of the check for CMTs that have timed out.
     */
    public static final int CMT_TIMEOUT_CLEANUP_PERIOD = 60000;
    
    /** AR Reserved IDs */
    public static final int AR_RESERV_GLOBAL_FIELDS_MIN = 1000000;
    /**
     * Counting both bounds, each reserved range holds 1999999 - 1000000 + 1 = 1000000 IDs, and
     * 2000000 to 2999999 lies outside both ranges.
     */
    public static final int AR_RESERV_GLOBAL_FIELDS_MAX = 1999999;
    public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MIN = 3000000;
    public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MAX = 3999999;
    
    /**
     * These are listed out of numeric order, but any comparison uses their values, giving 17 < 18
     * < 23.
     */
    public static final int AR_SERVER_RPC_VERSION_18 = 18;
    public static final int AR_SERVER_RPC_VERSION_17 = 17;
    public static final int AR_SERVER_RPC_VERSION_23 = 23;

}
