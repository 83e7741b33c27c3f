package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.connection.ApiProxyManagerI;
import com.zaldetra.arsys.apitransport.connection.ProxyManagerBase;
import com.zaldetra.arsys.apitransport.session.ARServerContext;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Manages the creation and pooling of API proxy instances.
 */
public abstract class ProxyManager extends ProxyManagerBase {

    /**
     * Shared by every static setter and by getProxyManager, so creating, replacing or
     * reconfiguring the current manager happens under one lock. It is reentrant, so a holder may
     * call another locked method here.
     */
    protected static final ReentrantLock lock = new ReentrantLock();

    private static Map<String, ARServerContext> serverContexts = new Hashtable<String, ARServerContext>();

    private static Logger logger = Logger.getLogger(ProxyManager.class);

    ProxyManager() {
    }

    ProxyManager(int maxProxiesPerServer, int idleConnectionsPerServer, long connectionTimeout, long connectionLifespan, ARTimeUnit unit) {
        super(maxProxiesPerServer, idleConnectionsPerServer, connectionTimeout, connectionLifespan, unit);
    }

    /**
     * Builds the manager lazily from the settings in effect at first use. Changing the pooling
     * flag later takes effect only through setUseConnectionPooling, which replaces the manager.
     */
    public static ApiProxyManagerI getProxyManager() {

        // Make sure proxy manager is instantiated
        //
        if (currentManager == null) {
            lock.lock();

            try {
                // Checked again under the lock because another thread may have created the manager
                // while this one waited. Without this check, a second manager would overwrite the
                // first.
                if (currentManager == null) {

                    if (isUseConnectionPooling()) {
                        // The pool is built from the current static limits. The timeout and
                        // lifespan stored in the base are passed as milliseconds.
                        currentManager = new PoolingProxyManager(maxProxiesPerServer, idleConnectionsPerServer, connectionTimeout, connectionLifespan, ARTimeUnit.MILLISECONDS);
                    } else {
                        currentManager = new DefaultProxyManager();  // no pooling; every connection needs its own API proxy
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        return currentManager;
    }

    /**
     * Set the maximum number of proxies allowed, per server.
     * 
     * @param maxProxiesPerServer
     *            - The maximum number of proxies to maintain, per server.
     */
    public static void setConnectionLimits(int maxProxiesPerServer) {
        // Only the maximum changes here. The idle count and timeout keep their current static
        // values and are passed along unchanged.
        lock.lock();
        try{
        ProxyManager.maxProxiesPerServer = maxProxiesPerServer;

        if (logger.isInfoEnabled()) {
            logger.info("Currently, connection pooling " + isUseConnectionPooling());
            logger.info("Client sets connection limits per server to :" + maxProxiesPerServer);
        }

        // The static maximum is updated either way. Only a live pooling manager is also told the
        // new limit.
        if (currentManager != null && currentManager instanceof PoolingProxyManager) {
            ((ProxyManagerBase) currentManager).adjustProxyPoolVariables(maxProxiesPerServer, idleConnectionsPerServer, connectionTimeout, ARTimeUnit.MILLISECONDS);
        }

        if (logger.isInfoEnabled()) {
            // Runs while this thread still holds the lock. Because the lock is reentrant, the
            // tryLock inside succeeds at once instead of waiting 30 seconds.
            getPoolInformation();
        }
        }finally {
            lock.unlock();
        }

    }

    /**
     * Reset proxy pool variables for pooling proxy manager
     * @param poolInfo
     *            new pool variables
     */
    public static void adjustConnectionPoolVariables(PoolInfo poolInfo) {
        if (logger.isInfoEnabled()) {
            logger.info("Currently, connection pooling " + isUseConnectionPooling());
        }

        // A null argument leaves every setting as it is.
        if (poolInfo == null) {
            if (logger.isInfoEnabled()) {
                logger.info("adjustConnectionPoolVariable with poolsetting null. No change");
            }
        } else {
            int lMinIdleProxySize = poolInfo.getIdleConnectionsPerServer();
            int lMaxProxyPerServer = poolInfo.getPoolMaxProxyPerServer();
            long lConnectionTimeout = poolInfo.getPoolConnectionTimeout();
            ARTimeUnit lTimeUnit = poolInfo.getPoolUnit();
            if (logger.isInfoEnabled()) {
                logger.info("Client adjusts connection variables maximumPoolSize = " + lMaxProxyPerServer + " minIdleProxySize = "
                        + lMinIdleProxySize + " connectionTimeout = " + lConnectionTimeout + " timeUnit = " + poolInfo.getPoolUnit());
            }
            // An idle count above the maximum is replaced by half the maximum, using integer
            // division. For example, max 5 with idle 8 gives idle 2, and max 1 gives idle 0.
            if (lMinIdleProxySize > lMaxProxyPerServer) {
                lMinIdleProxySize = lMaxProxyPerServer / 2;
                logger.info("idleConnectionsPerServer value cannot be more than maxProxiesPerServer. idleConnectionsPerServer reverted to "
                        + lMinIdleProxySize);
            }

            // The clamping above works only on local copies. The lock covers just the writes to
            // the shared settings and the update of the live manager.
            lock.lock();
            try{
            ProxyManagerBase.idleConnectionsPerServer = lMinIdleProxySize;
            ProxyManagerBase.maxProxiesPerServer = lMaxProxyPerServer;
            // The timeout is always stored in milliseconds. With a null unit, the given value is
            // taken to be milliseconds already.
            ProxyManagerBase.connectionTimeout = (lTimeUnit == null) ? lConnectionTimeout : lTimeUnit.toMillis(lConnectionTimeout);
            // Unlike setConnectionLimits, this adjusts any ProxyManagerBase manager, not only a
            // pooling one.
            if (currentManager != null && currentManager instanceof ProxyManagerBase) {
                ((ProxyManagerBase) currentManager).adjustProxyPoolVariables(lMaxProxyPerServer, lMinIdleProxySize, ProxyManagerBase.connectionTimeout, ARTimeUnit.MILLISECONDS);
            }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * @param timeUnit
     *            The unit of time to determine a proxy lifespan or remaining time.
     * @return The maximum lifespan of a proxy in the pool.
     */
    public static long getConnectionLifespan(ARTimeUnit timeUnit) {
        // With a null unit, the stored value is returned without any conversion.
        if (timeUnit == null) {
            return ProxyManagerBase.connectionLifespan;
        } else {
            return timeUnit.convert(ProxyManagerBase.connectionLifespan, ARTimeUnit.MILLISECONDS);
        }
    }

    /**
     * Set the maximum amount of time for releasing proxies from a proxy pool
     * 
     * @param lifespan
     *            Maximum amount of time a proxy can remain in pooled status.
     * @param timeUnit
     *            The unit of time specified for the lifeSpan.
     */
    public static void setConnectionLifespan(long lifespan, ARTimeUnit timeUnit) {
        if (logger.isInfoEnabled()) {
            logger.info("Client set connectionLifespan = " + lifespan + " timeUnit = " + timeUnit);
        }

        // Storage and any unit conversion happen in ProxyManagerBase. This class's lock is not
        // taken here.
        ProxyManagerBase.setConnectionLifespan(lifespan, timeUnit);
    }

    /**
     * Enables or disables connection pooling. If a proxy manager already exists, it is cleared and replaced by one
     * matching the new setting.
     * 
     * @param usePooling
     *            true to use connection pooling
     */
    public static void setUseConnectionPooling(boolean usePooling) {

        logger.info("Client sets useConnectionPooling to : " + usePooling);

        // Returning early keeps the current manager and its pooled proxies when the setting does
        // not change.
        if (useConnectionPooling == usePooling) {
            return;
        }

        // A manager already exists, so it is cleared and rebuilt to match the new flag. The flag
        // must be set before the rebuild so that getProxyManager picks the right kind.
        if (currentManager != null) {
            logger.debug("ProxyManager setUseConnectionPooling " + "usePooling = " + usePooling + "; current thread = "
                    + Thread.currentThread() + "; total activeThread = " + Thread.activeCount());
            lock.lock();
            try{
            useConnectionPooling = usePooling;
            currentManager.clear();
            // Without nulling first, getProxyManager would hand back the cleared manager instead
            // of building a new one. It reacquires the held lock reentrantly.
            currentManager = null;
            currentManager = getProxyManager();
            } finally {
                lock.unlock();
            }
        } else {
            logger.debug("ProxyManager directly setUseConnectionPooling " + "usePooling = " + usePooling + "; current thread = "
                    + Thread.currentThread() + "; total activeThread = " + Thread.activeCount());
            // No manager exists yet, so only the flag is recorded. getProxyManager reads it on
            // first use.
            useConnectionPooling = usePooling;
        }
    }

    /**
     * This API gives users the information about current status of connection pooling
     * 
     * @return true if using pooling, and false if not pooling
     */
    public static boolean isUseConnectionPooling() {
        return useConnectionPooling;
    }

    /**
     * Returns information about the pooled servers. If logging at info level, the information is also written to the
     * log.
     * 
     * @return array of PoolInfo[] at the point when called
     */
    public static PoolInfo[] getPoolInformation() {
        // Never returns null or an empty array. If the lock is not obtained within 30 seconds, the
        // wait is interrupted, or no pools exist, a single settings-only entry is returned.
        boolean lLock = false;

        PoolInfo[] pooledInfo = new PoolInfo[0];  //init empty pooledInfo[]
        try {
            lLock = lock.tryLock(30, TimeUnit.SECONDS);
            if (lLock) {
                try {
                    logger.info("UsePooling: " + isUseConnectionPooling());

                    if (currentManager != null && currentManager instanceof ProxyManager) {

                        pooledInfo = ((ProxyManager) currentManager).getInfo();

                        if (pooledInfo != null && logger.isInfoEnabled()) {
                            for (int i = 0; i <= pooledInfo.length - 1; i++) {
                                StringBuilder strLogInfo = new StringBuilder();
                                strLogInfo.append(", Pool info: server- " + pooledInfo[i].getPoolServerName())
                                        .append(", # free proxy- " + pooledInfo[i].getPoolFree())
                                        .append(", # in used- " + pooledInfo[i].getPoolInUse())
                                        .append(", # not created- " + pooledInfo[i].getPoolNotCreated())
                                        .append(", establish- " + pooledInfo[i].getPoolEstablishTimeFormated())
                                        .append(", last used- " + pooledInfo[i].getPoolLastUsedTimeFormated())
                                        .append(", # ever reached pool size- " + pooledInfo[i].getPoolLargestReachedPoolSize())
                                        .append(", # maxProxyPerServer- " + pooledInfo[i].getPoolMaxProxyPerServer())
                                        .append(", # idleConnectionsPerServer- " + pooledInfo[i].getIdleConnectionsPerServer())
                                        .append(", connectionTimeout setting- " + pooledInfo[i].getPoolConnectionTimeoutElapsedTimeFormated())
                                        .append(", connectionLifespan setting- "
                                                + pooledInfo[i].getPoolConnectionLifespanElapsedTimeFormated());
                                logger.info(strLogInfo);
                            }
                        } //end if for log info enabled
                    } //end if for ProxyManager
                } finally {
                    // Reached only when tryLock succeeded, so unlock is never called on a lock
                    // this thread does not hold.
                    lock.unlock();
                }
            } //end if for lLock
        } catch (InterruptedException e) {
            logger.info("Skipped the getPoolInformation after waiting for 30 seconds");
        }

        // This covers a non-pooling manager, no server pools yet, or the lock not being obtained.
        if ((pooledInfo == null) || pooledInfo.length == 0) {
            //publish pool setting if log is enabled
            pooledInfo = new PoolInfo[1];
            long time = System.currentTimeMillis();
            // The entry has an empty server key, zero in use, zero free, not-created equal to the
            // maximum, established and last-used both set to now, and largest size 0.
            pooledInfo[0] = new PoolInfo("", 0, 0, getMaxProxiesPerServer(), time, time, 0, getMaxProxiesPerServer(),
                    getIdleConnectionsPerServer(), getConnectionTimeout(ARTimeUnit.MILLISECONDS), getConnectionLifespan(ARTimeUnit.MILLISECONDS),
                    ARTimeUnit.MILLISECONDS);

            if ((pooledInfo != null) && logger.isInfoEnabled()) {
                StringBuilder strLogInfo = new StringBuilder();
                strLogInfo.append(", Pool setting info: ").append(", # maxProxyPerServer- " + maxProxiesPerServer)
                        .append(", # idleConnectionsPerServer- " + idleConnectionsPerServer)
                        .append(", connectionTimeout setting- " + ProcessUtil.getElapsedTimeToFormatedString(connectionTimeout))
                        .append(", connectionLifespan setting- " + ProcessUtil.getElapsedTimeToFormatedString(connectionLifespan));

                logger.info(strLogInfo);
            }
        }

        return pooledInfo;
    }

    /**
     * Returns one entry per server pool, in key-set order. Every value in serverProxyPools must be
     * a ProxyPool, or the cast throws ClassCastException.
     */
    PoolInfo[] getInfo() {
        PoolInfo[] info = new PoolInfo[serverProxyPools.size()];
        int index = 0;

        for (String serverKey : serverProxyPools.keySet()) {

            info[index] = ((ProxyPool) serverProxyPools.get(serverKey)).getInfo(serverKey);
            if (logger.isDebugEnabled()) {
                logger.debug(serverKey);
                logger.debug(info[index].toString());
            }
            ++index;
        }

        return info;
    }

    /**
     * Returns the live map itself. Callers' changes affect every later lookup.
     */
    public static Map<String, ARServerContext> getServerContextMap() {
        return serverContexts;
    }

    public static com.zaldetra.arsys.apitransport.session.ARServerContext getARServerContext(String serverName, int port) {
        // The key is "name:port". For example, server "ar1" on port 2020 gives "ar1:2020". An
        // unknown pair returns null.
        String serverContextUID = serverName + ":" + port;
        return serverContexts.get(serverContextUID);
    }

   
	@Override
    public ApiProxyI createProxy(ApiUserContextI context) throws ARException {
        return getProxyFactory().createProxy(context);
    }

    /**
     * PoolInfo holds the information of a pooled server and the pool settings.
     */
    public static class PoolInfo {
        /**
         * Time values are in mUnit. When mUnit is null, the formatting getters treat them as
         * milliseconds.
         */
        protected String mServerKey;

        protected int mInUse;
        protected int mFree;
        protected int mNotCreated;
        protected int mMaxProxyPerServer;
        protected int mIdleConnection;
        protected int mLargestReachedPoolSize;

        protected long mConnectionTimeout;
        protected long mConnectionLifespan;

        protected long mEstablished;
        protected long mLastUsed;

        protected ARTimeUnit mUnit;

        /**
         * Parameter order differs from field order: idleSize fills mFree, noCreateYet fills
         * mNotCreated, and eversize fills mLargestReachedPoolSize.
         */
        PoolInfo(String serverKey, int inUse, int idleSize, int noCreateYet, long establish, long lastUsedTime, 
                int eversize, int maxProxy, int idleConnection, long connectionTimeout,
                long connectionLifespan, ARTimeUnit unit) {
            mServerKey = serverKey;
            mInUse = inUse;
            mFree = idleSize;
            mNotCreated = noCreateYet;
            mEstablished = establish;
            mLastUsed = lastUsedTime;
            mMaxProxyPerServer = maxProxy;
            mIdleConnection = idleConnection;
            mConnectionTimeout = connectionTimeout;
            mConnectionLifespan = connectionLifespan;
            mLargestReachedPoolSize = eversize;
            mUnit = unit;
        }

        /**
         * Constructor to create PoolInfo object with only the intended pool variables available for users
         * 
         * @param maxProxyPerServer
         * @param idleConnection
         * @param connectionTimeout
         * @param unit
         */
        public PoolInfo(int maxProxyPerServer, int idleConnection, long connectionTimeout, ARTimeUnit unit) {
            // Only max, idle, timeout and unit matter to adjustConnectionPoolVariables. The
            // not-created count takes the current global maximum, and the lifespan is 0.
            this("", 0, 0, getMaxProxiesPerServer(), System.currentTimeMillis(), System.currentTimeMillis(), 0, maxProxyPerServer, idleConnection,
                    connectionTimeout, 0, unit);
        }

        // Accessible methods

        /**
         * Set the maximum proxy to serve per server with current pool
         * 
         * @param maxProxyPerServer
         */
        public void setPoolMaxProxyPerServer(int maxProxyPerServer) {
            mMaxProxyPerServer = maxProxyPerServer;
        }

        /**
         * Set the number of idle connections to keep per server with current pool
         * 
         * @param idelConnection
         */
        public void setIdleConnectionsPerServer(int idelConnection) {
            mIdleConnection = idelConnection;
        }

        /**
         * @return value of the connection timeout setting, in this PoolInfo's time unit
         */
        public long getPoolConnectionTimeout() {
            return mConnectionTimeout;
        }

        /**
         * Set the connection timeout setting
         * 
         * @param connectionTimeout
         */
        public void setPoolConnectionTimeout(long connectionTimeout) {
            mConnectionTimeout = connectionTimeout;
        }

        /**
         * @return The connection lifespan setting, in this PoolInfo's time unit
         */
        public long getPoolConnectionLifespan() {
            return mConnectionLifespan;
        }

        /**
         * Set the connection lifespan setting
         * 
         * @param connectionLifespan
         */
        public void setPoolConnectionLifespan(long connectionLifespan) {
            mConnectionLifespan = connectionLifespan;
        }

        /** The key of the server which is pooled. */
        public String getPoolServerName() {
            return mServerKey;
        }

        /** information for pooled proxy that is in used currently. */
        public int getPoolInUse() {
            return mInUse;
        }

        /** information for pooled proxy that is being pooled. */
        public int getPoolFree() {
            return mFree;
        }

        /** This is the number of proxies not yet created before reaching the maximum pool size */
        public int getPoolNotCreated() {
            return mNotCreated;
        }

        /** The last time connections are used. */
        public long getPoolLastUsed() {
            return mLastUsed;
        }

        /**
         * @return mLastUsed as formated time string
         */
        public String getPoolLastUsedTimeFormated() {
            // A null unit means mLastUsed is already in milliseconds. The same rule applies in the
            // other formatting getters.
            if (mUnit == null) {
                return ProcessUtil.getFormatedTimeUsed(mLastUsed);
            } else {
                return ProcessUtil.getFormatedTimeUsed(mUnit.toMillis(mLastUsed));
            }
        }

        /** The connectionTimeout setting as formated time string. */
        public String getPoolConnectionTimeoutElapsedTimeFormated() {
            if (mUnit == null) {
                return ProcessUtil.getElapsedTimeToFormatedString(mConnectionTimeout);
            } else {
                return ProcessUtil.getElapsedTimeToFormatedString(mUnit.toMillis(mConnectionTimeout));
            }
        }

        /**
         * @return mEstablished as formated time string
         */
        public String getPoolEstablishTimeFormated() {
            if (mUnit == null) {
                return ProcessUtil.getFormatedTimeUsed(mEstablished);
            } else {
                return ProcessUtil.getFormatedTimeUsed(mUnit.toMillis(mEstablished));
            }
        }

        /** The connectionLifespan setting as formated time string. */
        public String getPoolConnectionLifespanElapsedTimeFormated() {

            if (mUnit == null) {
                return ProcessUtil.getElapsedTimeToFormatedString(mConnectionLifespan);
            } else {
                return ProcessUtil.getElapsedTimeToFormatedString(mUnit.toMillis(mConnectionLifespan));
            }
        }

        /** Maximum number of proxies are allowed per server setting */
        public int getPoolMaxProxyPerServer() {
            return mMaxProxyPerServer;
        }

        /** Number of idle connections per server setting. */
        public int getIdleConnectionsPerServer() {
            return mIdleConnection;
        }

        /** A long value for the first time of a connection is established in pool */
        public long getPoolEstablish() {
            return mEstablished;
        }

        /** information for the largest pool size ever reached */
        public int getPoolLargestReachedPoolSize() {
            return mLargestReachedPoolSize;
        }

        /** Time unit of the time values held by this PoolInfo. */
        public ARTimeUnit getPoolUnit() {
            return mUnit;
        }

        /**
         * Returns the string representation of <code>PoolInfo</code>, based on the <code>ToStringStyle</code> of the
         * <code>Config</code> instance.
         * 
         * @return A string containing this <code>PoolInfo</code> information.
         */
        @Override
        public String toString() {
            String logInfo = new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString())
                    .append("ServerKey", mServerKey).append(" # free proxy", mFree).append(" # in used", mInUse)
                    .append(" # not created", mNotCreated).append(" establish at", getPoolEstablishTimeFormated())
                    .append(" last used at", getPoolLastUsedTimeFormated())
                    .append(" # ever reached pool size", mLargestReachedPoolSize)
                    .append(" # maxProxyPerServer", mMaxProxyPerServer).append(" # idleConnectionsPerServer", mIdleConnection)
                    .append(" connectionTimeout", getPoolConnectionTimeoutElapsedTimeFormated())
                    .append(" connectionLifespan", getPoolConnectionLifespanElapsedTimeFormated()).toString();

            // Besides returning the text, this also writes it to the trace log when trace logging
            // is enabled.
            if (logger.isTraceEnabled()) {
                logger.trace(logInfo);
            }
            return logInfo;
        }
    } /* end of PoolInfo class */

}
