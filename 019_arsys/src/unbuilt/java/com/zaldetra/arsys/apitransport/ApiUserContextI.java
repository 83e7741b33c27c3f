/*
 * Declares the per-user context that the transport layer reads and writes around each RPC: server
 * and port, connection settings, credentials, locale and format preferences, timeouts, client
 * identity and overlay settings. ApiProxyJRpcBase reads getApiConfig for retry limits,
 * getApiPropertyManager for timeout error codes and getUserSession for session variables. After
 * each call it writes back the cache id, operation time and last status.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ExtendedClassRegistry;
import com.zaldetra.arsys.api.LoggingInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;

import java.util.List;
import java.util.Map;

public interface ApiUserContextI {
	
	
	/**
	 * For timeout errors to be translated per procedure, this must map AR_PROPERTY_RPC_TIMEOUT to
	 * an ApiRpcTimeOutBase.
	 */
	public ApiPropertyManagerI getApiPropertyManager();

	/**
	 * Supplies the maximum number of connection retries and the delay in milliseconds between
	 * them, both used by connectionTry.
	 */
	public ApiConfigI getApiConfig();
	
	public String getProxyJrpcClazzName();
	
	public void setProxyJrpcClazzName(String proxyJrpcClazzName);
	
	public String getProxyClazzName();

	public void setProxyClazzName(String proxyClazzName) ;

	public ApiProxyI getProxyI();

	public int getPort();

	public void setProxyI(ApiProxyI proxyI);
	
	public boolean isProxyInContext();

	/**
	 * Together with getPort, this locates the shared server context that supplies the XDR buffer
	 * size; the server name is also appended to retry-exhaustion messages.
	 */
	public String getServer();
	
	public void setServer(String serverName);
	
	public int getServerRpcQueueNumber();
	
	/**
	 * Cleared to false by updateUserContext after any response that carries control data.
	 */
	public boolean getOverridePrevIP();

	public int getChunkResponseSize();
	
	public void setChunkResponseSize(int chunkResponseSize);

	public void setTimeoutNormal(int timeoutNormal);

	public int getTimeoutNormal();
	
	public void setTimeoutLong(int timeoutLong);

	public int getTimeoutLong();
	
	public void setTimeoutXLong(int timeoutXLong);

	public int getTimeoutXLong();

	public void setClientType(int clientType);
	
	public int getClientType();
	
	public void setVUIType(int vuiType);
	
	public int getVUIType();
	
	public void setReservedParam1(String param);
	
	public String getReservedParam1();
	
	public List<StatusInfo> getLastStatus();

	/**
	 * Replaced after every call that returns a status, at which point the multi-status list is set
	 * to null.
	 */
	public void setLastStatus(List<StatusInfo> lastStatus);

	public List<List<StatusInfo>> getMultiLastStatus();
	
	public void setMultiLastStatus(List<List<StatusInfo>> multiLastStatus);
	
	public ExtendedClassRegistry getExtendedClassRegistry();
	
	public void setExtendedClassRegistry(ExtendedClassRegistry registry);

	public LoggingInfo getLogging();
	
	/**
	 * The proxy calls this with a "+" marker before each procedure and a "-" marker after it.
	 */
	public void logApiTime(String str);
	
	public long getCacheId();

	public void setCacheId(long cacheId);

	public Timestamp getOperationTime();

	public void setOperationTime(Timestamp operationTime);

	public String getUser(); 

	public void setUser(String user);
	
	public String getPassword();

	public void setPassword(String password);

	public String getAuthentication();

	public void setAuthentication(String authentication);

	public void setUserSessionGuid(String userSessionGuid);
	public String getUserSessionGuid(); 
	
	public String getLocale(); 

	public void setLocale(String locale);

	public String getTimeZone();

	public void setTimeZone(String timezone);
	
	public String getCustomDateFormat();

	public void setCustomDateFormat(String customDateFormat);
	
	public String getCustomTimeFormat();

	public void setCustomTimeFormat(String customTimeFormat); 
	
	/**
	 * A null or empty value makes the returned cache id go to setCacheId instead of
	 * setImpersonatedCacheId.
	 */
	public String getImpersonatedUser(); 
	
	public long getImpersonatedCacheId();

	public void setImpersonatedCacheId(int cacheId);

	public void setOverridePrevIP(boolean overridePrevIP);

	/**
	 * Must not return null, since its keys are iterated on every call.
	 */
	public Map<Integer, ApiValueBase> getUserSession();

	public void setAdminFlag(boolean m_adminFlag);
	
	public void setSubAdminFlag(boolean m_subAdminFlag);

	public void setCustomFlag(boolean m_customFlag);

	public int getOverlayObjType();

	public void setOverlayObjType(int overlayObjType);

	public String getOverlayGroup();

	public void setOverlayGroup(String overlayGroup);
	
	public void setDesignOverlayGroup(String group);
	
	public String getDesignOverlayGroup();


}
