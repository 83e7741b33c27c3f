package com.zaldetra.arsys.common.utils;

/**
 * Fields in an interface are implicitly public, static and final, so implementing classes use
 * these names unqualified.
 */
public interface ARConstantsBase {

    static final String DEFAULT_CHARSET = "UTF-8";
    static final String HANDSHAKE_CHARSET = "windows-1252";
    static final int DEFAULT_CHARSET_CODE = 0x41;
    static final String DEFAULT_CUSTOM_DATE_FORMAT = "";
    static final String DEFAULT_CUSTOM_TIME_FORMAT = "";
    static final String DEFAULT_TIMEZONE = "";
    static final String DEFAULT_LOCALE = "";
    /**
     * The Java literal is a single backslash character.
     */
    static final String DEFAULT_SEPERATORS = "\\";
    
    static final int ONC_RPC_RETRY = 2;
    static final int AR_MAX_RESPONSE_SIZE =  10000000;
    static final int AR_DEFAULT_RESPONSE_SIZE = 500000;
    /**
     * 4 * 1024 = 4096 bytes.
     */
    static final int AR_MIN_RESPONSE_SIZE = 4 * 1024;
    static final int AR_JRPC_DEFAULT_ADDING_SIZE = 128;
    static final int BUFFER_RESIZE_FACTOR = 4;
    /**
     * 1024 * 1024 * 512 - 1 = 536870911, one below 512 MiB.
     */
    static final int MAX_BUFFER_CHECK_SIZE = 1024 * 1024 * 512 - 1;
    /**
     * Equals Integer.MAX_VALUE - 128, so adding AR_JRPC_DEFAULT_ADDING_SIZE (128) reaches exactly
     * Integer.MAX_VALUE without int overflow.
     */
    static final int MAX_XDRSIZE = 2147483519;    
    
    // network transfer
    static final int AR_MIN_SHAREDLIB_SUPPORTING_VERSION = 16;    
    /**
     * Minimum and maximum are both 16, so the range holds a single version.
     */
    static final int AR_MAX_SHAREDLIB_SUPPORTING_VERSION = 16;
    
    // Timeout constants
    static final int AR_DEFAULT_TIMEOUT_NORMAL = 120;				//2 minute
    static final String AR_CHUNK_FILE_PREFIX = "AR_CHUNK_";			//chunk file prefix
    static final int AR_DEFAULT_TIMEOUT_LONG = 300;					//5 mintue
    static final int AR_DEFAULT_TIMEOUT_XLONG = 1800;				//30 mintues
    static final int WFD_API_CALL_TIMEOUT = 86400;				//1 day timeout for Workflow for Direct API calls
    static final int AR_DEFAULT_IMPEXP_TIMEOUT = 28800;				//8 hours to support ARImport [different from FTS timeouts]
    static final int AR_DEFAULT_CACHEEVENT_TIMEOUT = 28800;                         //8 hours to support ARCacheDefinitionEvent [different from FTS timeouts]
    static final int AR_SOCKET_OP_TIMEOUT = 90000;					//25 hours for Socket timeouts
                        
	/**
	 * RPC program number
	 */
	public static final int AR_RPC_PROG_FAST = 390620;
	public static final int AR_RPC_PROG_LIST = 390635;
	public static final int AR_RPC_PROG_ADMIN = 390600;
                        
	/**
	 * RPC program number range
	 */
	public static final int AR_EXTENSION_RPC_RANGE_MIN = 390696; //Reserved range for AR Extension services 	
	/**
	 * The extension range spans the four numbers 390696 to 390699; the additional range below
	 * spans 300867 to 300886.
	 */
	public static final int AR_EXTENSION_RPC_RANGE_MAX = 390699;
                        
	/* Additional reserved RPC program number range */
	public static final int AR_ADDITIONAL_EXTENSION_RPC_RANGE_MIN = 300867;
	public static final int AR_ADDITIONAL_EXTENSION_RPC_RANGE_MAX = 300886;
                        
                        
	/* default RPC call */
	public static final int AR_RPC_PROG_DEFAULT = AR_RPC_PROG_FAST;
                        
	//constants for TransportInfo class
	/*	Node name in which apisourceId value is stored */
	static final String ARSERVER_NODE_NAME = "SOFTWARE\\Remedy\\ARServer";
                        
	/*	Key of Node name in which apisourceId value is stored */
	static final String ARSERVER_SOURCEID_KEY = "apisourceid";
                        
	/*	While constructing the apiSourceId, this prefix is concatenated with the value of property apiSourceId */
	static final String ARSERVER_SOURCEID_PREFIX = "AP";
                        
	/*	Default maximum user guid size to be used if the server does not send user guid size */
	public static final int AR_MAX_USER_GUID_SIZE = 128;
                        
	/*  User name of the Application Service   */
	public static final String ARRAPP_USER = "Remedy Application Service";
	
    /**
     * Relative name, resolved against the working directory by ARCommonConfig, which reads it in
     * properties format.
     */
    static final String AR_CONFIG_FILE = "arsys_base.xml";   
    static final String FTS_TYPE_NATIVE = "native";     
}
