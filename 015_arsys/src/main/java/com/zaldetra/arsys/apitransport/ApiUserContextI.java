/*
 * Defines the contract for a per-user API context: connection target, proxies, timeouts,
 * credentials, locale and format settings, last-call status lists, impersonation and overlay
 * settings. ApiUserContextBase implements the proxy, session, flag, overlay, locale and logging
 * members and leaves server, port, user, credentials, timeouts and status to concrete classes. The
 * base class builds getContextInfoStr and getServerInfoStr from getUser, getServer and getPort.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.ExtendedClassRegistry;
import com.zaldetra.arsys.api.LoggingInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.utils.LocaleInfo;

import java.util.List;
import java.util.Map;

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

  /**
   * The base class keeps a single proxy slot per context; isProxyInContext reports whether it is
   * set.
   */
  public abstract ApiProxyI getProxyI();

  /**
   * The base class omits the port from getServerInfoStr when this returns 0 or less.
   */
  public abstract int getPort();

  public abstract void setCMDBProxyI(ApiProxyI cmdbProxyI);

  public abstract String getEndClientIPAddress();

  public abstract void setEndClientIPAddress(String endClientIPAddress);

  public abstract String getServiceStatMsg();

  public abstract void setServiceStatMsg(String serviceStatMsg);

  public abstract ApiProxyI getCMDBProxyI();

  public abstract void setProxyI(ApiProxyI proxyI);

  public abstract boolean isProxyInContext();

  public abstract boolean isCMDBProxyInContext();

  /**
   * The base class copies this value into the generic session map's "server" entry when that map
   * is set. A later setServer does not update that entry.
   */
  public abstract String getServer();

  public abstract void setServer(String server);

  public abstract int getServerRpcQueueNumber();

  public abstract boolean getOverridePrevIP();

  public abstract int getChunkResponseSize();

  public abstract void setChunkResponseSize(int chunkResponseSize);

  /**
   * The base class keeps process-wide defaults for the normal, long and extra-long timeouts, which
   * the ARAPITIMEOUTS setting can replace.
   */
  public abstract void setTimeoutNormal(int timeoutNormal);

  public abstract int getTimeoutNormal();

  public abstract void setTimeoutLong(int timeoutLong);

  public abstract int getTimeoutLong();

  public abstract void setTimeoutXLong(int timeoutXLong);

  public abstract int getTimeoutXLong();

  public abstract void setClientType(int clientType);

  public abstract int getClientType();

  public abstract void setVUIType(int vuiType);

  public abstract int getVUIType();

  public abstract void setReservedParam1(String reservedParam1);

  public abstract String getReservedParam1();

  public abstract List<StatusInfo> getLastStatus();

  public abstract void setLastStatus(List<StatusInfo> lastStatus);

  public abstract List<List<StatusInfo>> getMultiLastStatus();

  public abstract void setMultiLastStatus(List<List<StatusInfo>> multiLastStatus);

  public abstract ExtendedClassRegistry getExtendedClassRegistry();

  public abstract void setExtendedClassRegistry(ExtendedClassRegistry extendedClassRegistry);

  /**
   * May return null; the base class returns null, and logApiTime then writes nothing unless a log
   * interface is set.
   */
  public abstract LoggingInfo getLogging();

  /**
   * The base class prefixes the message with a "<CLAT>" tag and a millisecond timestamp.
   */
  public abstract void logApiTime(String message);

  public abstract long getCacheId();

  public abstract void setCacheId(long cacheId);

  public abstract Timestamp getOperationTime();

  public abstract void setOperationTime(Timestamp operationTime);

  public abstract String getUser();

  public abstract void setUser(String user);

  public abstract String getPassword();

  public abstract void setPassword(String password);

  public abstract String getAuthentication();

  public abstract void setAuthentication(String authentication);

  public abstract void setUserSessionGuid(String userSessionGuid);

  public abstract String getUserSessionGuid();

  public abstract LocaleInfo getLocaleInfo();

  public abstract void setLocaleInfo(LocaleInfo localeInfo);

  public abstract String getLocale();

  public abstract void setLocale(String locale);

  public abstract String getTimeZone();

  public abstract void setTimeZone(String timeZone);

  public abstract String getCustomDateFormat();

  public abstract void setCustomDateFormat(String customDateFormat);

  public abstract String getCustomTimeFormat();

  public abstract void setCustomTimeFormat(String customTimeFormat);

  public abstract String getImpersonatedUser();

  /**
   * The setter takes an int and this returns it widened to long.
   */
  public abstract long getImpersonatedCacheId();

  public abstract void setImpersonatedCacheId(int impersonatedCacheId);

  public abstract void setOverridePrevIP(boolean overridePrevIP);

  /**
   * The base class returns its live map, so changes through it affect the context directly.
   */
  public abstract Map<Integer, ApiValueBase> getUserSession();

  public abstract void setAdminFlag(boolean adminFlag);

  public abstract void setSubAdminFlag(boolean subAdminFlag);

  public abstract void setCustomFlag(boolean customFlag);

  public abstract void setStructAdminFlag(boolean structAdminFlag);

  public abstract void setStructSubAdminFlag(boolean structSubAdminFlag);

  public abstract void setOverlayFlag(boolean overlayFlag);

  public abstract void setBaseOverlayFlag(boolean baseOverlayFlag);

  public abstract int getOverlayObjType();

  public abstract void setOverlayObjType(int overlayObjType);

  /**
   * The base class starts this at the second part of the AROVERLAYGROUPS setting, or null when
   * that part is absent.
   */
  public abstract String getOverlayGroup();

  public abstract void setOverlayGroup(String overlayGroup);

  /**
   * The base class starts this at the first part of the AROVERLAYGROUPS setting.
   */
  public abstract String getDesignOverlayGroup();

  public abstract void setDesignOverlayGroup(String designOverlayGroup);

  /**
   * The base class returns " a user instance" when getUser is null, and otherwise the user plus "
   * to " plus getServerInfoStr.
   */
  public abstract String getContextInfoStr();

  public abstract String getServerInfoStr();

  public abstract int getGranularMode();

  public abstract void setGranularMode(int granularMode);
}
