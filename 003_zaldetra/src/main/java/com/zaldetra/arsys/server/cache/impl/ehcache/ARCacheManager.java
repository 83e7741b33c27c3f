/*
 * Builds and owns the Ehcache CacheManager behind the server's named caches, either from an XML
 * file found in the configuration directory or, when no such file is found, programmatically from
 * the platform configuration. On the programmatic path, server group membership decides whether
 * peer provider and listener factories are configured and whether caches get RMI listeners that
 * copy entries to peers or invalidate them there; the local caches are never sent to peers. The
 * constructor stores each named cache in a field, sets up a transaction controller unless booting
 * with the upgradeutils flavor, registers JMX MBeans and publishes itself as the static instance.
 * Later calls wire the peer provider and listener into server group monitoring, add or remove
 * application data caches at run time, count domain object cache keys by eviction region, and
 * empty or dispose everything on shutdown.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerListener;
import com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerProvider;
import com.zaldetra.arsys.server.domain.servergroup.monitor.CompositeServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupBoardDAOManager;
import com.zaldetra.arsys.server.rx.services.cache.ArAppDataCacheConfiguration;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.net.ServerSocketFactory;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.TransactionController;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.CopyStrategyConfiguration;
import net.sf.ehcache.config.DiskStoreConfiguration;
import net.sf.ehcache.config.FactoryConfiguration;
import net.sf.ehcache.config.PersistenceConfiguration;
import net.sf.ehcache.distribution.CacheManagerPeerListener;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.management.ManagementService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Also listens for configuration changes, but update reacts to the EHCache statistics setting
 * alone.
 */
public class ARCacheManager implements ConfigurationChangeListener {

  /**
   * EHCache object for Domain Object Cache
   */
  private Cache cache;
  /**
   * EHCache object for Domain Key Cache
   */
  private Cache domainKeyCache;
  /**
   * EHCache object for Domain Key User Cache
   */
  private Cache domainKeyUserCache;
  /**
   * EHCache object for Domain Key group Cache
   */
  private Cache domainKeyGroupCache;
  /**
   * EHCache object for Local Entry (HG-local, Local User, etc) Cache
   */
  private Cache localCache;
  /**
   * EHCache object for Local Entry (HG-local, Local User, etc) Cache
   */
  private Cache hgLocalCache;
  /**
   * These caches, like those above, are looked up from the manager by the matching name constant;
   * a name the XML file does not define leaves its field null, which the null checks in cleanup
   * and destroy allow for.
   */
  private Cache serverGroupCache;
  private Cache expiringWebTokenCache;
  private Cache applicationCache;
  private Cache eboCache;
  private Cache eboUserCache;
  private Cache eboRoleCache;
  private Cache activeLinkCache;
  private Cache formCache;
  private Cache chunkedItemCache;


  private Cache joinUplinkCache;

  private Cache tenantCache;
  private Cache cognitiveDataSetDescriptorCache;

  /**
   * Null under the upgradeutils boot flavor, where the constructor skips fetching it; the eviction
   * region methods then cannot begin their transactions, and createApplicationDataCache builds
   * non-transactional caches.
   */
  private TransactionController transactionController;

  /**
   * Final and assigned exactly once in the constructor, on either the XML or the programmatic
   * path.
   */
  private final CacheManager ehCacheManager;

  /**
   * NONE attaches no listener, RMI_REPLICATION sends copies of puts and updates to peers, and
   * RMI_INVALIDATION sends only removals of changed keys.
   */
  public enum ARClusterSchema {NONE, RMI_REPLICATION, RMI_INVALIDATION};

  /**
   * Set only on the programmatic path, to RMI_INVALIDATION for server group members and NONE
   * otherwise; it stays null when an XML file configured the manager.
   */
  private ARClusterSchema clusterSchemaType;

  /**
   * Only readARConfiguration sets this true, and only with a non-null platform configuration
   * outside the upgradeutils flavor; it decides both the peer factory setup and how caches are
   * replicated.
   */
  private boolean serverGroupMember;

  /**
   * Default name given to the programmatic configuration; see setServerGroupConfiguration.
   */
  private String cacheManagerName = "ARSystemCache";

  /**
   * Read from the platform configuration and left at 0 when there is none; both peer ports must be
   * bindable before the manager is built, as the wait loop in the constructor checks.
   */
  private int cachePeerListenerPort;
  private int cachePeerRemoteObjectPort;
  private String hostName;
  private int serverPort;
  /**
   * -1 means all forms, which gives the form cache the same 100000 entry cap as active links; any
   * other value becomes the form cache's cap, except under the upgradeutils flavor or with no boot
   * flavor set.
   */
  private int cacheFormCount;

  /**
   * These names key the caches in the manager; when an XML file is used, its cache names must
   * match them for the fields to be filled.
   */
  private static final String DOMAIN_OBJECT_CACHE = "domainObjectCache";
  private static final String DOMAIN_KEY_CACHE = "domainKeyCache";
  private static final String DOMAIN_KEY_USER_CACHE = "domainKeyUserCache";
  private static final String DOMAIN_KEY_GROUP_CACHE = "domainKeyGroupCache";
  private static final String APPLICATION_CACHE = "applicationCache";
  private static final String EBO_CACHE = "eboCache";
  private static final String EBO_USER_CACHE = "eboUserCache";
  private static final String EBO_ROLE_CACHE = "eboRoleCache";
  private static final String ACTIVELINK_CACHE = "activeLinkCache";
  private static final String FORM_CACHE = "formCache";  
  public static final String SERVERGROUP_CACHE = "serverGroupCache";
  public static final String EXPIRING_WEB_TOKEN_CACHE = "expiringWebTokenCache";
  private static final String LOCAL_CACHE = "localCache";
  private static final String HG_LOCAL_CACHE = "hgLocalCache";
  private static final String CHUNKEDITEM_CACHE = "chunkedItemCache";
  private static final String JOINUPLINK_CACHE = "joinUplinkCache";
  private static final String TENANT_CACHE = "tenantCache";
  private static final String COGNITIVE_DATASET_DESCRIPTOR_CACHE = "cognitiveDataSetDescriptorCache";
  /**
   * Suffixed with the server's TCP port so each server on a host gets its own disk store
   * directory, e.g. port 2020 gives ARServerCacheDiskStore2020 under the temp directory.
   */
  private static final String CACHE_DISK_STORE_DIRECTORY_PREFIX = "ARServerCacheDiskStore";

  /**
   * Built only on the programmatic path; createCacheConfig adds to it, so it must exist before any
   * createCacheConfig call.
   */
  private Configuration cacheManagerConfiguration;

  private static Logger logger = LoggerFactory.getLogger(ARCacheManager.class);

  /**
   * Publishes itself as the static instance only at its very end, so a failure part way leaves
   * getInstance returning whatever it returned before.
   */
  public ARCacheManager(String ehcacheConf, ServerGroupBoardDAOManager servGrpBoardManager
      ,com.zaldetra.arsys.services.v2.platform.Configuration config) throws ARException {

    // Stays null when no file name is given or the file is missing from the configuration
    // directory, which selects the programmatic path below.
    FileInputStream ehcacheConfigInputStream = null;
    boolean loadAllForms = true;

    if (ehcacheConf != null) {
      ehcacheConfigInputStream = getEhcacheConfigInputStream(ehcacheConf);
    }

    // The upgradeutils flavor turns off cache transactions and server group membership;
    // readARConfiguration repeats the membership check because it would otherwise set membership
    // back to true.
    boolean transactional = true;
    String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
    if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
      transactional = false;
      this.serverGroupMember = false;
    }

    // XML path: the file defines caches, peers and listeners itself, so the schema, disk store and
    // statistics settings from this class are not applied here.
    if (ehcacheConfigInputStream != null) {
      ehCacheManager = new CacheManager(ehcacheConfigInputStream);

      cache = this.ehCacheManager.getCache(DOMAIN_OBJECT_CACHE);
      domainKeyCache = this.ehCacheManager.getCache(DOMAIN_KEY_CACHE);
      domainKeyUserCache = this.ehCacheManager.getCache(DOMAIN_KEY_USER_CACHE);
      domainKeyGroupCache = this.ehCacheManager.getCache(DOMAIN_KEY_GROUP_CACHE);
      serverGroupCache = this.ehCacheManager.getCache(SERVERGROUP_CACHE);
      expiringWebTokenCache = this.ehCacheManager.getCache(EXPIRING_WEB_TOKEN_CACHE);
      localCache = this.ehCacheManager.getCache(LOCAL_CACHE);
      hgLocalCache = this.ehCacheManager.getCache(HG_LOCAL_CACHE);
      applicationCache = this.ehCacheManager.getCache(APPLICATION_CACHE);
      eboCache = this.ehCacheManager.getCache(EBO_CACHE);
      eboUserCache = this.ehCacheManager.getCache(EBO_USER_CACHE);
      eboRoleCache = this.ehCacheManager.getCache(EBO_ROLE_CACHE);
      activeLinkCache = this.ehCacheManager.getCache(ACTIVELINK_CACHE);
      formCache = this.ehCacheManager.getCache(FORM_CACHE);
      chunkedItemCache = this.ehCacheManager.getCache(CHUNKEDITEM_CACHE);
      joinUplinkCache = this.ehCacheManager.getCache(JOINUPLINK_CACHE);
      tenantCache = this.ehCacheManager.getCache(TENANT_CACHE);
      cognitiveDataSetDescriptorCache = this.ehCacheManager.getCache(COGNITIVE_DATASET_DESCRIPTOR_CACHE);

      // Closed only after the manager has parsed it; a failing close is logged and construction
      // goes on.
      try {
        ehcacheConfigInputStream.close();
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
    } else {
      // Ports, host, TCP port and form count must be read first, since the disk store path, peer
      // factories and form cache cap below use them.
      readARConfiguration(config);


      // Example: flavor server with CacheFormLoadCount 500 caps the form cache at 500 entries and
      // switches Ehcache to classic LRU eviction through a JVM-wide system property set before any
      // cache is built; a count of -1, the upgradeutils flavor or no flavor at all gives a cap of
      // 100000.
      if (bootFlavor != null && !bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
        if (cacheFormCount != -1) {
          loadAllForms = false;
          System.setProperty("net.sf.ehcache.use.classic.lru", "true");
        } else {
          loadAllForms = true;
        }
      } else {
        loadAllForms = true;
      }
      // Named here from cacheManagerName, so a later change to that field does not reach this
      // configuration.
      cacheManagerConfiguration = new Configuration();
      cacheManagerConfiguration.setName(cacheManagerName);

      DiskStoreConfiguration diskStoreConfiguration = new DiskStoreConfiguration();
      // Ehcache replaces the java.io.tmpdir token with the JVM temp directory; this store backs
      // the chunked item cache's local temp swap.
      diskStoreConfiguration.setPath("java.io.tmpdir/" + CACHE_DISK_STORE_DIRECTORY_PREFIX + serverPort);
      cacheManagerConfiguration.addDiskStore(diskStoreConfiguration);

      // Members get peer provider and listener factories and invalidation as the default schema;
      // non-members get neither.
      if (serverGroupMember) {
        setupServerGroupPeerProvider(cacheManagerConfiguration);
        clusterSchemaType = ARClusterSchema.RMI_INVALIDATION;
      } else {
        // No Peer Provider and Listener in this case.
        clusterSchemaType = ARClusterSchema.NONE;
      }      
      // For members, these seven caches are fully replicated to peers whatever clusterSchemaType
      // says.
      if (serverGroupMember) {
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, SERVERGROUP_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, EXPIRING_WEB_TOKEN_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, DOMAIN_KEY_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, DOMAIN_KEY_USER_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, DOMAIN_KEY_GROUP_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, TENANT_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.RMI_REPLICATION, COGNITIVE_DATASET_DESCRIPTOR_CACHE, 0, transactional);
      } else {
        createCacheConfig(ARClusterSchema.NONE, SERVERGROUP_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.NONE, EXPIRING_WEB_TOKEN_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.NONE, DOMAIN_KEY_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.NONE, DOMAIN_KEY_USER_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.NONE, DOMAIN_KEY_GROUP_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.NONE, TENANT_CACHE, 0, transactional);
        createCacheConfig(ARClusterSchema.NONE, COGNITIVE_DATASET_DESCRIPTOR_CACHE, 0, transactional);
      }
      // Size 0 sets no entry limit; these caches follow the default schema, so for members puts
      // stay local while updates and removals invalidate the key on peers.
      createCacheConfig(clusterSchemaType, DOMAIN_OBJECT_CACHE, 0, transactional);
      createCacheConfig(clusterSchemaType, CHUNKEDITEM_CACHE, 0, transactional);
      createCacheConfig(clusterSchemaType, APPLICATION_CACHE, 0, transactional);
      createCacheConfig(clusterSchemaType, EBO_CACHE, 0, transactional);
      createCacheConfig(clusterSchemaType, EBO_USER_CACHE, 0, transactional);
      createCacheConfig(clusterSchemaType, EBO_ROLE_CACHE, 0, transactional);
      // Active links are capped at 100000 entries on heap.
      createCacheConfig(clusterSchemaType, ACTIVELINK_CACHE, 100000, transactional);
      if(loadAllForms) {
        createCacheConfig(clusterSchemaType, FORM_CACHE, 100000, transactional);
      } else {
        createCacheConfig(clusterSchemaType, FORM_CACHE, cacheFormCount, transactional);
      }

      // Local and HG-local entries are never sent to peers, even for members.
      createCacheConfig(ARClusterSchema.NONE, LOCAL_CACHE, 0, transactional);
      createCacheConfig(ARClusterSchema.NONE, HG_LOCAL_CACHE, 0, transactional);
      createCacheConfig(clusterSchemaType, JOINUPLINK_CACHE, 0, transactional);

      // Waits while either peer port is still bound by something else; the loop stops once both
      // can be bound. Each round sleeps 2000 ms and there are at most 60 rounds, so
      // startup can stall for up to 120 seconds before the CacheManager is built and its peer
      // listener tries to bind.
      while (maxRetryForCacheRemotePortFree > 0 && (!isPortAvailable(cachePeerRemoteObjectPort) ||
          !isPortAvailable(cachePeerListenerPort))) {
        waitForCacheRemotePortFree();
        maxRetryForCacheRemotePortFree--;
      }
      try {
        // The manager takes its name from cacheManagerConfiguration, named when it was built.
        ehCacheManager = new CacheManager(cacheManagerConfiguration);

      } catch (CacheException ce) {
        // Wrapped as an ARException with codes 3 and 447; the cause itself reaches only the log.
        logger.error("Error while configuring cachemanager: " + ce.getMessage(), ce);
        if (serverGroupMember) {
          logger.error("Server is configured in ServerGroup mode.", ce);
        }
        throw new ARException(3, 447,
            "Error while configuring cachemanager: " + ce.getMessage());
      }

      // These lookups repeat those of the XML branch, so both paths leave the same fields filled.
      cache = this.ehCacheManager.getCache(DOMAIN_OBJECT_CACHE);
      domainKeyCache = this.ehCacheManager.getCache(DOMAIN_KEY_CACHE);
      domainKeyUserCache = this.ehCacheManager.getCache(DOMAIN_KEY_USER_CACHE);
      domainKeyGroupCache = this.ehCacheManager.getCache(DOMAIN_KEY_GROUP_CACHE);
      applicationCache = this.ehCacheManager.getCache(APPLICATION_CACHE);
      eboCache = this.ehCacheManager.getCache(EBO_CACHE);
      eboUserCache = this.ehCacheManager.getCache(EBO_USER_CACHE);
      eboRoleCache = this.ehCacheManager.getCache(EBO_ROLE_CACHE);
      activeLinkCache = this.ehCacheManager.getCache(ACTIVELINK_CACHE);
      formCache = this.ehCacheManager.getCache(FORM_CACHE);
      localCache = this.ehCacheManager.getCache(LOCAL_CACHE);
      hgLocalCache = this.ehCacheManager.getCache(HG_LOCAL_CACHE);
      serverGroupCache = this.ehCacheManager.getCache(SERVERGROUP_CACHE);
      expiringWebTokenCache = this.ehCacheManager.getCache(EXPIRING_WEB_TOKEN_CACHE);
      chunkedItemCache = this.ehCacheManager.getCache(CHUNKEDITEM_CACHE);
      joinUplinkCache = this.ehCacheManager.getCache(JOINUPLINK_CACHE);
      tenantCache = this.ehCacheManager.getCache(TENANT_CACHE);
      cognitiveDataSetDescriptorCache = this.ehCacheManager.getCache(COGNITIVE_DATASET_DESCRIPTOR_CACHE);

      // Without a platform configuration the key's built-in default decides.
      boolean enableEhcacheStatistics = config != null
          ? config.getBoolean(ServerConfigKey.EnableEHCacheStatistics)
          : ServerConfigKey.EnableEHCacheStatistics.getBoolDefaultValue();
      enableCacheStatistics(enableEhcacheStatistics);
    }

    // 7200 seconds, two hours, becomes the default timeout for each cache transaction begun
    // through this controller.
    if (transactional) {
      transactionController = ehCacheManager.getTransactionController();
      transactionController.setDefaultTransactionTimeout(7200);
    }

    // initialize JMX MBean Server for EHCache
    MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
    // Registers the manager, its caches, their configurations and their statistics with the
    // platform MBean server.
    ManagementService.registerMBeans(ehCacheManager, mBeanServer, true, true, true, true);

    // Reached only after every step above succeeded.
    theInstance = this;
  }

  /**
   * Instance field initializers run before the constructor body, so these values are in place for
   * the wait loop even though they are declared after it; the retry budget is used up once per
   * instance.
   */
  private final int sleepTimeForCacheRemotePortFree = 2000;
  private int maxRetryForCacheRemotePortFree = 60;

  /**
   * An interrupted sleep is logged and the wait ends early; the caller's loop still counts the
   * round.
   */
  private void waitForCacheRemotePortFree() {
    try {
      Thread.sleep(sleepTimeForCacheRemotePortFree);
    } catch (InterruptedException e) {
      logger.error(new StringBuilder().append("Error : ").append(e.getMessage()).toString(),e);
    }
  }

  /**
   * Probes a port by binding a server socket with a backlog of 1 on the localhost address and
   * closing it at once; any failure, such as the port being in use or the name not resolving,
   * counts as unavailable.
   */
  private boolean isPortAvailable(int port) {
    try {
      ServerSocket serverSocket = ServerSocketFactory.getDefault().createServerSocket(port, 1,
          InetAddress.getByName("localhost"));
      serverSocket.close();
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Reports entry counts of twelve caches in one line in the order shown; the domain key user and
   * group, EBO user and role, HG-local and expiring web token caches are not included. Every
   * listed cache field must be non-null.
   */
  @CacheOnlyTransactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public String getCacheSize() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Domain Object Cache: " + cache.getSize());
    stringBuilder.append("; Domain Key Cache: " + domainKeyCache.getSize());
    stringBuilder.append("; Application Cache: " + applicationCache.getSize());
    stringBuilder.append("; EBO Cache: " + eboCache.getSize());
    stringBuilder.append("; Active link Cache: " + activeLinkCache.getSize());
    stringBuilder.append("; Form Cache: " + formCache.getSize());
    stringBuilder.append("; Local Cache: " + localCache.getSize());
    stringBuilder.append("; Server Group Cache: " + serverGroupCache.getSize());
    stringBuilder.append("; Chunked Item Cache: " + chunkedItemCache.getSize());
    stringBuilder.append("; Join Uplink Cache: " + joinUplinkCache.getSize());
    stringBuilder.append("; Tenant Cache: " + tenantCache.getSize());
    stringBuilder.append("; Cognitive Dataset Descriptor cache Cache: " + cognitiveDataSetDescriptorCache.getSize());
    return stringBuilder.toString();
  }

  /**
   * Walks every cache the manager holds at call time, so application data caches added by
   * createApplicationDataCache are covered too.
   */
  private void enableCacheStatistics(boolean enableEhcacheStatistics) {
    for (String cacheName : ehCacheManager.getCacheNames()) {
      Cache cache = ehCacheManager.getCache(cacheName);

      // Ehcache 2.10 keeps the statistics of a cache itself: they can neither be turned off nor
      // given an accuracy any more, and the cache configuration's flag only turns them on.
      if (enableEhcacheStatistics) {
        cache.getCacheConfiguration().setStatistics(true);
      }
    }
  }

  /**
   * Holds the last instance to finish construction or to be set through setARCacheManagerInstance;
   * null until then.
   */
  private static ARCacheManager theInstance;

  public static ARCacheManager getInstance() {
    return theInstance;
  }
  
  public static void setARCacheManagerInstance(ARCacheManager arCacheManager) {
    theInstance = arCacheManager;
  }

  /**
   * Adds a cache named name with an entry cap of size, 0 meaning no cap, to
   * cacheManagerConfiguration; the schema decides which replication listener, if any, is attached.
   */
  private void createCacheConfig(ARClusterSchema clusterSchema, String name,
      int size, boolean transactional) {
    CacheConfiguration cacheConfig = null;

    switch(clusterSchema) {
      case NONE:
        cacheConfig = buildCacheConfiguration(name, size, transactional);
        break;
      case RMI_REPLICATION:
        cacheConfig = buildCacheConfiguration(name, size, transactional);
        cacheConfig.addCacheEventListenerFactory(getCacheEventListenerFactoryConfiguration());
        break;
      case RMI_INVALIDATION:
        cacheConfig = buildCacheConfiguration(name, size, transactional);
        cacheConfig.addCacheEventListenerFactory(getCacheEventListenerFactoryConfigurationBehemoth());
        break;
      default:
        break;
    }

    if (cacheConfig != null) {
      // The chunked item cache alone expires: an entry idle for 120 seconds is dropped, there is
      // no lifetime limit, heap use is bounded at 500 MB and overflow goes to the temp-swap disk
      // store set up in the constructor.
      if (CHUNKEDITEM_CACHE.equals(name)) {
        cacheConfig.setEternal(false);
        cacheConfig.setTimeToIdleSeconds(120L);
        cacheConfig.setTimeToLiveSeconds(0L);
        cacheConfig.setMaxBytesLocalHeap("500M");
        cacheConfig.persistence(new PersistenceConfiguration().strategy(PersistenceConfiguration.Strategy.LOCALTEMPSWAP));
      }
      cacheManagerConfiguration.addCache(cacheConfig);
    }
  }

  private void setupServerGroupPeerProvider(Configuration conf) {
    FactoryConfiguration factoryConfigforpeerprovider = new FactoryConfiguration();
    factoryConfigforpeerprovider.setClass("com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerProviderFactory");
    conf.addCacheManagerPeerProviderFactory(factoryConfigforpeerprovider);

    FactoryConfiguration factoryConfigforpeerlistener = new FactoryConfiguration();
    factoryConfigforpeerlistener.setClass("com.zaldetra.arsys.server.domain.servergroup.distribution.ServerGroupCacheManagerPeerListenerFactory");
    StringBuilder propBuilder = new StringBuilder();
    propBuilder.append("hostName=").append(LISTEN_ON_ALL_LOCAL_IP).append(", ");
    propBuilder.append("port=").append(cachePeerListenerPort).append(", ");
    propBuilder.append("remoteObjectPort=").append(cachePeerRemoteObjectPort).append(", ");
    // Two minutes, in milliseconds.
    propBuilder.append("socketTimeoutMillis=").append(120000);
    String propString = propBuilder.toString();
    if (logger.isDebugEnabled()) {
      logger.debug( new StringBuilder().append("factoryConfigforpeerlistener.setProperties ").append(propString).toString());
    }
    factoryConfigforpeerlistener.setProperties(propString);
    conf.addCacheManagerPeerListenerFactory(factoryConfigforpeerlistener);
  }

  /**
   * Wildcard address, so the peer listener accepts on every local interface.
   */
  private static final String LISTEN_ON_ALL_LOCAL_IP = "0.0.0.0";

  /**
   * Full replication: puts, updates sent as copies, and removals reach peers asynchronously, one
   * event per batch.
   */
  private static CacheConfiguration.CacheEventListenerFactoryConfiguration getCacheEventListenerFactoryConfiguration() {
    CacheConfiguration.CacheEventListenerFactoryConfiguration factoryConf = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
    factoryConf.setClass(ARRmiCacheReplicatorFactory.class.getName());
    factoryConf.setProperties("asynchronousReplicationMaximumBatchSize=1,replicateAsynchronously=true, replicatePuts=true, " +
        "replicateUpdates=true, replicateUpdatesViaCopy=true, replicateRemovals=true");
    return factoryConf;
  }

  /**
   * Invalidation: puts stay local, and since updates are not sent as copies, updates and removals
   * reach peers only as removals of the key; asynchronous, one event per batch.
   */
  private static CacheConfiguration.CacheEventListenerFactoryConfiguration getCacheEventListenerFactoryConfigurationBehemoth() {
    CacheConfiguration.CacheEventListenerFactoryConfiguration factoryConf = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
    factoryConf.setClass(ARRmiCacheReplicatorFactory.class.getName());
    factoryConf.setProperties("asynchronousReplicationMaximumBatchSize=1,replicateAsynchronously=true, replicatePuts=false, " +
        "replicateUpdates=true, replicateUpdatesViaCopy=false, replicateRemovals=true");
    return factoryConf;
  }

  /**
   * Eternal entries never expire by time; copy on read and on write give callers their own copies,
   * made by the named copy strategy, and local transactional mode puts the cache under the
   * manager's transaction controller.
   */
  private static CacheConfiguration buildCacheConfiguration(String name, int size,
      boolean isTransactional) {
    CacheConfiguration cc = new CacheConfiguration(name, size).eternal(true)
        .copyOnWrite(true).copyOnRead(true);
    if (isTransactional) {
      cc.transactionalMode("local");
    }

    CopyStrategyConfiguration cs = new CopyStrategyConfiguration();
    cs.setClass("net.sf.ehcache.store.compound.ImmutableValueElementCopyStrategy");
    cc.addCopyStrategy(cs);

    return cc;
  }

  /**
   * Resolves the name against the configuration directory; a missing file yields null instead of
   * an exception, so the caller falls back to programmatic setup. The caller owns and closes the
   * stream.
   */
  private FileInputStream getEhcacheConfigInputStream(String ehcacheConf) throws ARException {
    FileInputStream ehcacheConfigInputStream = null;
    File ehcacheFile;
    try {
      ehcacheFile = new File(ConfigurationFileFinder.getConfigurationDirectory(), ehcacheConf);
      ehcacheConfigInputStream = new FileInputStream(ehcacheFile);
    } catch (FileNotFoundException e) {
      return null;
    }
    return ehcacheConfigInputStream;
  }

  /**
   * With a null configuration every field keeps its default: not a member, ports 0, form count 0.
   */
  private void readARConfiguration(com.zaldetra.arsys.services.v2.platform.Configuration config) {

    if (config != null) {
      this.serverGroupMember = true;
      String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
      if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
        this.serverGroupMember = false;
      }

      cachePeerListenerPort = config.getInt(ServerConfigKey.ClusteredCachePeerListenerPort);
      cachePeerRemoteObjectPort = config.getInt(ServerConfigKey.ClusteredCachePeerRemoteObjectPort);
      // Falls back to ServerName when ServerConnectName is unset.
      hostName = config.getString(ServerConfigKey.ServerConnectName);
      if (hostName == null) {
        hostName = config.getString(ServerConfigKey.ServerName);
      }
      serverPort = config.getInt(ServerConfigKey.TcpPort);
      cacheFormCount = config.getInt(ServerConfigKey.CacheFormLoadCount);
    }
  }

  /**
   * Only a member's group name replaces cacheManagerName; in the code shown that field is read
   * only by the constructor when naming cacheManagerConfiguration.
   */
  public void setServerGroupConfiguration(ServerGroupConfiguration sgConf) {

    if ( sgConf.isServerGroupMember() == true ) {
      this.cacheManagerName = sgConf.getServerGroupName();
    }
  }

  /**
   * Does nothing when the manager has no peer provider under the RMI scheme; on the programmatic
   * path, peer factories are configured for server group members alone. A provider found must be a
   * ServerGroupCacheManagerPeerProvider or the cast fails; it is registered as a listener and as a
   * lifecycle monitor, told the current member, set to resume monitoring and then given the
   * configurator and control DAO.
   */
  public void initCacheManagerPeerProvider(CompositeServerGroupLifeCycleMonitor moitor, Configurator configurator,
      ControlDAO controlDAO) {
    CacheManagerPeerProvider provider = ehCacheManager.getCacheManagerPeerProvider("RMI");
    if (provider != null) {
      ServerGroupCacheManagerPeerProvider sgProvider = (ServerGroupCacheManagerPeerProvider) provider;
      moitor.registerListener(sgProvider);
      sgProvider.setCurrentMemberNode(moitor.getCurrentMember());
      moitor.addServerGroupLifeCycleMonitor(sgProvider);
      sgProvider.resumeMonitoring();
      sgProvider.initConfigurationAndRegisterConfigListener(configurator,  controlDAO);
    }
  }

  /**
   * Likewise does nothing without an RMI peer listener; one that is present must be a
   * ServerGroupCacheManagerPeerListener and receives the configurator and control DAO.
   */
  public void initCacheManagerPeerListener(CompositeServerGroupLifeCycleMonitor monitor, Configurator configurator,
      ControlDAO controlDAO) {
    CacheManagerPeerListener listener = ehCacheManager.getCachePeerListener("RMI");
    if (listener != null) {
      ServerGroupCacheManagerPeerListener sgProvider = (ServerGroupCacheManagerPeerListener) listener;
      //Initialize ServerGroupCacheManagerPeerListener
      sgProvider.setConfigurator(configurator);
      sgProvider.setControlDAO(controlDAO);
    }
  }
  /**
   * Removes all entries from the caches and the cache manager before shutdown.
   */
  public void cleanup() {
    // Each cache is emptied in its own try, so a failure is logged and the rest still run. The
    // chunked item and join uplink caches have no step of their own; the manager-wide clearAll
    // below empties them too.
    if(cache != null) {
      try {
        cache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up object cache for bundle shutdown.");
      }
    }
    if(domainKeyCache != null) {
      try {
        domainKeyCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up domain key cache for bundle shutdown.");
      }
    }
    if(domainKeyUserCache != null) {
      try {
        domainKeyUserCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up domain key user cache for bundle shutdown.");
      }
    }
    if(domainKeyGroupCache != null) {
      try {
        domainKeyGroupCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up domain key group cache for bundle shutdown.");
      }
    }
    if(serverGroupCache != null) {
      try {
        serverGroupCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up server group cache for bundle shutdown.");
      }
    }
    if(tenantCache != null) {
      try {
        tenantCache.removeAll();
      } catch (Throwable t) {
        // Tenant and cognitive dataset failures log the stack trace only at debug level, and
        // otherwise just the message.
        if(logger.isDebugEnabled()) {
          logger.debug("Error while cleaning up tenant cache for bundle shutdown.", t);
        } else {
          logger.error("Error while cleaning up tenant cache for bundle shutdown.");
        }
      }
    }
    if(cognitiveDataSetDescriptorCache != null) {
      try {
        cognitiveDataSetDescriptorCache.removeAll();
      } catch (Throwable t) {
        if(logger.isDebugEnabled()) {
          logger.debug("Error while cleaning up cognitive dataset descriptor cache for bundle shutdown.", t);
        } else {
          logger.error("Error while cleaning up cognitive dataset descriptor cache for bundle shutdown.");
        }
      }
    }
    if(expiringWebTokenCache != null) {
      try {
        expiringWebTokenCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up expiry web token cache for bundle shutdown.");
      }
    }
    if(localCache != null) {
      try {
        localCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up local cache for bundle shutdown.");
      }
    }
    if(hgLocalCache != null) {
      try {
        hgLocalCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up  HG local cache for bundle shutdown.");
      }
    }
    if(applicationCache != null) {
      try {
        applicationCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up application cache for bundle shutdown.");
      }
    }
    if(eboCache != null) {
      try {
        eboCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up EBO object cache for bundle shutdown.");
      }
    }
    if(eboUserCache != null) {
      try {
        eboUserCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up EBO User object cache for bundle shutdown.");
      }
    }
    if(eboRoleCache != null) {
      try {
        eboRoleCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up EBO Role object cache for bundle shutdown.");
      }
    }
    if(activeLinkCache != null) {
      try {
        activeLinkCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up activelink cache for bundle shutdown.");
      }
    }
    if(formCache != null) {
      try {
        formCache.removeAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up form cache for bundle shutdown.");
      }
    }

    // clearAll empties every cache the manager holds, then removalAll takes all caches out of the
    // manager.
    if (ehCacheManager != null) {
      try {
        ehCacheManager.clearAll();
        ehCacheManager.removalAll();
      } catch (Throwable t) {
        logError(t, "Error while cleaning up the cache manager for bundle shutdown.");
      }
    }
  }

  private void logError(Throwable t, String message) {
    logger.error(message, t);
  }

  /**
   * Disposes each cache, then shuts the manager down, which disposes any cache it still holds,
   * such as the chunked item, join uplink and application data caches. No failure is caught here,
   * so an exception stops the remaining steps.
   */
  public void destroy() {
    if (cache != null) {
      cache.dispose();
    }
    if (domainKeyCache != null) {
      domainKeyCache.dispose();
    }
    if (domainKeyUserCache != null) {
      domainKeyUserCache.dispose();
    }
    if (domainKeyGroupCache != null) {
      domainKeyGroupCache.dispose();
    }
    if (serverGroupCache != null) {
      serverGroupCache.dispose();
    }
    if (tenantCache != null) {
      tenantCache.dispose();
    }
    if (cognitiveDataSetDescriptorCache != null) {
      cognitiveDataSetDescriptorCache.dispose();
    }
    if (expiringWebTokenCache != null) {
      expiringWebTokenCache.dispose();
    }
    if (localCache != null) {
      localCache.dispose();
    }
    if (hgLocalCache != null) {
      hgLocalCache.dispose();
    }
    if (applicationCache != null) {
      applicationCache.dispose();
    }
    if (eboCache != null) {
      eboCache.dispose();
    }
    if (eboUserCache != null) {
      eboUserCache.dispose();
    }
    if (eboRoleCache != null) {
      eboRoleCache.dispose();
    }
    if (activeLinkCache != null) {
      activeLinkCache.dispose();
    }
    if (formCache != null) {
      formCache.dispose();
    }
    if (ehCacheManager != null) {
      ehCacheManager.shutdown();
    }
  }

  /**
   * The domain object cache, whose keys the eviction region methods parse.
   */
  public Ehcache getCache() {
    return cache;
  }

  public Ehcache getDomainKeyCache() {
    return domainKeyCache;
  }

  public Ehcache getDomainKeyUserCache() {
    return domainKeyUserCache;
  }

  public Ehcache getDomainKeyGroupCache() {
    return domainKeyGroupCache;
  }

  public Ehcache getApplicationCache() {
    return applicationCache;
  }

  public Ehcache getServerGroupCache() {
    return serverGroupCache;
  }

  public Cache getTenantCache() {
    return tenantCache;
  }
  public Cache getCognitiveDataSetDescriptorCache() {
    return cognitiveDataSetDescriptorCache;
  }
  public Ehcache getExpiringWebTokenCache() {
    return expiringWebTokenCache;
  }

  public Ehcache getLocalCache() {
    return localCache;
  }

  public Ehcache getHgLocalCache() {
    return hgLocalCache;
  }

  public Ehcache getEBOCache() {
    return eboCache;
  }

  public Ehcache getEBOUserCache() {
    return eboUserCache;
  }

  public Ehcache getEBORoleCache() {
    return eboRoleCache;
  }

  public Ehcache getActiveLinkCache() {
    return activeLinkCache;
  }

  public Ehcache getFormCache() {
    return formCache;
  }

  public Ehcache getChunkedItemCache() {
    return chunkedItemCache;
  }

  public Ehcache getJoinUplinkCache() {
    return joinUplinkCache;
  }

  /**
   * Null under the upgradeutils boot flavor.
   */
  public TransactionController getTransactionController() {
    return transactionController;
  }

  public CacheManager getEhcacheManager() {
    return ehCacheManager;
  }

  /**
   * Counts domain object cache keys per eviction region inside a cache transaction, with the
   * thread's cache transaction stack set up for it; the key / holds the total. Keys /forms/a,
   * /forms/b and /users/c split into an empty first part and the region name, giving {/=3,
   * /forms=2, /users=1}. Every key must be a String with a slash and text after it, or the index
   * lookup fails; a key such as //x gives region /, which adds to the total's entry.
   */
  public Map<String, Integer> getSizeOfEvictionRegions() {
    Map<String, Integer> ret;

    try {
      transactionController.begin();
      ThreadLocalStorage.initializeCacheTransactionStack();
      ret = new HashMap<>();

      List<String> keys = cache.getKeys();
      ret.put("/", keys.size());

      for (String k : keys) {
        String[] keyParts = k.split("/");
        String evictionRegion = new StringBuilder().append("/").append(keyParts[1]).toString();
        Integer size = ret.get(evictionRegion);

        if (size == null) {
          size = 1;
        } else {
          size += 1;
        }

        ret.put(evictionRegion, size);
      }
    } finally {
      // The commit and the stack cleanup run even when counting fails.
      transactionController.commit();
      ThreadLocalStorage.cleanupCacheTransactionStack();
    }

    return ret;
  }

  /**
   * Lists distinct eviction regions in first-seen order, parsed and wrapped in a transaction as in
   * getSizeOfEvictionRegions; the contains check makes the work grow with keys times regions.
   */
  public List<String> getEvictionRegions() {
    List<String> ret;

    try {
      transactionController.begin();
      ThreadLocalStorage.initializeCacheTransactionStack();
      ret = new ArrayList<>();

      List<String> keys = cache.getKeys();

      for (String k : keys) {
        String[] keyParts = k.split("/");
        String evictionRegion = new StringBuilder().append("/").append(keyParts[1]).toString();

        if (!ret.contains(evictionRegion)) {
          ret.add(evictionRegion);
        }
      }
    } finally {
      transactionController.commit();
      ThreadLocalStorage.cleanupCacheTransactionStack();
    }
    return ret;
  }

  /**
   * Both port getters return 0 on the XML path, where the platform configuration is not read.
   */
  public int getCachePeerListenerPort() {
    return cachePeerListenerPort;
  }

  public int getCachePeerRemoteObjectPort() {
    return cachePeerRemoteObjectPort;
  }

  @Override
  public void update(ConfigurationInfo configurationInfo) throws ARException {
    // Acts only when the statistics setting is among the changed keys and the configuration is the
    // server's own cache configuration type, not Ehcache's; a false value changes nothing.
    ServerInfoMap changed = configurationInfo.getChangedConfiguration();
    if (changed.containsKey(ServerInfo.ENABLE_EHCACHE_STATISTICS)) {
      ARConfiguration config = configurationInfo.getConfiguration();
      if (config instanceof com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration) {
        com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration cacheConfig =
            (com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration) config;
        boolean enableEhCacheStatisticsFlag = cacheConfig.getEnableCacheStatistics();
        enableCacheStatistics(enableEhCacheStatisticsFlag);
      }
    }
  }

  /**
   * Builds, registers and returns a run-time cache that is not eternal, is bounded in heap by the
   * configured size in megabytes (64 gives 64M) and drops entries idle for the configured seconds.
   * REPLICATION and INVALIDATION pick the same listeners as the fixed caches; when the RMI peer
   * provider is the server group one, the new name is registered with it after the cache joins the
   * manager.
   */
  public Cache createApplicationDataCache(String cacheName, ArAppDataCacheConfiguration appDataCacheConfiguration) {
    // Not transactional under the upgradeutils boot flavor: there the aspects have no transaction
    // controller to begin cache transactions with.
    boolean isTransactional = transactionController != null;
    CacheConfiguration cacheConfiguration;
    cacheConfiguration = buildCacheConfiguration(cacheName, 0, isTransactional);
    cacheConfiguration.setEternal(false);

    int maxSize = appDataCacheConfiguration.getMaxSize();
    String maxSizeStr = new StringBuilder().append(maxSize)
        .append("M")
        .toString();
    cacheConfiguration.setMaxBytesLocalHeap(maxSizeStr);
    cacheConfiguration.setTimeToIdleSeconds(appDataCacheConfiguration.getTimeToIdleSeconds());

    CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventListenerFactoryConfiguration = null;
    if (appDataCacheConfiguration.getReplicationType() ==
        ArAppDataCacheConfiguration.ReplicationTypeStrategy.REPLICATION) {
      cacheEventListenerFactoryConfiguration = getCacheEventListenerFactoryConfiguration();
      logger.info(new StringBuilder().append("Set ReplicationType to : ").append(ArAppDataCacheConfiguration.
          ReplicationTypeStrategy.REPLICATION.name()).toString());
    } else if (appDataCacheConfiguration.getReplicationType() ==
        ArAppDataCacheConfiguration.ReplicationTypeStrategy.INVALIDATION) {
      cacheEventListenerFactoryConfiguration = getCacheEventListenerFactoryConfigurationBehemoth();
      logger.info(new StringBuilder().append("Set ReplicationType to : ").append(ArAppDataCacheConfiguration.
          ReplicationTypeStrategy.INVALIDATION.name()).toString());
    }

    cacheConfiguration.addCacheEventListenerFactory(cacheEventListenerFactoryConfiguration);
    Cache appDataCache = new Cache(cacheConfiguration);
    ehCacheManager.addCache(appDataCache);

    CacheManagerPeerProvider cacheManagerPeerProvider = ehCacheManager.getCacheManagerPeerProvider("RMI");
    if (cacheManagerPeerProvider != null && cacheManagerPeerProvider instanceof ServerGroupCacheManagerPeerProvider) {
      ServerGroupCacheManagerPeerProvider peerProvider = (ServerGroupCacheManagerPeerProvider)cacheManagerPeerProvider;
      peerProvider.registerPeerForApplicationCache(cacheName);
    }

    return appDataCache;
  }

  /**
   * Unregisters the name from the server group peer provider before removing the cache from the
   * manager; without such a provider only the removal happens.
   */
  public void removeCache(String cacheName) {
    CacheManagerPeerProvider cacheManagerPeerProvider = ehCacheManager.getCacheManagerPeerProvider("RMI");
    if (cacheManagerPeerProvider != null && cacheManagerPeerProvider instanceof ServerGroupCacheManagerPeerProvider) {
      ServerGroupCacheManagerPeerProvider peerProvider = (ServerGroupCacheManagerPeerProvider)cacheManagerPeerProvider;
      peerProvider.unregisterPeerForApplicationCache(cacheName);
    }
    ehCacheManager.removeCache(cacheName);
  }
}
