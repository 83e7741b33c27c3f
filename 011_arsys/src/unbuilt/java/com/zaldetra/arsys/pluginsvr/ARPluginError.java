/*
 * Collects numeric error codes for the plugin server as interface constants. A class that
 * implements this interface gets them together with whatever ARErrorBase declares. Every value
 * here falls between 8750 and 8797, and no two constants in this interface share a value. The
 * block has two holes: no constant takes 8753, and none takes 8772 to 8779. A new code needs a
 * number not taken here. Otherwise a reported error could not be told apart from the existing one.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.utils.ARErrorBase;

public interface ARPluginError extends ARErrorBase {
	/**
	 * The first block runs from 8750 to 8754 and skips 8753.
	 */
	public static final int AR_ERROR_ARDBC_NO_CREATE        		= 8750;
	public static final int AR_ERROR_ARDBC_NO_SET            		= 8751;
	public static final int AR_ERROR_ARDBC_NO_DELETE		  		= 8752;
	public static final int AR_ERROR_ARDBC_NO_GETBLOB        		= 8754;
	public static final int AR_ERROR_NO_PLUGIN                      = 8755;
	public static final int AR_ERROR_PLUGIN_LOAD                    = 8756;
	public static final int AR_ERROR_FILTER_API_DEF_BAD             = 8757;
    /**
     * From here the codes run one by one up to 8771 with no gaps.
     */
    public static final int  AR_ERROR_INVALID_PLUGIN_NAME			= 8758;
    public static final int AR_ERROR_NO_PLUGIN_IDENTIFY			= 8759;
    public static final int AR_ERROR_PLUGIN_CONNECT					= 8760;
    public static final int AR_ERROR_PLUGIN_BAD_PASSWORD			= 8761;
    public static final int AR_ERROR_PLUGIN_HAD_FAILED_INIT			= 8762;
    public static final int AR_ERROR_PLUGIN_HAD_FAILED_SETPROP		= 8763;
	public static final int AR_ERROR_PLUGIN_NATIVE_PLUGINHOST_LOAD  = 8764;
	public static final int AR_ERROR_PLUGIN_JNI_TYPE_INIT			= 8765;
	public static final int AR_ERROR_PLUGIN_NATIVE_PLUGINHOST_CALL	= 8766;
	public static final int AR_ERROR_PLUGIN_JAVAWRAPPER_LOAD		= 8767;
	public static final int AR_ERROR_PLUGIN_CONFIG_LOAD				= 8768;
	public static final int AR_ERROR_PLUGIN_CONFIG					= 8769;
	public static final int AR_ERROR_PLUGIN_LOOPBACK_RPC_SOCKET_BAD	= 8770;
    public static final int AR_ERROR_PLUGIN_DUPLICATE      			= 8771;
    /**
     * The numbering jumps from 8771 to 8780. The codes 8772 to 8779 are not taken in this
     * interface.
     */
    public static final int AR_ERROR_DUPLICATE_USER                  = 8780;
	public static final int AR_PLUGIN_INVLAID_CMD_LINE_ARGS			= 8781;
	public static final int AR_PLUGIN_INVALID_PORT_NUMBER			= 8782;
	public static final int AR_PLUGIN_UNKNOWN_HOSTNAME				= 8783;
	/**
	 * These six codes run from 8784 to 8789.
	 */
	public static final int AR_ERROR_ENCRYPTION_FAILED 				= 8784;
	public static final int AR_ERROR_DECRYPTION_FAILED 				= 8785;
	public static final int AR_ERROR_PPKEYPAIR_CREATION 			= 8786;
	public static final int AR_ERROR_GET_PRIVATEKEY 				= 8787;
	public static final int AR_ERROR_GET_PUBLICKEY 					= 8788;
	public static final int AR_ERROR_STRING_ENCODING 				= 8789;

	/**
	 * The last block runs without gaps from 8790 to 8797, so the next free number above it is
	 * 8798.
	 */
	public static final int AR_PLUGIN_ERROR_UNKOWN                  = 8790;
	public static final int AR_PLUGIN_STARTUP_MESSAGE               = 8791;
	public static final int AR_PLUGIN_ERROR_NATIVE_LIBRARY_LOAD     = 8792;
	public static final int AR_PLUGIN_ERROR_STARTUP     			= 8793;
	public static final int AR_PLUGIN_ERROR_TERMINATE    			= 8794;
	public static final int AR_PLUGIN_ERROR_CREATEINSTANCE    		= 8795;
	public static final int AR_PLUGIN_ERROR_DELETEINSTANCE    		= 8796;
	public static final int AR_ERROR_BYTE_ENCODING					= 8797;
 
}
