/*
 * Holds shared integer codes as constants on an interface. It holds a run of consecutive session
 * codes from 1955 to 1962, three control-property codes from 0 to 2, one object-property code, and
 * two min/max pairs that bound reserved field ranges.
 */
package com.zaldetra.arsys.api.internal;

public interface Constants {
    public static final int AR_SESS_TRY_UNENCRYPTED_PASSWORD = 1955;
    public static final int AR_SESS_LAST_COUNT = 1956;
    public static final int AR_SESS_LAST_ID = 1957;
    public static final int AR_SESS_USING_PRIVATE_SERVER = 1958;
    public static final int AR_SESS_OBJSTR_SESSION_CONTEXT = 1959;
    public static final int AR_SESS_CLIENT_GUID = 1960;
    public static final int AR_SESS_CONTROL_PROP_DESIGN_OVERLAYGROUP = 1961;
    public static final int AR_SESS_CONTROL_PROP_API_OVERLAYGROUP = 1962;
    public static final int AR_CONTROL_PROP_USER_AUTHINFO = 0;
    public static final int AR_CONTROL_PROP_IMPERSONATED_USER = 1;
    public static final int AR_CONTROL_PROP_CLIENT_AUTHINFO = 2;
    public static final int AR_OPROP_TRANSACTION_HANDLE_ID = 60037;
    /**
     * Each range includes both of its ends. For example, 1000000 and 1999999 both fall in the
     * global range, while 2000000 falls outside it and below the window range, which starts at
     * 3000000.
     */
    public static final int AR_RESERV_GLOBAL_FIELDS_MIN = 1000000;
    public static final int AR_RESERV_GLOBAL_FIELDS_MAX = 1999999;
    public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MIN = 3000000;
    public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MAX = 3999999;
}
