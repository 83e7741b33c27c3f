/*
 * Defines shared integer codes for the plugin server. It covers field value data types from 0 to
 * 14, three call codes for the encryption handshake, server info keys for encryption settings, a
 * call flag, four plugin log levels and three plugin property ids. Values repeat across groups: 1
 * is a keyword data type, a warning log level and the username property. A bare number is
 * therefore read only in the context of the group it belongs to.
 */
package com.zaldetra.arsys.pluginsvr;

public class ARPluginConstants {

    /**
     * Data types of field values.
     */
    public static final int     AR_DATA_TYPE_NULL                = 0;
    public static final int     AR_DATA_TYPE_KEYWORD             = 1;
    public static final int     AR_DATA_TYPE_INTEGER             = 2;
    public static final int     AR_DATA_TYPE_REAL                = 3;
    public static final int     AR_DATA_TYPE_CHAR                = 4;
    public static final int     AR_DATA_TYPE_DIARY               = 5;	
    public static final int     AR_DATA_TYPE_ENUM                = 6;
    public static final int     AR_DATA_TYPE_TIME                = 7;
    public static final int     AR_DATA_TYPE_BITMASK             = 8;
    public static final int     AR_DATA_TYPE_BYTES               = 9;
    public static final int     AR_DATA_TYPE_DECIMAL             = 10;
    public static final int     AR_DATA_TYPE_ATTACH              = 11;
    public static final int     AR_DATA_TYPE_CURRENCY            = 12;
    public static final int     AR_DATA_TYPE_DATE                = 13;
    /**
     * The data type codes run without gaps from 0 to 14.
     */
    public static final int     AR_DATA_TYPE_TIME_OF_DAY         = 14;
	
	/**
	 * Call to obtain the encryption info.
	 */
	public static final int ArEsGetEncryptInfo                 	= 0x10;
	
	/**
	 * Call that starts the session key exchange.
	 */
	public static final int ArEsKeyExchangeBegin               	= 0x11;
	/**
	 * Call that finishes the session key exchange.
	 */
	public static final int ArEsKeyExchangeFinal               	= 0x12;

	/**
	 * These server info keys run from 0x81 to 0x86, with one more at 0xA8. None of them overlaps
	 * the call codes 0x10 to 0x12.
	 */
	public static final int AR_SERVER_INFO_ENC_PUB_KEY 			= 0x81;
	public static final int AR_SERVER_INFO_ENC_PUB_KEY_EXP 		= 0x82;
	public static final int AR_SERVER_INFO_ENC_DATA_KEY_EXP 	= 0x83;
	public static final int AR_SERVER_INFO_ENC_DATA_ENCR_ALG 	= 0x84;
	public static final int AR_SERVER_INFO_ENC_SEC_POLICY 		= 0x85;
	public static final int AR_SERVER_INFO_ENC_SESS_H_ENTRIES 	= 0x86;
	public static final int AR_SERVER_INFO_ENC_PUB_KEY_ALG 		= 0xA8;
	/**
	 * A single bit above every other call and info code defined here.
	 */
	public static final int AR_ENCRYPTED_CALL 					= 0x8000;
	/**
	 * Log levels rise with severity from 0 to 3. For example, a test such as level >=
	 * PLUGIN_LOG_LEVEL_ERROR takes both error and fatal.
	 */
	public static final int PLUGIN_LOG_LEVEL_INFO 				= 0;
	public static final int PLUGIN_LOG_LEVEL_WARNING 			= 1;
	public static final int PLUGIN_LOG_LEVEL_ERROR 				= 2;
	public static final int PLUGIN_LOG_LEVEL_FATAL 				= 3;
	/**
	 * Property ids start at 1 and reuse values of the data type and log level codes.
	 */
	public static final int AR_PLUGIN_PROP_USERNAME 			= 1;
	public static final int AR_PLUGIN_PROP_AUTHSTRING 			= 2;
	public static final int AR_PLUGIN_PROP_USERGUID 			= 3;

}
