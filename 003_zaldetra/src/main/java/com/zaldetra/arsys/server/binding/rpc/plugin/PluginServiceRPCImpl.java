/*
 * Forwards filter API calls, vendor-form data operations, login checks and transaction ends to
 * remote plugin servers over ONC RPC, one connection pool per server. A plugin name resolves
 * through the alias map to a remote plugin and server, or else to the default server under the
 * same name. A pooled client gets a timeout, the converter builds the request, arCall sends it
 * with at most one retry, and verifyStatus turns error statuses into exceptions. Entry calls list
 * each plugin under the thread's id so that commit and rollback reach it. initialize must run
 * first; configuration updates refresh aliases, passwords and timeouts, then signal every server.
 */
package com.zaldetra.arsys.server.binding.rpc.plugin;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.binding.rpc.plugin.mapping.PluginRpcDomainConverter;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.PluginServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.TimeoutConfiguration;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServiceFactory;
import com.zaldetra.arsys.server.domain.pool.Pool;
import com.zaldetra.arsys.server.domain.service.ARDBCPluginService;
import com.zaldetra.arsys.server.domain.service.AREAPluginService;
import com.zaldetra.arsys.server.domain.service.FilterAPIPluginService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.aspects.PluginStatisticsAspect;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4Out;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.common.utils.ProcessUtil;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.binding.rpc.session.ArRpcTimeOut;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Collections;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcAuthenticationException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.arsys.arrpc.ArCompoundSchemaList12;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4Out;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4Out;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.PluginType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.PluginArmMonitor;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4Out;

/**
 * One instance can serve as the factory's default plugin, set at the end of initialize. Every
 * calling thread shares its alias, pool, password and transaction maps. Alias updates, transaction
 * map changes and lazy pool creation take a lock; the other reads and writes here do not.
 */
public class PluginServiceRPCImpl
    implements FilterAPIPluginService, ARDBCPluginService, AREAPluginService, AllConfigurationChangeListener
{

  /**
   * Set in the static block after the join-point descriptions are built. The static commit and
   * rollback bodies log through it as well.
   */
  private static Logger logger;

  /**
   * One pool per plugin server id. initialize creates the default server's pool,
   * registerPluginServer and getConnectionPool add the others, and onEvent and getListForms walk
   * its keys so that every known server is signalled or asked. terminate closes every pool and
   * sets the map to null.
   */
  private Map<PluginServerIdentification, Pool<PluginClient>> pluginServerPools;
  /**
   * Each value gives the remote plugin name and the server it runs on. Names missing here fall
   * back to the default server under the same name, through getPluginIdentification.
   * registerPluginAliases merges into this map, updatePluginAlias replaces it, and terminate sets
   * it to null.
   */
  private Map<String, PluginIdentification> pluginAliasMap; // Key = plugin alias name
  /**
   * Kept apart from the configured aliases so that updatePluginAlias, which rebuilds
   * pluginAliasMap from configuration, can lay these entries back over it.
   * registerRemoteFTSPluginAliases replaces its whole content.
   */
  private Map<String, PluginIdentification> remoteFTSPluginAliasMap = new HashMap<>();

	//stores passwords to call the target servers from plugin server
	private final Map<PluginServerIdentification, String> pluginTargetPasswords;
                                                                               // password per
                                                                               // plugin server

  private PluginServerIdentification defaultPluginSvrId; // id of the default plugin server from

    /**
     * Converts domain values into the RPC input structures, each request carrying the decrypted
     * target password, and converts RPC outputs back into domain objects.
     */
    private final PluginRpcDomainConverter rpcConverter;

  /**
   * Key is the thread-based id from getTransactionId. Value is the distinct plugin names that
   * thread has touched through entry calls since its last commit or rollback. Changes are made
   * under the instance lock, so the get, the put and the list update happen together.
   */
  private ConcurrentHashMap<Integer, List<String>> transactionPluginMap;

  /**
   * Builds a pool for a server name and port. Called once per server id by initialize and
   * getConnectionPool, and on every registerPluginServer call.
   */
  private final PoolFactory poolFactory;
  /**
   * Supplies the plugin server, timeout and auth configuration, and delivers the change events
   * that reach update.
   */
  private final Configurator configurator;
  /**
   * Receives this instance as the default plugin at the end of initialize.
   */
  private final PluginServiceFactory pluginServiceFactory;

	
	/**
	 * Set on each client before the data, login, signal and list calls; the filter API calls use
	 * the two fields below instead. Read in initialize and refreshed by update.
	 */
	private int pluginDefaultTimeout;

	/**
	 *  Filter API timeout.
	 */
	private int filterApiTimeout;

	/**
	 *  FTS Filter API timeout.
	 */
	private int ftsFilterApiTimeout;

  /**
   * The same value is used in update as the event key sent to plugin servers when no configuration
   * change produced its own signal event.
   */
  public static final int AR_INTERNAL_REQ_SIGNAL_PLUGIN = 10012;
  public static final String AR_DUMMY_CONFIG_NAME = "";

  /**
   * Cached case-position table for the switches in update. It stays null until the method below
   * first builds it.
   */
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

  /**
   * Case positions of the switches over ServerInfo: each constant's place in declaration order,
   * from 1. Built once and kept in the field.
   */
  static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
    int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
    // Built on first use only. The array is filled in a local before being stored, so the field
    // only ever receives a complete table.
    if (table == null) {
      ServerInfo[] values = ServerInfo.values();
      table = new int[values.length];
      for (int i = 0; i < values.length; i++) {
        // values() lists constants in ordinal order, so each entry is ordinal + 1. With three
        // constants the table is {1, 2, 3}, and a case label N in update matches the constant
        // whose ordinal is N - 1.
        table[values[i].ordinal()] = i + 1;
      }
      $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
    }
    return table;
  }

    /**
     * Static descriptions of the monitored method executions (invoke, getListForms,
     * getMultipleFields, commit, rollback, the entry calls, syncNeeded and verifyLogin), filled in
     * by ajc$preClinit. Each call builds its runtime join point from one of them with
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static JoinPoint.StaticPart ajc$tjp_10;
  private static JoinPoint.StaticPart ajc$tjp_11;
  private static JoinPoint.StaticPart ajc$tjp_12;

  static
  {
    // Runs before any instance exists, because every monitored call passes these descriptions to
    // Factory.makeJP.
    ajc$preClinit();
    logger = PlatformLogFactory.getLogger(PluginServiceRPCImpl.class);
  }

  /**
   * Only creates empty maps and stores the collaborators; there is no default server and no pool
   * until initialize runs. Before that, an unaliased plugin name resolves to a null server,
   * getConnectionPool returns null, and the entry calls return null without contacting anything.
   */
  public PluginServiceRPCImpl(final PoolFactory factory, final Configurator configurator,
      final PluginRpcDomainConverter rpcConverter, final PluginServiceFactory pluginServiceFactory)
  {
    this.pluginServiceFactory = pluginServiceFactory;
    this.pluginAliasMap = new HashMap<>();
    this.pluginTargetPasswords = new HashMap<>();
    this.pluginServerPools = new HashMap<>();
    this.transactionPluginMap = new ConcurrentHashMap<>();
    this.poolFactory = factory;
    this.configurator = configurator;
    this.rpcConverter = rpcConverter;
  }

  /**
   * Looks the name up as an alias. A miss yields an id that uses the name itself as the remote
   * plugin name on the default server. Example: an unaliased "P1" becomes ("P1", default server).
   * Each miss creates a new object, which is not stored.
   */
  private PluginIdentification getPluginIdentification(final String pluginName)
  {
    PluginIdentification id = this.pluginAliasMap.get(pluginName);
    if(id == null)
    {
      id = new PluginIdentification(pluginName, this.defaultPluginSvrId);
    }
    return id;
  }

  /**
   * A null or empty stored value skips decryption, so null goes to doMagic. A value that fails to
   * decrypt raises error 9004, wrapping the cause and naming the plugin target password key. Each
   * request built in this class carries the result.
   */
  private String getDecryptedTargetPassword(final PluginServerIdentification id)
      throws ARException
  {
    String decryptedPassword = null;
    final String encryptedPassword = this.pluginTargetPasswords.get(id);

    // Decrypt the password if its not null or empty.
    if(StringUtils.isNotEmpty(encryptedPassword))
    {
      try
      {
        decryptedPassword = EncryptionHelper.decrypt(encryptedPassword, 0, false);
      }
      catch(final AREncryptionException e)
      {
        throw new ARException(2, 9004, e, ServerConfigKey.PluginTargetPassword.toString());
      }
    }

    // "doMagic" the password and pass to plugin.
    decryptedPassword = EncryptionUtil.doMagic(decryptedPassword);
    return decryptedPassword;
  }

  /**
   * Returns null only for a null id, which happens for an unaliased name before initialize sets
   * the default server. A missing pool is created from the id's server name and port and stored.
   * The lookup runs outside the lock, so finding an existing pool never blocks.
   */
  private Pool<PluginClient> getConnectionPool(final PluginServerIdentification id)
  {
    if(null != id)
    {
      Pool<PluginClient> pool = this.pluginServerPools.get(id);
      if(null == pool)
      {
        synchronized(this.pluginServerPools)
        {
          pool = this.poolFactory.createPluginConnectionPool(id.getServerName(), id.getPort());
          this.pluginServerPools.put(id, pool);
        }
      }
      return pool;
    }
    return null;
  }

  /**
   * Merges the given aliases over the current ones; an alias present in both takes the new value.
   * It then builds a new pool for the server of each non-null value through registerPluginServer,
   * which replaces any pool stored under an equal id. Null values stay in the alias map but get no
   * pool.
   */
  @Override
  public synchronized void registerPluginAliases(final Map<String, PluginIdentification> aliasMap)
      throws ARException
  {
    if(this.pluginAliasMap == null)
    {
      this.pluginAliasMap = new HashMap<String, PluginIdentification>(aliasMap);
    }
    else
    {
      this.pluginAliasMap.putAll(aliasMap);
    }
    // Only the values of the given map are used, so aliases kept from earlier calls do not get
    // their pools rebuilt.
    final Collection<PluginIdentification> ids = aliasMap.values();

    // iterate thru the map and register the server connection pools
    for(PluginIdentification serverId : ids)
    {
      if(null != serverId)
      {
        registerPluginServer(serverId.getServerId());
      }
    }
  }

  /**
   * The remote map is replaced, not merged, while pluginAliasMap is only merged into. Remote
   * aliases dropped here therefore stay live until updatePluginAlias rebuilds the alias map.
   */
  @Override
  public void registerRemoteFTSPluginAliases(final Map<String, PluginIdentification> map)
      throws ARException
  {
    this.remoteFTSPluginAliasMap.clear();
    this.remoteFTSPluginAliasMap.putAll(map);
    registerPluginAliases(map);
  }

  /**
   * Rebuilds the plugin alias map from the current configuration plus the remote FTS plugin
   * aliases, and makes sure a connection pool exists for every aliased server.
   *
   * @throws ARException
   */
  private synchronized void updatePluginAlias()
      throws ARException
  {
    final PluginServerConfiguration config =
        this.configurator.getConfiguration(PluginServerConfiguration.class);
    final Map<String, PluginIdentification> aliasMap = config.getPluginAliasMap();

    // A new map replaces the old one instead of changing it in place. Remote FTS entries go in
    // last, so an alias named in both maps resolves to the remote FTS entry.
    this.pluginAliasMap = new HashMap<String, PluginIdentification>(aliasMap);
    this.pluginAliasMap.putAll(this.remoteFTSPluginAliasMap);

    final Collection<PluginIdentification> ids = this.pluginAliasMap.values();
    // iterate thru the map and register the server connection pools
    for(PluginIdentification serverId : ids)
    {
      // Goes through getConnectionPool, so servers that already have a pool keep it and only new
      // servers get one. Pools of servers that are no longer aliased stay in pluginServerPools.
      getConnectionPool(serverId.getServerId());
    }
  }

  /**
   * Method to create a connection pool for a plug-in server.
   *
   * @param serverId
   */
  public void registerPluginServer(final PluginServerIdentification serverId)
      throws ARException
  {
    // A null id is ignored. Otherwise a new pool is always built, even when one exists for an
    // equal id, and put replaces the stored value.
    if(null != serverId)
    {
      final Pool<PluginClient> pool = this.poolFactory
          .createPluginConnectionPool(serverId.getServerName(), serverId.getPort());
      this.pluginServerPools.put(serverId, pool);
    } // end if(null != serverId)
  } // end method

  /**
   * The order matters. The default server id and its password come first, so that aliases
   * registered next can pool their servers and the configured target passwords can then override
   * the default entry. Change listening starts only after the timeouts are loaded, and the factory
   * sees this instance last, fully set up.
   */
  @Override
  public void initialize()
      throws ARException
  {
    Map<PluginServerIdentification, String> initialTargetPasswords;
    Map<String, PluginIdentification> newPluginAliasMap;
    PluginServerConfiguration config;
    TimeoutConfiguration timeoutConfig;
    String pluginSvrName;
    int pluginPort;
    String password;
    config = this.configurator.getConfiguration(PluginServerConfiguration.class);
    pluginSvrName = config.getPluginHost();
    pluginPort = config.getPluginPort();
    password = config.getPluginPassword();

    // Every plugin name without an alias runs on this server.
    this.defaultPluginSvrId = new PluginServerIdentification(pluginSvrName, pluginPort);

    this.pluginTargetPasswords.put(this.defaultPluginSvrId, password);
    // Put directly instead of through getConnectionPool, so it replaces any pool stored under an
    // equal id.
    this.pluginServerPools.put(this.defaultPluginSvrId,
        this.poolFactory.createPluginConnectionPool(pluginSvrName, pluginPort));

    // Register the plugin aliases.
    newPluginAliasMap = config.getPluginAliasMap();
    registerPluginAliases(newPluginAliasMap);

    // Put the target passwords
    initialTargetPasswords = config.getPluginTargetPasswords();
    // Applied after the default entry, so a target password configured for the default server
    // replaces the plugin password put above.
    this.pluginTargetPasswords.putAll(initialTargetPasswords);

    // Read once here. update later refreshes each of the three values when its own configuration
    // key changes.
    timeoutConfig = this.configurator.getConfiguration(TimeoutConfiguration.class);
    this.pluginDefaultTimeout = timeoutConfig.getPluginDefaultTimeout();
    this.filterApiTimeout = timeoutConfig.getFilterApiTimeout();
    this.ftsFilterApiTimeout = timeoutConfig.getFtsFilterApiTimeout();

    // register for configuration change events
    this.configurator.registerConfigurationChangeListener(ARConfiguration.class, this, false,
        false);

    // register this service as the default plugin with the factory
    this.pluginServiceFactory.setDefaultPlugin(this);
  }

  /**
   * Sends the event map to every plugin server that has a pool, one server at a time, using
   * procedure 14 and no plugin name. Each server's ARException is logged and the loop goes on, so
   * one unreachable server does not stop the others. The keys come from pluginServerPools itself,
   * so getConnectionPool finds an existing pool and adds nothing while the loop runs.
   */
  @Override
  public void onEvent(final Map<Integer, String> events)
      throws ARException
  {

    Pool<PluginClient> pool = null;
    ArEsSignal4Out out;
    ArEsSignal4In in;
    Set<PluginServerIdentification> ids = this.pluginServerPools.keySet();

    // signal every known plugin server about the configuration change
    for(PluginServerIdentification serverId : ids)
    {
      pool = getConnectionPool(serverId);
      if(pool == null)
        continue;
      PluginClient rpcClient = null;
      try
      {
        rpcClient = pool.checkOut();
        if(null != rpcClient)
        {
          rpcClient.getPluginRpcCallContext().setTimeOutSetting(this.pluginDefaultTimeout);
          out = new ArEsSignal4Out();
          in = new ArEsSignal4In();
          // No call context is passed for a signal. The password is decrypted per server, so each
          // server gets its own target password.
          this.rpcConverter.toRpc(null, getDecryptedTargetPassword(serverId),
              events, in);
          // arCall may hand back a different client after replacing a broken connection. Keeping
          // its result lets the finally block check in the live client.
          rpcClient =
              arCall(pool, rpcClient, 14, in, out, false, null);// no plugin name
          // An error status becomes an ARException here and is logged by the catch just like a
          // transport failure.
          verifyStatus(out.getStatus());
        }
      }
      catch(ARException ex)
      {
        logger.warn(new StringBuilder("Could not signal plugin server for config change event ")
            .append(serverId.getServerName()).toString());
        logger.warn(ex.getMessage());
      }
      finally
      {
        if(rpcClient != null)
          pool.checkIn(rpcClient);
      }
    }
  }

  /**
   * Closes every pool, then clears the alias, pool and transaction maps and sets them to null, so
   * no other method of this instance may be called afterwards. The remote FTS map is only cleared,
   * and the target passwords are left as they are.
   */
  @Override
  public void terminate()
      throws ARException
  {
    // No need to unregister as we are shutting down.
    for(final Pool<PluginClient> pool : this.pluginServerPools.values())
    {
      pool.close();
    }
    this.pluginAliasMap.clear();
    this.remoteFTSPluginAliasMap.clear();
    this.pluginServerPools.clear();
    this.transactionPluginMap.clear();
    this.transactionPluginMap = null;
    this.pluginAliasMap = null;
    this.pluginServerPools = null;
  }

  /**
   * This method finds the plugin name according to plugin server name and port number. If the
   * defaultPluginSvrId is not null and matches the given server name and port, the default
   * server's name is returned. Otherwise we will search in the pluginAliasMap to get the plugin's
   * name.
   *
   * @param serverIdentification
   * @return pluginName
   */
  public String findPluginNameByServerID(final PluginServerIdentification serverIdentification)
  {

    String pluginName = null;
    if(this.defaultPluginSvrId != null)
    {
      // Port and server name are compared by value, so an equal id built elsewhere still counts as
      // the default server.
      if((this.defaultPluginSvrId.getPort() == serverIdentification.getPort()) && (this.defaultPluginSvrId.getServerName().equals(serverIdentification.getServerName())))
      {
        pluginName = this.defaultPluginSvrId.getServerName();
        return pluginName;
      }
    }

    // Iterate the entries of pluginAliasMap, find the plugin whose entry has the same port and
    // ServerName, otherwise pluginName stays null
    final Collection<PluginIdentification> c = this.pluginAliasMap.values();
    final Iterator itr = c.iterator();
    while(itr.hasNext())
    {
      final PluginIdentification pluginID = (PluginIdentification)itr.next();
      final PluginServerIdentification aliasServerId = pluginID.getServerId();

      // The first alias value on the same server and port wins, in the map's iteration order, so
      // with several aliases on one server the result depends on that order. The name returned is
      // the remote plugin name, not the alias.
      if((aliasServerId.getServerName().equals(serverIdentification.getServerName())) && (aliasServerId.getPort() == serverIdentification.getPort()))
      {
        pluginName = pluginID.getPluginName();
        break;
      }
    }
    return pluginName;
  }

  /**
   * When monitoring is on, the ARM wrapper times the call as an ARFilter transaction and then runs
   * invoke_aroundBody0. The argument array order matches the descriptor in ajc$tjp_0.
   */
  @Override
  public List<Value> invoke(final InternalCallContext context, final FilterExtensionContext filterContext, final String pluginName, final List<Value> input)
      throws ARException
  {
    // the call is routed through the plugin statistics aspect
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
        new Object[] {context, filterContext, pluginName, input});
    return (List<Value>)invoke_aroundBody1$advice(this, context, filterContext, pluginName, input,
        joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Asks every pooled plugin server for its vendor forms and concatenates them in pool-map order.
   * Any Exception from one server, including an error status, is logged and that server is
   * skipped. The result can therefore be partial or empty, while this method itself raises no
   * ARException.
   */
  @Override
  public List<VendorForm> getListForms(final InternalCallContext context)
      throws ARException
  {
    final List<VendorForm> forms = new ArrayList<VendorForm>();
    Pool<PluginClient> pool = null;
    final Set<PluginServerIdentification> ids = this.pluginServerPools.keySet();
    for(final PluginServerIdentification id : ids)
    {
      pool = getConnectionPool(id);
      final PluginServerIdentification serverId1 = id;
      if(pool == null)
        continue;
      PluginClient rpcClient = null;
      try
      {
        rpcClient = pool.checkOut();
        if(null != rpcClient)
        {
          // The collection must allow Iterator.remove, because postProcessVendorForms removes
          // unaliased forms from it for non-default servers.
          final Collection<? extends VendorForm> newForms = getListForms(context, pool, rpcClient, serverId1);
          // Renaming happens before addAll, so the returned forms already carry alias names for
          // non-default servers.
          postProcessVendorForms(newForms, serverId1);
          forms.addAll(newForms);
        }
      }
      catch(final Exception ex)
      {
        logger.error("Could not get list of vendor forms from the plugin server");
        logger.error(ex.getMessage());
      }
      finally
      {
        if(rpcClient != null)
          pool.checkIn(rpcClient);
      }
    }
    return forms;
  }

  /**
   * The table names of the data source (the vendor forms whose vendor name is the data source's
   * name) that contain tableName, ignoring case (all of them for an empty tableName), one page of
   * them from startIndex. numMatches, when given, receives the count of all matching names.
   */
  @Override
  public List<String> getListFormNames(final InternalCallContext context, final String dataSourceName, final String tableName,
      final int startIndex, final int pageSize, final Value numMatches) throws ARException
  {
    final List<String> matching = new ArrayList<String>();
    // A null or blank tableName becomes the empty string, which matches every name; otherwise
    // matching is a case-insensitive substring test. Example: " Ord " becomes "ord" and matches
    // both "ORDERS" and "Reorder".
    final String wanted = (tableName == null) ? "" : tableName.trim().toLowerCase();
    for(final VendorForm form : getListForms(context))
    {
      // A null dataSourceName keeps the forms of every vendor.
      if(dataSourceName != null && !dataSourceName.equals(form.getVendorName()))
        continue;
      final String name = form.getTableName();
      if(name == null)
        continue;
      if(wanted.length() == 0 || name.toLowerCase().contains(wanted))
        matching.add(name);
    }
    // Collections.sort is stable, so names that are equal ignoring case keep the order in which
    // the plugin servers returned them.
    Collections.sort(matching, String.CASE_INSENSITIVE_ORDER);
    // Set before paging, so it counts every match, not the size of the page returned.
    if(numMatches != null)
    {
      numMatches.setDataType(DataType.INTEGER);
      numMatches.setValue(Integer.valueOf(matching.size()));
    }
    // A negative startIndex counts as 0. A start at or past the end gives an empty page.
    final int from = Math.max(0, startIndex);
    if(from >= matching.size())
      return new ArrayList<String>();
    // A pageSize of 0 or less returns everything from the start. The sum is done in long, so a
    // huge pageSize cannot overflow. Example: with 25 matches, startIndex 20 and pageSize 10, to =
    // min(30, 25) = 25, giving 5 names.
    final int to = (pageSize <= 0) ? matching.size() : (int) Math.min((long) from + pageSize, matching.size());
    // Copied so that the caller does not hold a view backed by the local list.
    return new ArrayList<String>(matching.subList(from, to));
  }

  /**
   * A data source of the plugin server is reachable when the pool of the server that runs its
   * plugin (named by the data source, else by its type) hands out a connection.
   */
  @Override
  public void validateConnection(final InternalCallContext context, final DataSourceConfiguration dataSourceConfiguration)
      throws ARException
  {
    // An unchecked exception, unlike the ARException used for an unreachable plugin.
    if(dataSourceConfiguration == null)
      throw new IllegalArgumentException("A data source configuration is required");
    String pluginName = dataSourceConfiguration.getDataSourceName();
    // Example: a data source with an empty name and type "T" is checked through plugin "T", which
    // runs on the default server unless it is aliased.
    if(StringUtils.isEmpty(pluginName))
      pluginName = dataSourceConfiguration.getType();
    final PluginIdentification pluginId = getPluginIdentification(pluginName);
    final Pool<PluginClient> pool = getConnectionPool(pluginId.getServerId());
    // Only a null server id gives a null pool, that is, an unaliased name before initialize.
    if(pool == null)
      throw new ARException(2, 91, pluginName);
    PluginClient client = null;
    try
    {
      client = pool.checkOut();
      if(client == null)
        throw new ARException(2, 91, pluginName);
    }
    catch(final ARException e)
    {
      // Rethrown as is, so the generic catch below does not wrap an ARException a second time.
      throw e;
    }
    catch(final Exception e)
    {
      throw new ARException(2, 91, e, pluginName);
    }
    finally
    {
      // No RPC is made. The connection only has to be handed out, and it goes straight back to the
      // pool.
      if(client != null)
        pool.checkIn(client);
    }
  }

  /**
   * Runs the list-forms RPC on a client that the caller has already checked out and will check in.
   * When monitoring is on, the ARM wrapper records it as an ODBC transaction.
   */
  private Collection<? extends VendorForm> getListForms(final InternalCallContext context, final Pool<PluginClient> pool, final PluginClient rpcClient, final PluginServerIdentification serverId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this,
        new Object[] {context, pool, rpcClient, serverId});
    return (Collection<? extends VendorForm>)getListForms_aroundBody3$advice(this, context, pool,
        rpcClient, serverId, joinPoint, PluginStatisticsAspect.aspectOf(),
        (ProceedingJoinPoint)joinPoint, this);
  }

  /**
   * For a server other than the default one, replace the vendor names of the given forms by their
   * plugin aliases from the pluginAliasMap, and remove the forms for which no alias is found.
   *
   * @param vendorForms Collection of VendorForm objects.
   * @param serverId The server id of the plugin server the forms were listed from.
   */
  private void postProcessVendorForms(final Collection<? extends VendorForm> vendorForms, final PluginServerIdentification serverId)
  {
    // Identity comparison. It matches because the ids come from the keys of pluginServerPools, and
    // the default server's key is the very object initialize stored; HashMap.put with an equal key
    // keeps the first key object.
    if(serverId != this.defaultPluginSvrId)
    {
      // Only if the plugin server is other than the default plugin server, then
      // the vendor names should be modified.
      final Map<String, String> pluginToAlias = new HashMap<String, String>();
      // Map from plugin name to alias for all aliases that point to this server.
      for(final Map.Entry<String, PluginIdentification> mapEntry : this.pluginAliasMap.entrySet())
      {
        final String alias = mapEntry.getKey();
        final PluginIdentification pluginId = mapEntry.getValue();
        final PluginServerIdentification aliasServerId = pluginId.getServerId();
        if(aliasServerId.equals(serverId))
        {
          // If two aliases point to the same remote plugin on this server, the one visited last in
          // the map's iteration wins.
          pluginToAlias.put(pluginId.getPluginName(), alias);
        }
      } // end for

      // Get all the vendor forms and correct all names and/or delete the forms
      // for which no plugin alias is found.
      final Iterator<? extends VendorForm> itr = vendorForms.iterator();
      while(itr.hasNext())
      {
        final VendorForm form = itr.next();
        final String pluginName = form.getVendorName();
        // Example: this server has alias "Sales" for plugin "DB1". A form of vendor "DB1" is
        // renamed "Sales", and a form of vendor "DB2" is removed.
        final String alias = pluginToAlias.get(pluginName);
        if(alias == null)
        {
          itr.remove();
        }
        else
        {
          form.setVendorName(alias);
        }
      } // end while
    } // end if(...)
  }

  /**
   * Routes to getMultipleFields_aroundBody4 through the ARM wrapper, which names the transaction
   * after the form's vendor.
   */
  @Override
  public List<Field> getMultipleFields(final InternalCallContext context, final VendorForm form)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context, form);
    return (List<Field>)getMultipleFields_aroundBody5$advice(this, context, form, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Every call made on one thread shares this id. Commit or rollback therefore finds the plugins
   * only when run on the thread that made the entry calls. The long thread id is narrowed to int.
   */
  private int getTransactionId()
  {
    // Get the thread id and return for the transaction id.
    return (int)Thread.currentThread().getId();
  }

  /**
   * Called before the RPC is sent, so a plugin is listed even when its call fails and a later
   * rollback still reaches it. A name already listed is not added again, so five setEntry calls on
   * one plugin lead to one commit call.
   */
  private void addToTransactionMap(final int tranId, final String pluginName)
  {
    synchronized(this)
    {
      List<String> plugins = this.transactionPluginMap.get(tranId);
      if(plugins == null)
      {
        plugins = new ArrayList<String>();
        this.transactionPluginMap.put(tranId, plugins);
      }
      if(!plugins.contains(pluginName))
      {
        plugins.add(pluginName);
      }
    }
  }

  /**
   * Remove and return all the plugins participating in this transaction.
   *
   * @param tranId
   * @return the plugin names, or null if none are registered for the transaction
   */
  private List<String> removeFromTransactionMap(final int tranId)
  {
    synchronized(this)
    {
      // Because the entry is removed, a second commit on the same thread, with no entry calls in
      // between, finds null and does nothing.
      return this.transactionPluginMap.remove(tranId);
    }
  }

  /**
   * The list is removed before any plugin is contacted, so the transaction is forgotten even when
   * a commit fails. Plugins are committed in the order they were first touched. A plugin's RPC
   * failure is logged inside commit_aroundBody6 and the loop goes on, but a pool checkout failure
   * ends the loop.
   */
  @Override
  public void commit(final CallContext context)
      throws ARException
  {
    final int tranId = getTransactionId();
    final List<String> plugins = removeFromTransactionMap(tranId);
    if(plugins != null)
    {
      String pluginName;
      for(int i = 0; i < plugins.size(); i++)
      {
        pluginName = plugins.get(i);
        commit(context, pluginName, tranId);
      }
    }
  }

  /**
   * Boxes tranId for the join point's argument array. The wrapper reads the plugin name from the
   * second argument for its ODBC transaction.
   */
  private void commit(final CallContext context, final String pluginName, final int tranId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this,
        new Object[] {context, pluginName, Conversions.intObject(tranId)});
    commit_aroundBody7$advice(this, context, pluginName, tranId, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Works like commit: the list is removed first, plugins are rolled back in first-touch order,
   * and an RPC failure of one plugin is only logged.
   */
  @Override
  public void rollback(final CallContext context)
      throws ARException
  {
    final int tranId = getTransactionId();
    final List<String> plugins = removeFromTransactionMap(tranId);
    if(plugins != null)
    {
      String pluginName;
      for(int i = 0; i < plugins.size(); i++)
      {
        pluginName = plugins.get(i);
        rollback(context, pluginName, tranId);
      }
    }
  }

  /**
   * Wrapper for rollback_aroundBody8, timed as an ODBC transaction named after the plugin when
   * monitoring is on.
   */
  private void rollback(final CallContext context, final String pluginName, final int tranId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this,
        new Object[] {context, pluginName, Conversions.intObject(tranId)});
    rollback_aroundBody9$advice(this, context, pluginName, tranId, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Creates the entry through createEntry_aroundBody10. The result is the entry id the plugin
   * returned, or null when no pool or client is available.
   */
  @Override
  public String createEntry(final InternalCallContext context, final VendorForm form, final Entry entry)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this,
        new Object[] {context, form, entry});
    return (String)createEntry_aroundBody11$advice(this, context, form, entry, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Deletes through deleteEntry_aroundBody12; the plugin joins the thread's transaction.
   */
  @Override
  public void deleteEntry(final InternalCallContext context, final VendorForm form, final String entryId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this,
        new Object[] {context, form, entryId});
    deleteEntry_aroundBody13$advice(this, context, form, entryId, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Reads an attachment through getBLOB_aroundBody14; fieldId is boxed for the join point's
   * arguments.
   */
  @Override
  public AttachmentValue getBLOB(final InternalCallContext context, final VendorForm form, final String entryId, final int fieldId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this,
        new Object[] {context, form, entryId, Conversions.intObject(fieldId)});
    return (AttachmentValue)getBLOB_aroundBody15$advice(this, context, form, entryId, fieldId,
        joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  /**
   * Reads one entry through getEntry_aroundBody16, limited to fieldIds.
   */
  @Override
  public Entry getEntry(final InternalCallContext context, final VendorForm form, final String entryId, final Set<Integer> fieldIds)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this,
        new Object[] {context, form, entryId, fieldIds});
    return (Entry)getEntry_aroundBody17$advice(this, context, form, entryId, fieldIds, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

	/**
	 * Lists entries through getListEntryWithFields_aroundBody18. numMatches is handed to the
	 * converter both when building the request and when reading the reply.
	 */
	@Override
	public List<Entry> getListEntryWithFields(InternalCallContext context, VendorForm form, Qualification qualifier, Set<SortInfo> sortList, Set<Integer> getListFields, int startAt, int maxRetrieve, Value numMatches) throws ARException {
		// the call runs through PluginStatisticsAspect
		Object[] args = new Object[] { context, form, qualifier, sortList, getListFields, Conversions.intObject(startAt), Conversions.intObject(maxRetrieve), numMatches };
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, args);
		return (List<Entry>) getListEntryWithFields_aroundBody19$advice(this, context, form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Updates the entry through setEntry_aroundBody20; getTimestamp goes into the request
	 * unchanged.
	 */
	@Override
	public void setEntry(InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp) throws ARException {
		// the call runs through PluginStatisticsAspect
		Object[] args = new Object[] { context, form, entryId, entry, getTimestamp };
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, args);
		setEntry_aroundBody21$advice(this, context, form, entryId, entry, getTimestamp, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * The wrapper returns a Boolean object, which Conversions.booleanValue unboxes.
	 */
	@Override
	public boolean syncNeeded(InternalCallContext context) throws ARException {
		// the call runs through PluginStatisticsAspect
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, context);
		return Conversions.booleanValue(syncNeeded_aroundBody23$advice(this, context, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint));
	}

	/**
	 * verifyLogin_aroundBody24 reads the credentials from the context and calls the private
	 * overload below.
	 */
	@Override
	public ObjectPropertyMap verifyLogin(final InternalCallContext context) throws ARException {
		// the call runs through PluginStatisticsAspect
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, context);
		return (ObjectPropertyMap) verifyLogin_aroundBody25$advice(this, context, joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * With a SaaS auth plugin configured, that plugin is asked first, and its answer stands when
	 * property 8 of the reply is 0. When that property differs or is missing, the plugin named
	 * "AREA" is asked too, unless both resolve to the same server object; two unaliased names
	 * share the default server id object, and then the SaaS answer is returned. Without a SaaS
	 * plugin, only "AREA" is asked.
	 */
	private ObjectPropertyMap verifyLogin(final InternalCallContext context, final String user, final String password, final String authString, final String ipAddress, final int clientType)
			throws ARException {
		ObjectPropertyMap retval = null;
		String pluginName = "AREA";
		String saasPluginName = configurator.getConfiguration(AuthConfiguration.class).getSaasAuthPuginName();

		PluginIdentification saasPluginId = null;
		if (saasPluginName != null) {
			saasPluginId = getPluginIdentification(saasPluginName);

			retval = validateUserForPlugin(context, saasPluginId, user, password, authString, ipAddress, clientType);
			//checking if verification has been done by Saas Plugin or not
			Value extAuthReturnStatus = retval.get(new MiscPropertyName(8, DataType.INTEGER));
			if (extAuthReturnStatus == null || extAuthReturnStatus.getIntValue() != 0) {
				//If the status is other than 0 (i.e self) - the control was not with Saas Plugin.
				PluginIdentification pluginId = getPluginIdentification(pluginName);
				/*check against default plugin (area) in order to identify the users 
				 * existing in remedy and not configured in SAAS */
				if (saasPluginId == null || saasPluginId.getServerId() != pluginId.getServerId()) {
					retval = validateUserForPlugin(context, pluginId, user, password, authString, ipAddress, clientType);
				}
			} else {
				//If the control was with the Saas Plugin,
				return retval;
			}
		} else {
			PluginIdentification pluginId = getPluginIdentification(pluginName);
			retval = validateUserForPlugin(context, pluginId, user, password, authString, ipAddress, clientType);
		}
		return retval;
	}

	/**
	 * Sends the type-1 request over procedure 1, carrying user, password, client address, auth
	 * string and client type as numbered properties, and returns the reply's property map. Returns
	 * null when no pool exists or the pool hands out no client; an error status throws. The
	 * checkout sits outside the try, so a failing checkOut leaves nothing to check in.
	 */
	protected ObjectPropertyMap validateUserForPlugin(final InternalCallContext context, final PluginIdentification pluginId, final String user, final String password, final String authString, final String ipAddress, final int clientType)
			throws ARException {

		//		get a pool of plugin server connection.
		PluginServerIdentification serverId = pluginId.getServerId( );
		Pool<PluginClient> pool = getConnectionPool(serverId);

		if (pool != null) {
			PluginClient client = pool.checkOut();
			try {
				if (client != null) {
					client.getPluginRpcCallContext().setTimeOutSetting(this.pluginDefaultTimeout);
					ArEsRequest4In in = new ArEsRequest4In();
					ObjectPropertyMap in_map = new ObjectPropertyMap();
					in_map.put(new MiscPropertyName(1, DataType.CHAR), new ValueImpl(user, DataType.CHAR));
					in_map.put(new MiscPropertyName(2, DataType.CHAR), new ValueImpl(password, DataType.CHAR));
					in_map.put(new MiscPropertyName(10, DataType.CHAR), new ValueImpl(ipAddress, DataType.CHAR));
					in_map.put(new MiscPropertyName(14, DataType.CHAR), new ValueImpl(authString, DataType.CHAR));
					in_map.put(new MiscPropertyName(17, DataType.INTEGER), new ValueImpl(Integer.valueOf(clientType), DataType.INTEGER));

					/*
					 * request type 1 represents Verify Login.
					 */
					int type = 1;
					String pluginName = pluginId.getPluginName();

					// The plugin name given to the converter is the remote name from the id, not
					// an alias.
					this.rpcConverter.toRpc((CallContext) context, getDecryptedTargetPassword(serverId), pluginId.getPluginName(), type, in_map, in);

					ArEsRequest4Out out = new ArEsRequest4Out();
					client = arCall(pool, client, 1, in, out, false, pluginName);
					verifyStatus(out.getStatus());
					return this.rpcConverter.fromRpcArPropListToObjectPropertyMap(out.getProps());
				}
			} finally {
				if (client != null) {
					pool.checkIn(client);
				}
			}
		}
		return null;
	}





	/**
	 * A null list or an empty one passes. Only the first status's type decides: for example, [type
	 * 1, type 2] passes, while [type 2, type 1] throws an ARException holding both entries.
	 */
	protected void verifyStatus(final ArStatusList6 result) throws ARException {
		if (result == null) {
			// No result, nothing to check for errors
			return;
		}

		if (result.value != null
				&& result.value.length > 0) {

			if (hasError(result)) {
				throw new ARException(getListStatus(result));
			}
		}
	}
	
	/**
	 * Returns the messages found in the provided list of status.
	 * @param result the list of status to check
	 * @return the available messages, empty set if none found
	 */
	private SortedSet<StatusInfo> getMessages(final ArStatusList6 result) {
		// The comparator orders the set and drops entries it judges equal.
		SortedSet<StatusInfo> messages = new TreeSet<StatusInfo>(new StatusInfoComparator());
		if (result != null
				&& result.value != null
				&& result.value.length > 0
				&& this.hasWarning(result)) {
			// All statuses are copied when the first one has type 1 or more. invoke reaches this
			// only after verifyStatus has passed, so there the first type is below 2.
			messages.addAll(getListStatus(result));
		}
		return messages;
	}
	
	/**
	 * Returns the type of the supposedly highest severity message.
	 * <p>
	 * Currently, it only takes into account the first message, and assume that there are no subsequent
	 * messages with a higher severity.
	 * </p>
	 * @param status the status to check
	 * @return the message type
	 */
	private int getMessageType(final ArStatusList6 status) {
		int rst = 0;
		// Returns 0 when the list holds no entries.
		if (null != status.getValue() && status.getValue().length > 0) {
			rst = status.getValue()[0].getMessageType();
		}		
		return rst;
	}

	/**
	 * True when the first status's type is 2 or more.
	 */
	private boolean hasError(final ArStatusList6 status) {
		boolean error = false;
		if(getMessageType(status) >= 2) {
			error = true;
		}
		return error;
	}

	/**
	 * True when the first status's type is 1 or more, which includes every error case.
	 */
	private boolean hasWarning(final ArStatusList6 status) {
		boolean warning = false;
		if(getMessageType(status) >= 1) {
			warning = true;
		}
		return warning;
	}

	/**
	 *  Gets a list of StatusInfo objects from given ArStatusList6 object
	 *
	 */
	public List<StatusInfo> getListStatus(final ArStatusList6 statusList) {
		// Copies every status in order, with its type, number, text and appended text. An empty
		// array gives an empty list.
		int len = statusList.value.length;
		List<StatusInfo> info = new ArrayList<StatusInfo>();
		if (len > 0) {
			for ( int i=0; i<len;	i++ )
			{
				ArStatusStruct6 st = statusList.value[i];
				info.add(new StatusInfo(st.getMessageType(),
						st.getMessageNum(), st.getMessageText(), st.getAppendedText()));
			}
			return info;
		} else
			return info;
	}

	/**
	 * Calls the plugin server and retries once after a recoverable RPC failure.
	 *
	 * @return the client that made the call
	 * @throws ARException
	 */
	private PluginClient arCall(Pool<PluginClient> pool, PluginClient rpcClient, int procedureNumber, XdrAble params, XdrAble result, boolean haveRetried ,String pluginName)
			throws ARException{
		long start = System.currentTimeMillis();
		// The builder exists only with debug logging on, and the elapsed-time print in finally
		// depends on it.
		StringBuilder msg = (logger.isDebugEnabled() ? new StringBuilder() : null);
		boolean succeed = false;

		PluginClient client = rpcClient;
		// Taken from the thread so that the health monitor can tie the START and END records to
		// the current call.
		CallContext callContext = ThreadLocalStorage.getCallContext();
		try {
			// START is logged before the call and END in finally. A retry calls arCall again, so a
			// retried call logs two START and two END records, nested.
			HealthMonitorLogger.logHealthMonitorData(callContext, new StringBuilder(String.valueOf(HealthMonitorLogger.CALL_TYPE.PLUGIN.getDisplayName())).append(":").append(pluginName).toString(), HealthMonitorLogger.MONITOR_CALL_EVENT.START);
			client.arCall(procedureNumber, params, result);
			succeed = true;
		} catch (OncRpcException e) {
			// Only the first failure may retry. haveRetried is true on the recursive call, so at
			// most two attempts are made.
			if (!haveRetried) {
				boolean closeConn = true;
				boolean redoHandShake = false;
				// For an authentication failure, statuses 1 and 5 turn off encrypted API calls and
				// keep the connection, and status 2 repeats the handshake on it. Any other status
				// leaves closeConn true, so a new connection is used.
				if (e.getReason() == 7 && e instanceof OncRpcAuthenticationException) {
					switch (((OncRpcAuthenticationException) e).getAuthStatus()) {
					case 1: // disable API encryption and reuse the connection
						client.turnOffEncryptAPICalls();
						closeConn = false;
						break;
					case 2: // redo the handshake and reuse the connection
						closeConn = false;
						redoHandShake = true;
						break;
					case 5: // disable API encryption and reuse the connection
						client.turnOffEncryptAPICalls();
						closeConn = false;
						break;
					}
				} else if (e.getReason() == 11
						|| e.getReason() == 2
						|| e.getReason() == 1
						|| e.getReason() == 10
						|| e.getReason() == 5
						|| isArException(e)) {
					// These reasons, and an encryption failure (reason 16 with an
					// AREncryptionException cause), are not retried. They are converted and thrown
					// while the client stays open for the caller to check in.
					throw convertException(e);
				} else if (e.getReason() == 4
						|| e.getReason() == 3) {
					// close the connection and retry with a new one
					closeConn = true;
				}

				// A failed handshake falls back to replacing the connection.
				if (redoHandShake) {
					try {
						client.handShake((client.getPluginRpcCallContext()).getServer(), false, 0);
					} catch (Exception e1) {
						closeConn = true;
					}
				}
				if (closeConn) {
					// The broken client goes to pool.destroyObject instead of back into the pool,
					// and checkOut(true) supplies its replacement, which may be null.
					client = discardAndCreateNew(pool, client);
				}
				if (client != null) {
					// The recursive call's client is returned, so the caller checks in the
					// replacement. Example: reason 4 on the first try closes the connection, the
					// second try succeeds on a new client, and that client is the result.
					client = arCall(pool, client, procedureNumber, params, result, true, pluginName);
					return client;
				} else {
					// With no replacement client, the first failure is reported.
					throw convertException(e);
				}
			} else {
				// On the second failure the client is closed and the exception is converted with
				// the procedure number, so a reason-5 failure becomes this procedure's
				// ArRpcTimeOut error code.
				closeConnection(client);
				throw convertException(e, procedureNumber);
			}
		} finally {
			HealthMonitorLogger.logHealthMonitorData(callContext, new StringBuilder(String.valueOf(HealthMonitorLogger.CALL_TYPE.PLUGIN.getDisplayName())).append(":").append(pluginName).toString(), HealthMonitorLogger.MONITOR_CALL_EVENT.END);
			if (msg != null) {
				if (succeed) {
					msg.append(" succeed,");
				} else {
					msg.append(" returned error, ");
				}
				// Prints the elapsed time since start, tagged with the outcome.
				ProcessUtil.getInstance().PrintProcessTime(start, msg.toString());
			}
		}
		return client;
	}

	/**
	 * Destroys the given client and checks out a new one from the pool.
	 *
	 * @return the new PluginClient
	 * @throws ARException
	 */
	private PluginClient discardAndCreateNew(Pool<PluginClient> pool, PluginClient client) throws ARException {
		PluginClient newClient = null;
		if (client != null) {
			// A null old client is skipped, and a new client is still checked out.
			pool.destroyObject(client);
		}

		newClient = pool.checkOut(true);

		return newClient;
	}

	/**
	 *
	 * @param e : ORC RPC exception.
	 * @return true if AREncryptionException data found else false.
	 */
	private boolean isArException(final OncRpcException e) {
		// Reason 16 alone is not enough. The cause must be an AREncryptionException, so that its
		// error number can be used.
		if ( e.getReason() == 16 &&
				e.getCause() instanceof AREncryptionException) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param e : ORC RPC exception.
	 * @return ARException;
	 */
	private ARException convertException(final OncRpcException e){
		// No procedure number is given, so a reason-5 failure maps to error 91 here rather than to
		// a timeout code.
		return convertException(e, 0);
	}

	/**
	 *
	 * @param e : ORC RPC exception.
	 * @param procedureNumber : rpc call id.
	 * @return ARException;
	 */
	private ARException convertException(final OncRpcException e, final int procedureNumber){
		ARException arE = null;
		// Every branch uses severity 2. Encryption failures keep the cause's error number and
		// message, and reason 5 with a positive procedure number gets ArRpcTimeOut's code for that
		// procedure. Reason 10 gives 341, and everything else, including reason 5 with procedure
		// 0, gives 91 with the RPC message.
		if (isArException(e)) {

			AREncryptionException arEce = (AREncryptionException) e.getCause();
			arE = new ARException(2, arEce.getErrorNum(), arEce.getMessage());

		} else if (e.getReason() == 5 && procedureNumber > 0) {
			arE = new ARException(2, ArRpcTimeOut.getErrorCode(procedureNumber), e.getLocalizedMessage());

		} else if (e.getReason() == 10) {
			arE = new ARException(2, 341, e.getLocalizedMessage());

		} else {
			arE = new ARException(2, 91, e.getLocalizedMessage());

		}
		return arE;
	}

	/**
	 *
	 * @throws ARException  : wrapper for any exception raised while closing.
	 */
	protected void closeConnection(PluginClient rpcClient) throws ARException{
		// A null client is ignored. OncRpcException failures are mapped as in convertException,
		// and any other exception becomes error 8760 with its message.
		if (rpcClient != null) {
			try {
				rpcClient.close();
				rpcClient = null;
			} catch (OncRpcException e) {
				throw convertException(e);
			} catch (Exception e) {
				throw new ARException(2, 8760, e.getMessage());
			}
		}
	}


	/**
	 * Shuts the pools down when the instance is collected, after the superclass finalizer has run.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		terminate();
	}


	/**
	 * Single-change events are ignored; only the list form below reacts.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		// Not implemented.
	}

	/**
	 * Walks every changed key, applies plugin server and timeout changes, then always signals all
	 * plugin servers through onEvent, even when no key of interest changed. Any exception,
	 * including one from updatePluginAlias or from a tag that is not a ServerInfo, is logged and
	 * ends the walk without a signal.
	 */
	@Override
	public void update(List<ConfigurationInfo> configurationInfo) throws ARException {
		try
		{
			// Stays null unless a key at case position 401 changed. When several such keys change,
			// the last one sets the event.
			Map<Integer, String> events = null;  

			for(ConfigurationInfo confInfo: configurationInfo)
			{
				if (confInfo.getConfiguration() instanceof PluginServerConfiguration) 
				{
					PluginServerConfiguration pluginServerConfig = (PluginServerConfiguration) confInfo.getConfiguration();
					ServerInfoMap configurationChangeMap = confInfo.getChangedConfiguration();

					Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
					for(ServerInfoTag serverInfoTag : changedConfiguration)
					{
						ServerInfo serverInfo = (ServerInfo) serverInfoTag; 
						// Case labels are positions from the table, that is, ordinal + 1: case 401
						// matches the constant with ordinal 400.
						switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
						{
						case 401:
							// The key is the configured signal type, and the value is the changed
							// constant's number as a decimal string.
							events = Collections.singletonMap(pluginServerConfig.getSignalType(), Integer.toString(serverInfo.intValue()));						
							break;
						case 192:
							// Rebuilds the alias map and adds pools for new servers.
							updatePluginAlias();
							break;

						case 191:
							String newPluginPassword = pluginServerConfig.getPluginPassword();
							// Only the default server's entry changes.
							pluginTargetPasswords.put(defaultPluginSvrId, newPluginPassword);
							break;
						case 193:
							// Resets the map to the default server's entry plus the newly
							// configured target passwords, so servers dropped from configuration
							// lose their password. A target password configured for the default
							// server again overrides it.
							String defaultTargetPassword = pluginTargetPasswords.get(defaultPluginSvrId);
							pluginTargetPasswords.clear();
							pluginTargetPasswords.put(defaultPluginSvrId, defaultTargetPassword);
							Map<PluginServerIdentification, String> newTargetPasswords = pluginServerConfig.getPluginTargetPasswords();
							pluginTargetPasswords.putAll(newTargetPasswords);
							break;
						default:
							break;
						}
					}
				}
				// Not an else: each configuration object is tested against both types.
				if (confInfo.getConfiguration() instanceof TimeoutConfiguration) 
				{	
					TimeoutConfiguration timeoutConfig = (TimeoutConfiguration) confInfo.getConfiguration();
					ServerInfoMap configurationChangeMap = confInfo.getChangedConfiguration();

					Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
					for(ServerInfoTag serverInfoTag : changedConfiguration)
					{
						ServerInfo serverInfo = (ServerInfo) serverInfoTag;
						switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()])
						{
						case 261:
							this.pluginDefaultTimeout = timeoutConfig.getPluginDefaultTimeout();
							break;
						case 189:
							this.filterApiTimeout = timeoutConfig.getFilterApiTimeout();
							break;
						case 441:
							this.ftsFilterApiTimeout = timeoutConfig.getFtsFilterApiTimeout();
							break;
						default:
							break;
						}
					}
				}
			}

			// Without a collected event, the plugin servers still get a signal, keyed 10012 like
			// AR_INTERNAL_REQ_SIGNAL_PLUGIN.
			if (null == events) {
    				events = Collections.singletonMap(10012, "");
			}
			// onEvent logs each server's ARException itself, so only other failures reach the
			// catch below.
			onEvent(events);
		}
		catch(Exception e)
		{
			logger.warn("Error encountered while sending a signal about the configuration change to plugin server.");
			logger.warn(e.getMessage());
		}
	}

	/**
	 * Unlike the entry calls, this bypasses the ARM wrapper and does not add the plugin to the
	 * thread's transaction list, though the transaction id is still sent. The form must be a
	 * VendorForm. It uses procedure 15 and returns null when no pool or client is available.
	 */
	@Override
	public List<EntryStatisticsResult> getEntryStatistics(final InternalCallContext context, final Form form, final Qualification qual, final List<Integer> groupByList,
			final StatisticEnum statistic, final ArithmeticOrRelationalOperand operand) throws ARException {

		int tranId = getTransactionId();
		List<EntryStatisticsResult> entryStatisticResultList = null;
		String pluginName = ((VendorForm)form).getVendorName();
		PluginIdentification pluginId = getPluginIdentification(pluginName);
		PluginServerIdentification serverId = pluginId.getServerId();
		Pool<PluginClient> pool = getConnectionPool(serverId);

		if (pool != null) {
			PluginClient client = pool.checkOut();
			try {
				if (client != null) {
					client.getPluginRpcCallContext().setTimeOutSetting(this.pluginDefaultTimeout);
					ArEsArdbcGetEntryStatistics4In in = new ArEsArdbcGetEntryStatistics4In();
					rpcConverter.toRpc((CallContext) context, getDecryptedTargetPassword(serverId), pluginName, (VendorForm)form, qual, groupByList,statistic, operand, tranId, in);
					ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();
					client = arCall(pool, client, 15, in, out, false, pluginName);
					verifyStatus(out.getStatus());
					entryStatisticResultList = this.rpcConverter.fromRPC(out);
					return entryStatisticResultList;
				}
			} finally {
				if (client != null) {
					pool.checkIn(client);
				}
			}
		}
		return entryStatisticResultList;
	}

    /**
     * The RPC call of the filter API. FTS plugins use their own timeout, and the internal
     * FTS plugins are served by the remote FTS plugin.
     */
    private static final List invoke_aroundBody0(
            final PluginServiceRPCImpl service,
            final InternalCallContext context,
            final FilterExtensionContext filterContext,
            final String pluginName,
            final List input,
            final JoinPoint jp) {
        try {
            List result = null;
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                PluginClient client = pool.checkOut();
                try {
                    // The remote name from the alias map; it is replaced below for internal FTS
                    // plugins.
                    String remotePluginName = pluginId.getPluginName();
                    if (client != null) {
                        // Example: "ARINTERNAL.FTS.X" uses the FTS timeout and is sent as
                        // "ARSYS.ARF.FTS". "ARSYS.ARF.FTS" itself uses the FTS timeout under its
                        // resolved remote name, and any other name uses filterApiTimeout.
                        if (!"ARSYS.ARF.FTS".equals(pluginName) && !pluginName.startsWith("ARINTERNAL.FTS.")) {
                            client.getPluginRpcCallContext().setTimeOutSetting(service.filterApiTimeout);
                        } else {
                            client.getPluginRpcCallContext().setTimeOutSetting(service.ftsFilterApiTimeout);
                            if (pluginName.startsWith("ARINTERNAL.FTS.")) {
                                remotePluginName = "ARSYS.ARF.FTS";
                            }
                        }
                        ArEsFilterApi4In params = new ArEsFilterApi4In();
                        service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId),
                                remotePluginName, input, params);
                        ArEsFilterApi4Out results = new ArEsFilterApi4Out();
                        // Procedure 13. The local plugin name goes to the health monitor; the
                        // remote name is already in params.
                        client = service.arCall(pool, client, 13, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());
                        // Collected only after verifyStatus has passed, so these non-error
                        // statuses become messages on the caller's context.
                        SortedSet messages = service.getMessages(results.getStatus());
                        context.getMessages().addAll(messages);
                        result = service.rpcConverter.fromRpcArValueListToList(results.getOutValues());
                    }
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
            // null when no pool exists or the pool handed out no client.
            return result;
        } catch (Throwable e) {
            // Rethrows ARException and any other throwable unchanged, although this method
            // declares none.
            throw sneakyThrow( e );
        }
    }

    /**
     * With monitoring on and at least two arguments, the call runs inside an ARM transaction of
     * type ARFilter. The transaction stops GOOD on return, or FAIL with the throwable's message
     * before rethrowing. Otherwise invoke_aroundBody0 runs without a transaction.
     */
    private static final Object invoke_aroundBody1$advice(
            final PluginServiceRPCImpl service,
            final InternalCallContext context,
            final FilterExtensionContext filterContext,
            final String pluginName,
            final List input,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {
        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            // Stays "Unknown" unless the second argument is a String.
            String pluginNameString = "Unknown";
            Object obj = proceedingJoinPoint.getArgs()[1];
            if (obj instanceof String) {
                pluginNameString = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ARFilter, pluginNameString);
            try {
                armTransaction.start();
                ret = invoke_aroundBody0(service, context, filterContext, pluginName, input, proceedingJoinPoint);
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        return invoke_aroundBody0(service, context, filterContext, pluginName, input, proceedingJoinPoint);
    }

    /**
     * Same pattern for list forms, as an ODBC transaction. The transaction name comes from
     * findPluginNameByServerID when the inspected argument is a server id; otherwise it is
     * "Unknown".
     */
    private static final Object getListForms_aroundBody3$advice(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            final Pool<PluginClient> pool,
            PluginClient client,
            final PluginServerIdentification targetServer,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint,
            final PluginServiceRPCImpl pluginService) {
        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 3)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[2];
            String pluginName = "Unknown";
            if (obj instanceof PluginServerIdentification) {
                PluginServerIdentification serverIdentification = (PluginServerIdentification) obj;
                pluginName = pluginService.findPluginNameByServerID(serverIdentification);
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
            try {
                armTransaction.start();
                ret = getListForms_aroundBody2(service, clientContext, pool, client, targetServer, proceedingJoinPoint);
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        return getListForms_aroundBody2(service, clientContext, pool, client, targetServer, proceedingJoinPoint);
    }
    
    
    /**
     * The RPC call of getListForms. The plugin returns an "ArCompoundSchemaList12",
     * which is converted to the list of vendor forms returned by this method.
     */
    private static final Collection<VendorForm> getListForms_aroundBody2(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            final Pool<PluginClient> pool,
            PluginClient client,
            final PluginServerIdentification targetServer,
            final JoinPoint jp) {
        try {
            List<VendorForm> fetchedValues = null;
            // The request carries only the control structure, built from the call context and the
            // decrypted target password.
            ArEsArdbcGetListForms4In params = new ArEsArdbcGetListForms4In(service.rpcConverter.toRpcArEsControlStruct((CallContext) clientContext,
                    service.getDecryptedTargetPassword(targetServer)));

            ArEsArdbcGetListForms4Out results = new ArEsArdbcGetListForms4Out();
            client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
            // Procedure 11 with no plugin name, because the whole server is asked.
            client = service.arCall(pool, client, 11, params, results, false, null);
            ArCompoundSchemaList12 schemas = results.getSchema();
            int len = 0;
            if (schemas != null && schemas.getValue() != null) {
                len = schemas.getValue().length;
            }
            if (len == 0)
            {
                // no schemas returned - shouldn't normally happen
                // so give the status error a chance to be reported...
                // resulting in an Exception being thrown by verifyStatus()
                service.verifyStatus(results.getStatus());
            }

            // Converted even when the list is empty, provided the status held no error.
            fetchedValues = service.rpcConverter.fromRpcArVendorFormList12(schemas);
            return fetchedValues;
        } catch (Throwable e) {
            throw sneakyThrow( e );
        }
    }

    /**
     * ARM wrapper for getMultipleFields. When monitoring is on and at least two arguments are
     * present, it names the ODBC transaction after the form's vendor.
     */
    private static final Object getMultipleFields_aroundBody5$advice(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            VendorForm form,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {

        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[1];
            String pluginName = "Unknown";
            if (obj instanceof VendorForm) {
                VendorForm vf = (VendorForm) obj;
                pluginName = vf.getVendorName();
            } else if (obj instanceof String) {
                pluginName = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
            try {
                armTransaction.start();
                ret = getMultipleFields_aroundBody4(service, clientContext, form, proceedingJoinPoint);
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        return getMultipleFields_aroundBody4(service, clientContext, form, proceedingJoinPoint);
    }

    /**
     * The RPC call of getMultipleFields.
     */
    private static final List getMultipleFields_aroundBody4(
            final PluginServiceRPCImpl service,
            final InternalCallContext clientContext,
            final VendorForm form,
            final JoinPoint jp) {
        try {
            List returnList = null;
            // The form's vendor name selects the plugin. Unlike the entry calls, this call is not
            // added to the thread's transaction list.
            String pluginName = form.getVendorName();
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                PluginClient client = null;
                try {
                    client = pool.checkOut();
                    if (client != null) {
                        client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
                        ArEsArdbcGetMultipleFields4In params = new ArEsArdbcGetMultipleFields4In();

                        service.rpcConverter.toRpc((CallContext) clientContext, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, params);

                        ArEsArdbcGetMultipleFields4Out results = new ArEsArdbcGetMultipleFields4Out();
                        // Procedure 12. A replacement client returned by arCall is the one checked
                        // in below.
                        client = service.arCall(pool, client, 12, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());

                        // no exception thrown, so all went OK, convert the outputs
                        returnList = service.rpcConverter.fromRpc(results);
                    }
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
            // null when no pool exists or no client was handed out.
            return returnList;
        } catch (Throwable e) {
            throw sneakyThrow( e );
        }
    }

    /**
     * Commit wrapper. The second argument is the plugin name string, so the ODBC transaction
     * carries it; the body returns nothing, so null is returned.
     */
    private static final Object commit_aroundBody7$advice(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {
        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[1];
            String pluginNameString = "Unknown";
            if (obj instanceof VendorForm) {
                VendorForm vf = (VendorForm) obj;
                pluginNameString = vf.getVendorName();
            } else if (obj instanceof String) {
                pluginNameString = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginNameString);
            try {
                armTransaction.start();
                commit_aroundBody6(service, context, pluginName, tranId, proceedingJoinPoint);
                ret = null;
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        commit_aroundBody6(service, context, pluginName, tranId, proceedingJoinPoint);
        return null;
    }

    /**
     * The RPC call of commit. Failures of the call are logged, not thrown.
     */
    private static final void commit_aroundBody6(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint jp) {
        try {
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                // The checkout sits outside the inner try, so a checkout failure is not logged
                // here. It is rethrown through the outer catch and ends commit's loop over
                // plugins.
                PluginClient client = pool.checkOut();
                try {
                    if (client != null) {
                        client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
                        ArEsArdbcCommit4In params = new ArEsArdbcCommit4In();
                        ArEsArdbcCommit4Out results = new ArEsArdbcCommit4Out();
                        service.rpcConverter.toRpc(context, service.getDecryptedTargetPassword(serverId),
                                pluginId.getPluginName(), tranId, params);
                        // Procedure 8, with the transaction id in params. Error statuses are
                        // caught just below and only logged.
                        client = service.arCall(pool, client, 8, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());
                    }
                } catch (Throwable e) {
                    // Swallowed here: the caller sees success, and the plugin has already been
                    // removed from the transaction list.
                    logger.warn("Error while committing transaction " + tranId + " for plugin " + pluginName);
                    logger.warn(e.getMessage());
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow( e );
        }
    }

    /**
     * Rollback wrapper, with the same shape as the commit wrapper.
     */
    private static final Object rollback_aroundBody9$advice(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint thisJoinPoint,
            final PluginStatisticsAspect aspectInstance,
            final ProceedingJoinPoint proceedingJoinPoint) {

        // ARM monitoring around the call
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && (proceedingJoinPoint.getArgs().length >= 2)) {
            PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            Object obj = proceedingJoinPoint.getArgs()[1];
            String pluginNameString = "Unknown";
            if (obj instanceof VendorForm) {
                VendorForm vf = (VendorForm) obj;
                pluginNameString = vf.getVendorName();
            } else if (obj instanceof String) {
                pluginNameString = (String) obj;
            }

            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginNameString);
            try {
                armTransaction.start();
                rollback_aroundBody8(service, context, pluginName, tranId, proceedingJoinPoint);
                ret = null;
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            } catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
       rollback_aroundBody8(service, context, pluginName, tranId, proceedingJoinPoint);
       return null;
    }

    /**
     * The RPC call of rollback. Failures of the call are logged, not thrown.
     */
    private static final void rollback_aroundBody8(
            final PluginServiceRPCImpl service,
            final CallContext context, final String pluginName, final int tranId,
            final JoinPoint jp) {
        try {
            PluginIdentification pluginId = service.getPluginIdentification(pluginName);
            PluginServerIdentification serverId = pluginId.getServerId();
            // lookup our connection pool
            Pool<PluginClient> pool = service.getConnectionPool(serverId);
            if (pool != null) {
                // As in commit, a checkout failure escapes, while RPC and status failures are only
                // logged.
                PluginClient client = pool.checkOut();
                try {
                    if (client != null) {
                        client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
                        ArEsArdbcRollback4In params = new ArEsArdbcRollback4In();
                        ArEsArdbcRollback4Out results = new ArEsArdbcRollback4Out();
                        service.rpcConverter.toRpc(context, service.getDecryptedTargetPassword(serverId),
                                pluginId.getPluginName(), tranId, params);
                        client = service.arCall(pool, client, 8, params, results, false, pluginName);
                        service.verifyStatus(results.getStatus());
                    }
                } catch (Throwable e) {
                    logger.warn("Error while rolling back transaction " + tranId + " for plugin " + pluginName);
                    logger.warn(e.getMessage());
                } finally {
                    // MUST put the connection back into the pool!
                    if( null != client )
                        pool.checkIn(client);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow( e );
        }
    }

	
	/**
	 * Create body. The plugin joins the thread's transaction before the call on procedure 2, and
	 * the entry id comes back through fromRpcArEntryIdList. Returns null when there is no pool or
	 * client.
	 */
	private static final String createEntry_aroundBody10(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Entry entry, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcCreate4In input = new ArEsArdbcCreate4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entry, tranId, input);
						ArEsArdbcCreate4Out output = new ArEsArdbcCreate4Out();
						// Recorded before the call, so a failed create can still be rolled back on
						// this plugin.
						service.addToTransactionMap(tranId, pluginName);
						client = service.arCall(pool, client, 2, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						return service.rpcConverter.fromRpcArEntryIdList(output.getEntryId());
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw sneakyThrow( thrown );
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object createEntry_aroundBody11$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Entry entry, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		// At least two arguments are present here and the second is the form, so the transaction
		// takes the form's vendor name.
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = createEntry_aroundBody10(service, context, form, entry, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return createEntry_aroundBody10(service, context, form, entry, pjp);
	}

	/**
	 * Delete body, on procedure 5. It has the same pool, timeout, transaction and status handling
	 * as create, with no result.
	 */
	private static final void deleteEntry_aroundBody12(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcDelete4In input = new ArEsArdbcDelete4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entryId, tranId, input);
						ArEsArdbcDelete4Out output = new ArEsArdbcDelete4Out();
						service.addToTransactionMap(tranId, pluginName);
						client = service.arCall(pool, client, 5, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
		} 
		catch (Throwable thrown) 
		{
			throw sneakyThrow( thrown );
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object deleteEntry_aroundBody13$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				deleteEntry_aroundBody12(service, context, form, entryId, pjp);
				ret = null;
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		deleteEntry_aroundBody12(service, context, form, entryId, pjp);
		return null;
	}

	/**
	 * BLOB read body, on procedure 6. A read also adds the plugin to the thread's transaction
	 * list. The output buffer becomes an AttachmentValue; returns null when there is no pool or
	 * client.
	 */
	private static final AttachmentValue getBLOB_aroundBody14(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, int fieldId, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcGetBlob4In input = new ArEsArdbcGetBlob4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entryId, fieldId, tranId, input);
						ArEsArdbcGetBlob4Out output = new ArEsArdbcGetBlob4Out();
						service.addToTransactionMap(tranId, pluginName);
						client = service.arCall(pool, client, 6, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						return service.rpcConverter.fromRpcBytesToAttachmentValue(output.getOutputBuf());
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw sneakyThrow( thrown );
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object getBLOB_aroundBody15$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, int fieldId, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = getBLOB_aroundBody14(service, context, form, entryId, fieldId, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return getBLOB_aroundBody14(service, context, form, entryId, fieldId, pjp);
	}

	/**
	 * Get body, on procedure 3. The form name and entry id are handed to the converter to build
	 * the Entry from the output.
	 */
	private static final Entry getEntry_aroundBody16(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, Set fieldIds, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcGet4In input = new ArEsArdbcGet4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entryId, fieldIds, tranId, input);
						ArEsArdbcGet4Out output = new ArEsArdbcGet4Out();
						service.addToTransactionMap(tranId, pluginName);
						client = service.arCall(pool, client, 3, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						return service.rpcConverter.fromRpc(form.getName(), output, entryId);
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw sneakyThrow( thrown );
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object getEntry_aroundBody17$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, Set fieldIds, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = getEntry_aroundBody16(service, context, form, entryId, fieldIds, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return getEntry_aroundBody16(service, context, form, entryId, fieldIds, pjp);
	}

	/**
	 * List body, on procedure 7. The plugin joins the transaction, and the converter fills
	 * numMatches from the reply.
	 */
	private static final List getListEntryWithFields_aroundBody18(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Qualification qualifier, Set sortList, Set getListFields, int startAt, int maxRetrieve, Value numMatches, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcGlewf4In input = new ArEsArdbcGlewf4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, tranId, input);
						ArEsArdbcGlewf4Out output = new ArEsArdbcGlewf4Out();
						service.addToTransactionMap(tranId, pluginName);
						client = service.arCall(pool, client, 7, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						// LDAP plugin results need the separator removed
						boolean removeSeparator = false;
						// Any vendor name containing "ARSYS.ARDBC.LDAP" asks the converter to
						// remove the separator, for example an alias "X.ARSYS.ARDBC.LDAP".
						if (pluginName.equals("ARSYS.ARDBC.LDAP") || pluginName.contains("ARSYS.ARDBC.LDAP"))
						{
							removeSeparator = true;
						}
						return service.rpcConverter.fromRpc(form.getName(), numMatches, output, removeSeparator);
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw sneakyThrow( thrown );
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object getListEntryWithFields_aroundBody19$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Qualification qualifier, Set sortList, Set getListFields, int startAt, int maxRetrieve, Value numMatches, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = getListEntryWithFields_aroundBody18(service, context, form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return getListEntryWithFields_aroundBody18(service, context, form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, pjp);
	}

    /**
     * Set body, on procedure 4. Here the checkout is inside the try, so the finally also covers a
     * failed checkout, with a null client.
     */
    private static final void setEntry_aroundBody20( PluginServiceRPCImpl serviceImpl, InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp, JoinPoint point )
    {
        try {
            int tranId = serviceImpl.getTransactionId();
            String pluginName = form.getVendorName();
            PluginIdentification pluginId = serviceImpl.getPluginIdentification( pluginName );
            PluginServerIdentification pluginSvrId = pluginId.getServerId();
            Pool<PluginClient> pluginPool = serviceImpl.getConnectionPool( pluginSvrId );
            if ( pluginPool != null ) {
                PluginClient rpcClient = null;
                try {
                    rpcClient = pluginPool.checkOut();
                    if ( rpcClient != null ) {
                        rpcClient.getPluginRpcCallContext().setTimeOutSetting( serviceImpl.pluginDefaultTimeout );

                        ArEsArdbcSet4In input = new ArEsArdbcSet4In();
                        serviceImpl.rpcConverter.toRpc( (CallContext) context, serviceImpl.getDecryptedTargetPassword( pluginSvrId ), pluginId.getPluginName(), form, entry, getTimestamp, tranId, input );

                        ArEsArdbcSet4Out output = new ArEsArdbcSet4Out();
                        // Recorded before the call, as in the other entry bodies.
                        serviceImpl.addToTransactionMap( tranId, pluginName );

                        rpcClient = serviceImpl.arCall( pluginPool, rpcClient, 4, input, output, false, pluginName );
                        serviceImpl.verifyStatus( output.getStatus() );
                    }
                } finally {
                    if ( rpcClient != null ) {
                        pluginPool.checkIn( rpcClient );
                    }
                }
            }
        } catch ( Throwable undeclared ) {
            throw sneakyThrow( undeclared );
        }
    }

    /**
     * ARM wrapper for setEntry, using an ODBC transaction named after the form's vendor.
     */
    private static final Object setEntry_aroundBody21$advice(PluginServiceRPCImpl serviceImpl, InternalCallContext context, VendorForm form, String entryId, Entry entry, Date getTimestamp, JoinPoint thisJoinPoint, PluginStatisticsAspect aspectInstance, ProceedingJoinPoint proceedingPoint) {
        Object ret = null;
        if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance) && proceedingPoint.getArgs().length >= 2) {
            final PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
            final Object obj = proceedingPoint.getArgs()[1];
            String pluginName = "Unknown";
            if (obj instanceof VendorForm) {
                pluginName = ((VendorForm) obj).getVendorName();
            }
            else if (obj instanceof String) {
                pluginName = (String) obj;
            }
            ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
            try {
                armTransaction.start();
                setEntry_aroundBody20(serviceImpl, context, form, entryId, entry, getTimestamp, proceedingPoint);
                ret = null;
                armTransaction.stop(CompletionStatus.GOOD);
                return ret;
            }
            catch (Throwable t) {
                armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
                throw t;
            }
        }
        setEntry_aroundBody20(serviceImpl, context, form, entryId, entry, getTimestamp, proceedingPoint);
        return null;
    }

    /**
     * Asks the plugin named "AREA" with request type 2 and an empty property map over procedure 1.
     * Returns true only when property 8 of the reply is present and nonzero. Returns false when it
     * is absent, or when no pool or client is available.
     */
    private static final boolean syncNeeded_aroundBody22(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint point) {
        try {
            String pluginName = "AREA";
            PluginIdentification pluginId = serviceImpl.getPluginIdentification( pluginName );
            PluginServerIdentification pluginSvrId = pluginId.getServerId();
            Pool<PluginClient> pluginPool = serviceImpl.getConnectionPool( pluginSvrId );
            if ( pluginPool != null ) {
                PluginClient rpcClient = null;
                try {
                    rpcClient = pluginPool.checkOut();
                    if ( rpcClient != null ) {
                        rpcClient.getPluginRpcCallContext().setTimeOutSetting( serviceImpl.pluginDefaultTimeout );

                        ArEsRequest4In input = new ArEsRequest4In();
                        ObjectPropertyMap props = new ObjectPropertyMap();
                        int operation = 2;
                        serviceImpl.rpcConverter.toRpc( (CallContext) context, serviceImpl.getDecryptedTargetPassword( pluginSvrId ), pluginId.getPluginName(), operation, props, input );

                        ArEsRequest4Out output = new ArEsRequest4Out();
                        rpcClient = serviceImpl.arCall( pluginPool, rpcClient, 1, input, output, false, pluginName );
                        serviceImpl.verifyStatus( output.getStatus() );

                        // Check if sync is needed
                        ObjectPropertyMap returnedMap = serviceImpl.rpcConverter.fromRpcArPropListToObjectPropertyMap( output.getProps() );
                        Value syncNeededValue = returnedMap.get( new MiscPropertyName( 8, DataType.INTEGER ) );
                        if ( syncNeededValue == null ) {
                            return false;
                        } else {
                            int syncNeededInt = syncNeededValue.getIntValue();
                            return ( syncNeededInt != 0 );
                        }
                    }
                } finally {
                    if ( rpcClient != null ) {
                        pluginPool.checkIn( rpcClient );
                    }
                }
            }

            return false;
        } catch ( Throwable undeclared ) {
            throw sneakyThrow( undeclared );
        }
    }

    /**
     * There is no argument-count check here. With monitoring on, the call always runs inside an
     * AREA-type transaction named "AREA", and the boolean is boxed for the Object return.
     */
    private static final Object syncNeeded_aroundBody23$advice(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint thisJoinPoint, PluginStatisticsAspect aspectInstance, ProceedingJoinPoint proceedingPoint) {
        Object ret = null;
        if (!PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
            return Conversions.booleanObject(syncNeeded_aroundBody22(serviceImpl, context, proceedingPoint));
        }
        final PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
        ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.AREA, "AREA");
        try {
            armTransaction.start();
            ret = Conversions.booleanObject(syncNeeded_aroundBody22(serviceImpl, context, proceedingPoint));
            armTransaction.stop(CompletionStatus.GOOD);
            return ret;
        }
        catch (Throwable t) {
            armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
            throw t;
        }
    }

    /**
     * Reads user, password, auth string, client address and client type from the context and hands
     * them to the private verifyLogin.
     */
    private static final ObjectPropertyMap verifyLogin_aroundBody24(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint point) {
        try {
            InternalCallContext internalContext = context;
            String username = internalContext.getUser();
            String password = internalContext.getPassword();
            String authString = internalContext.getAuthString();
            String ipAddress = internalContext.getClientIPAddress();
            int clientType = internalContext.getClientType().value();
            return serviceImpl.verifyLogin( internalContext, username, password, authString, ipAddress, clientType );
        } catch ( Throwable undeclared ) {
            throw sneakyThrow( undeclared );
        }
    }

    /**
     * Same as the syncNeeded wrapper, but for verifyLogin.
     */
    private static final Object verifyLogin_aroundBody25$advice(PluginServiceRPCImpl serviceImpl, InternalCallContext context, JoinPoint thisJoinPoint, PluginStatisticsAspect aspectInstance, ProceedingJoinPoint proceedingPoint) {
        Object ret = null;
        if (!PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspectInstance)) {
            return verifyLogin_aroundBody24(serviceImpl, context, proceedingPoint);
        }
        final PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspectInstance).getPluginArmMonitor();
        ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.AREA, "AREA");
        try {
            armTransaction.start();
            ret = verifyLogin_aroundBody24(serviceImpl, context, proceedingPoint);
            armTransaction.stop(CompletionStatus.GOOD);
            return ret;
        }
        catch (Throwable t) {
            armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
            throw t;
        }
    }

    /**
     * Builds one execution description per monitored method. Each holds the modifier code (1
     * public, 2 private), the name, the declaring class, the colon-separated parameter types and
     * names, the declared exception and the return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory( "PluginServiceRPCImpl.java", PluginServiceRPCImpl.class );
        ajc$tjp_0 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "invoke", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.services.v1.extension.FilterExtensionContext:java.lang.String:java.util.List", "context:filterContext:pluginName:input", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List" ), 456 );
        ajc$tjp_1 = factory.makeSJP( "method-execution", factory.makeMethodSig( "2", "getListForms", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.server.domain.pool.Pool:com.zaldetra.arsys.server.binding.rpc.plugin.PluginClient:com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification", "context:pool:client:serverId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Collection" ), 566 );
        ajc$tjp_10 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "setEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String:com.zaldetra.arsys.domain.entry.Entry:java.util.Date", "context:form:entryId:entry:getTimestamp", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 1111 );
        ajc$tjp_11 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "syncNeeded", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "boolean" ), 1158 );
        ajc$tjp_12 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "verifyLogin", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.properties.ObjectPropertyMap" ), 1215 );
        ajc$tjp_2 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getMultipleFields", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm", "context:form", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List" ), 638 );
        ajc$tjp_3 = factory.makeSJP( "method-execution", factory.makeMethodSig( "2", "commit", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:pluginName:tranId", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 747 );
        ajc$tjp_4 = factory.makeSJP( "method-execution", factory.makeMethodSig( "2", "rollback", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:pluginName:tranId", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 813 );
        ajc$tjp_5 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "createEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:com.zaldetra.arsys.domain.entry.Entry", "context:form:entry", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String" ), 859 );
        ajc$tjp_6 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "deleteEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String", "context:form:entryId", "com.zaldetra.arsys.domain.etc.ARException", "void" ), 908 );
        ajc$tjp_7 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getBLOB", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String:int", "context:form:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.AttachmentValue" ), 955 );
        ajc$tjp_8 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getEntry", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:java.lang.String:java.util.Set", "context:form:entryId:fieldIds", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.entry.Entry" ), 1005 );
        ajc$tjp_9 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "getListEntryWithFields", "com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl", "com.zaldetra.arsys.domain.context.InternalCallContext:com.zaldetra.arsys.domain.form.VendorForm:com.zaldetra.arsys.domain.qual.Qualification:java.util.Set:java.util.Set:int:int:com.zaldetra.arsys.domain.value.Value", "context:form:qualifier:sortList:getListFields:startAt:maxRetrieve:numMatches", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List" ), 1054 );
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // The cast to T is unchecked and erased, so it never fails and the original throwable
        // leaves unchanged. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)", so their code path ends there.
        throw (T) thrown;
    }

}
