package com.zaldetra.arsys.api.internal;

/** 
* @class Constants
*
* Internal constants.
*
*/
public interface Constants {
    // session variables
    int AR_SESS_TRY_UNENCRYPTED_PASSWORD = 1955;
    int AR_SESS_LAST_COUNT = 1956;
    int AR_SESS_LAST_ID = 1957;
    int AR_SESS_USING_PRIVATE_SERVER = 1958;
    int AR_SESS_OBJSTR_SESSION_CONTEXT = 1959;
    int AR_SESS_CLIENT_GUID = 1960;
    // control properties user auth info object property code
    int AR_CONTROL_PROP_USER_AUTHINFO = 0;
    // control properties impersonated user object property code
    int AR_CONTROL_PROP_IMPERSONATED_USER = 1;
    // control properties client auth info object property code
    int AR_CONTROL_PROP_CLIENT_AUTHINFO = 2;
    // api transaction handle id object property
    int AR_OPROP_TRANSACTION_HANDLE_ID = 60037;
    // global reserved Fields
    int AR_RESERV_GLOBAL_FIELDS_MIN = (1*1000000);
    /**
     * Global reserved field ids run from 1,000,000 to 1,999,999 inclusive.
     */
    int AR_RESERV_GLOBAL_FIELDS_MAX = ((2*1000000)-1);
    /**
     * Window global field ids run from 3,000,000 to 3,999,999, so ids from 2,000,000 to 2,999,999
     * fall in neither reserved range.
     */
    int AR_RESERV_WINDOW_GLOBAL_FIELDS_MIN = (3*1000000);
    int AR_RESERV_WINDOW_GLOBAL_FIELDS_MAX = ((4*1000000)-1);
}
