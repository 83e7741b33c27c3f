package com.zaldetra.arsys.apitransport;

/**
 * Wraps an int proxy type code, which defaults to RPC_NONE. Any int is accepted without checking,
 * so it is possible for none of the is*ProxyType checks to return true.
 */
public class ApiProxyType {
	
	/**
	 * Possible type values:
	 *   RPC_NONE: 0
	 *   AR_JRPC: 1
	 *   AR_JNI_RPC: 2
	 *   CMDB_JRPC: 3
	 */
	
	public static final int RPC_NONE = 0;
	public static final int AR_JRPC = 1;
	public static final int AR_JNI_RPC = 2;
	public static final int CMDB_JRPC = 3;

	// Remedy JRPC Proxy identifier.
	public static final String AR_PROXY_NAME                  = "com.zaldetra.arsys.api.ProxyJRpc";
	// Remedy JNI Proxy identifier.
	static final String AR_JNI_PROXY_NAME             		  = "com.zaldetra.arsys.api.Proxy";
	// CMDB JRPC Proxy identifier.
	public static final String CMDB_PROXY_IDENTIFIER          = "cmdbproxy";
	public static final String CMDB_PROXY_POOL_SUFFIX         = "_CMDB";

	private int proxyType				  = RPC_NONE;
	
	public ApiProxyType() {}
	
	public ApiProxyType(int pType) {
		this.proxyType = pType;
	}

	public int getProxyType() {
		return proxyType;
	}

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}

	public boolean isARJRpcProxyType(){
		boolean isARJRpcType = false;
		if (AR_JRPC == getProxyType())
			isARJRpcType = true;
		
		return isARJRpcType;
	}
	
	public boolean isCMDBProxyType(){
		boolean isCMDBType = false;
		if (CMDB_JRPC == getProxyType())
			isCMDBType = true;
		
		return isCMDBType;
	}
	
	public boolean isARJniProxyType(){
		boolean isARJniType = false;
		if (AR_JNI_RPC == getProxyType())
			isARJniType = true;
		
		return isARJniType;
	}
	
	/**
	 * Method to check if the proxy class name is JRPC - Remedy. 
	 * @param uc
	 * @param className
	 * @return true if the class name is the JRPC proxy name
	 */
	public static boolean isARJRpcProxyName(ApiUserContextI uc, String className) {
		boolean isARJRpc = false;
		// Exact, case-sensitive match against the full class name.
		if (null != className && AR_PROXY_NAME.equals(className))
			isARJRpc = true;
		
		return isARJRpc;
	}
	
	/**
	 * Method to check if the proxy class name is JNI Remedy 
	 * @param uc
	 * @param className
	 * @return true if the class name is the JNI proxy name
	 */
	public static boolean isARJniProxyName(ApiUserContextI uc, String className) {
		boolean isARJniRpc = false;
		if (null != className && AR_JNI_PROXY_NAME.equals(className))
			isARJniRpc = true;
		
		return isARJniRpc;
	}
	
	public static boolean isCMDBProxyName(ApiUserContextI uc, String className) {
		boolean isCMDBProxy = false;
		// Case-insensitive substring match. For example, "com.x.CmdbProxyImpl" counts as a CMDB
		// proxy because it contains "cmdbproxy".
		if (null != className && className.toLowerCase().contains(CMDB_PROXY_IDENTIFIER))
			isCMDBProxy = true;
		
		return isCMDBProxy;
	}
	
}
