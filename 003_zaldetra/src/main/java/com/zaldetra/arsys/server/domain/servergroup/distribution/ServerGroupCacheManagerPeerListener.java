/*
 * Customises Ehcache RMI replication for a server group. For each distributed cache it creates a
 * peer, a transactional one when the cache's configuration is transactional, and each peer gets a
 * back-reference to this listener. Peers call isReceiveCacheUpdate and isAppsUpgradeModeOn to
 * decide whether to apply incoming updates. Those checks depend on a Configurator and a ControlDAO
 * that are injected through setters after construction. Until both are set, updates are always
 * accepted.
 */
package com.zaldetra.arsys.server.domain.servergroup.distribution;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;

import java.net.UnknownHostException;
import java.rmi.RemoteException;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.distribution.RMICacheManagerPeerListener;
import net.sf.ehcache.distribution.RMICachePeer;

public class ServerGroupCacheManagerPeerListener extends RMICacheManagerPeerListener {

	private final CacheManager cacheManager;
	private final String hostName;
	private final Integer port;
	private final Integer remoteObjectPort;
	private final Integer socketTimeoutMillis;
	private Configurator configurator;
	private ControlDAO controlDAO;
	/**
	 * Caches the first non-null server name read from the configuration. It stays null, and the
	 * name is read again, while the configuration returns null.
	 */
	private String currentServerConnectNameWithDomain = null;

	public ServerGroupCacheManagerPeerListener(String hostName, Integer port, Integer remoteObjectPort,
			CacheManager cacheManager, Integer socketTimeout) throws UnknownHostException {
		// The fields below repeat the constructor arguments so that this class can build its own
		// peer types with the same host, ports and timeout.
		super(hostName, port, remoteObjectPort, cacheManager, socketTimeout);
		this.cacheManager = cacheManager;
		this.hostName = hostName;
		this.port = port;
		this.remoteObjectPort = remoteObjectPort;
		this.socketTimeoutMillis = socketTimeout;
	}

	@Override
	protected void populateListOfRemoteCachePeers() throws RemoteException {
		final String[] cacheNames = cacheManager.getCacheNames();
		for (int i = 0; i < cacheNames.length; i++) {
			String cacheName = cacheNames[i];
			Ehcache cache = cacheManager.getEhcache(cacheName);
			RMICachePeer cachePeer;
			// The check and the insert happen under one lock on cachePeers, so a cache that is
			// already registered keeps its existing peer.
			synchronized (cachePeers) {
				if (cachePeers.get(cacheName) == null) {
					// Caches that are not distributed get no peer at all.
					if (isDistributed(cache)) {
						if (cache.getCacheConfiguration().getTransactionalMode().isTransactional()) {
							cachePeer = new ServerGroupTransactionalCachePeer(cache, hostName, port, remoteObjectPort,
									socketTimeoutMillis,this);
						} else {
							cachePeer = new ServerGroupCachePeer(cache, hostName, port, remoteObjectPort,
									socketTimeoutMillis,this);
						}
						cachePeers.put(cacheName, cachePeer);
					}
				}
			}

		}
	}

	@Override
	public void notifyCacheAdded(String cacheName) throws CacheException {
		// The lock is released before the peer is created and bound, so the check here and the
		// later put are two separate critical sections.
		synchronized (cachePeers) {
			// Check if we have a cache configured dynamically while we were waiting
			if (cachePeers.get(cacheName) != null) {
				return;
			}
		}
		final Ehcache cache = cacheManager.getEhcache(cacheName);
		if (isDistributed(cache)) {
			RMICachePeer rmiCachePeer = null;
			String url = null;
			try {
				if (cache.getCacheConfiguration().getTransactionalMode().isTransactional()) {
					rmiCachePeer = new ServerGroupTransactionalCachePeer(cache, hostName, port, remoteObjectPort,
							socketTimeoutMillis,this);
				} else {
					rmiCachePeer = new ServerGroupCachePeer(cache, hostName, port, remoteObjectPort, socketTimeoutMillis,this);
				}
				url = rmiCachePeer.getUrl();
				// Binding publishes the peer under its URL. Any failure, including in the
				// constructor, becomes a CacheException that carries the URL, or null if the
				// failure came before getUrl.
				bind(url, rmiCachePeer);
			} catch (Exception e) {
				throw new CacheException(
						"Problem starting listener for RMICachePeer " + url + ". Initial cause was " + e.getMessage(),
						e);
			}
			// The peer is recorded only after a successful bind, so a failed bind leaves no entry
			// in cachePeers.
			synchronized (cachePeers) {
				cachePeers.put(cacheName, rmiCachePeer);
			}
		}
	}
	
	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}
	
	public Configurator getConfigurator() {
		return this.configurator;
	}
	
	public void setControlDAO(ControlDAO controlDAO) {
		this.controlDAO = controlDAO;
	}
	
	public ControlDAO getControlDAO() {
		return this.controlDAO;
	}

	/**
	 * Rejects updates only when all of these hold: both dependencies are set, the operating mode
	 * is the apps upgrade mode, and this server is the one ControlDAO names. For example, in mode
	 * 3 with equal names, the result is false. With any other mode or name, the result is true.
	 */
	public boolean isReceiveCacheUpdate() throws ARException {
		boolean receiveCacheUpdate = true;
		if (this.configurator != null && this.controlDAO != null) {
			if (isAppsUpgradeModeOn()) {
				if (isAdminServer()) {
					receiveCacheUpdate = false;
				}
			}
		}

		return receiveCacheUpdate;
	}
	
	/**
	 * The comparison is an exact, case-sensitive String equals. A null current name gives false.
	 */
	private boolean isAdminServer() throws ARException {
		String adminServerFromDB = getAdminServerFromControlDAO();
		String currentServerName = getCurrentServerConnectNameWithDomain();
		if (currentServerName != null && currentServerName.equals(adminServerFromDB)) {
			return true;
		}
		return false;
		
	}

	/**
	 * Returns false when no configurator has been injected yet.
	 */
	public boolean isAppsUpgradeModeOn() throws ARException {
		if (this.configurator != null) {
			CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
			// operating mode 3 is the apps upgrade mode
			if (commonConfig.getOperatingMode() == 3) {
				return true;
			}else {
				return false;
			}
		}
		
		return false;
		
	}
	
	private String getAdminServerFromControlDAO(){
		return this.controlDAO.getAppsUpgradeServerName();
	}
	
	/**
	 * Callers reach this only after isReceiveCacheUpdate has checked that configurator is
	 * non-null.
	 */
	private String getCurrentServerConnectNameWithDomain() throws ARException {
		if (currentServerConnectNameWithDomain == null) {
			ImmutableConfiguration immutableConfig = this.configurator.getConfiguration(ImmutableConfiguration.class);
			currentServerConnectNameWithDomain = immutableConfig.getServerNameWithDomain();
		}
		return currentServerConnectNameWithDomain;
	}
	
}
