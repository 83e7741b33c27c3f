/*
 * Pools API proxies for one server key and reports the pool's state as a ProxyManager.PoolInfo
 * snapshot. New proxies are created through whatever manager ProxyManager.getProxyManager()
 * currently returns, so pooled and unpooled setups share one creation path. The equals and
 * hashCode overrides are both built only from the superclass versions, which keeps the two
 * consistent.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.connection.ProxyPoolBase;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Pool of API proxies. It extends <code>ProxyPoolBase</code> and creates its proxies through the
 * <code>ProxyManager</code>.
 *
 * @see ProxyPoolBase
 */
class ProxyPool extends ProxyPoolBase implements Serializable {
    private static final long serialVersionUID = 341311148943072838L;
    protected final ReentrantLock lock = new ReentrantLock();

    /**
     * Contructor without server key
     * @param maximumPoolSize The maximum number of proxies in this pool.
     */
    ProxyPool(int maximumPoolSize) {
        super(null, maximumPoolSize);
    }

    /**
     * Contructor for serverKey
     * @param serverKey The server key
     * @param maximumPoolSize The maximum number of proxies in this pool.
     */
    ProxyPool(String serverKey, int maximumPoolSize) {
        super(serverKey, maximumPoolSize);
    }

    /**
     * Clear proxies in the pool.
     */
    @Override
    public void clear() {
        super.clear();
    }

    @Override
    protected ProxyManager.PoolInfo getInfo(String serverKey) {
        // Derived counts: in-use is pool size minus idle, and not-created is maximum minus pool
        // size. For example, a maximum of 10, a pool of 6 and 4 idle give 2 in use and 4 not
        // created.
        int idleCount = getIdlePoolSize();
        int poolCount = getPoolSize();
        int maxProxyPerServer = getMaximumPoolSize();
        int inUsed = poolCount - idleCount;
        int notCreated = maxProxyPerServer - poolCount;
        long establish = getEstablishTime();
        long lastUsedTime = getLastUsed();
        int largestPooledSize = getLargestPoolSize();

        // The timeout and lifespan values are read in milliseconds and tagged MILLISECONDS, so
        // PoolInfo's formatters convert them without scaling.
        return new ProxyManager.PoolInfo(serverKey, inUsed, idleCount, notCreated, establish, lastUsedTime, largestPooledSize,
                getMaxProxiesPerServer(), getIdleConnectionsPerServer(), ProxyManager.getConnectionTimeoutMilliSec(),
                ProxyManager.getConnectionLifespanMilliSec(), ARTimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        String out = new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).toString();
        return out;
    }

    @Override
    public int hashCode() {
        int out = new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).toHashCode();

        return out;
    }

    @Override
    public boolean equals(Object object) {
        // A null or non-ProxyPool argument returns false before the identity check. Otherwise
        // equality rests solely on the superclass.
        if (!(object instanceof ProxyPool)) {
            return false;

        } else if (this == object) {
            return true;
        }
        EqualsBuilder ebuilder = new EqualsBuilder();
        boolean out = ebuilder.appendSuper(super.equals(object)).isEquals();

        return out;
    }

    @Override
    protected ApiProxyI createProxy(ApiUserContextI usercontext) throws ARException {
        // getProxyManager lazily builds the manager under its shared lock if none exists, so this
        // call may create a pooling or default manager as a side effect.
        return ProxyManager.getProxyManager().createProxy(usercontext);
    }

}
