package com.zaldetra.arsys.common.version;

/**
 * Class to provide the version number wherein the version specific changes are
 * made
 * 
 */

public interface version {
    
	/*
	 * Constant representing the AR Server RPC version that is packaged with the Server.  This may not always correspond with the build numbers and
	 * is set equal to the RPC version number.
	 */
    public static final int AR_SERVER_RPC_VERSION = 28;

}
