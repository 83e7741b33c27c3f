/*
 * Holds one user's API context: the proxies used to reach the server, impersonation and cache ids,
 * admin and overlay flags, locale, session values and operation time. Two static setters read
 * process-wide timeout and overlay-group defaults from a system property, falling back to the
 * environment variable of the same name. Each new context copies the overlay-group defaults into
 * its own fields when constructed, so the defaults must be loaded before contexts are created to
 * take effect. Subclasses supply the transaction handle, bulk-entry state and logging; the base
 * class uses them to detect multi-thread transactions and to route timing lines.
 */
package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.IARServerLogInterface;
import com.zaldetra.arsys.api.LoggingInfo;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.apitransport.connection.ConnectionProxyManager;
import com.zaldetra.arsys.utils.LocaleInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public abstract class ApiUserContextBase implements ApiUserContextI
{

    public Map<Integer, ApiValueBase> userSession = new HashMap<Integer, ApiValueBase>();

    public ReentrantLock proxyILock = new ReentrantLock();

    public ApiProxyI m_proxyI = null;
    public ApiProxyI m_CMDBproxyI = null;

    private String impersonatedUser;

    private long impersonatedCacheId;
    
    private LocaleInfo localeInfo;
    
    /**
     *
     * User's Session GUID
     *
     */
    private String userSessionGuid;

    protected long m_cacheId;
    protected boolean m_adminFlag;
    protected boolean m_subAdminFlag;
    protected boolean m_customFlag;
    protected boolean m_stadminFlag;
    protected boolean m_stsubAdminFlag;
    protected boolean m_overlayFlag;
    protected boolean m_boverlayFlag;
    private int overlayObjType;

    /**
     * Both fields copy the static defaults at construction, so later changes to the defaults do
     * not reach existing contexts, and a context built before any default was loaded starts with
     * null.
     */
    private String overlayGroup = defaultOverlayGroup;
    private String designOverlayGroup = defaultDesignOverlayGroup;

    protected Timestamp m_operationTime;
    protected IARServerLogInterface m_logInterface;

    /**
     * Shared by every context; setAPIDefaultTimeouts may overwrite them, and the literals here are
     * the values it restores when a part is empty.
     */
    protected static int _timeoutNormalDefault = 120;
    protected static int _timeoutLongDefault = 300;
    protected static int _timeoutXLongDefault = 1800;

    // Default overlay group values, read from AROVERLAYGROUPS as DESIGN:RUNTIME
    private static String defaultDesignOverlayGroup;
    private static String defaultOverlayGroup;

    @SuppressWarnings("boxing")
    protected static void setAPIDefaultTimeouts(Logger logger)
    {
        // The system property wins; the environment is consulted only when the property is missing
        // or empty.
        String envVars = System.getProperty("ARAPITIMEOUTS");
        if (logger.isInfoEnabled())
        {
            logger.info("APITIMEOUT from system property : " + envVars);
        }
        if (envVars == null || envVars.length() == 0)
        {
            envVars = System.getenv("ARAPITIMEOUTS");
            if (logger.isInfoEnabled())
            {
                logger.info("APITIMEOUT from Environment : " + envVars);
            }
        }
        //NORML:LONG:XLONG timeouts
        if (envVars != null && envVars.length() > 0)
        {
            try
            {
                // Parts are NORMAL, LONG, XLONG separated by ':' or ';', and any part past the
                // third is ignored. For example "60::900" gives normal 60, long reset to 300 and
                // xlong 900. Java's split drops trailing empty strings, so "60:" yields only one
                // part, and long and xlong keep their current values instead of being reset.
                String[] parts = envVars.split("[:;]");
                for (int i = 0; i < parts.length; i++)
                {
                    if (i == 0)
                    {
                        if (parts[i].trim().length() > 0)
                        {
                            _timeoutNormalDefault = Integer.parseInt(parts[i].trim());
                        }
                        else
                        {
                            _timeoutNormalDefault = 120;
                        }
                    }
                    else if (i == 1)
                    {
                        if (parts[i].trim().length() > 0)
                        {
                            _timeoutLongDefault = Integer.parseInt(parts[i].trim());
                        }
                        else
                        {
                            _timeoutLongDefault = 300;
                        }

                    }
                    else if (i == 2)
                    {
                        if (parts[i].trim().length() > 0)
                        {
                            _timeoutXLongDefault = Integer.parseInt(parts[i].trim());
                        }
                        else
                        {
                            _timeoutXLongDefault = 1800;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // A non-numeric part stops parsing, so values assigned before it are kept and
                // later ones are untouched. For example "60:abc:900" sets normal to 60 and leaves
                // long and xlong as they were.
                logger.warn("Unable to parse ENV variable ARAPITIMEOUTS : " + envVars);
            }
        }
    }

    protected static void setAPIDefaultOverlayGroups(Logger logger)
    {
        String envVars = System.getProperty("AROVERLAYGROUPS");
        if (logger.isInfoEnabled())
        {
            logger.info("AROVERLAYGROUPS from system property : " + envVars);
        }
        if (envVars == null || envVars.length() == 0)
        {
            envVars = System.getenv("AROVERLAYGROUPS");
            if (logger.isInfoEnabled())
            {
                logger.info("AROVERLAYGROUPS from Environment : " + envVars);
            }
        }

        if (envVars != null && envVars.length() > 0)
        {
            try
            {
                // Parts are DESIGN then RUNTIME; "base:custom" sets design to "base" and runtime
                // to "custom". Unlike the timeouts, an empty part leaves the current default in
                // place rather than restoring a literal.
                String[] parts = envVars.split("[:;]");
                for (int i = 0; i < parts.length; i++)
                {
                    if (i == 0)
                    {
                        if (parts[i].trim().length() > 0)
                        {
                            defaultDesignOverlayGroup = parts[i].trim();
                        }
                    }
                    else if (i == 1)
                    {
                        if (parts[i].trim().length() > 0)
                        {
                            defaultOverlayGroup = parts[i].trim();
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                logger.warn("Unable to parse ENV variable AROVERLAYGROUPS : " + envVars);
            }
        }
    }

    /**
     * The body is empty; the overlay-group fields have already taken the static defaults through
     * their initializers.
     */
    protected ApiUserContextBase()
    {

    }

    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    public ApiProxyI getProxyI()
    {
        return m_proxyI;
    }

    public void setProxyI(ApiProxyI proxyI)
    {
        m_proxyI = proxyI;
    }

    public boolean isProxyInContext()
    {
        return m_proxyI != null;
    }

    public boolean isCMDBProxyInContext()
    {
        return m_CMDBproxyI != null;
    }

    // User session guid
    public void setUserSessionGuid(String guid)
    {
        userSessionGuid = guid;
    }

    public String getUserSessionGuid()
    {
        return userSessionGuid;
    }

    public void setImpersonatedUser(String impersonatedUser)
    {
        // Empty strings are stored as null, so getImpersonatedUser only ever returns null or a
        // non-empty name.
        if (impersonatedUser == null || impersonatedUser.length() == 0)
            this.impersonatedUser = null;
        else
            this.impersonatedUser = impersonatedUser;
    }

    public String getImpersonatedUser()
    {
        return impersonatedUser;
    }

    /**
     * The int argument is widened into the long field.
     */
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
        return m_cacheId;
    }

    public void setCacheId(long m_cacheId)
    {
        this.m_cacheId = m_cacheId;
    }

    public Timestamp getOperationTime()
    {
        return m_operationTime;
    }

    public void setOperationTime(Timestamp operationTime)
    {
        m_operationTime = operationTime;
    }

    public void logApiTime(String msg)
    {
        SimpleDateFormat mmfmt = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss.SSS");
        long startTime = System.currentTimeMillis();
        String swparam = "<CLAT> /* " + mmfmt.format(startTime) + " */" + msg + "\n";
        // The log interface takes precedence over getLogging(). If neither is available the line
        // is dropped, which is always the case for the base class when no interface is set,
        // because its getLogging() returns null.
        if (m_logInterface != null)
        {
            m_logInterface.log(swparam);
        }
        else if (getLogging() != null)
        {
            getLogging().log(swparam);
        }
    }

    public Map<Integer, ApiValueBase> getUserSession()
    {
        return userSession;
    }

    public void setUserSession(Map<Integer, ApiValueBase> userSession)
    {
        this.userSession = userSession;
    }

    public void setAdminFlag(boolean adminFlag)
    {
        m_adminFlag = adminFlag;
    }

    public void setCustomFlag(boolean customFlag)
    {
        m_customFlag = customFlag;
    }

    public void setSubAdminFlag(boolean subAdminFlag)
    {
        m_subAdminFlag = subAdminFlag;
    }

    public void setStructAdminFlag(boolean stadminFlag)
    {
        m_stadminFlag = stadminFlag;
    }

    public void setOverlayFlag(boolean overlayFlag)
    {
        m_overlayFlag = overlayFlag;
    }

    public void setBaseOverlayFlag(boolean boverlayFlag)
    {
        m_boverlayFlag = boverlayFlag;
    }

    public void setStructSubAdminFlag(boolean stsubAdminFlag)
    {
        m_stsubAdminFlag = stsubAdminFlag;
    }

    public int getOverlayObjType() {
        return overlayObjType;
    }

    public void setOverlayObjType(int overlayObjType) {
        this.overlayObjType = overlayObjType;
    }

    public String getOverlayGroup()
    {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup)
    {
        this.overlayGroup = overlayGroup;
    }

    public void setDesignOverlayGroup(String designOverlayGroup)
    {
        this.designOverlayGroup = designOverlayGroup;

    }

    public String getDesignOverlayGroup()
    {
        return this.designOverlayGroup;
    }

    public ApiProxyI getCMDBProxyI()
    {
        return m_CMDBproxyI;
    }

    public void setCMDBProxyI(ApiProxyI proxyI)
    {
        m_CMDBproxyI = proxyI;
    }

    public boolean isProxyInMultiThreadTransaction()
    {
        boolean inTransaction = false;
        // The base versions of both checks report nothing, so this is true only when a subclass
        // returns a handle or an active bulk-entry transaction.
        if (getTransactionHandle() != null || isBulkEntryTxnActive())
        {
            inTransaction = true;
        }
        return inTransaction;
    }

    public String getTransactionHandle()
    {
        return null; // overridden by sub-class
    }

    protected boolean isBulkEntryTxnActive()
    {
        return false; // overridden by sub-class
    }

    public LoggingInfo getLogging()
    {
        return null; // overridden by sub-class
    }

    protected void deRecodeProxy(ApiProxyI proxy)
    {
        // Acts only when connection pooling is on, and passes this context along with the proxy so
        // the pooled manager can handle the pair.
        if (ProxyManager.isUseConnectionPooling())
        {
            ((ConnectionProxyManager) ProxyManager.getProxyManager()).deRecodeProxy(this, proxy);
        }
    }

    public String getContextInfoStr()
    {
        // User "demo" on server "host" gives "demo to host", and with port 2000 it gives "demo to
        // host:2000". A null user yields " a user instance" with its leading space.
        return (getUser() == null) ? " a user instance" : getUser() + " to " + getServerInfoStr();
    }

    public String getServerInfoStr()
    {
        // The port is appended only when it is positive, so zero or a negative port shows the bare
        // server.
        return getServer() + (getPort() > 0 ? ":" + getPort() : "");
    }

    public LocaleInfo getLocaleInfo()
    {
        // A default LocaleInfo is created on first use and kept, so this never returns null. This
        // also holds after setLocaleInfo(null), because the next call recreates the default.
        if (localeInfo  == null)
        {
            localeInfo  = new LocaleInfo();
        }
        return localeInfo;
    }

    public void setLocaleInfo(LocaleInfo localeInfo )
    {
        this.localeInfo  = localeInfo ;
    }
}
