package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ExtendedClassRegistry;
import com.zaldetra.arsys.api.LoggingInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.utils.LocaleInfo;

import java.util.List;
import java.util.Map;

/**
 * Per-user connection state shared by the API transport layer: server and port, credentials,
 * timeouts, proxies, locale, overlay settings and the last call status.
 */
public abstract interface ApiUserContextI
{
  public abstract ApiPropertyManagerI getApiPropertyManager();

  public abstract ApiConfigI getApiConfig();

  /** The class name of the proxy used for Java RPC calls. */
  public abstract String getProxyJrpcClazzName();

  public abstract void setProxyJrpcClazzName(String proxyJrpcClazzName);

  /** The class name of the proxy used for native calls. */
  public abstract String getProxyClazzName();

  public abstract void setProxyClazzName(String proxyClazzName);

  public abstract ApiProxyI getProxyI();

  /**
   * ApiUserContextBase omits the port from getServerInfoStr when this is zero or negative.
   */
  public abstract int getPort();

  public abstract void setCMDBProxyI(ApiProxyI paramApiProxyI);

  public abstract String getEndClientIPAddress();

  public abstract void setEndClientIPAddress(String paramString);

  public abstract String getServiceStatMsg();

  public abstract void setServiceStatMsg(String paramString);

  public abstract ApiProxyI getCMDBProxyI();

  public abstract void setProxyI(ApiProxyI paramApiProxyI);

  public abstract boolean isProxyInContext();

  public abstract boolean isCMDBProxyInContext();

  public abstract String getServer();

  public abstract void setServer(String paramString);

  public abstract int getServerRpcQueueNumber();

  public abstract boolean getOverridePrevIP();

  public abstract int getChunkResponseSize();

  public abstract void setChunkResponseSize(int paramInt);

  /**
   * The normal, long and extra-long timeouts are separate settings. ApiUserContextBase keeps
   * process defaults of 120, 300 and 1800 for them.
   */
  public abstract void setTimeoutNormal(int paramInt);

  public abstract int getTimeoutNormal();

  public abstract void setTimeoutLong(int paramInt);

  public abstract int getTimeoutLong();

  public abstract void setTimeoutXLong(int paramInt);

  public abstract int getTimeoutXLong();

  public abstract void setClientType(int paramInt);

  public abstract int getClientType();

  public abstract void setVUIType(int paramInt);

  public abstract int getVUIType();

  public abstract void setReservedParam1(String paramString);

  public abstract String getReservedParam1();

  /**
   * Status of the most recent call. The multi variant keeps one list per call in a batch.
   */
  public abstract List<StatusInfo> getLastStatus();

  public abstract void setLastStatus(List<StatusInfo> paramList);

  public abstract List<List<StatusInfo>> getMultiLastStatus();

  public abstract void setMultiLastStatus(List<List<StatusInfo>> paramList);

  public abstract ExtendedClassRegistry getExtendedClassRegistry();

  public abstract void setExtendedClassRegistry(ExtendedClassRegistry paramExtendedClassRegistry);

  public abstract LoggingInfo getLogging();

  public abstract void logApiTime(String paramString);

  public abstract long getCacheId();

  public abstract void setCacheId(long paramLong);

  public abstract Timestamp getOperationTime();

  public abstract void setOperationTime(Timestamp paramTimestamp);

  public abstract String getUser();

  public abstract void setUser(String paramString);

  public abstract String getPassword();

  public abstract void setPassword(String paramString);

  public abstract String getAuthentication();

  public abstract void setAuthentication(String paramString);

  public abstract void setUserSessionGuid(String paramString);

  public abstract String getUserSessionGuid();

  public abstract LocaleInfo getLocaleInfo();

  public abstract void setLocaleInfo(LocaleInfo paramLocaleInfo);

  public abstract String getLocale();

  public abstract void setLocale(String paramString);

  public abstract String getTimeZone();

  public abstract void setTimeZone(String paramString);

  public abstract String getCustomDateFormat();

  public abstract void setCustomDateFormat(String paramString);

  public abstract String getCustomTimeFormat();

  public abstract void setCustomTimeFormat(String paramString);

  /**
   * ApiUserContextBase returns either null or a non-empty name, never an empty string.
   */
  public abstract String getImpersonatedUser();

  public abstract long getImpersonatedCacheId();

  /**
   * Takes an int, while the getter and the cache-id setter use long.
   */
  public abstract void setImpersonatedCacheId(int paramInt);

  public abstract void setOverridePrevIP(boolean paramBoolean);

  /**
   * ApiUserContextBase returns its live map, so changes made by callers are visible to the
   * context.
   */
  public abstract Map<Integer, ApiValueBase> getUserSession();

  public abstract void setAdminFlag(boolean paramBoolean);

  public abstract void setSubAdminFlag(boolean paramBoolean);

  public abstract void setCustomFlag(boolean paramBoolean);

  public abstract void setStructAdminFlag(boolean paramBoolean);

  public abstract void setStructSubAdminFlag(boolean paramBoolean);

  public abstract void setOverlayFlag(boolean paramBoolean);

  public abstract void setBaseOverlayFlag(boolean paramBoolean);

  public abstract int getOverlayObjType();

  public abstract void setOverlayObjType(int paramInt);

  public abstract String getOverlayGroup();

  public abstract void setOverlayGroup(String paramString);

  public abstract String getDesignOverlayGroup();

  public abstract void setDesignOverlayGroup(String paramString);

  /**
   * ApiUserContextBase returns " a user instance" when getUser() is null, otherwise user and
   * server info.
   */
  public abstract String getContextInfoStr();

  public abstract String getServerInfoStr();

  public abstract int getGranularMode();

  public abstract void setGranularMode(int paramInt);
}
