/*
 * Constants for the plugin bridge: configuration file keys and their "T"/"F" values, an RPC
 * program number with two flag bits, login result codes, license types, notify mechanisms and a
 * run of authentication property ids. The interface declares only constants and no methods, so
 * implementing it or importing it statically makes the names available unqualified.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

public interface BridgePluginConstants
{
	//Key and Values stored in config files
	public static final String  AR_CONFIG_KEY_STRING_PLUGIN_PORT            = "Plugin-Port";
	public static final String  AR_CONFIG_KEY_STRING_REG_WITH_PORTMAPPER    = "Register-With-Portmapper";
	public static final String  AR_CONFIG_KEY_STRING_SERVER_NAME			= "Server-Name";
	public static final String  AR_CONFIG_KEY_STRING_DOMAIN_NAME          	= "Domain-Name";
	public static final String  AR_CONFIG_KEY_STRING_PLUGIN_PASSWORD        = "Plugin-Password";
	public static final String  AR_CONFIG_KEY_STRING_SERVER_CONNECT_NAME	= "Server-Connect-Name";
	
	/**
	 * Boolean settings are stored as the single letters "T" and "F", not as "true" and "false".
	 */
	public static final String  AR_CONFIG_VAL_STRING_TRUE					= "T";
	public static final String  AR_CONFIG_VAL_STRING_FALSE					= "F";
	
	public static final String	AR_PLUGIN_USER_DEFAULT_K					= "AR_PLUGIN_USER_DEFAULT_K";
	
	public static final int 	AR_AREA_PROGRAM_NUMBER                      = 390695; 
	/**
	 * These two are separate bits, so they can be combined with a bitwise OR: both set gives
	 * 0x00000003.
	 */
	public static final int 	AR_AREA_VERIFY_LOGIN                        = 0x00000001;
	public static final int 	AR_AREA_NEED_SYNC                           = 0x00000002;
	
	public static final int		AR_ENC_PLUGIN_PASSWORD_LENGTH				= 120;
	
	/**
	 * The login results run 0 to 3. Only 0 means success; the other three are distinct failure
	 * outcomes.
	 */
	public static final int		AREA_LOGIN_SUCCESS	        				= 0;
	public static final int 	AREA_LOGIN_UNKNOWN_USER						= 1;
	public static final int 	AREA_LOGIN_FAILED							= 2;
	public static final int 	AREA_LOGIN_LOCK_OUT							= 3;	    
	
	
	/**
	 * License types are sequential values, not bit flags: RESTRICTED_READ (3) is its own type, not
	 * FIXED | FLOATING.
	 */
	public static final int AR_LICENSE_TYPE_NONE                                = 0x0000;
	public static final int AR_LICENSE_TYPE_FIXED                               = 0x0001;
	public static final int AR_LICENSE_TYPE_FLOATING                            = 0x0002;
	public static final int AR_LICENSE_TYPE_RESTRICTED_READ                     = 0x0003;
	
	
	public static final int AR_NOTIFY_NONE = 0x0000;
	public static final int AR_NOTIFY_VIA_NOTIFIER = 0x0001;
	public static final int AR_NOTIFY_VIA_EMAIL = 0x0002;
	/**
	 * VIA_DEFAULT equals VIA_NOTIFIER | VIA_EMAIL numerically, so code that tests bits instead of
	 * comparing for equality cannot tell them apart.
	 */
	public static final int AR_NOTIFY_VIA_DEFAULT = 0x0003;
	
	/**
	 * Property ids run contiguously from 0x00 to 0x11, so they can index an array directly.
	 */
	public static final int AR_AUTH_PROP_NONE                          =0x00;
	public static final int AR_AUTH_PROP_NAME                          =0x01; 
	public static final int AR_AUTH_PROP_PASSWORD                      =0x02;
	public static final int AR_AUTH_PROP_LICENSE_TYPE                  =0x03;
	public static final int AR_AUTH_PROP_LICENSE_FTS                   =0x04;
	public static final int AR_AUTH_PROP_LICENSE_RES1                  =0x05;
	public static final int AR_AUTH_PROP_GROUPS                        =0x06;
	public static final int AR_AUTH_PROP_EMAIL                         =0x07;
	public static final int AR_AUTH_PROP_STATUS                        =0x08;
	public static final int AR_AUTH_PROP_MESSAGE_TEXT                  =0x09;
	public static final int AR_AUTH_PROP_NETWORK_ADDR                  =0x0A;
	public static final int AR_AUTH_PROP_NOTIFY_MECH                   =0x0B;
	public static final int AR_AUTH_PROP_LOG_TEXT                      =0x0C;
	public static final int AR_AUTH_PROP_MOD_TIME                      =0x0D;
	public static final int AR_AUTH_PROP_AUTH_STRING                   =0x0E;
	public static final int AR_AUTH_PROP_LICENSE_APPS                  =0x0F;
	public static final int AR_AUTH_PROP_BSM_AUTH                      =0x10;
	public static final int AR_AUTH_PROP_CLIENT_TYPE                   =0x11;
	/**
	 * MAX aliases the last id (0x11 = 17), so an array indexed by property id needs MAX + 1 = 18
	 * slots, and a new property must also move MAX.
	 */
	public static final int AR_AUTH_MAX_PROP = AR_AUTH_PROP_CLIENT_TYPE;
}
