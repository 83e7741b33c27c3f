/*
 * Hands out proxies by keeping one bounded ProxyPool per server key, each created on first use
 * with the per-server limit given at construction. getProxy either reuses a proxy the user context
 * already holds or takes one from that server's pool. Taking from the pool may create a new proxy
 * or block until one is returned. releaseProxy puts pool-obtained proxies back. The pool map is
 * shared by all callers; getPool, clear and getInfo synchronize on this manager, while waiting for
 * a free proxy happens under each pool's own monitor.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoolingProxyManager extends ProxyManager implements Serializable  {
	private static final long serialVersionUID = -8656598772149963739L;
	
	/**
	 * Copied once in the constructor and used for every pool this manager creates, so later
	 * changes to the static limit in ProxyManager do not reach this manager.
	 */
	private int maxProxiesPerServer;
	/**
	 * Keyed by serverKey, so the same host on different ports gets separate pools.
	 */
	private Hashtable<String,ProxyPool> serverProxyPools; 
        
	PoolingProxyManager(int maxProxiesPerServer) {
		super();
		
		serverProxyPools = new Hashtable<String,ProxyPool>();
		
		this.maxProxiesPerServer = maxProxiesPerServer;        
	}
	
	@Override
	public ApiProxyI getProxy(ApiUserContextI context) throws ARException {
		
		ApiProxyI proxy;			
		
		// A proxy already bound to the context bypasses the pools and is never counted against the
		// per-server limit.
		if (context.isProxyInContext()) {
			proxy = context.getProxyI();
		} 
		else {
			
			ProxyPool pool = getPool(context);	
			
			proxy = pool.get(context);												
		}
		
		// Properties are applied on every hand-out, reused or pooled, so a proxy last used by
		// another context is set up for this one.
		proxy.setProxyProperties(context);

		return proxy;		
	}

	
    private synchronized ProxyPool getPool(ApiUserContextI context) throws ARException {
        // A null or empty server fails with ARException(2, 150) before any lookup, so no pool is
        // ever stored under an empty key.
        if (context.getServer() == null || context.getServer().length() == 0) {
            throw new ARException(2, 150);
        }

    	String serverKey = serverKey(context);
    	ProxyPool pool = serverProxyPools.get(serverKey);
            
    	// Lookup and insertion run under this manager's monitor, so two threads asking for a new
    	// server get the same pool.
    	if (pool == null) {

    	    pool = new ProxyPool(maxProxiesPerServer);
    	    serverProxyPools.put(serverKey, pool);
        }
            
    	return pool;
    }
	
	@Override
	public void releaseProxy(ApiProxyI proxy, ApiUserContextI context) {
		
		if (proxy == null) {
			return;
		}		
		
        // Context-held proxies are skipped, matching getProxy, so they are never pushed into a
        // pool they did not come from.
        if (!context.isProxyInContext()) { 
            
            try {
                // If the pool lookup fails because the context has no server, the exception is
                // swallowed and the proxy is simply not pooled.
                ProxyPool pool = getPool(context);
                pool.put(proxy);
            } catch (ARException e) {
                
            }
        }		
	}

    @Override
    synchronized void clear() {
		
        // Each pool is stored under a single key and is cleared once.
        Enumeration keys = serverProxyPools.keys();
		
        while(keys.hasMoreElements()) {
			
            String key = (String)keys.nextElement();
            ProxyPool pool = serverProxyPools.get(key);	                   
            // ProxyPool.clear terminates only each pool's idle proxies; proxies currently handed
            // out are left alone.
            pool.clear();
        }
		
        // With the map emptied, the next getProxy for any server builds a fresh pool.
        serverProxyPools.clear();
    }	
	  
    @Override
    synchronized ProxyManager.PoolInfo[] getInfo() {

	ArrayList<ProxyManager.PoolInfo> retval = new ArrayList<ProxyManager.PoolInfo>();

	Enumeration keys = serverProxyPools.keys();
		
	// Each pool is reported once, under its own key.
	while (keys.hasMoreElements()) {
		
       	String key = (String)keys.nextElement();
	    ProxyPool pool = serverProxyPools.get(key);
		
      	if (pool != null) {
        	// Counts come from the pool's own snapshot taken under its monitor, labelled with this
        	// server key.
        	PoolInfo info = pool.getInfo(key);
		    retval.add(info);
		}
	}
		
	return retval.toArray(new ProxyManager.PoolInfo[0]);
    } 
    
    @Override
    protected void finalize() throws Throwable {  
		
        try {
            
            clear();
            
        } finally {
            
            super.finalize();
        }
    }
	
    /**
     * Host alone when the port is 0, otherwise host:port; server srv with port 0 gives srv, with
     * port 2000 gives srv:2000.
     */
    private String serverKey(ApiUserContextI context) {
        String hostName = context.getServer();
        int port = context.getPort();
        if (port != 0) {
            hostName += ":" + port;
        }
        return hostName;
    }
    
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString())
            .append("Max Proxies Per Server", this.maxProxiesPerServer)
            .append("Server Proxy Pools", this.serverProxyPools)
            .toString();
    }

    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .appendSuper(super.hashCode())
            .append(this.maxProxiesPerServer)
            .append(this.serverProxyPools)		
		    .toHashCode();
    }
	
    public boolean equals(Object object) {
        if (!(object instanceof PoolingProxyManager)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        PoolingProxyManager rhs = (PoolingProxyManager)object;
        return new EqualsBuilder()
            .appendSuper(super.equals(object))
            .append(this.maxProxiesPerServer, rhs.maxProxiesPerServer)
            .append(this.serverProxyPools, rhs.serverProxyPools)
            .isEquals();
    }
    
}
