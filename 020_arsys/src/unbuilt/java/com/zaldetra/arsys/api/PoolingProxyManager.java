package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Manages Proxy objects for an ARServerUser by maintaining a
 * collection of ProxyPools (one for each AR Server).
 * <p>
 *
 * @see Proxy
 * @see ProxyPool
 * @see ARServerUser
 */
public class PoolingProxyManager extends ProxyManager implements Serializable {

	private static final long serialVersionUID = -8656598772149963739L;
	/**
     * The maximum number of open Proxy objects permitted per pool.
     */
    private int maxProxiesPerServer;
    /**
     * The current pool of open Proxy objects.
     */
    private Hashtable<String, ProxyPool> serverProxyPools = new Hashtable<String, ProxyPool>();

    /**
     * Creates a new PoolingProxyManager.
     *
     * @param maxProxies The maximum number of Proxies per server.
     */
    PoolingProxyManager(int maxProxies) {
        this.maxProxiesPerServer = maxProxies;
    }

    /**
     * A proxy already held by the context is used as is and is never taken from a pool. In both
     * cases the context's proxy properties are applied on every call.
     */
    @Override
	public Proxy getProxy(ARServerUser context) throws ARException {
        Proxy proxy;
        if (context.isProxyInContext()) {
            proxy = context.getProxy();
        } else {
            // Only the pool lookup is synchronized; taking a proxy from the pool happens outside
            // this object's lock.
            proxy = getProxyPool(context).get(context);
        }
        proxy.setProxyProperties(context);
        return proxy;
    }

    // retrieve the pool for the given context
    private synchronized ProxyPool getProxyPool(ARServerUser context) throws ARException {
        // The server name is rejected before any key is built, so no pool is ever stored under a
        // null or empty server name.
        if (context.getServer() == null || context.getServer().length() == 0) {
            throw new ARException(2, 150);
        }
        String servernameWithPort = buildServerKey(context);

        ProxyPool pool = serverProxyPools.get(servernameWithPort);
        // There is one pool per server and port, stored under its own key. For example, server
        // "ars1" on port 2020 gives the key "ars1:2020", and with port 0 the key "ars1".
        if (pool == null) {
            pool = new ProxyPool(maxProxiesPerServer);
            serverProxyPools.put(servernameWithPort, pool);
        }

        return pool;
    }

    @Override
	public void releaseProxy(Proxy proxy, ARServerUser context) {
        if (proxy == null) {
            return;
        }
        // Proxies held by the context never came from a pool, so they are not put back. If the
        // pool lookup fails, the proxy is neither pooled nor closed.
        if (!context.isProxyInContext()) {
            try {
                getProxyPool(context).put(proxy);
            } catch (ARException e) {
				// don't cleanup the proxy
            }
        }

    }

    @Override
	synchronized void clear() {
        // Each pool is stored under a single key and is cleared once.
        Enumeration<String> keys = serverProxyPools.keys();
        while (keys.hasMoreElements()) {
        	String key = keys.nextElement();
            serverProxyPools.get(key).clear();
        }
        serverProxyPools.clear();
    }

    /**
     * There is one entry per key, and each pool is stored under its own key only.
     */
    @Override
	synchronized PoolInfo[] getInfo() {
        List<PoolInfo> poolList = new ArrayList<PoolInfo>();
        Enumeration<String> servers = serverProxyPools.keys();
        while (servers.hasMoreElements()) {
        	String server = servers.nextElement();
            ProxyPool pool = serverProxyPools.get(server);
            if (pool != null) {
                PoolInfo poolInfo = pool.getInfo(server);
                poolList.add(poolInfo);
            }
        }
        PoolInfo[] info = (PoolInfo[]) poolList.toArray(new PoolInfo[0]);
        return info;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void finalize() throws Throwable {
        try {
            clear();
        } finally {
            super.finalize();
        }
    }

    /**
     * Port 0 leaves the bare server name, which then matches the plain-name key.
     */
    private String buildServerKey(ARServerUser context) {
        String server = context.getServer();
        int port = context.getPort();
        if (port != 0) {
            server = server + ":" + port;
        }
        return server;
    }

    /**
     * Returns the "String" representation of this object.
     *
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString() {
        return (new ToStringBuilder(this, Config.getInstance().getToStringStyle())).appendSuper(super.toString())
                .append("Max Proxies Per Server", this.maxProxiesPerServer).append("Server Proxy Pools", this.serverProxyPools).toString();
    }

    /**
     * Returns a hash code value for this object.
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode() {
        return (new HashCodeBuilder(17, 37)).appendSuper(super.hashCode()).append(this.maxProxiesPerServer).append(this.serverProxyPools).toHashCode();
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * @param obj the Object to compare with.
     * @return <code>true</code> if <code>obj</code> is equal to this object.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals(Object obj) {
        // Equality covers the per-server limit and the key-to-pool table, including the superclass
        // state.
        if (!(obj instanceof PoolingProxyManager)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        PoolingProxyManager other = (PoolingProxyManager) obj;
        return (new EqualsBuilder()).appendSuper(super.equals(obj)).append(this.maxProxiesPerServer, other.maxProxiesPerServer)
                .append(this.serverProxyPools, other.serverProxyPools).isEquals();
    }

}
