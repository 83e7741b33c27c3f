/*
 * Hands out Proxy objects from one ProxyPool per server key, creating each pool on first use with
 * a fixed per-server maximum. A user that already holds a proxy in its context gets that proxy
 * back and never touches the pools; otherwise getProxy takes a proxy from the user's pool and
 * releaseProxy puts it back. Pool lookup, clear and getInfo synchronize on the manager, and clear,
 * which finalize also runs, empties every pool before dropping the table.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PoolingProxyManager extends ProxyManager implements Serializable {
  private static final long serialVersionUID = -8656598772149963739L;
  private int maxProxiesPerServer;
  private Hashtable serverProxyPools = new Hashtable();

  PoolingProxyManager(int maxProxiesPerServer) {
    this.maxProxiesPerServer = maxProxiesPerServer;
  }

  public Proxy getProxy(ARServerUser user) throws ARException {
    Proxy proxy;
    if (user.isProxyInContext()) {
      proxy = user.getProxy();
    } else {
      proxy = getPool(user).get(user);
    }

    // Runs for both pooled and in-context proxies, so a proxy taken from a pool is set up for the
    // requesting user every time.
    proxy.setProxyProperties(user);
    return proxy;
  }

  /**
   * Synchronized so that two threads asking for the same new server key cannot each create and
   * store a separate pool.
   */
  private synchronized ProxyPool getPool(ARServerUser user) throws ARException {
    ProxyPool pool = null;
    String str = null;
    // A missing or empty server name fails with ARException(2, 150) before any key is built or
    // pool created.
    if ((user.getServer() == null) || (user.getServer().length() == 0)) {
      throw new ARException(2, 150);
    }

    str = buildServerKey(user);
    pool = (ProxyPool) this.serverProxyPools.get(str);
    if (pool == null) {
      pool = new ProxyPool(this.maxProxiesPerServer);
      this.serverProxyPools.put(str, pool);
    }
    return pool;
  }

  /**
   * Null proxies are ignored, and a proxy held in the user's context is not returned to a pool.
   * The ARException that getPool raises for a user without a server is swallowed, so releasing
   * never throws.
   */
  public void releaseProxy(Proxy proxy, ARServerUser user) {
    if (proxy == null)
      return;
    try {
      if (!user.isProxyInContext())
        getPool(user).put(proxy);
    } catch (ARException e) {
    }
  }

  synchronized void clear() {
    Enumeration keys = this.serverProxyPools.keys();
    while (keys.hasMoreElements()) {
      String str = (String) keys.nextElement();
      ProxyPool pool = (ProxyPool) this.serverProxyPools.get(str);
      pool.clear();
    }
    this.serverProxyPools.clear();
  }

  synchronized ProxyManager.PoolInfo[] getInfo() {
    ArrayList list = new ArrayList();
    Enumeration keys = this.serverProxyPools.keys();
    while (keys.hasMoreElements()) {
      String str = (String) keys.nextElement();
      ProxyPool pool = (ProxyPool) this.serverProxyPools.get(str);
      if (pool != null) {
        list.add(pool.getInfo(str));
      }
    }
    return (ProxyManager.PoolInfo[]) (ProxyManager.PoolInfo[]) list.toArray(new ProxyManager.PoolInfo[0]);
  }

  protected void finalize() throws Throwable {
    try {
      clear();
    } finally {
      super.finalize();
    }
  }

  /**
   * For server hostA and port 2020 the key is hostA:2020; with port 0 it is just hostA, so the two
   * forms map to separate pools.
   */
  private String buildServerKey(ARServerUser user) {
    String str = user.getServer();
    int port = user.getPort();
    if (port != 0)
      str = str + ":" + port;
    return str;
  }


  public String toString() {


    ToStringBuilder builder =
      new ToStringBuilder(this, Config.getInstance().getToStringStyle());

    String str = builder.appendSuper(super.toString())
      .append("Max Proxies Per Server", this.maxProxiesPerServer)
      .append("Server Proxy Pools", this.serverProxyPools)
      .toString();

    return str;
  }


  public int hashCode() {
    return new HashCodeBuilder(17, 37)
      .appendSuper(super.hashCode())
      .append(this.maxProxiesPerServer)
      .append(this.serverProxyPools)
      .toHashCode();
  }


  public boolean equals(Object obj) {


    if (!(obj instanceof PoolingProxyManager)) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    PoolingProxyManager other = (PoolingProxyManager) obj;

    return new EqualsBuilder().appendSuper(super.equals(obj))
      .append(this.maxProxiesPerServer, other.maxProxiesPerServer)
      .append(this.serverProxyPools, other.serverProxyPools)
      .isEquals();
  }
}
