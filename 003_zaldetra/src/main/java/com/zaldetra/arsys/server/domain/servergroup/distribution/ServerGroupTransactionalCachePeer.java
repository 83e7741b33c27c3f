/*
 * The transactional counterpart of ServerGroupCachePeer. It receives replicated puts and removes
 * for caches whose configuration is transactional, and it uses the same put gate based on the
 * listener. While the apps upgrade mode is on, it also logs each accepted PUT and every REMOVE at
 * info level. It uses two loggers: ServerGroupLogger, named after ServerGroupServiceImpl, for the
 * upgrade messages, and a common logger for the failures, which are logged with the peer URL and
 * rethrown.
 */
package com.zaldetra.arsys.server.domain.servergroup.distribution;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.impl.ehcache.ObjectCacheImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.io.Serializable;
import java.rmi.RemoteException;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.TransactionalRMICachePeer;

import org.slf4j.Logger;

public class ServerGroupTransactionalCachePeer extends TransactionalRMICachePeer {

	/**
	 * Because it is created with ServerGroupServiceImpl.class, the upgrade messages are logged
	 * under that class's name, not this one.
	 */
	private final static ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupServiceImpl.class);
	private final static Logger COMMON_LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupTransactionalCachePeer.class);
	private static final long serialVersionUID = -6722203517229146693L;
	private final ServerGroupCacheManagerPeerListener listener;
	/**
	 * Filled lazily from the listener, because the listener's configurator may be injected after
	 * this peer is built.
	 */
	private Configurator configurator;

	public ServerGroupTransactionalCachePeer(Ehcache cache, String hostName, Integer rmiRegistryPort,
			Integer remoteObjectPort, Integer socketTimeoutMillis, ServerGroupCacheManagerPeerListener listener)
			throws RemoteException {
		super(cache, hostName, rmiRegistryPort, remoteObjectPort, socketTimeoutMillis);
		this.listener = listener;
	}

	@Override
	public void put(Element element) throws RemoteException, IllegalArgumentException, IllegalStateException {

		if (!shouldPropagateCacheUpdate(element)) {
			return;
		}
		// Reached only when the gate allows the put. A rejected put returns without any log entry.
		callParentPut(element);

	}

	@Override
	public boolean remove(Serializable key) throws RemoteException, IllegalStateException {
		boolean flag = false;

		// This block only logs. An ARException while checking the mode is swallowed, so the remove
		// below still runs.
		try {
			if (listener.isAppsUpgradeModeOn()) {
				if(LOGGER.isInfoEnabled()) {
					StringBuilder logBuilder = new StringBuilder();
					logBuilder.append("[Apps ZDT Upgrade] Received REMOVE for key : ").append(key);
					LOGGER.info(null,logBuilder.toString());
				}
			}
		} catch (ARException e) {
		}
		// Removes are never filtered by the gate, unlike puts, and always reach the parent.
		try {
			flag = super.remove(key);
		} catch (Exception e) {
			COMMON_LOGGER.error("ServerGroupTransactionalCachePeer : Exception on cache remove. Url = {}", getUrl(), e);
			throw e;
		}
		return flag;
	}

	@Override
	public void removeAll() throws RemoteException, IllegalStateException {
		try {
			super.removeAll();
		} catch (Exception e) {
			COMMON_LOGGER.error("ServerGroupTransactionalCachePeer : Exception on cache removeAll. Url = {}", getUrl(), e);
			throw e;
		}
	}

	void callParentPut(Element element) throws RemoteException {
		try {
			super.put(element);
		} catch (Exception e) {
			COMMON_LOGGER.error("ServerGroupTransactionalCachePeer : Exception on cache put. Url = {}", getUrl(), e);
			throw e;
		}
	}

	/**
	 * Same decision as in ServerGroupCachePeer: apply the put when there is no configurator or on
	 * any exception, and otherwise only for an element not blocked as metadata that the listener
	 * accepts.
	 */
	private boolean shouldPropagateCacheUpdate(Element element) {

		try {
			// configurator is fetched lazily from the listener
			if (configurator == null) {
				configurator = listener.getConfigurator();
			}
			if (configurator == null) {
				return true;
			}
			AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
			// Read before the condition, so an ARException here makes the method return true
			// through the catch, even if the gate would have refused.
			boolean appsUpgradeMode = listener.isAppsUpgradeModeOn();
			// Cache update, when Admin operation is not allowed or element being updated is not a metadata
			if (authConfig.getDisableAdminOps() || !ObjectCacheImpl.isMetadataElement(element)) {
				if (listener.isReceiveCacheUpdate()) {
					// The log is written only for puts that are accepted, and only in upgrade
					// mode. Rejected puts are dropped silently.
					if(appsUpgradeMode && LOGGER.isInfoEnabled()) {
						StringBuilder logBuilder = new StringBuilder();
						logBuilder.append("[Apps ZDT Upgrade] Received PUT for element : ").append(element);
						LOGGER.info(null,logBuilder.toString());
					}
					return true;
				}
			}
		} catch (Exception e) {
			// Return true if an exception happens.
			COMMON_LOGGER.error("ServerGroupTransactionalCachePeer : Exception while getting AuthConfiguration for cache put", e);
			return true;
		}
		return false;
	}
}
