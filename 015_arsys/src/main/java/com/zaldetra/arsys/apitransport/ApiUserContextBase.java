/*
 * Holds one user's API connection state: the proxies, session maps, impersonation, permission
 * flags, overlay settings, locale and logging target. Server, port and user come from concrete
 * subclasses through the abstract methods of ApiUserContextI, and getContextInfoStr and
 * getServerInfoStr build their text from them. Two static helpers read process-wide defaults from
 * a system property, falling back to an environment variable. The overlay defaults are copied into
 * each new instance by the field initializers, so setAPIDefaultOverlayGroups must run before
 * contexts are created. The transaction hooks here report no transaction, so
 * isProxyInMultiThreadTransaction depends on the thread-local block unless a subclass overrides
 * them.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.IARServerLogInterface;
import com.zaldetra.arsys.api.LoggingInfo;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.apitransport.connection.PooledProxyManagerI;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.utils.LocaleInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public abstract class ApiUserContextBase
  implements ApiUserContextI
{
  /**
   * Keyed by Integer; the getter hands out this same map, and setUserSession can replace it
   * outright.
   */
  public Map<Integer, ApiValueBase> userSession = new HashMap();

  /**
   * setUserGenericSessionMap fills in a "server" entry when the map it is given lacks one.
   */
  protected Map<Object, Object> userGenericSession = new HashMap();
  public ReentrantLock proxyILock = new ReentrantLock();
  public ApiProxyI m_proxyI = null;
  public ApiProxyI m_CMDBproxyI = null;

  private String impersonatedUser = null;
  private long impersonatedCacheId = 0L;
  private LocaleInfo localeInfo = null;
  /** Class of the proxy for Java RPC calls; the context's default. */
  protected String proxyJrpcClazzName = "com.zaldetra.arsys.api.ProxyJRpc";
  /** Class of the proxy for native calls; the context's default. */
  protected String proxyClazzName = "com.zaldetra.arsys.api.Proxy";
  private String userSessionGuid = null;
  private int overlayObjType = 0;
  /**
   * Taken from the static default when the instance is built; later changes to the default do not
   * reach existing contexts.
   */
  private String overlayGroup = overlayGroupDefault;

  private String designOverlayGroup = designOverlayGroupDefault;

  private int granularMode = 0;
  protected long m_cacheId;
  protected boolean m_adminFlag;
  protected boolean m_subAdminFlag;
  protected boolean m_customFlag;
  protected boolean m_stadminFlag;
  protected boolean m_stsubAdminFlag;
  protected boolean m_overlayFlag;
  protected boolean m_boverlayFlag;
  protected Timestamp m_operationTime;
  protected IARServerLogInterface m_logInterface;
  private String serviceStatMsg = null;
  /** The address of the end client a middle tier calls for; sent with each call when set. */
  private String endClientIPAddress = null;

  /**
   * Process-wide values that setAPIDefaultTimeouts overwrites; the literals match the values that
   * an empty part resets to.
   */
  protected static int _timeoutNormalDefault = 120;
  protected static int _timeoutLongDefault = 300;
  protected static int _timeoutXLongDefault = 1800;
  private static String designOverlayGroupDefault = null;
  private static String overlayGroupDefault = null;

  // Reads "normal[:;]long[:;]xlong" timeouts; an empty part resets that timeout to its default.
  protected static void setAPIDefaultTimeouts(Logger logger) {
    // The system property wins, and the environment variable is read only when the property is
    // absent or empty.
    String api_timeouts = System.getProperty("ARAPITIMEOUTS");
    if (logger.isInfoEnabled())
      logger.info("APITIMEOUT from system property : " + api_timeouts);
    if ((api_timeouts == null) || (api_timeouts.length() == 0)) {
      api_timeouts = System.getenv("ARAPITIMEOUTS");
      if (logger.isInfoEnabled())
        logger.info("APITIMEOUT from Environment : " + api_timeouts);
    }
    if ((api_timeouts != null) && (api_timeouts.length() > 0))
      try {
        // String.split drops trailing empty parts, so "60:" sets only the normal timeout and
        // leaves the long one as it was. "60::900" gives 60, then resets long to 300, then sets
        // 900. Parts after the third are ignored.
        String[] timeouts = api_timeouts.split("[:;]");
        for (int i = 0; i < timeouts.length; i++) {
          if (i == 0) {
            if (timeouts[i].trim().length() > 0)
              _timeoutNormalDefault = Integer.parseInt(timeouts[i].trim());
            else
              _timeoutNormalDefault = 120;
          } else if (i == 1) {
            if (timeouts[i].trim().length() > 0)
              _timeoutLongDefault = Integer.parseInt(timeouts[i].trim());
            else
              _timeoutLongDefault = 300;
          } else if (i == 2) {
            if (timeouts[i].trim().length() > 0)
              _timeoutXLongDefault = Integer.parseInt(timeouts[i].trim());
            else
              _timeoutXLongDefault = 1800;
          }
        }
      } catch (Exception e) {
        // A non-numeric part stops parsing there, and earlier parts keep their new values:
        // "60:abc:900" sets normal to 60 and leaves long and xlong unchanged.
        logger.warn("Unable to parse ENV variable ARAPITIMEOUTS : " + api_timeouts);
      }
  }

  // Reads "designOverlayGroup[:;]overlayGroup"; empty parts leave the default unchanged.
  protected static void setAPIDefaultOverlayGroups(Logger logger)
  {
    String api_og = System.getProperty("AROVERLAYGROUPS");
    if (logger.isInfoEnabled())
      logger.info("AROVERLAYGROUPS from system property : " + api_og);
    if ((api_og == null) || (api_og.length() == 0)) {
      api_og = System.getenv("AROVERLAYGROUPS");
      if (logger.isInfoEnabled())
        logger.info("AROVERLAYGROUPS from Environment : " + api_og);
    }
    if ((api_og != null) && (api_og.length() > 0))
      try {
        String[] groups = api_og.split("[:;]");
        // Only the first two parts are used. ":grp" leaves the design default alone and sets the
        // overlay default to "grp".
        for (int i = 0; i < groups.length; i++) {
          if (i == 0) {
            if (groups[i].trim().length() > 0)
              designOverlayGroupDefault = groups[i].trim();
          }
          else if (i == 1) {
            if (groups[i].trim().length() > 0) {
              overlayGroupDefault = groups[i].trim();
            }
          }
        }
      }
      catch (Exception e) {
        logger.warn("Unable to parse ENV variable AROVERLAYGROUPS : " + api_og);
      }
  }

  /**
   * Does no work; every field starts from its initializer, including the overlay groups copied
   * from the static defaults.
   */
  protected ApiUserContextBase()
  {
  }

  protected void finalize()
    throws Throwable
  {
    super.finalize();
  }

  public ApiProxyI getProxyI()
  {
    return this.m_proxyI;
  }

  public void setProxyI(ApiProxyI proxyI)
  {
    this.m_proxyI = proxyI;
  }

  public boolean isProxyInContext()
  {
    return this.m_proxyI != null;
  }

  public boolean isCMDBProxyInContext()
  {
    return this.m_CMDBproxyI != null;
  }

  public void setUserSessionGuid(String guid)
  {
    this.userSessionGuid = guid;
  }

  public String getUserSessionGuid()
  {
    return this.userSessionGuid;
  }

  public void setImpersonatedUser(String userName)
  {
    // An empty name is stored as null, so callers see null as the only "not impersonating" value.
    if ((userName == null) || (userName.length() == 0))
      this.impersonatedUser = null;
    else
      this.impersonatedUser = userName;
  }

  public String getImpersonatedUser()
  {
    return this.impersonatedUser;
  }

  public void setImpersonatedCacheId(int cacheId)
  {
    this.impersonatedCacheId = cacheId;
  }

  public long getImpersonatedCacheId()
  {
    return this.impersonatedCacheId;
  }

  public long getCacheId()
  {
    return this.m_cacheId;
  }
  public void setCacheId(long cacheId) {
    this.m_cacheId = cacheId;
  }

  public Timestamp getOperationTime() {
    return this.m_operationTime;
  }
  public void setOperationTime(Timestamp operationTime) {
    this.m_operationTime = operationTime;
  }

  public void logApiTime(String stringVal)
  {
    // A new formatter is made on each call because SimpleDateFormat instances are not thread-safe,
    // and contexts may log from several threads.
    SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss.SSS");
    long lval = System.currentTimeMillis();
    String message = "<CLAT> /* " + formatter.format(Long.valueOf(lval)) + " */" + stringVal + "\n";
    // An explicit log interface takes precedence. Otherwise getLogging is used, and it returns
    // null here, so nothing is logged unless a subclass supplies one.
    if (this.m_logInterface != null)
      this.m_logInterface.log(message);
    else if (getLogging() != null)
      getLogging().log(message);
  }

  public Map<Integer, ApiValueBase> getUserSession()
  {
    return this.userSession;
  }

  public void setUserSession(Map<Integer, ApiValueBase> userSession) {
    this.userSession = userSession;
  }

  public void setAdminFlag(boolean adminFlag) {
    this.m_adminFlag = adminFlag;
  }
  public void setCustomFlag(boolean customFlag) {
    this.m_customFlag = customFlag;
  }
  public void setSubAdminFlag(boolean subAdminFlag) {
    this.m_subAdminFlag = subAdminFlag;
  }

  public void setStructAdminFlag(boolean stadminFlag) {
    this.m_stadminFlag = stadminFlag;
  }

  public void setOverlayFlag(boolean ovFlag) {
    this.m_overlayFlag = ovFlag;
  }
  public void setBaseOverlayFlag(boolean boverlayFlag) {
    this.m_boverlayFlag = boverlayFlag;
  }

  public void setStructSubAdminFlag(boolean stsubAdminFlag) {
    this.m_stsubAdminFlag = stsubAdminFlag;
  }

  public int getOverlayObjType()
  {
    return this.overlayObjType;
  }

  public void setOverlayObjType(int overlayObjType) {
    this.overlayObjType = overlayObjType;
  }

  public String getOverlayGroup() {
    return this.overlayGroup;
  }
  public void setOverlayGroup(String overlayGroup) {
    this.overlayGroup = overlayGroup;
  }

  public void setDesignOverlayGroup(String designOverlayGroup) {
    this.designOverlayGroup = designOverlayGroup;
  }

  public String getDesignOverlayGroup() {
    return this.designOverlayGroup;
  }

  public int getGranularMode() {
    return this.granularMode;
  }

  public void setGranularMode(int granularMode) {
    this.granularMode = granularMode;
  }

  public ApiProxyI getCMDBProxyI() {
    return this.m_CMDBproxyI;
  }

  public void setCMDBProxyI(ApiProxyI m_CMDBproxyI)
  {
    this.m_CMDBproxyI = m_CMDBproxyI;
  }

  public boolean isProxyInMultiThreadTransaction()
  {
    // Any one of the three conditions is enough. In this class the first two are always false, so
    // the result is true unless the current thread's block has isIgnoreCMTHandle set.
    return (getTransactionHandle() != null) || (isBulkEntryTxnActive()) || (!ApiThreadLocalStorageBlock.getTLB().isIgnoreCMTHandle());
  }

  /**
   * Hook for subclasses; null means no transaction handle.
   */
  public String getTransactionHandle()
  {
    return null;
  }
  /**
   * Hook for subclasses; false means no bulk entry transaction.
   */
  protected boolean isBulkEntryTxnActive() {
    return false;
  }

  public LoggingInfo getLogging()
  {
    return null;
  }

  protected void deRecodeProxy(ApiProxyI apiProxy) {
    // Does nothing without connection pooling. With pooling on, the cast relies on the proxy
    // manager being a PooledProxyManagerI.
    if (ProxyManager.isUseConnectionPooling())
      ((PooledProxyManagerI)ProxyManager.getProxyManager()).deRecodeProxy(this, apiProxy);
  }

  public String getContextInfoStr()
  {
    String infoStr;
    // With user "u1" on server "srv" and port 0, the result is "u1 to srv". With no user, it is
    // the fixed text " a user instance".
    if (getUser() == null)
      infoStr = " a user instance";
    else
      infoStr = getUser() + " to " + getServerInfoStr();
    return infoStr;
  }

  public String getServerInfoStr()
  {
    StringBuilder szInfoStr = new StringBuilder();
    // The port is appended only when positive: "srv" with port 2020 gives "srv:2020", while port 0
    // or less gives "srv".
    szInfoStr.append(getServer() + (getPort() > 0 ? ":" + getPort() : ""));

    String webSocketURL = getWebSocketURLKey();
    if (webSocketURL != null)
      szInfoStr.append(" tunneling ").append(webSocketURL);
    return szInfoStr.toString();
  }

  public String getWebSocketURLKey()
  {
    String url = null;
    // The URL comes from the calling thread's local block, not from this context, so the same
    // context can report different URLs on different threads.
    Map apiThreadInfo = ApiThreadLocalStorageBlock.getTLB().getApiThreadInfo();
    if (apiThreadInfo != null)
      url = (String)apiThreadInfo.get("webSocket.URL");
    return url;
  }

  public String getProxyJrpcClazzName()
  {
    return this.proxyJrpcClazzName;
  }

  public void setProxyJrpcClazzName(String proxyJrpcClazzName)
  {
    this.proxyJrpcClazzName = proxyJrpcClazzName;
  }

  public String getProxyClazzName()
  {
    return this.proxyClazzName;
  }

  public void setProxyClazzName(String proxyClazzName)
  {
    this.proxyClazzName = proxyClazzName;
  }

  public LocaleInfo getLocaleInfo()
  {
    // Created on first use, so this never returns null, even after setLocaleInfo(null).
    if (this.localeInfo == null)
    {
      this.localeInfo = new LocaleInfo();
    }

    return this.localeInfo;
  }

  public void setLocaleInfo(LocaleInfo localeInfo)
  {
    this.localeInfo = localeInfo;
  }

  public void setUserGenericSessionMap(Map<Object, Object> userGenericSession)
  {
    // The "server" entry is added to the caller's own map, which is then stored as is. The value
    // is getServer() at this moment and is not updated later; a null map is stored without change.
    if ((userGenericSession != null) && (userGenericSession.get("server") == null))
      userGenericSession.put("server", getServer());
    this.userGenericSession = userGenericSession;
  }

  public Map<Object, Object> getUserGenericSessionMap() {
    return this.userGenericSession;
  }

  public String getServiceStatMsg()
  {
    return this.serviceStatMsg;
  }

  public void setServiceStatMsg(String msg)
  {
    this.serviceStatMsg = msg;
  }

  public String getEndClientIPAddress()
  {
    return this.endClientIPAddress;
  }

  public void setEndClientIPAddress(String clientIPAddress)
  {
    this.endClientIPAddress = clientIPAddress;
  }
}
