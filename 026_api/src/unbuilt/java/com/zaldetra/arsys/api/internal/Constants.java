/*
 * Integer constants: consecutive session ids 1955 to 1960, control property indexes 0 to 2, and
 * MIN/MAX pairs that bound two reserved ranges of field ids.
 */
package com.zaldetra.arsys.api.internal;

public interface Constants {
	public static final int AR_SESS_TRY_UNENCRYPTED_PASSWORD         = 1955;
	public static final int AR_SESS_LAST_COUNT                       = 1956;
	public static final int AR_SESS_LAST_ID                          = 1957;
	public static final int AR_SESS_USING_PRIVATE_SERVER             = 1958;
	public static final int AR_SESS_OBJSTR_SESSION_CONTEXT           = 1959;
	public static final int AR_SESS_CLIENT_GUID                      = 1960;

	public static final int AR_CONTROL_PROP_USER_AUTHINFO			 = 0;
	public static final int AR_CONTROL_PROP_IMPERSONATED_USER	     = 1;
	public static final int AR_CONTROL_PROP_CLIENT_AUTHINFO	         = 2;
	
	/**
	 * Each pair spans one million ids, e.g. 1000000 to 1999999, and the window range starts
	 * 2000000 higher.
	 */
	public static final int AR_RESERV_GLOBAL_FIELDS_MIN		         = 1000000;
	public static final int AR_RESERV_GLOBAL_FIELDS_MAX		         = 1999999;
	public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MIN       = 3000000;
	public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MAX       = 3999999;
}
