/*
 * Keeps the Ehcache RMI peer list in step with server-group membership. Each other member is
 * turned into URLs of the form //host:port/cacheName. Join, leave and refresh callbacks register
 * or drop those URLs in the inherited peerUrls map, and listRemoteCachePeers later filters that
 * map by cache name. Members whose serverGroupCache peer could not be looked up are kept in
 * failedMembers and retried by refresh(). Application caches go through a queue that a background
 * task drains every 300 seconds. Operating mode and server name from configuration decide when
 * isDisableCacheReplication blocks replication.
 */
package com.zaldetra.arsys.server.domain.servergroup.distribution;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.servergroup.monitor.LifeCycleContext;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;

import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.distribution.CacheManagerPeerProvider;
import net.sf.ehcache.distribution.CachePeer;
import net.sf.ehcache.distribution.RMICacheManagerPeerProvider;
import net.sf.ehcache.distribution.RmiEventMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This ServerGroupCacheManagerPeerProvider is based on the RMICacheManagerPeerProvider.
 * It allows you to add or remove a peer cluster node dynamically.
 * Please read more details at {@link RMICacheManagerPeerProvider}
 * <p>
 * This class implements ServerGroupLifeCycleListener to bring itself to the latest ServerGroup state.
 * And, it also implements ServerGroupLifeCycleMonitor, so it can work cluster refresh functionality.
 * </p>
 */
public class ServerGroupCacheManagerPeerProvider extends RMICacheManagerPeerProvider
    implements CacheManagerPeerProvider, ServerGroupLifeCycleListener, ServerGroupLifeCycleMonitor,
	ConfigurationChangeListener {

	/**
	 * Name given to the single thread that runs ApplicationCacheSyncTask.
	 */
	private static final String APP_CACHE_SYNC_SCHEDULER_THREAD = "AppCacheSyncScheduler-Thread";

	/**
	 * The separator after host:port, so that appending a cache name yields a full RMI URL.
	 */
	private static final char RMI_URL_SEP = '/';

	/**
	 * Prefix of every peer URL, giving //host:port/ once joined with hostPort and RMI_URL_SEP.
	 */
	private static final String RMI_URL_BEGIN_TOKEN = "//";

	/**
	 * Upper bound on how long lookupRemoteCachePeer waits for the lookup thread before it gives
	 * up.
	 */
	private static final int SECONDS_TO_WAIT = 5;

	/**
	 * Used as both the initial delay and the gap between runs of the application cache sync task.
	 */
	private static final long DELAY_SECONDS = 300;

	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(
	        ServerGroupCacheManagerPeerProvider.class);

	/**
	 * Separate named logger, used only to mark the start and end of unchangedMembers.
	 */
	private static final Logger SG_REFRESH_LOGGER = LoggerFactory
	         .getLogger("SGRefreshCycleLogger");

	/**
	 * Names of the replicating caches, one URL per name per member; filled lazily by
	 * initCacheNames and changed under this object's lock.
	 */
	private final List<String> cacheNames;

	/**
	 * This server's own node; join, leave and sync paths skip it so no peer is registered back to
	 * itself.
	 */
	private MemberNode currentNode;

	/**
	 * Source of the member snapshot behind activeMembers, and of listener notification; null until
	 * setContext is called.
	 */
	private LifeCycleContext context;

	/**
	 * Chooses what onJoinMember does when serverGroupCache registration fails: drop the node from
	 * the snapshot if on, queue it for retry if off.
	 */
	private boolean monitorOn;

	/**
	 * Set true as soon as any other node joins, even if its registration fails; reset only when a
	 * leave empties peerUrls.
	 */
	private boolean hasPeers = false;

	/**
	 * Volatile because replication threads read it through isAppsUpgradeModeOn while update()
	 * writes it from configuration changes.
	 */
	private volatile int operatingMode;

	/**
	 * Pending application-cache RMI URLs; ApplicationCacheSyncTask polls it and puts back any URL
	 * whose lookup failed.
	 */
	private final ConcurrentLinkedQueue<String> appCacheSyncQueue =
		new ConcurrentLinkedQueue<String>();

	/**
	 * Application caches already requested, so that members joining later also get their URLs
	 * queued.
	 */
	private final Set<String> appCacheNames = new HashSet<String>();

	/**
	 * Nodes whose serverGroupCache peer was not registered during a join; refresh() retries each
	 * one.
	 */
	private Set<MemberNode> failedMembers = new HashSet<MemberNode>();

	private boolean isRunningAsContainer;

	private ControlDAO controlDAO;

	private String currentServerName;

	// Caches for which replication shall be disabled in apps upgrade mode.
	private final Set<String> cacheToBeRestrictedFromReplicationInAppsUpgrade = new HashSet<String>();

	/**
	 * Pass the CacheManager to the RMICacheManagerPeerProvider.
	 *
	 * @param cacheManager
	 */
	public ServerGroupCacheManagerPeerProvider(CacheManager cacheManager) {
		// Hands the cache manager to the base provider, which owns peerUrls and cacheManager.
		super(cacheManager);
		cacheNames = new ArrayList<String>();
		// Holds the default mode until initConfigurationAndRegisterConfigListener reads the
		// configured value.
		operatingMode = ServerConfigKey.OperatingMode.getIntDefaultValue();
	}

	/**
	 * Disable cache replication in apps upgrade for cache name provided
	 *
	 * @param cacheName
	 */
	public void disableCacheReplicationInAppsUpradeMode(final String cacheName) {
		// Null and empty names are ignored; stored names only take effect when they equal the key
		// prefix that isDisableCacheReplication extracts.
		if ((cacheName != null) && !(cacheName.isEmpty())) {
			this.cacheToBeRestrictedFromReplicationInAppsUpgrade.add(cacheName);
		}
	}

	/**
	 * Is cache replication disabled in ApplicationsUpgrade mode
	 *
	 * @param cacheName
	 */
	private boolean isCacheReplicationDisabledInAppsUpgradeMode(final String cacheName) {
		return this.cacheToBeRestrictedFromReplicationInAppsUpgrade.contains(cacheName);
	}

	/**
	 * Looks up the remote peer at the given URL and registers it if it is not known yet.
	 *
	 * @param rmiUrl the rmiURL of the remote peer
	 */
	@Override
	public void registerPeer(String rmiUrl) {
		// A URL already in peerUrls is not looked up again, so repeated join events cost nothing
		// for peers that are already known.
		CachePeer cachePeer = (CachePeer) peerUrls.get(rmiUrl);
		if (cachePeer == null) {
			// Yields null on timeout or failure, in which case the map is left without this URL
			// and a later join or sync can try again.
			cachePeer = lookupRemoteCachePeer(rmiUrl);
			if (cachePeer != null) {
				LOGGER.error(null, new StringBuilder("Registering Peer ")
				             .append(rmiUrl)
				             .append(" :- ").append(cachePeer.toString()).toString());
				peerUrls.put(rmiUrl, cachePeer);
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CachePeer lookupRemoteCachePeer(String rmiUrl) {
		CachePeer remoteCachePeer = null;
		// The lookup runs on its own thread, so a Naming.lookup that hangs holds the caller up for
		// at most SECONDS_TO_WAIT seconds.
		CountDownLatch latch = new CountDownLatch(1);
		PeerLookupTask checker = new PeerLookupTask(rmiUrl, latch);
		Thread checkerThread = new Thread(checker, "CachePeerLookupThread");
		try {
			checkerThread.start();
			// Returns early once PeerLookupTask counts down, which it does whether the lookup
			// succeeded or threw.
			latch.await(SECONDS_TO_WAIT, TimeUnit.SECONDS);
			remoteCachePeer = checker.peer;
			Exception ex = checker.excetpion;
			// A live thread with neither a peer nor an exception means the wait timed out; the
			// lookup thread is left running and nothing is unregistered.
			if (checkerThread.isAlive() && remoteCachePeer == null && ex == null) {
				// The peer cache is likely not running and taking too long to time out.
				// We cannot replicate without the sender handler.
				LOGGER.warn(null,
				            String.format("RMI naming lookup timeout. The remote cache peer is not running at %s.",
				                          rmiUrl));
				LOGGER.warn(null, "Server Group Cache Sync Operations will not work.");

			}
			else if (ex != null) {
				LOGGER.warn(
				            null,
				            String.format(
				                          "Unable to lookup the remote cache peer %s. Removing it from the peer list. Cause was: %s",
				                          rmiUrl, ex.getMessage()));
				LOGGER.warn(null, "Server Group Cache Sync Operations will not work.");
				LOGGER.warn(null, "Exception is", ex);
				// On a lookup exception, any existing entry for this URL is removed so a broken
				// peer is not used for replication.
				unregisterPeer(rmiUrl);
			}
		}
		catch (InterruptedException e) {
		}
		// Null whenever the peer was not found in time, the lookup failed, or the wait was
		// interrupted.
		return remoteCachePeer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<CachePeer> listRemoteCachePeers(Ehcache cache) throws CacheException {

		List<CachePeer> remoteCachePeers = new ArrayList<CachePeer>();
		for (Iterator<String> iterator = peerUrls.keySet().iterator(); iterator.hasNext();) {
			String rmiUrl = iterator.next();
			// For example //hostA:1099/userCache gives userCache, which is then compared with the
			// requested cache's name.
			String rmiUrlCacheName = extractCacheName(rmiUrl);
			if (!rmiUrlCacheName.equals(cache.getName())) {
				continue;
			}
			remoteCachePeers.add((CachePeer) peerUrls.get(rmiUrl));
		}
		return remoteCachePeers;

	}

	/**
	 * Returns everything after the last '/', or the whole string when there is none, because
	 * lastIndexOf then yields -1.
	 */
	static String extractCacheName(String rmiUrl) {
		/*
		 * The url looks like: //server:port/cacheName2
		 */
		return rmiUrl.substring(rmiUrl.lastIndexOf('/') + 1);
	}

	@Override
	public void init() {
		// Only starts the application cache sync scheduler; peers are added by the membership
		// callbacks, not here.
		setupAppCacheSyncScheduler();
	}

	@Override
	public long getTimeForClusterToForm() {
		// Zero because peers are taken from server-group events rather than discovered over time.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean stale(Date date) {
		// Every registration date counts as fresh, so peers leave peerUrls only through the
		// unregister paths in this class.
		return false;
	}

	/**
	 * This method will be called to assign current MemberNode to this peer.
	 *
	 * @param currentNode
	 */
	public void setCurrentMemberNode(MemberNode currentNode) {
		this.currentNode = currentNode;
	}

	/**
	 * Collect all cache names. This method will be called only once.
	 */
	private synchronized void initCacheNames() {
		// A non-empty list means the scan already ran; if no cache has listeners, the scan runs
		// again on each call.
		if (cacheNames.size() > 0) {
			return;
		}
		String[] localCacheNames = cacheManager.getCacheNames();
		for (String cacheName : localCacheNames) {
			Cache cache = cacheManager.getCache(cacheName);
			CacheConfiguration cacheConfig = cache.getCacheConfiguration();
			@SuppressWarnings("rawtypes")
			List cacheEventListenerConfigs = cacheConfig.getCacheEventListenerConfigurations();
			// Only caches with at least one cache event listener configured count as taking part
			// in RMI replication.
			if (cacheEventListenerConfigs != null && cacheEventListenerConfigs.size() > 0) {
				cacheNames.add(cacheName);
			}
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(null,
			            new StringBuilder("caches that participate RMI replication are = ")
			            .append(cacheNames.toString())
			            .toString());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
		LOGGER.info(null, new StringBuilder("OnJoinMember : ").append(node).toString());
		if (node.equals(this.currentNode)) {
			// Nothing is registered, queued or marked failed for the local node.
			return;// Don't register peer on itself.
		}
		if (this.cacheNames.size() == 0) {
			initCacheNames();
		}
		this.hasPeers = true;
		String hostPort = getHostPort(node.getHost(), node.getCachePeerListenerPort());
		// With hostPort hostA:1099 this gives //hostA:1099/, and appending a cache name completes
		// the URL.
		String peerHostPort = String.format("%s%s%c", RMI_URL_BEGIN_TOKEN, hostPort, RMI_URL_SEP);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(null,
			            new StringBuilder("RegisterPeer, hostPort = ")
			            .append(hostPort)
			            .append(" peerHostPort = ")
			            .append(peerHostPort)
			            .toString());
		}

		boolean isPeerHostDown = true;
		try {
			// Naming.list asks the peer's RMI registry what it has bound; a non-empty answer means
			// the peer is up and lookups are worth trying.
			String[] registeredNames = Naming.list(peerHostPort);
			if ((null != registeredNames) && (registeredNames.length != 0)) {
				isPeerHostDown = false;
			}
		}
		catch (UnknownHostException e) { // Host can't be located
			isPeerHostDown = true;
		}
		catch (ConnectException e) { // Host is running but its RMI port is not yet initialized
			isPeerHostDown = true;
		}
		catch (Exception e) {
			// Any other failure still lets the per-cache lookups run, and those lookups carry
			// their own timeout.
			isPeerHostDown = false; // other RMI related failures don't mean the host is down
		}
		if (!isPeerHostDown) {
			for (String cacheName : this.cacheNames) {
				registerPeer(new StringBuilder(String.valueOf(peerHostPort)).append(cacheName)
				             .toString());
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(null, new StringBuilder("CachePeerURL snapshot = ")
			             .append(this.peerUrls.keySet()).toString());
		}

		// add the application caches to sync queue
		for (String appCacheName : this.appCacheNames) {
			// Application caches are queued rather than looked up here, so the background task
			// handles them with retries.
			appCacheSyncQueue.add(new StringBuilder(peerHostPort).append(appCacheName).toString());
		}

		// Node is added to failedMembers if serverGroupCache was not registered for the peer
		if (!peerUrls.containsKey(new StringBuilder(String.valueOf(peerHostPort)).append(
		                                                                                 "serverGroupCache").toString())) {
			if (this.monitorOn) {
				// With monitoring on, the node is taken out of the shared snapshot and listeners
				// see it as gone instead of being queued for retry.
				Set<MemberNode> lastView = this.activeMembers();
				Set<MemberNode> newView = new HashSet<MemberNode>(lastView);
				newView.remove(node);
				this.context.setMemberNodesSnapshot(newView);
				this.context.notifyListeners(lastView, newView);
			}
			else {
				LOGGER.info(null,
				            new StringBuilder("Failed to add ").append(node)
				            .append(
				                    " as a cache peer. Adding cache peer will be reattempted during next server group refresh cycle.")
				            .toString());
				// Removing before adding replaces the stored element with this node instance; a
				// HashSet add would keep the old equal element.
				if (this.failedMembers.contains(node)) {
					this.failedMembers.remove(node);
				}
				this.failedMembers.add(node);
			}
		}
		else {
			LOGGER.info(null,
			            new StringBuilder("Node ").append(node)
			            .append(
			                    " added as a cache peer successfully. Removing it from the failed list.")
			            .toString());
			// A successful retry from refresh() clears the node here.
			this.failedMembers.remove(node);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {
		if (node.equals(this.currentNode)) {
			return;// SKIP, don't unregister peer on itself.
		}
		// Without this, a leave that arrives before any join would find no cache names and
		// unregister nothing.
		if (cacheNames.size() == 0) {
			initCacheNames();
		}
		String hostPort = getHostPort(node.getHost(), node.getCachePeerListenerPort());
		String peerHostPort = String.format("%s%s%c", RMI_URL_BEGIN_TOKEN, hostPort, RMI_URL_SEP);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(null,
			            new StringBuilder("UnregisterPeer, ")
			            .append(" hostPort = ").append(hostPort)
			            .append(" peerHostPort = ")
			            .append(peerHostPort)
			            .toString());
		}

		for (String cacheName : cacheNames) {
			unregisterPeer(new StringBuilder(String.valueOf(peerHostPort)).append(cacheName)
			               .toString());
		}

		for (String appCacheName : this.appCacheNames) {
			unregisterPeer(new StringBuilder(String.valueOf(peerHostPort)).append(appCacheName)
			               .toString());
			// Also drops any URL still waiting in the sync queue, so the task does not register a
			// peer that has already left.
			appCacheSyncQueue.remove(new StringBuilder(String.valueOf(peerHostPort))
			                         .append(appCacheName).toString());
		}
		this.failedMembers.remove(node);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(null, new StringBuilder("CachePeerURL snapshot = ")
			            .append(peerUrls.keySet()).toString());
		}

		// hasPeers is cleared only when no URL is left, including URLs from other members.
		if (peerUrls.isEmpty()) {
			this.hasPeers = false;
		}
	}

	private String getHostPort(String hostName, int port) {
		// The host and port are merged by ARHostAddressUtil, and the result is used verbatim as
		// the authority part of each RMI URL.
		String hostPort = ARHostAddressUtil.convertHostPort(hostName, port);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(null, new StringBuilder(String.valueOf(hostName))
			            .append(" is configured for machine. hostPort is :")
			            .append(hostPort).toString());
		}
		return hostPort;
	}

	/** {@inheritDoc} */
	@Override
	public void pauseMonitoring() {
		this.monitorOn = false;
	}

	/** {@inheritDoc} */
	@Override
	public void resumeMonitoring() {
		this.toggleMonitoring();
	}

	/**
	 * Inverts monitorOn instead of setting it, so the result depends on the flag's current value.
	 */
	private void toggleMonitoring() {
		if (!this.monitorOn) {
			this.monitorOn = true;
		}
		else {
			this.monitorOn = false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setContext(LifeCycleContext context) {
		this.context = context;
	}

	/** {@inheritDoc} */
	@Override
	public MemberNode getCurrentMember() {
		return this.currentNode;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCurrentNodeActive() {
		// Always true, because this provider has no separate health check for its own node.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isMemberNodeActive(MemberNode memberNode) {
		Set<MemberNode> activeMembers = this.activeMembers();
		return activeMembers.contains(memberNode);
	}

	/** {@inheritDoc} */
	@Override
	public Set<MemberNode> activeMembers() {
		// Returns a copy, so callers may change the set without touching the context's snapshot;
		// empty if no context has been set.
		Set<MemberNode> existingSet =
			this.context != null ? this.context.getMemberNodesSnapshot() : null;
		if (existingSet != null) {
			return new HashSet<MemberNode>(existingSet);
		}
		return new HashSet<MemberNode>();
	}

	/** {@inheritDoc} */
	@Override
	public void registerListener(ServerGroupLifeCycleListener listener) {
		// Requires setContext to have been called first.
		this.context.registerListener(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void refresh(boolean notifyListeners) {
		try {
			LOGGER.info(null, "Refresh started for Server Group Cache Manager Peer Provider.");
			// With no failed members the refresh ends here, and the finally block still logs
			// completion.
			if (this.failedMembers.size() <= 0) {
				LOGGER.info(null, "No failed nodes.");
				return;
			}
			// Iterates over a copy because onJoinMember adds to and removes from failedMembers
			// during the loop.
			Set<MemberNode> failedNodes = new HashSet<MemberNode>(failedMembers);

			for (Iterator<MemberNode> iterator = failedNodes.iterator(); iterator.hasNext();) {
				MemberNode node = iterator.next();
				LOGGER.info(null,
				            new StringBuilder("Attempting to add node ")
				            .append(node).append(" as a cache peer.")
				            .toString());
				// An empty snapshot is passed because onJoinMember does not read that argument.
				this.onJoinMember(node, Collections.<MemberNode> emptySet());
			}
		}
		finally {
			LOGGER.info(null, "Refresh completed for Server Group Cache Manager Peer Provider.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean doesSupportRefresh() {
		return true;
	}

	/**
	 * Check whether the peer provider has any peers or not.
	 *
	 * @return true, if peer provider has peers registered else returns false
	 */
	public boolean hasPeers() {
		return this.hasPeers;
	}

	/**
	 * Queues the application cache of every other active member for registration.
	 *
	 * @param cacheName
	 */
	public void registerPeerForApplicationCache(String cacheName) {
		LOGGER.info(null, new StringBuilder("RegisterPeer for application cache : ")
		            .append(cacheName).toString());
		// Recording the name makes onJoinMember queue this cache for members that join later.
		this.appCacheNames.add(cacheName);
		Set<MemberNode> activeMembers = this.activeMembers();

		for (MemberNode memberNode : activeMembers) {
			LOGGER.info(null, new StringBuilder()
			            .append("Member node : ").append(memberNode)
			            .toString());
			if (memberNode.equals(this.getCurrentMember())) {
				continue;
			}
			String hostPort =
				this.getHostPort(memberNode.getHost(), memberNode.getCachePeerListenerPort());
			String peerHostPort =
				String.format("%s%s%c", RMI_URL_BEGIN_TOKEN, hostPort, RMI_URL_SEP);
			String rmiUrl = new StringBuilder(String.valueOf(peerHostPort)).append(cacheName)
			                .toString();
			// Only queued; ApplicationCacheSyncTask does the lookup and the registration on its
			// next run.
			this.appCacheSyncQueue.add(rmiUrl);
		}
	}

	protected void setupAppCacheSyncScheduler() {
		// One thread, named by APP_CACHE_SYNC_SCHEDULER_THREAD; with fixed delay, each run starts
		// 300 seconds after the previous one ends.
		ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1,
		                                                                            new ThreadFactory() {

			                                                                            /**
			                                                                             * {@inheritDoc}
			                                                                             */
			                                                                            @Override
			                                                                            public Thread newThread(
			                                                                                    Runnable runnable) {
				                                                                            return new Thread(
				                                                                                              runnable,
				                                                                                              APP_CACHE_SYNC_SCHEDULER_THREAD);
			                                                                            }
		                                                                            });
		ApplicationCacheSyncTask task = new ApplicationCacheSyncTask();
		executorService.scheduleWithFixedDelay(task, DELAY_SECONDS, DELAY_SECONDS,
		                                       TimeUnit.SECONDS);
	}

	protected synchronized boolean addApplicationCacheNameForReplication(String cacheName) {
		boolean retVal = false;
		// Runs the listener-cache scan first, then adds the name if it is not yet present and
		// returns true only then.
		initCacheNames();
		if (!this.cacheNames.contains(cacheName)) {
			this.cacheNames.add(cacheName);
			retVal = true;
		}
		return retVal;
	}

	public void unregisterPeerForApplicationCache(String cacheName) {
		LOGGER.info(null, new StringBuilder("Un-RegisterPeer for application cache : ")
		            .append(cacheName).toString());
		Set<MemberNode> activeMembers = this.activeMembers();

		for (MemberNode memberNode : activeMembers) {
			if (memberNode.equals(this.getCurrentMember())) {
				continue;
			}
			String hostPort =
				this.getHostPort(memberNode.getHost(), memberNode.getCachePeerListenerPort());
			String peerHostPort =
				String.format("%s%s%c", RMI_URL_BEGIN_TOKEN, hostPort, RMI_URL_SEP);
			// Both the registered peer and any pending queue entry are removed, so the task cannot
			// add it back.
			unregisterPeer(new StringBuilder(String.valueOf(peerHostPort)).append(cacheName)
			               .toString());
			appCacheSyncQueue.remove(new StringBuilder(String.valueOf(peerHostPort)).append(
			                                                                                cacheName).toString());

			LOGGER.info(null, new StringBuilder("Un-Registerd Peer : ").append(memberNode)
			            .toString());
		}
	}

	/**
	 * Synchronized like the other writers of cacheNames.
	 */
	protected synchronized void removeCacheName(String cacheName) {
		this.cacheNames.remove(cacheName);
	}

	protected ConcurrentLinkedQueue<String> getAppCacheSyncQueue() {
		return appCacheSyncQueue;
	}

	protected Map getPeerUrls() {
		return peerUrls;
	}

	@Override
	public void onUndetectedRestart(MemberNode memberNode, Set<MemberNode> memberNodes) {
		// A restart that went unnoticed is handled as a fresh join, so the peer lookups run again
		// against the new process.
		onJoinMember(memberNode, memberNodes);
	}

	private class PeerLookupTask implements Runnable {

		private final String peerUrl;

		private final CountDownLatch latch;

		/**
		 * Written by the lookup thread and read by the caller after the latch wait; stays null
		 * when the lookup fails.
		 */
		private CachePeer peer;

		/**
		 * Holds the failure from Naming.lookup so the caller can log it and unregister the URL.
		 */
		private Exception excetpion;

		PeerLookupTask(String url, CountDownLatch latch) {
			this.peerUrl = url;
			this.latch = latch;
		}

		@Override
		public void run() {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(
				             null,
				             new StringBuilder(
				                               "Checking if the remote cache peer is running at ").append(
				                                                                                          peerUrl)
				                                                                                  .toString());
			}
			try {
				peer = (CachePeer) Naming.lookup(peerUrl);
				LOGGER.debug(null, "The cache peer is running.");
			}
			catch (Exception ex) {
				excetpion = ex;
			}
			// Counted down on both paths so the waiting caller is released as early as possible.
			this.latch.countDown();
		}
	}

	private class ApplicationCacheSyncTask implements Runnable {

		@Override
		public void run() {
			try {
				// Collects URLs that failed in this run, so each one is tried once per run instead
				// of being polled again straight away.
				Set<String> failedUrls = new HashSet<String>();
				ConcurrentLinkedQueue<String> cacheSyncQueue =
					ServerGroupCacheManagerPeerProvider.this.getAppCacheSyncQueue();
				Map peerUrlMap = ServerGroupCacheManagerPeerProvider.this.getPeerUrls();
				while (true) {
					// poll returns null once the queue is empty, which ends this run's drain loop.
					String peerUrl = cacheSyncQueue.poll();
					if (null == peerUrl) {
						break;
					}
					LOGGER.info(null,
					            new StringBuilder(
					                              "Checking if the remote cache peer is running at ")
					            .append(peerUrl).toString());
					CachePeer cachePeer = null;
					try {
						// A direct lookup with no timeout thread, unlike registerPeer; this
						// scheduler thread waits for as long as the lookup takes.
						cachePeer = (CachePeer) Naming.lookup(peerUrl);
					}
					catch (Exception e) {
						LOGGER.info(
						            null,
						            new StringBuilder("Look up failed : ").append(peerUrl)
						            .append(" with error : ")
						            .append(e.getMessage()).toString());
					}
					if (null != cachePeer) {
						// Registers straight into the base peerUrls map, which replaces any
						// existing entry for the URL.
						peerUrlMap.put(peerUrl, cachePeer);
						LOGGER.info(null,
						            new StringBuilder("Registerd Peer at RMI url : ").append(
						                                                                     peerUrl).toString());
					}
					else {
						LOGGER.info(null,
						            new StringBuilder("NOT FOUND Peer for RMI url : ").append(
						                                                                      peerUrl).toString());
						failedUrls.add(peerUrl);
					}
				}
				if (failedUrls.size() > 0) {
					// Failed URLs go back on the queue for the next run, 300 seconds later.
					cacheSyncQueue.addAll(failedUrls);
				}
			}
			catch (Exception ex) {
				// Catching here keeps the scheduled task alive, because an exception thrown out of
				// run would stop further executions.
				LOGGER.warn(null, "Exception in ApplicationCacheSyncTask : ", ex);
			}
		}
	}

	public void initConfigurationAndRegisterConfigListener(Configurator configurator,
	                                                       ControlDAO controlDAO) {
		try {
			// controlDAO is set before anything that can throw, so isAdminServer can use it
			// whenever currentServerName has been set.
			this.controlDAO = controlDAO;
			final CommonConfiguration commonConfig =
				configurator.getConfiguration(CommonConfiguration.class);
			final ImmutableConfiguration immutableConfig =
				configurator.getConfiguration(ImmutableConfiguration.class);
			this.operatingMode = commonConfig.getOperatingMode();
			this.currentServerName = immutableConfig.getServerConnectNameWithDomain();
			// Only the exact lowercase string "yes" turns container mode on, which is what makes
			// unchangedMembers act.
			this.isRunningAsContainer =
				"yes".equals(immutableConfig.getRunningInContainer());
			// Registers this object for CommonConfiguration changes, which are then delivered to
			// update().
			configurator.registerConfigurationChangeListener(CommonConfiguration.class, this,
			                                                 false, false);
		}
		catch (ARException e) {
			// If reading the configuration fails, the default mode is kept and no change listener
			// is registered.
			this.operatingMode = ServerConfigKey.OperatingMode.getIntDefaultValue();
		}
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		CommonConfiguration commonConfiguration =
			(CommonConfiguration) configurationInfo.getConfiguration();
		final ServerInfoMap serverInfoMap = configurationInfo.getChangedConfiguration();
		// Only a changed OPERATING_MODE tag affects this provider; the new value is read from the
		// updated CommonConfiguration.
		for (final ServerInfoTag serverInfoTag : serverInfoMap.keySet()) {
			final ServerInfo serverInfo = (ServerInfo) serverInfoTag;
			switch (serverInfo) {
				case OPERATING_MODE:
					this.operatingMode = commonConfiguration.getOperatingMode();
					break;
				default:
					break;
			}
		}
	}

	public int getOperatingMode() {
		return operatingMode;
	}

	@Override
	public void unchangedMembers(List<MemberNode> unchangedMembers) {
		SG_REFRESH_LOGGER.info("SG cache peer provider unchangedMembers start");
		// Outside container mode, unchanged members are left alone.
		if (isRunningAsContainer) {
			for (MemberNode node : unchangedMembers) {
				if (node.equals(this.currentNode)) {
					continue;
				}
				String hostPort =
					this.getHostPort(node.getHost(), node.getCachePeerListenerPort());
				String peerHostPort =
					String.format("%s%s%c", RMI_URL_BEGIN_TOKEN, hostPort, RMI_URL_SEP);

				for (String cacheName : cacheNames) {
					String rmiUrl =
						new StringBuilder(String.valueOf(peerHostPort)).append(cacheName).toString();
					// Only URLs missing from peerUrls are looked up, so peers that are already
					// registered are not probed again.
					if (this.peerUrls.get(rmiUrl) == null) {
						registerPeer(new StringBuilder(String.valueOf(peerHostPort)).append(cacheName)
						             .toString());
					}
				}

			}
		}
		SG_REFRESH_LOGGER.info("SG cache peer provider unchangedMembers end");
	}

	public boolean isDisableCacheReplication(RmiEventMessage eventMessage) {
		// parse cache name from the element key and skip the replication request
		String elementKey = null;
		// The element's object key is used first; the serializable key is read only when the
		// message has no element.
		if (eventMessage != null && eventMessage.getElement() != null) {
			Element element = eventMessage.getElement();
			elementKey =
				(element != null && element.getObjectKey() != null) ? element.getObjectKey()
				             .toString() : null;
		}
		else if (eventMessage != null && eventMessage.getSerializableKey() != null) {
			elementKey = (String) eventMessage.getSerializableKey();
		}
		// Blank or missing keys become null, which counts as restricted when the other two
		// conditions hold.
		String key = ((elementKey != null) && !(elementKey.trim().isEmpty())) ? elementKey.trim() : null;
		if(key!=null&& key.length()>1){
			// Keeps everything up to and including the first '/' after the first character:
			// /appX/items gives /appX/, abc/def gives abc/, and a key with no such slash gives
			// null.
			int index=key.substring(1).indexOf("/");
			key = (index>=0) ? key.substring(0,index+2) : null;
		}

		// Replication is skipped only when all three hold: upgrade mode is on, the key is null or
		// restricted, and this server is the upgrade server.
		if (isAppsUpgradeModeOn()
						&& (key == null || isCacheReplicationDisabledInAppsUpgradeMode(key))
						&& isAdminServer()) {
			return true;
		}
		return false;
	}

	private boolean isAdminServer() {
		// With no server name, which is the case before configuration is read, this returns false
		// without touching controlDAO.
		if (this.currentServerName != null
		     &&
		         this.currentServerName.equals(this.controlDAO.getAppsUpgradeServerName())) {
			return true;
		}
		return false;
	}

	public boolean isAppsUpgradeModeOn() {
		// Only an operating mode value of exactly 3 counts as on; the value follows configuration
		// changes through update().
		if (operatingMode == 3) {
			return true;
		}
		return false;
	}
}
