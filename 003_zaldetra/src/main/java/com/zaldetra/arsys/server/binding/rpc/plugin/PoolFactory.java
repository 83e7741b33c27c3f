package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.server.domain.pool.Pool;

/**
 * creates and returns the instance of plugin connection pool
 */
public class PoolFactory {

  /**
   * Each call builds a new pool with the default size.
   */
  public Pool<PluginClient> createPluginConnectionPool(String server, int port){
    return new PluginServerConnectionPool(server, port);
  }
}
