/*
 * Hands out connection proxies and takes them back, either the single proxy held by a user context
 * or one borrowed from a per-server pool when pooling is on. Pools are keyed by server, optional
 * port and a CMDB suffix read from the thread-local block, so callers set the rpc type there
 * before asking. getProxy locks the user context's proxyILock and leaves it held on success, and
 * releaseProxy unlocks it in its finally block, so each successful getProxy must be paired with a
 * releaseProxy on the same thread. Settings are static and shared by all instances, and each
 * constructor overwrites them and reschedules the cleanup timer. Maintenance passes age out idle
 * pools, recycle long-lived per-user connections and terminate proxies older than the connection
 * lifespan.
 */
package com.zaldetra.arsys.apitransport.connection;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARTimeUnit;
import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.api.ProxyManager;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiProxyType;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Creating or getting existing connection resources for any kind of network protocol:
 * <p>
 * 1. Use the connection held by the user context ({@link ApiUserContextI#getProxyI()}) when it is not shared, or a connection from a per-server pool when connection pooling is on.<br/>
 * 2. Idle pools and connections are aged out, and connections older than the connection lifespan are recycled for load balance.<br/>
 * @see com.zaldetra.arsys.api.ProxyManager
 */
public abstract class ConnectionProxyManager implements ApiProxyManagerI {

    /**
     * Set elsewhere. When non-null, setConnectionLifespan asks it to reschedule the cleanup timer.
     */
    protected static ApiProxyManagerI currentManager = null;
    private ProxyFactory proxyFactory = new ProxyFactory();

    private static Logger logger = Logger.getLogger(ConnectionProxyManager.class);
    /**
     * Static, so the value set by the most recent constructor governs every instance.
     */
    protected static boolean useConnectionPooling = Config.getInstance().isProxyPoolingOn();

    /**
     * Key to pool. A non-CMDB pool is stored under both its server-with-port key and the bare
     * server name, so one pool can appear twice in this map.
     */
    protected ConcurrentHashMap<String, ApiProxyPoolI> serverProxyPools;
    /**
     * Users checked by the non-pooled recycle pass. Adding, removing and iterating all happen
     * under userRegistryLock.
     */
    private static List<ApiUserContextI> registeredUsers = Collections.synchronizedList(new ArrayList<ApiUserContextI>());
    ApiProxyManagerTask proxyCleanUpTask = null;

    private volatile long lastCleaned;
    static final long cleanUpDelayMS = 100;

    /**
     * Stored in milliseconds, converted from the configured time unit. Zero or below turns off
     * idle pool ageing.
     */
    protected static volatile long connectionTimeout = Config.getInstance().getTimeUnit().toMillis(Config.getInstance().getConnectionTimeout());
    protected static volatile int idleConnectionsPerServer = Config.getInstance().getIdleConnectionsPerServer();
    protected static volatile int maxProxiesPerServer = Config.getInstance().getMaxProxiesPerServer();
    /**
     * Stored in milliseconds. Zero or below turns off every load-balance termination in this
     * class.
     */
    protected static long connectionLifespan = Config.getInstance().getTimeUnit().toMillis(Config.getInstance().getConnectionLifespan());

    /**
     * Cleared by each constructor.
     */
    static Map<String, Integer> poolsWaterMark = new HashMap<String, Integer>();

    /**
     * Per-instance lock guarding pool creation, removal, clearing and parameter changes.
     */
    private final ReentrantLock poolLock = new ReentrantLock();
    /**
     * Static lock, so only one instance at a time can replace the shared cleanup task.
     */
    private final static ReentrantLock cleanUpLock = new ReentrantLock();
    private final static ReentrantLock userRegistryLock = new ReentrantLock();
    /**
     * Period of the task now scheduled. rescheduleCleanUpTimer does nothing while the new period
     * equals this value.
     */
    private static long lastCleanUpPeriod = 0;

    public ConnectionProxyManager() {
        this(useConnectionPooling);
    }

    public ConnectionProxyManager(boolean connectionPooling) {
        logger.trace("create new ProxyManager instance for proxyPoolingFlag : " + connectionPooling);
        // Overwrites the static flag, so it changes pooling for instances created earlier too.
        ConnectionProxyManager.useConnectionPooling = connectionPooling;
        serverProxyPools = new ConcurrentHashMap<String, ApiProxyPoolI>();
        lastCleaned = System.currentTimeMillis();
        // poolsWaterMark is static, so building any manager clears it for all managers.
        poolsWaterMark.clear();
        // Run last so the timer period is computed from the settings already in place.
        rescheduleCleanUpTimer();
    }

    /**
     * Sets the static limits for all instances but leaves the pooling flag as it was.
     */
    public ConnectionProxyManager(int maxSharedConns, int maxIdleConns, long connectionTimeout, long connectionLifespan, ARTimeUnit timeUnit) {
        // With a null unit, the timeout argument is ignored and the previous value is kept.
        ConnectionProxyManager.connectionTimeout = (timeUnit == null) ? ConnectionProxyManager.connectionTimeout : timeUnit.toMillis(connectionTimeout);
        // With a null unit, the lifespan argument is taken as milliseconds. For example, 30
        // becomes 30 ms.
        ConnectionProxyManager.connectionLifespan = (timeUnit == null) ? connectionLifespan : timeUnit.toMillis(connectionLifespan);
        ConnectionProxyManager.idleConnectionsPerServer = maxIdleConns;
        ConnectionProxyManager.maxProxiesPerServer = maxSharedConns;
        serverProxyPools = new ConcurrentHashMap<String, ApiProxyPoolI>();
        lastCleaned = System.currentTimeMillis();
        poolsWaterMark.clear();
        rescheduleCleanUpTimer();
    }

    @Override
    public ApiProxyI getProxy(ApiUserContextI userContext, String proxyNameIn, String xmlMethodOrNull, ApiProxyType proxyTypeReturned) throws ARException {
        ApiProxyI proxyI = null;

        // For any other context type, no proxy is fetched and null is returned.
        if (userContext instanceof ApiUserContextBase) {
            // The rpc type must be set first, because the core getProxy reads isCMDBCall from the
            // same thread-local block to choose the proxy and the pool key.
            ApiThreadLocalStorageBlock.getTLB().setRpcType((ApiUserContextBase) userContext, xmlMethodOrNull, proxyNameIn);
            proxyI = getProxy(userContext);
            if (proxyTypeReturned != null) {
                // Reports back the rpc type that the thread-local block resolved.
                proxyTypeReturned.setProxyType(ApiThreadLocalStorageBlock.getTLB().getRpcType());
            }

            if (logger.isTraceEnabled()) {
                logger.trace(xmlMethodOrNull + " getProxy " + proxyI + " for ctx class name " + proxyNameIn + " w rpc type " + (proxyTypeReturned == null ? null : proxyTypeReturned.getProxyType()));
            }
        }

        return proxyI;
    }

    @Override
    public ApiProxyI getProxy(ApiUserContextI userContext, Class<? extends ApiProxyI> cmdbProxyClass, String xmlMethodOrNull, ApiProxyType proxyTypeReturned) throws ARException {
        ApiProxyI proxyI = null;

        if (userContext instanceof ApiUserContextBase) {
            // Sets the rpc type from the proxy class rather than from a class name, so the call is
            // routed as a CMDB call.
            ApiThreadLocalStorageBlock.getTLB().setRpcTypeWithProxyClass((ApiUserContextBase) userContext, xmlMethodOrNull, cmdbProxyClass, proxyTypeReturned);
            proxyI = getProxy(userContext);
            if (proxyTypeReturned != null) {
                proxyTypeReturned.setProxyType(ApiThreadLocalStorageBlock.getTLB().getRpcType());
            }

            if (logger.isTraceEnabled()) {
                logger.trace(xmlMethodOrNull + " getProxy " + proxyI + " for ctx CMDB Proxy w rpc type " + (proxyTypeReturned == null ? null : proxyTypeReturned.getProxyType()));
            }
        }

        return proxyI;
    }

    /**
     * @see com.zaldetra.arsys.apitransport.connection.ApiProxyManagerI#getProxy
     */
    @Override
    public ApiProxyI getProxy(ApiUserContextI userContext) throws ARException {
        // Taken before any lookup and left held on success. releaseProxy releases it later. A
        // context inside a multi-thread transaction is never locked here.
        if (userContext instanceof ApiUserContextBase)
            if (!((ApiUserContextBase) userContext).isProxyInMultiThreadTransaction()) {
                ((ApiUserContextBase) userContext).proxyILock.lock();
            }

        ApiProxyI proxyI = null;

        try {

            /**
             * check if there is available proxyI in ApiUserContextI as single use case. Else go to the pooled proxy pool
             */
            boolean isCMDB = ApiThreadLocalStorageBlock.getTLB().isCMDBCall();

            // The context's own proxy is used for non-CMDB calls and its CMDB proxy for CMDB
            // calls. Otherwise a proxy is borrowed from the server pool.
            if (userContext.isProxyInContext() && !isCMDB) {
                proxyI = userContext.getProxyI();
            } else if (isCMDB && userContext.isCMDBProxyInContext()) {
                proxyI = userContext.getCMDBProxyI();
            } else {

                ApiProxyPoolI poolI = getServerPool(userContext);
                proxyI = poolI.get(userContext);
            }
            // Applies the context's settings to the proxy, whichever source supplied it.
            proxyI.setProxyProperties(userContext);

            return proxyI;
        } catch (ARException e) {
            // A pooled proxy that was already borrowed is handed back through releaseProxy, which
            // also unlocks proxyILock. Otherwise the lock is released directly if this thread
            // holds it, so a failed call never leaves the context locked.
            if (!userContext.isProxyInContext() && proxyI != null) {
                String message = "For server " + getKeyForServer(userContext);
                logger.error(message + " Exception in Proxy retrival. Release " + proxyI, e);
                releaseProxy(proxyI, userContext);
            } else if (userContext instanceof ApiUserContextBase && !((ApiUserContextBase) userContext).isProxyInMultiThreadTransaction()
                    && ((ApiUserContextBase) userContext).proxyILock.getHoldCount() > 0) {
                ((ApiUserContextBase) userContext).proxyILock.unlock();
            }

            throw e;
        } 		
    }

    /**
     * Release the proxy of a CMDB call, then reset the rpc type of the user context.
     * 
     * @see com.zaldetra.arsys.apitransport.connection.ApiProxyManagerI#getProxy
     * @see com.zaldetra.arsys.apitransport.connection.ApiProxyPoolI#put(ApiProxyI)
     */
    @Override
    public void releaseProxy(ApiProxyI proxy, ApiUserContextI userContext, Class<? extends ApiProxyI> cmdbProxyClass, String xmlMethodOrNull, ApiProxyType proxyTypeReturned) {
        // A CMDB release without its proxy class fails at once with an unchecked exception.
        if (cmdbProxyClass == null) {
            throw new RuntimeException("CMDB call did not pass in CMDBProxy class!");
        }

        try {
            if (userContext instanceof ApiUserContextBase) {
                // Sets the rpc type from the CMDB class so the core releaseProxy builds the CMDB
                // pool key.
                ApiThreadLocalStorageBlock.getTLB().setRpcTypeWithProxyClass((ApiUserContextBase) userContext, xmlMethodOrNull, cmdbProxyClass, proxyTypeReturned);

                releaseProxy(proxy, userContext);
                if (logger.isTraceEnabled()) {
                    logger.trace(xmlMethodOrNull + " releaseProxy " + proxy + " for ctx CMDB Proxy w rpc type w rpcType " + proxyTypeReturned.getProxyType());
                }
            }
        } finally {
            if (userContext instanceof ApiUserContextBase) {
                // Always resets the thread back to the default rpc type, so later calls on this
                // thread are not routed as CMDB.
                ApiThreadLocalStorageBlock.getTLB().setRpcType((ApiUserContextBase) userContext, xmlMethodOrNull, "com.zaldetra.arsys.api.ProxyJRpc");
            }
        }

    }

    @Override
    public void releaseProxy(ApiProxyI proxy, ApiUserContextI userContext, String proxyNameIn, String xmlMethodOrNull, ApiProxyType proxyTypeReturned) {
        try {
            // A null name falls back to the default rpc proxy class.
            if (proxyNameIn == null)
                proxyNameIn = "com.zaldetra.arsys.api.ProxyJRpc";

            if (userContext instanceof ApiUserContextBase) {
                ApiThreadLocalStorageBlock.getTLB().setRpcType((ApiUserContextBase) userContext, xmlMethodOrNull, proxyNameIn);

                releaseProxy(proxy, userContext);
                if (logger.isTraceEnabled()) {
                    logger.trace(xmlMethodOrNull + " releaseProxy " + proxy + " for ctx class name " + proxyNameIn + " w rpcType " + proxyTypeReturned.getProxyType());
                }
            }
        } finally {
            if (userContext instanceof ApiUserContextBase) {
                ApiThreadLocalStorageBlock.getTLB().setRpcType((ApiUserContextBase) userContext, xmlMethodOrNull, "com.zaldetra.arsys.api.ProxyJRpc");
            }
        }
    }

    /**
     * Puts a borrowed proxy back in its pool, or terminates it once it is older than the lifespan.
     * A context-held proxy past the lifespan may be cleared from the context. In every case the
     * finally block releases the proxyILock taken by getProxy.
     */
    public void releaseProxy(ApiProxyI proxy, ApiUserContextI userContext) {
        try {
            if (proxy == null) {
                // A null proxy returns at once, but the finally block still unlocks the context.
                return;
            }

            boolean isCMDB = ApiThreadLocalStorageBlock.getTLB().isCMDBCall();
            boolean cmdbProxyInContext = userContext.isCMDBProxyInContext();
            boolean isProxyInUserContext = userContext.isProxyInContext();
            long connectionLifespan = getConnectionLifespanMilliSec();
            long proxyEstablishedTime = proxy.getEstablishTime();
            long currentTime = System.currentTimeMillis();
            long existingMilliSec = currentTime - proxyEstablishedTime;
            String timeMessage = null;
            String proxyStringMessage = null;
            String poolName = "";
            ApiProxyPoolI pool = null;
            if (isUseConnectionPooling()) {
                // Passing the proxy lets the pool key follow the proxy's class, so a CMDB proxy
                // returns to the CMDB pool whatever the thread's rpc type says.
                pool = getServerPool(userContext, proxy);
                pool.setLastUsed(currentTime);
                poolName = pool.getPoolName();
            }
            if (logger.isDebugEnabled()) {
                proxyStringMessage = proxy.toString();
                timeMessage = " for load balance after established for " + existingMilliSec + " (" + ProcessUtil.getElapsedTimeToFormatedString(existingMilliSec) + ")";
            }

            /**
             * Pooled case: return the connection into the pool, or terminate it for load balance.
             */
            if (isUseConnectionPooling() && (!isProxyInUserContext && !isCMDB || isCMDB && !cmdbProxyInContext)) {
                // Recorded before the lifespan check, which uses the establish time rather than
                // the last-used time.
                proxy.setLastUsed(currentTime);
                if (connectionLifespan > 0) {
                    // Returns null when the proxy was deregistered from the pool and terminated.
                    proxy = checkAndTerminateProxyIfNeededForLoadBalance(pool, proxy, userContext, connectionLifespan);
                }
                // A terminated proxy is not put back, and the pool simply holds one fewer
                // connection.
                if (proxy == null || pool == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("terminated connection " + proxyStringMessage + " for " + poolName + timeMessage);
                    }
                } else {
                    pool.put(proxy);
                    if (logger.isTraceEnabled() && connectionLifespan > 0) {
                        logger.trace("checked " + proxyStringMessage + " in pool " + poolName);
                    } else if (logger.isTraceEnabled() && connectionLifespan > 0) {
                        logger.trace(proxy + " is put back in pool " + pool);
                    }
                }
            } else {
                /**
                 * Single connection case: clear a terminated proxy from the user context
                 */
                if (!isUseConnectionPooling() && proxy != null && proxy instanceof ServerProxyPool && connectionLifespan > 0) {
                    if (logger.isInfoEnabled())
                        poolName = " for " + userContext.getContextInfoStr();
                    if (logger.isInfoEnabled())
                        proxyStringMessage = proxy.toString();
                    ApiProxyI checkedProxy = null;
                    checkedProxy = checkAndTerminateProxyIfNeededForLoadBalance(null, proxy, userContext, connectionLifespan);
                    // A null result means the proxy was terminated, so the context reference is
                    // cleared and the next getProxy will not reuse it.
                    if (checkedProxy == null) {
                        if (isProxyInUserContext) {
                            userContext.setProxyI(checkedProxy);
                            if (logger.isDebugEnabled()) {
                                logger.debug("terminated an AR connection " + proxyStringMessage + poolName + timeMessage);
                            }
                        } else if (isCMDB) {
                            userContext.setCMDBProxyI(checkedProxy);
                            if (logger.isDebugEnabled()) {
                                logger.debug("terminated an CMDB connection " + proxyStringMessage + poolName + timeMessage);
                            }
                        }
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("kept " + proxyStringMessage + poolName);
                        }
                    }
                }
            }
        } catch (ARException ex) {
            // should never happen.
            logger.debug("should not come here.");
        } finally {
            // Pairs with the lock taken in getProxy. The hold count check keeps an unheld lock
            // from throwing.
            if (userContext instanceof ApiUserContextBase && ((ApiUserContextBase) userContext).proxyILock.getHoldCount() > 0) {
                ((ApiUserContextBase) userContext).proxyILock.unlock();
            }
        }
    }


    /**
     * terminate in proxy level without returning to the pool.
     */
    protected void terminateProxy(ApiProxyI proxy, ApiUserContextI userContext) {
        // Termination errors are logged at debug and swallowed, so callers can clear their
        // references without handling failures.
        if (proxy != null) {
            try {
                proxy.ARTermination(null);
            } catch (ARException e) {
                logger.debug(e.getLocalizedMessage());
            }
        }
    }

    /**
     * form the pool key: server, optional port, and a suffix for CMDB calls
     */
    public String getKeyForServer(ApiUserContextI userContext) {
        // Builds keys such as host:2020_CMDB for a CMDB call on port 2020, or just host when the
        // port is 0 and the call is not CMDB.
        String key = userContext.getServer();
        int port = userContext.getPort();
        if (port != 0)
            key += ":" + port;


        if (ApiThreadLocalStorageBlock.getTLB().isCMDBCall()) {
            key += "_CMDB";
        }

        return key;
    }

    protected String getKeyForServerNoPort(ApiUserContextI userContext) {
        String serverNoPort = userContext.getServer();
        return serverNoPort;
    }

    /**
     * Only runs when pooling is on and the timeout is positive. When idle connections per server
     * is 0, it drops whole pools idle longer than the timeout. Otherwise it asks each pool to age
     * out its idle proxies.
     */
    void ageOutIdlePools() {
        if (!isUseConnectionPooling())
            return;

        if (connectionTimeout <= 0) {
            return;
        }

        // tryLock skips this pass when another thread holds the pool lock, rather than blocking
        // the cleanup timer.
        if (poolLock.tryLock()) {
            HashSet<String> inactiveServers = new HashSet<String>();
            try {
                String idleMessage = null;
                String timeoutMessage = null;
                for (String server : serverProxyPools.keySet()) {
                    ApiProxyPoolI pool = serverProxyPools.get(server);

                    //update pool with latest time of same pool name for  servers that shared pool.
                    long lastUsed = refreshPoolLastUsed(pool.getPoolName(), pool);

                    long duration = System.currentTimeMillis() - lastUsed;
                    if (logger.isDebugEnabled()) {
                        timeoutMessage = " been idle " + duration + " ms (" + ProcessUtil.getElapsedTimeToFormatedString(duration) + ")";
                    }
                    // Example: with a timeout of 60000 ms and a last use 70000 ms ago, the pool is
                    // marked for removal and its workers are interrupted, or it is cleared.
                    if (idleConnectionsPerServer == 0 && connectionTimeout > 0 && duration > connectionTimeout) {
                        inactiveServers.add(server);
                        if (logger.isDebugEnabled()) {
                            idleMessage = " time out after " + timeoutMessage;
                            logger.debug("Pool " + server + idleMessage);
                        }
                        if (pool instanceof ServerProxyPool) {
                            ((ServerProxyPool) pool).interruptIdleWorkers();
                        } else {
                            pool.clear();
                        }
                        continue;
                    }

                    // Reached when idle connections per server is non-zero or the pool is still
                    // within the timeout. The pool itself decides which proxies are idle too long.
                    if (connectionTimeout > 0) {
                        ((ServerProxyPool) pool).ageOutIdleProxy();
                    }
                }
            } finally {
                try {

                    // Removal waits until the loop is done, and it runs even when the loop threw,
                    // before the lock is released.
                    if (inactiveServers.size() > 0) {
                        int numberOfPools = serverProxyPools.size();

                        for (String key : inactiveServers) {
                            serverProxyPools.remove(key);
                            logger.debug("removed inactive pool " + key);
                        }
                        if (logger.isTraceEnabled()) {
                            logger.trace("internal Ps count reduced from " + numberOfPools + " to " + serverProxyPools.size() + "(It is normal if this internal number is bigger than Midtier displays, such as double the ones with port.)");
                        }
                    }
                } catch (Throwable e) {
                    logger.trace(e.getLocalizedMessage());
                } finally {
                    poolLock.unlock();
                }
            }

        } else {
            if (logger.isTraceEnabled()) {
                logger.trace("Skip. all pools are busy this time");
            }
            return;
        }

    }

    /**
     * This is a per_user none pooled proxy check
     */
    void recycleConnectionForInactiveARServerUser() {
        // Only for non-pooled connections held in registered user contexts. It terminates a
        // context's proxy when it has been both unused and established longer than the lifespan.
        if (isUseConnectionPooling())
            return;
        if (connectionLifespan <= 0) {
            return;
        }

        if (connectionLifespan > 0) {
            ApiUserContextI userContext = null;
            int regCount = registeredUsers.size();

            if (logger.isTraceEnabled()) {
                logger.trace("InactiveARServerUser none pooling connection recycle evaluating among " + regCount + " ARServerUser instances.");
            }
            userRegistryLock.lock();
            try {
                for (Iterator<ApiUserContextI> iterator = registeredUsers.iterator(); iterator.hasNext();) {
                    userContext = iterator.next();
                    String contextInfo = null;

                    // Contexts in a multi-thread transaction are never recycled here.
                    if (userContext instanceof ApiUserContextBase && !((ApiUserContextBase) userContext).isProxyInMultiThreadTransaction()) {
                        // check to make sure no session specific call is in progress.
                        // if there is call in process, skip to next one. This one will be done
                        // by next cycle.
                        if (((ApiUserContextBase) userContext).proxyILock.tryLock()) {
                            try {

                                if (logger.isDebugEnabled())
                                    contextInfo = userContext.getContextInfoStr();

                                ApiProxyI proxy1 = null;
                                long curTimeMilliSec = System.currentTimeMillis();
                                long existingTimeMilliSec;
                                if (userContext.isProxyInContext()) {
                                    proxy1 = userContext.getProxyI();
                                    existingTimeMilliSec = curTimeMilliSec - proxy1.getEstablishTime();
                                    // Both tests must pass. Example: with a lifespan of 600000 ms,
                                    // a proxy last used 700000 ms ago and established 900000 ms
                                    // ago is terminated, while one established 500000 ms ago is
                                    // kept.
                                    if (isProxyExpired(proxy1)) {
                                        if (isProxyNeedToRebalanced(proxy1, connectionLifespan)) {
                                            if (logger.isDebugEnabled()) {
                                                logger.debug("recycle an AR connection " + proxy1 + " for " + contextInfo + " after established for " + existingTimeMilliSec + " ms (" + ProcessUtil.getElapsedTimeToFormatedString(existingTimeMilliSec) + ")");
                                            }
                                            terminateProxy(proxy1, userContext);
                                            // The context is cleared so its next getProxy does not
                                            // reuse the closed connection.
                                            userContext.setProxyI(null);
                                        }
                                    }
                                }

                                // The CMDB proxy is checked on its own, so both proxies of one
                                // context can be recycled in the same pass.
                                if (userContext.isCMDBProxyInContext()) {
                                    proxy1 = userContext.getCMDBProxyI();
                                    existingTimeMilliSec = curTimeMilliSec - proxy1.getEstablishTime();
                                    if (isProxyExpired(proxy1)) {
                                        if (isProxyNeedToRebalanced(proxy1, connectionLifespan)) {
                                            if (logger.isDebugEnabled()) {
                                                logger.debug("recycle an CMDB connection " + proxy1 + " for " + contextInfo + " after established for " + existingTimeMilliSec + " ms (" + ProcessUtil.getElapsedTimeToFormatedString(existingTimeMilliSec) + ")");
                                            }
                                            terminateProxy(proxy1, userContext);
                                            userContext.setCMDBProxyI(null);
                                        }
                                    }
                                }
                            } finally {
                                if (((ApiUserContextBase) userContext).proxyILock.getHoldCount() > 0) {
                                    ((ApiUserContextBase) userContext).proxyILock.unlock();
                                }
                            }
                        }

                    }

                }
            } finally {
                if (userRegistryLock.getHoldCount() > 0) {
                    userRegistryLock.unlock();
                }
            }
        }

    }
    
    /**
     * Expiry is measured from last use, not from establishment. It is always false while pooling
     * is on or the lifespan is not positive.
     */
    private boolean isProxyExpired(ApiProxyI proxy1) {
        boolean isProxyExpired = false;
        long curTimeMilliSec = System.currentTimeMillis();
        if (!isUseConnectionPooling() && connectionLifespan > 0) {
            long lastUsedDurationMilliSec = (curTimeMilliSec - proxy1.getLastUsed());
            if (lastUsedDurationMilliSec > connectionLifespan) {
                isProxyExpired = true;
            }
        }
        return isProxyExpired;
    }

    /**
     * Returns the same proxy when it may stay, or null when it was terminated. Callers test for
     * null to decide whether to reuse or drop it.
     */
    protected ApiProxyI checkAndTerminateProxyIfNeededForLoadBalance(ApiProxyPoolI pool, ApiProxyI proxyI, ApiUserContextI userContext, long connectionLifespan) {
        if (connectionLifespan <= 0)
            return proxyI;

        // A proxy in a multi-thread transaction is never terminated here, even when it is past its
        // lifespan.
        if (userContext instanceof ApiUserContextBase && ((ApiUserContextBase) userContext).isProxyInMultiThreadTransaction())
            return proxyI;

        if (isProxyNeedToRebalanced(proxyI, connectionLifespan)) {
            if (logger.isDebugEnabled()) {
                long curTimeMilliSec = System.currentTimeMillis();
                long existingTimeMilliSec = curTimeMilliSec - proxyI.getEstablishTime();

                logger.debug("an connection " + proxyI + " for " + userContext.getContextInfoStr() + " will be terminated for load_balance after established for " + existingTimeMilliSec + " ms (" + ProcessUtil.getElapsedTimeToFormatedString(existingTimeMilliSec) + ")");
            }

            // step 1. de-recode proxyI out of what pool it belong to
            if (pool != null)
                deRecodeProxy(pool, proxyI);

            // step 2. terminate the proxy.
            terminateProxy(proxyI, userContext);

            //step 3. set to null.
            proxyI = null;
        }
        return proxyI;
    }

    /**
     * Only manipulate pool object and is unaware of any other factors.
     * <p>
     * Should not return the proxyI at all.
     */
    public void deRecodeProxy(ApiProxyPoolI pool, ApiProxyI proxyI) {
        if (logger.isDebugEnabled()) {
            logger.debug("will deRecodeProxy " + proxyI + " in pool " + pool.getPoolName());
        }
        ((ServerProxyPool) pool).deRecodeProxy(proxyI);
        if (logger.isDebugEnabled()) {
            logger.debug("done deRecodeProxy " + proxyI + " from pool " + pool.getPoolName() + ". Will terminate the proxy ");
        }
    }

    /**
     * The age is measured from the establish time and must strictly exceed the lifespan. Example:
     * with a lifespan of 300000 ms, a proxy 300000 ms old stays and one 300001 ms old is
     * terminated. A null proxy never needs it.
     */
    protected boolean isProxyNeedToRebalanced(ApiProxyI proxy, long connectionLifespan) {

        boolean needTermination = false;
        if (proxy == null)
            return needTermination;


        long establishedInMilliSec = System.currentTimeMillis() - proxy.getEstablishTime();
        if (connectionLifespan > 0 && establishedInMilliSec > connectionLifespan) {
            if (logger.isTraceEnabled()) {
                logger.trace(proxy + " established= " + establishedInMilliSec + " millisec; connectionLifespan= " + connectionLifespan + " millisec");
            }
            needTermination = true;
        }

        return needTermination;
    }

    /**
     * Returns the latest last-used time among the map entries that share this pool's name, and
     * writes that time back into the pool. Only names containing a colon are merged. If the lock
     * cannot be taken, the pool's own time is returned.
     */
    private long refreshPoolLastUsed(String currentPoolName, ApiProxyPoolI pool) {
        long mostRUsedTime = pool.getLastUsed();
        if (currentPoolName.contains(":")) {
            // When called from ageOutIdlePools, this thread already holds poolLock, and a
            // ReentrantLock lets its holder take it again, so the merge is not skipped there.
            if (poolLock.tryLock()) {
                try {
                    for (ApiProxyPoolI poolEntry : serverProxyPools.values()) {
                        if (currentPoolName.equals(poolEntry.getPoolName())) {
                            if (poolEntry.getLastUsed() > mostRUsedTime) {
                                logger.trace("updating last used for pool " + currentPoolName);
                                mostRUsedTime = poolEntry.getLastUsed();
                                pool.setLastUsed(mostRUsedTime);
                            }
                        }
                    }
                } finally {
                    poolLock.unlock();
                }
            }
        }
        return mostRUsedTime;
    }

    /**
     * Clears every pool and then empties the map, under poolLock so no pool is created halfway
     * through.
     */
    public void clear() {
        poolLock.lock();
        try {
            Collection<ApiProxyPoolI> pools = serverProxyPools.values();
            for (ApiProxyPoolI pool : pools) {
                pool.clear();
            }
            serverProxyPools.clear();

        } finally {
            poolLock.unlock();
        }
    }


    protected ConcurrentHashMap<String, ApiProxyPoolI> getServerProxyPools() {
        return serverProxyPools;
    }

    protected void setServerProxyPools(ConcurrentHashMap<String, ApiProxyPoolI> serverProxyPools) {
        this.serverProxyPools = serverProxyPools;
    }

    /**
     * Makes the key match the proxy's kind: a class name containing cmdbproxy, in any case, adds
     * the _CMDB suffix, and any other class strips it. Example: host:2020_CMDB with a plain proxy
     * becomes host:2020.
     */
    private String getPoolKeyForProxy(ApiUserContextI userContext, ApiProxyI proxyI) {
        String keyForServer = getKeyForServer(userContext);
        if (proxyI != null) {
            boolean cmdbKey = keyForServer.contains("_CMDB");
            boolean cmdbProxy = proxyI.getClass().getName().toLowerCase().contains("cmdbproxy");

            if (!cmdbKey && cmdbProxy) {
                keyForServer += "_CMDB";
                if (logger.isTraceEnabled()) {
                    logger.trace(proxyI + " will be enforced to released to " + keyForServer);
                }
            } else if (cmdbKey && !cmdbProxy) {

                keyForServer = keyForServer.substring(0, keyForServer.indexOf("_CMDB"));
                if (logger.isTraceEnabled()) {
                    logger.trace(proxyI + " will be enforced to released to " + keyForServer);
                }
            }
        }
        return keyForServer;
    }



    /**
     * Thread safe fetch pooled Server Proxy based on the host and port in userContext.
     */
    protected ApiProxyPoolI getServerPool(ApiUserContextI userContext) throws ARException {
        return getServerPool(userContext, null);
    }

    ApiProxyPoolI getServerPool(ApiUserContextI userContext, ApiProxyI proxyI) throws ARException {
        // A missing or empty server name fails before any pool is looked up or created.
        if (userContext.getServer() == null || userContext.getServer().length() == 0) {
            throw new ARException(2, 150);
        }
        ApiProxyPoolI pool = null;

        String serverKey = getPoolKeyForProxy(userContext, proxyI);
        // Lock-free read first. The lock is taken only when the pool is missing, and the map is
        // checked again under it so two threads never create two pools for one key.
        pool = serverProxyPools.get(serverKey);
        try {
            if (pool == null) {
                poolLock.lock();
                try {
                    pool = serverProxyPools.get(serverKey);
                    if (pool == null) {
                        pool = createNewPool(serverKey, getMaxProxiesPerServer());
                        serverProxyPools.put(serverKey, pool);

                        if (!ApiThreadLocalStorageBlock.getTLB().isCMDBCall()) {
                            String serverNoPort = getKeyForServerNoPort(userContext);
                            // Also maps the bare server name to the same pool. A later context for
                            // the same host with port 0 then builds that bare key and shares this
                            // pool.
                            getServerProxyPools().put(serverNoPort, pool);
                        }

                    }
                } finally {
                    poolLock.unlock();
                }
            }
        } finally {
            // Every lookup counts as use, which holds the pool back from idle ageing.
            pool.setLastUsed(System.currentTimeMillis());
        }

        return pool;
    }


    /**
     * Subclasses build the pool for the given key and connection limit.
     */
    protected abstract ApiProxyPoolI createNewPool(String hostName, int maxConnections);


    /**
     * Creates a new proxy for the given user context.
     */
    public abstract ApiProxyI createProxy(ApiUserContextI userContext) throws ARException;

    protected static long getConnectionTimeout(ARTimeUnit timeUnitIn) {
        // Converts the stored milliseconds into the requested unit, or returns milliseconds when
        // the unit is null.
        return timeUnitIn == null ? connectionTimeout : timeUnitIn.convert(connectionTimeout, ARTimeUnit.MILLISECONDS);
    }
    
    public static int getMaxProxiesPerServer() {
        return maxProxiesPerServer;
    }
    
    public static int getIdleConnectionsPerServer() {
        return idleConnectionsPerServer;
    }
    
    public static long getConnectionTimeoutMilliSec() {
        return connectionTimeout;
    }
    
    public static long getConnectionLifespanMilliSec() {
        return connectionLifespan;
    }
    
    /**
     * A null unit means the value is already in milliseconds.
     */
    public static void setConnectionLifespan(long connectionLifespan, ARTimeUnit timeUnitIn) {
        ConnectionProxyManager.connectionLifespan = timeUnitIn == null ? connectionLifespan : timeUnitIn.toMillis(connectionLifespan);
        logger.trace("set new connectionLifespan = " + ConnectionProxyManager.connectionLifespan);

        //ensure new connectionLifespanMilliSec could impact cleanupTimePeriod in ProxyManagerTask
        if (currentManager != null) {
            ((ConnectionProxyManager) currentManager).rescheduleCleanUpTimer();
        }
    }

    protected static boolean isUseConnectionPooling() {
        return useConnectionPooling;
    }

    protected long getLastCleaned() {
        return lastCleaned;
    }

    protected void setLastCleaned(long lastCleaned) {
        logger.trace("Pools cleaning ");
        this.lastCleaned = lastCleaned;
    }

    /**
     * Updates the shared limits and each existing pool under poolLock, so no pool is created with
     * a mix of old and new values.
     */
    public void adjustProxyPoolVariables(int maxProxiesPerServerN, int idleConnectionsPerServerN, long connectionTimeoutN, ARTimeUnit timeUnitN) {

        poolLock.lock();
        ServerProxyPool pool = null;
        try {
            /**
             * adjust variables for the manager
             */
            ConnectionProxyManager.maxProxiesPerServer = maxProxiesPerServerN;
            ConnectionProxyManager.idleConnectionsPerServer = idleConnectionsPerServerN;
            // A null unit means the timeout is already in milliseconds.
            ConnectionProxyManager.connectionTimeout = timeUnitN == null ? connectionTimeoutN : timeUnitN.toMillis(connectionTimeoutN);


            /**
             * adjust variables in server proxy pools
             */
            Collection<ApiProxyPoolI> pools = serverProxyPools.values();
            for (ApiProxyPoolI apiProxyPoolI : pools) {
                // Each pool in the map is cast to ServerProxyPool.
                pool = (ServerProxyPool) apiProxyPoolI;
                pool.adjustPoolParameters(maxProxiesPerServerN, idleConnectionsPerServerN);
            }
        } finally {
            poolLock.unlock();

            //ensure new connectionTimeout could impact cleanupTimePeriod in ProxyManagerTask
            rescheduleCleanUpTimer();
        }

    }

    /**
     * Replaces the shared cleanup task when the computed period differs from the last one. The new
     * task runs at once and then at a fixed rate.
     */
    private void rescheduleCleanUpTimer() {
        long newPeriod = ApiProxyManagerTask.caculateTimePeriod();
        if (logger.isTraceEnabled()) {
            logger.trace("evaluating cleanUp timer newPeriod = " + newPeriod + " milliSec" + "; prevPeriod = " + lastCleanUpPeriod + " milliSec");
        }
        if (newPeriod != lastCleanUpPeriod) {
            // tryLock lets a concurrent caller skip instead of waiting. The period is checked
            // again under the lock, so only one thread replaces the task.
            if (cleanUpLock.tryLock()) {
                try {
                    if (newPeriod != lastCleanUpPeriod) {
                        if (proxyCleanUpTask != null) {
                            if (proxyCleanUpTask.cleanUpTimer != null) {
                                // Both the timer and the task are cancelled, so no earlier
                                // schedule keeps running next to the new one.
                                proxyCleanUpTask.cleanUpTimer.cancel();
                                proxyCleanUpTask.cleanUpTimer = null;
                            }
                            proxyCleanUpTask.cancel();
                            proxyCleanUpTask = null;
                            logger.info("cleanUp timer canceled previous task for connection pooling: " + isUseConnectionPooling());
                        }
                        // A period of zero or below leaves no task scheduled, which turns periodic
                        // cleanup off.
                        if (newPeriod > 0) {
                        long initialDelay = 0;
                        proxyCleanUpTask = new ApiProxyManagerTask();
                        logger.info("set timer period " + newPeriod + " milliSec" + " (" + ProcessUtil.getElapsedTimeToFormatedString(newPeriod) + ")");
                        proxyCleanUpTask.cleanUpTimer.scheduleAtFixedRate(proxyCleanUpTask, initialDelay, newPeriod);
                        }

                        // Recorded even when no task was started, so repeating the same zero
                        // period does nothing.
                        lastCleanUpPeriod = newPeriod;
                    }
                } finally {
                    if (cleanUpLock.getHoldCount() > 0) {
                        cleanUpLock.unlock();
                    }
                }

            }
        }
    }

    protected ProxyFactory getProxyFactory() {
        return proxyFactory;
    }

    /**
     * register each user for the none pooled connection recycle check
     */
    public static void registerARServerUserCheck(ApiUserContextI userContext) {
        // The unlocked contains check is a fast path. The check is repeated under the lock, so a
        // context is added at most once.
        if (registeredUsers.contains(userContext))
            return;
        userRegistryLock.lock();
        try {
            if (registeredUsers.contains(userContext))
                return;
            registeredUsers.add(userContext);
            if (logger.isTraceEnabled()) {
                logger.trace(userContext.getContextInfoStr() + " is registered. total registered: " + registeredUsers.size());
            }
        } finally {
            if (userRegistryLock.getHoldCount() > 0) {
                userRegistryLock.unlock();
            }
        }
    }

    /**
     * de-register a user from the none pooled connection recycle check
     */
    public static void deRegisterARServerUser(ApiUserContextI context) {
        // Same fast-path pattern as registration. Removing a context that is not listed does
        // nothing.
        if (!registeredUsers.contains(context))
            return;
        userRegistryLock.lock();
        try {
            if (!registeredUsers.contains(context))
                return;
            registeredUsers.remove(context);
            if (logger.isTraceEnabled()) {
                logger.trace(context.getContextInfoStr() + " is deregistered. total registered: " + registeredUsers.size());
            }
        } finally {
            if (userRegistryLock.getHoldCount() > 0) {
                userRegistryLock.unlock();
            }
        }
    }


    public static long getConnectionLifespan(ARTimeUnit timeUnitIn) {
        // Converts the stored milliseconds into the requested unit, or returns milliseconds when
        // the unit is null.
        return timeUnitIn == null ? connectionLifespan : timeUnitIn.convert(connectionLifespan, ARTimeUnit.MILLISECONDS);
    }

    /**
     * Only when pooling is on and the lifespan is positive. Each ServerProxyPool terminates its
     * over-age proxies. A pool stored under two keys is visited once per key.
     */
    void loadBalanceForInactiveProxyInPool() {
        if (!isUseConnectionPooling())
            return;

        if (connectionLifespan <= 0) {
            return;
        }

        ServerProxyPool pool = null;
        for (String poolName : serverProxyPools.keySet()) {
            ApiProxyPoolI apiProxyPoolI = serverProxyPools.get(poolName);
            if (apiProxyPoolI instanceof ServerProxyPool) {
                pool = (ServerProxyPool) apiProxyPoolI;
                pool.terminateProxyForLoadBalancer();
            }

        }
    }

    /**
     * Reads the pooling flag from ProxyManager rather than this class. It looks up the pool by the
     * thread's rpc type without adjusting for the proxy's class, and any failure is logged at
     * trace and ignored.
     */
    public void deRecodeProxy(ApiUserContextI userContext, ApiProxyI proxyI) {
        if (ProxyManager.isUseConnectionPooling()) {
            ServerProxyPool pool = null;
            try {
                ApiProxyPoolI apiProxyPoolI = getServerPool(userContext);
                if (apiProxyPoolI != null && apiProxyPoolI instanceof ServerProxyPool) {
                    pool = (ServerProxyPool) apiProxyPoolI;
                    pool.deRecodeProxy(proxyI);
                }
            } catch (Exception e) {
                logger.trace("not able to de-recode proxy " + proxyI + " " + e.getLocalizedMessage());
            }
        }
    }

}
