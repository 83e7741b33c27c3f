package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.session.ARServerContext;
import com.zaldetra.arsys.api.session.ServerVersion;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base for the proxy managers. All state is static, and a single shared manager is chosen by the
 * pooling flag when it is first requested.
 */
public abstract class ProxyManager
{
    /**
     * Read once from Config when the class loads. The int is passed by value into the
     * PoolingProxyManager constructor, so a later setConnectionLimits only affects a manager built
     * after the change.
     */
    private static int maxProxiesPerServer = Config.getInstance().getMaxProxiesPerServer();
    
    private static boolean useConnectionPooling = true;
    
    private static ProxyManager proxyManager = null;

    /**
     * Keys have the form "server:port", the same form getARServerContext builds.
     */
    private static Map<String, ARServerContext> serverContexts = new Hashtable<>();

    private static Logger log = Logger.getLogger(ProxyManager.class);

    public abstract Proxy getProxy( ARServerUser user)
            throws ARException;

    public abstract void releaseProxy( Proxy proxy, ARServerUser user);
    
    /**
     * Return current proxy manager, create one if none exists
     * @return the unique proxy manager object
     */
    public static ProxyManager getProxyManager()
    {
        // Created lazily on first use. The pooling flag at that moment decides the manager type
        // until setUseConnectionPooling swaps it.
        if (proxyManager == null )
        {
            if (useConnectionPooling)
            {
                proxyManager = new PoolingProxyManager( maxProxiesPerServer);
            }
            else
            {
                proxyManager = new DefaultProxyManager();
            }
            
        }
        return proxyManager;
    }
    
    /**
     * Sets the pool parameters for the global connection pool monitor.
     * @param connLimit global limit enforced per pool
     */
    public static void setConnectionLimits( int connLimit)
    {  
        maxProxiesPerServer = connLimit;
        
        log.info("Client sets connection limits per server to :" + connLimit);
        return;        
    }
    
    /**
     * If set to true, tells the ARAPI to use connection pooling by default
     * @param use true to use connection pooling, false otherwise
     */
    public static void setUseConnectionPooling( boolean use)
    {
        log.info("Client sets useConnectionPooling to : " + use);
        //if no change, ignore
        if (useConnectionPooling == use)
        {
            return;
        }
        
        if (proxyManager != null)
        {
            // Locks the outgoing manager, so this waits for any of its synchronized clear or
            // getInfo calls to finish.
            synchronized ( proxyManager)
            {
                useConnectionPooling = use;
                // Releases the old manager's resources first. Clearing the reference is what makes
                // getProxyManager build a new manager under the updated flag instead of returning
                // the old one.
                proxyManager.clear();
                proxyManager = null;
                proxyManager = getProxyManager();
            }            
        }
        else
        {
            // No manager exists yet, so the flag only takes effect when getProxyManager first
            // runs.
            useConnectionPooling = use;
        }
    }
    
    /**
     * Returns true if connection pooling is currently in use
     * @return true if pooling enabled, false otherwise
     */
    public static boolean isUseConnectionPooling()
    {
        return useConnectionPooling;
    }
    
    /**
     * Returns an array of informational objects about all current connection pools.
     * Note each object describes the soft limits per each server pool. 
     * Information returned includes connections currently in use, free, not created
     * @return the array of informational objects
     */
    public static PoolInfo[] getPoolInformation()
    {
        // Goes through getProxyManager, so a manager is created if none exists yet.
        return getProxyManager().getInfo();
    }
    
    //releases the resources held by the manager; nothing to do by default
    synchronized void clear()
    {
        return;
    }
    
    /**
     * The default manager has no pools. It returns an empty array, never null.
     */
    synchronized PoolInfo[] getInfo()
    {
        return new PoolInfo[0];
    }

    /**
     * Method to create a new proxy
     * If Java RPC is enabled, try it first. If the server does not support it, create JNI
     */
    protected Proxy createProxy(ARServerUser aruser)
            throws ARException
    {
        // One message is built across both attempts, so a JNI fallback logs the Java RPC failure
        // and the JNI proxy together.
        StringBuilder logm = new StringBuilder();
        Proxy proxy = null;

        logm.append("Connects to ARServer ").append(aruser.getServer()).append(" through ");

        //Now try Java RPC
        if (Config.getInstance().getJrpcMode())
        {
            try
            {
                proxy = new ProxyJRpc(aruser);
                logm.append(proxy);
                log.info(logm.toString());
            }
            catch (ARException arex)
            {
                logm.append("Java Rpc failed with: ").append(arex);
                log.error(logm.toString());
                List statuses = arex.getLastStatus();
                // Only message 8203 as the first status leads to the JNI attempt. Any other
                // status, or an empty status list, is stored on the user and rethrown.
                if ((statuses.size() > 0) && ((((StatusInfo) statuses.get(0)).getMessageNum() == 8203L)))
                {
                    log.error("Will retry Jni");
                }
                else
                {
                    aruser.setLastStatus(statuses);
                    throw arex;
                }
            }
        } //end rpc code
        //If Java RPC was not used or the server does not support it, proxy is still null;
        //fall through and try jni.
        if (proxy == null)
        {
            //do JNI
            proxy = new Proxy(true);
            // After a fallback, logm still holds the Java RPC failure text ahead of this proxy.
            logm.append(proxy);
            log.info(logm.toString());
        }

        return proxy;

    }
    
    public static Map<String, ARServerContext> getServerContextMap() 
    {
        return serverContexts;
    }

    /**
     * The cast requires the stored context to be a ServerVersion, otherwise ClassCastException. A
     * missing key returns null.
     */
    static ServerVersion getARServerContext( String server, int p) {
        String key = server + ":" + p;
        return (ServerVersion) serverContexts.get(key);
    }
    
    /**
     * Snapshot of one pool's counts taken under the pool lock. It does not change when the pool
     * does.
     */
    public static class PoolInfo
    {
        protected String mServerKey;
        protected int mFree;
        protected int mInUse;
        protected int mNotCreated;
        
        /**
         * Argument order differs from the field order: used goes to mInUse, avail to mFree,
         * freespace to mNotCreated.
         */
        PoolInfo( String key, int used, int avail, int freespace)
        {
            mServerKey = key;
            mInUse = used;
            mFree = avail;
            mNotCreated = freespace;
        }
        
        /**
         * Returns the server name for this pool
         * @return the name of the server
         */
        public String getServerName()
        {
            return mServerKey;
        }
        
        /**
         * Returns the number of proxies in the pool in use
         * @return the number of proxies object in use
         */
        public int getInUse()
        {
            return mInUse;
        }
        
        /**
         * Returns the number of proxies in the pool available for use
         * @return the number of proxies object not in use
         */
        public int getFree()
        {
            return mFree;
        }
        
        /**
         * Returns the number of proxies that can be added to the pool before exceeding the cap
         * @return number of proxies that can be created
         */
        public int getNotCreated()
        {
            return mNotCreated;
        }
    }

}
