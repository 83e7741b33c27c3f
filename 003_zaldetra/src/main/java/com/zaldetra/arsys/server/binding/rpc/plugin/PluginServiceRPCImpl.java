package com.zaldetra.arsys.server.binding.rpc.plugin;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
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

public class PluginServiceRPCImpl
    implements FilterAPIPluginService, ARDBCPluginService, AREAPluginService, AllConfigurationChangeListener
{

  private static Logger logger;

  /**
   * One connection pool per plugin server. Its keys are the set of servers that onEvent and
   * getListForms visit.
   */
  private Map<PluginServerIdentification, Pool<PluginClient>> pluginServerPools;
  /**
   * Alias lookups fall back to the default server when a name is missing.
   */
  private Map<String, PluginIdentification> pluginAliasMap; // Key = plugin alias name
  private Map<String, PluginIdentification> remoteFTSPluginAliasMap = new HashMap<>();
  private final Map<PluginServerIdentification, String> pluginTargetPasswords; // encrypted target
                                                                               // password per
                                                                               // plugin server

  private PluginServerIdentification defaultPluginSvrId; // id of the default plugin server from
                                                         // the configuration

  private final PluginRpcDomainConverter rpcConverter;

  /**
   * Maps a transaction id, the calling thread id, to the plugin names used in that transaction.
   * Entries are removed by commit or rollback.
   */
  private ConcurrentHashMap<Integer, List<String>> transactionPluginMap;

  private final PoolFactory poolFactory;
  private final Configurator configurator;
  private final PluginServiceFactory pluginServiceFactory;

  /**
   * The timeouts are read from configuration in initialize().
   */
  private int pluginDefaultTimeout;
  private int filterApiTimeout;
  private int ftsFilterApiTimeout;

  public static final int AR_INTERNAL_REQ_SIGNAL_PLUGIN = 10012;
  public static final String AR_DUMMY_CONFIG_NAME = "";

  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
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
    ajc$preClinit();
    logger = PlatformLogFactory.getLogger(PluginServiceRPCImpl.class);
  }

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

  private PluginIdentification getPluginIdentification(final String pluginName)
  {
    PluginIdentification id = this.pluginAliasMap.get(pluginName);
    if(id == null)
    {
      // A name with no alias runs on the default server, with the name itself as the plugin name.
      id = new PluginIdentification(pluginName, this.defaultPluginSvrId);
    }
    return id;
  }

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
        // Null or empty passwords skip decryption, so doMagic below gets null for them.
        decryptedPassword = EncryptionHelper.decrypt(encryptedPassword, 0, false);
      }
      catch(final AREncryptionException e)
      {
        // Decryption failures are reported as an ARException that names the target password config
        // key.
        throw new ARException(2, 9004, e, ServerConfigKey.PluginTargetPassword.toString());
      }
    }

    // "doMagic" the password and pass to plugin.
    decryptedPassword = EncryptionUtil.doMagic(decryptedPassword);
    return decryptedPassword;
  }

  private Pool<PluginClient> getConnectionPool(final PluginServerIdentification id)
  {
    if(null != id)
    {
      Pool<PluginClient> pool = this.pluginServerPools.get(id);
      if(null == pool)
      {
        synchronized(this.pluginServerPools)
        {
          // Only missing pools are created here, and an existing pool is returned unchanged.
          pool = this.poolFactory.createPluginConnectionPool(id.getServerName(), id.getPort());
          this.pluginServerPools.put(id, pool);
        }
      }
      return pool;
    }
    return null;
  }

  @Override
  public synchronized void registerPluginAliases(final Map<String, PluginIdentification> aliasMap)
      throws ARException
  {
    // terminate() sets the map to null, so it is rebuilt here from the given aliases.
    if(this.pluginAliasMap == null)
    {
      this.pluginAliasMap = new HashMap<String, PluginIdentification>(aliasMap);
    }
    else
    {
      // An alias already present is overwritten by the new mapping with the same name.
      this.pluginAliasMap.putAll(aliasMap);
    }
    final Collection<PluginIdentification> ids = aliasMap.values();

    // iterate thru the map and register the server connection pools
    for(PluginIdentification serverId : ids)
    {
      // Null alias values are skipped and get no pool.
      if(null != serverId)
      {
        // registerPluginServer always creates a new pool and replaces any pool already mapped to
        // that server.
        registerPluginServer(serverId.getServerId());
      }
    }
  }

  @Override
  public void registerRemoteFTSPluginAliases(final Map<String, PluginIdentification> map)
      throws ARException
  {
    // The previous remote FTS set is replaced, not merged. It is kept apart so updatePluginAlias
    // can add it again after rebuilding from configuration.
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

    this.pluginAliasMap = new HashMap<String, PluginIdentification>(aliasMap);
    // FTS aliases are added last, so they win over a configured alias with the same name.
    this.pluginAliasMap.putAll(this.remoteFTSPluginAliasMap);

    final Collection<PluginIdentification> ids = this.pluginAliasMap.values();
    // iterate thru the map and register the server connection pools
    for(PluginIdentification serverId : ids)
    {
      // Unlike registerPluginAliases, this only creates pools that are missing. Every alias value
      // must be non-null here.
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
    if(null != serverId)
    {
      // Any pool already mapped to this server id is replaced by the new one.
      final Pool<PluginClient> pool = this.poolFactory
          .createPluginConnectionPool(serverId.getServerName(), serverId.getPort());
      this.pluginServerPools.put(serverId, pool);
    } // end if(null != serverId)
  } // end method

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

    this.defaultPluginSvrId = new PluginServerIdentification(pluginSvrName, pluginPort);

    // The default server's password goes in first. The putAll below runs later, so a target
    // password configured for the same server id replaces it.
    this.pluginTargetPasswords.put(this.defaultPluginSvrId, password);
    // The default server gets its pool before the aliases are registered. Plugins with no alias
    // resolve to this id.
    this.pluginServerPools.put(this.defaultPluginSvrId,
        this.poolFactory.createPluginConnectionPool(pluginSvrName, pluginPort));

    // Register the plugin aliases.
    newPluginAliasMap = config.getPluginAliasMap();
    registerPluginAliases(newPluginAliasMap);

    // Put the target passwords
    initialTargetPasswords = config.getPluginTargetPasswords();
    this.pluginTargetPasswords.putAll(initialTargetPasswords);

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

  @Override
  public void onEvent(final Map<Integer, String> events)
      throws ARException
  {

    Pool<PluginClient> pool = null;
    ArEsSignal4Out out;
    ArEsSignal4In in;
    // The pool keys are the servers to signal: the default server and every aliased server
    // registered so far.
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
          // The default timeout is read once in initialize(); this method does not refresh it.
          rpcClient.getPluginRpcCallContext().setTimeOutSetting(this.pluginDefaultTimeout);
          out = new ArEsSignal4Out();
          in = new ArEsSignal4In();
          this.rpcConverter.toRpc(null, getDecryptedTargetPassword(serverId),
              events, in);
          // arCall may return a different client, so the finally block checks in the one it
          // returned.
          rpcClient =
              arCall(pool, rpcClient, 14, in, out, false, null);// no plugin name
          verifyStatus(out.getStatus());
        }
      }
      catch(ARException ex)
      {
        // A failure on one server is only logged, and the remaining servers are still signalled.
        logger.warn(new StringBuilder("Could not signal plugin server for config change event ")
            .append(serverId.getServerName()).toString());
        logger.warn(ex.getMessage());
      }
      finally
      {
        // A client that was checked out always goes back to its pool, even when the call failed.
        if(rpcClient != null)
          pool.checkIn(rpcClient);
      }
    }
  }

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
    // After terminate() the maps and pools are null, so the instance cannot serve further calls.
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
      // On a match the server name is returned, not a plugin name. Otherwise the first alias on
      // the same host and port wins, and the result is null if none matches.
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

      if((aliasServerId.getServerName().equals(serverIdentification.getServerName())) && (aliasServerId.getPort() == serverIdentification.getPort()))
      {
        pluginName = pluginID.getPluginName();
        break;
      }
    }
    return pluginName;
  }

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

  @Override
  public List<VendorForm> getListForms(final InternalCallContext context)
      throws ARException
  {
    final List<VendorForm> forms = new ArrayList<VendorForm>();
    Pool<PluginClient> pool = null;
    final Set<PluginServerIdentification> ids = this.pluginServerPools.keySet();
    // Every known server is asked for its forms, and the lists are concatenated after alias
    // renaming.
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
          final Collection<? extends VendorForm> newForms = getListForms(context, pool, rpcClient, serverId1);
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
    // The check is by reference, not equals(), so only the instance held in defaultPluginSvrId is
    // treated as the default server and keeps its vendor names.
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
        final String alias = pluginToAlias.get(pluginName);
        if(alias == null)
        {
          // Forms are removed in place, so the caller's collection must support Iterator.remove();
          // callers then see only forms that have an alias.
          itr.remove();
        }
        else
        {
          form.setVendorName(alias);
        }
      } // end while
    } // end if(...)
  }

  @Override
  public List<Field> getMultipleFields(final InternalCallContext context, final VendorForm form)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context, form);
    return (List<Field>)getMultipleFields_aroundBody5$advice(this, context, form, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  private int getTransactionId()
  {
    // Get the thread id and return for the transaction id.
    return (int)Thread.currentThread().getId();
  }

  private void addToTransactionMap(final int tranId, final String pluginName)
  {
    // This locks on this, the same lock the synchronized methods hold, so the get, create and add
    // below happen as one step.
    synchronized(this)
    {
      List<String> plugins = this.transactionPluginMap.get(tranId);
      if(plugins == null)
      {
        plugins = new ArrayList<String>();
        this.transactionPluginMap.put(tranId, plugins);
      }
      // Each plugin is kept once, in order of first use, so commit and rollback reach plugins in
      // that order.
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
      // Removing makes commit or rollback one-shot per transaction. A second call finds null and
      // does nothing.
      return this.transactionPluginMap.remove(tranId);
    }
  }

  @Override
  public void commit(final CallContext context)
      throws ARException
  {
    final int tranId = getTransactionId();
    final List<String> plugins = removeFromTransactionMap(tranId);
    if(plugins != null)
    {
      String pluginName;
      // The list is already out of the map, so if one plugin's commit throws, the loop ends and
      // the remaining plugins get no commit from here.
      for(int i = 0; i < plugins.size(); i++)
      {
        pluginName = plugins.get(i);
        commit(context, pluginName, tranId);
      }
    }
  }

  private void commit(final CallContext context, final String pluginName, final int tranId)
      throws ARException
  {
    // The int transaction id is boxed so it can sit in the join point's argument array.
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this,
        new Object[] {context, pluginName, Conversions.intObject(tranId)});
    commit_aroundBody7$advice(this, context, pluginName, tranId, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  @Override
  public void rollback(final CallContext context)
      throws ARException
  {
    final int tranId = getTransactionId();
    final List<String> plugins = removeFromTransactionMap(tranId);
    if(plugins != null)
    {
      String pluginName;
      // As with commit, an exception from one plugin ends the loop and the remaining names are
      // dropped.
      for(int i = 0; i < plugins.size(); i++)
      {
        pluginName = plugins.get(i);
        rollback(context, pluginName, tranId);
      }
    }
  }

  private void rollback(final CallContext context, final String pluginName, final int tranId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this,
        new Object[] {context, pluginName, Conversions.intObject(tranId)});
    rollback_aroundBody9$advice(this, context, pluginName, tranId, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  @Override
  public String createEntry(final InternalCallContext context, final VendorForm form, final Entry entry)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this,
        new Object[] {context, form, entry});
    return (String)createEntry_aroundBody11$advice(this, context, form, entry, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  @Override
  public void deleteEntry(final InternalCallContext context, final VendorForm form, final String entryId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this,
        new Object[] {context, form, entryId});
    deleteEntry_aroundBody13$advice(this, context, form, entryId, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  @Override
  public AttachmentValue getBLOB(final InternalCallContext context, final VendorForm form, final String entryId, final int fieldId)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this,
        new Object[] {context, form, entryId, Conversions.intObject(fieldId)});
    return (AttachmentValue)getBLOB_aroundBody15$advice(this, context, form, entryId, fieldId,
        joinPoint, PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

  @Override
  public Entry getEntry(final InternalCallContext context, final VendorForm form, final String entryId, final Set<Integer> fieldIds)
      throws ARException
  {
    final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this,
        new Object[] {context, form, entryId, fieldIds});
    return (Entry)getEntry_aroundBody17$advice(this, context, form, entryId, fieldIds, joinPoint,
        PluginStatisticsAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }

}
