/*
 * Keeps a pool of connections to one plugin server host and port, built on ObjectPool by
 * overriding its create, destroy, validate and shelve hooks. Each new connection is a
 * PluginRpcClientStub opened with the plugin default timeout, which is read from the configurator
 * bean each time a connection is made. Validation only checks that the stub still holds an
 * underlying ONC RPC client.
 */
package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.binding.rpc.session.PluginRpcClientStub;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.pool.ObjectPool;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This pool will manage connections to a plugin server.
 */
public class PluginServerConnectionPool extends ObjectPool<PluginClient>
{

  private static Logger logger = LoggerFactory.getLogger(PluginServerConnectionPool.class);

  private String serverName;

  private int port;

  private String password;

  private final Configurator configurator;

  /**
   * Creates a pool with the given maximum size for the given plugin server.
   *
   * @param MAX_POOL_SIZE
   * @param server
   * @param port
   */
  PluginServerConnectionPool(int MAX_POOL_SIZE, String server, int port)
  {
    super(MAX_POOL_SIZE);
    this.serverName = server;
    this.port = port;

    // The configurator is fetched from the Spring context once per pool, by the bean name
    // "configurator".
    this.configurator = (Configurator) ContextFactory.createSpringBean("configurator");
  }

  /**
   * Creates a pool for the given plugin server.
   *
   * @param server
   * @param port
   */
  PluginServerConnectionPool(String server, int port)
  {
    // No size is passed, so ObjectPool's own default size applies.
    super();
    this.serverName = server;
    this.port = port;

    this.configurator = (Configurator) ContextFactory.createSpringBean("configurator");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zaldetra.arsys.server.domain.pool.ObjectPool#createObject()
   */
  @Override
  public PluginClient createObject() throws ARException
  {

    try
    {
      // A fixed size is handed to every stub; it is not read from configuration.
      int xdrSize = 500128;
      final TimeoutConfiguration timeoutConfiguration = this.configurator.getConfiguration(TimeoutConfiguration.class);
      int timeout = timeoutConfiguration.getPluginDefaultTimeout();
      PluginClient connection = new PluginRpcClientStub(this.serverName, this.port, xdrSize, timeout);

      return connection;
    }
    catch (Exception ce)
    {
      // Any failure, including the timeout lookup, becomes ARException 2/8760 carrying host and
      // port. Only an AREncryptionException is logged with its stack trace; for other failures the
      // cause is not kept.
      if (ce instanceof AREncryptionException)
      {
        logger.error("Could not create connection with Plugin Server with port " + this.port, ce);
      }
      throw new ARException(2, 8760, ARHostAddressUtil.convertHostPort(
          this.serverName, this.port));
    }

  }

  /*
   * (non-Javadoc)
   *
   * @see com.zaldetra.arsys.server.domain.pool.ObjectPool#destroyObject(java.lang.Object)
   */
  @Override
  public void destroyObject(PluginClient o)
  {
    try
    {
      o.close();
    }
    catch (Exception e)
    {
      // Close failures are wrapped in an unchecked exception that names the host and port, so
      // destroyObject declares no checked exceptions.
      throw new RuntimeException("Error closing connection to plugin server "
          + ARHostAddressUtil.convertHostPort(this.serverName, this.port), e);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zaldetra.arsys.server.domain.pool.ObjectPool#validateObject(java.lang.Object)
   */
  @Override
  public boolean validateObject(PluginClient o)
  {
    // The cast assumes every pooled object came from createObject. Any other PluginClient
    // implementation would throw ClassCastException here.
    PluginRpcClientStub stub = (PluginRpcClientStub) o;
    OncRpcClient client = stub.getClient();
    if (client == null)
    {
      return false;
    }
    return true;
  }

  /**
   * Shelving does nothing; the connection goes back to the pool as it is.
   */
  @Override
  public void shelveObject(PluginClient obj) throws ARException
  {
  }

  public String getPassword() throws ARException
  {
    return this.password;
  }

  protected String getServerName()
  {
    return this.serverName;
  }

  /**
   * Changing the server or port affects only connections created afterwards, because createObject
   * reads these fields each time it runs.
   */
  protected void setServerName(String server)
  {
    this.serverName = server;
  }

  protected int getPort()
  {
    return this.port;
  }

  protected void setPort(int port)
  {
    this.port = port;
  }

  protected void setPassword(String password)
  {
    this.password = password;
  }

}
