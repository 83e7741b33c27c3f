/*
 * Gathers integer timeout values as compile-time constants. Several form default, minimum and
 * maximum sets, such as the alert send bounds of 1, 7 and 300.
 */
package com.zaldetra.arsys.domain.constants;

public class TimeoutConfig
{
	public static final int AR_FILTER_API_RPC_TIMEOUT = 40;
	public static final int AR_PLUGIN_RPC_TIMEOUT = 120;
	public static final int AR_MAX_RPC_TIMEOUT = 600;

	public static final int AR_SENDMAIL_TIMEOUT = 10;

	public static final int AR_ALERT_SEND_TIMEOUT_MIN = 1;
	public static final int AR_ALERT_SEND_TIMEOUT_DFLT = 7;
	public static final int AR_ALERT_SEND_TIMEOUT_MAX = 300;

	public static final int AR_FILTER_TIMEOUT_DEFAULT = 5;
	public static final int AR_FILTER_TIMEOUT_MAX = 60;
	public static final int AR_FILTER_API_RPC_TIMEOUT_MAX = 300;

	public static final int AR_PROC_TIMEOUT_MIN = 1;
	public static final int AR_PROC_TIMEOUT_MAX = 60;

	public final static int AR_SOCKET_OP_TIMEOUT = 90;

	public static final int AR_EA_RPC_TIMEOUT = 40;

	public static final int AR_RECACHE_IDLE_TIMEOUT = 900;
	public static final int AR_RECACHE_ESCL_TIMEOUT = 300;

	public static final int AR_EXT_DELAYED_START_TIMEOUT = 300;

    public static final int AR_RPC_EXT_INITIALIZATION_DELAY_AR_START_TIMEOUT =  300;
    public static final int AR_RPC_EXT_REGISTRATION_TIMEOUT = 300;

    public static final int AR_FTS_FILTER_API_RPC_TIMEOUT = 1800;
    public static final int AR_FTS_FILTER_API_RPC_TIMEOUT_MAX = 3600;

	/**
	 * Is private so the class is never instantiated and serves only to hold its static constants.
	 */
	private TimeoutConfig()
	{
	}
}
