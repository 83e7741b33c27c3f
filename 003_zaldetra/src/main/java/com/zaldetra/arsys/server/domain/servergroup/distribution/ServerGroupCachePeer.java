/*
 * An RMI cache peer that receives replicated changes for a non-transactional cache. A put is
 * applied only when shouldPropagateCacheUpdate allows it, and otherwise it returns silently. Puts,
 * removes and removeAll failures are logged with the peer URL and rethrown unchanged.
 */
package com.zaldetra.arsys.server.domain.servergroup.distribution;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.cache.impl.ehcache.ObjectCacheImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;

import java.io.Serializable;
import java.rmi.RemoteException;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.RMICachePeer;

import org.slf4j.Logger;

public class ServerGroupCachePeer extends RMICachePeer {

	private static final long serialVersionUID = 2183773587296558828L;

	private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupCachePeer.class);
	private final ServerGroupCacheManagerPeerListener listener;
	/**
	 * Filled lazily from the listener, because the listener's configurator may be injected after
	 * this peer is built.
	 */
	private Configurator configurator;

	public ServerGroupCachePeer(Ehcache cache, String hostName, Integer rmiRegistryPort, Integer remoteObjectPort,
			Integer socketTimeoutMillis, ServerGroupCacheManagerPeerListener listener) throws RemoteException {
		super(cache, hostName, rmiRegistryPort, remoteObjectPort, socketTimeoutMillis);
		this.listener = listener;

	}

	@Override
	public void put(Element element) throws RemoteException, IllegalArgumentException, IllegalStateException {
		if (!shouldPropagateCacheUpdate(element)) {
			return;
		}

		// Kept separate from put so that the gate check and the logged parent write stay in
		// distinct steps.
		callParentPut(element);
	}

	@Override
	public boolean remove(Serializable key) throws RemoteException, IllegalStateException {
		boolean flag = false;
		try {
			flag = super.remove(key);
		} catch (Exception e) {
			LOGGER.error("ServerGroupCachePeer : Exception on cache remove. Url = {}", getUrl(), e);
			throw e;
		}
		return flag;
	}

	@Override
	public void removeAll() throws RemoteException, IllegalStateException {
		try {
			super.removeAll();
		} catch (Exception e) {
			LOGGER.error("ServerGroupCachePeer : Exception on cache removeAll. Url = {}", getUrl(), e);
			throw e;
		}

	}

	void callParentPut(Element element) throws RemoteException {
		try {
			super.put(element);
		} catch (Exception e) {
			LOGGER.error("ServerGroupCachePeer : Exception on cache put. Url = {}", getUrl(), e);
			throw e;
		}

	}

	/**
	 * Decides whether an incoming put is applied. With no configurator, or on any exception, the
	 * put is applied. Otherwise the element must be one that is not blocked as metadata, and the
	 * listener must accept updates. For example, with admin ops enabled and a metadata element,
	 * the result is false and the put is dropped.
	 */
	private boolean shouldPropagateCacheUpdate(Element element) {

		try {
			// configurator is fetched lazily from the listener
			if (configurator == null) {
				// Re-read on every call until the listener's configurator is non-null. After that
				// it stays cached.
				configurator = listener.getConfigurator();
			}
			if (configurator == null) {
				return true;
			}
			AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
			// Cache update, when Admin operation is not allowed or element being updated is not a metadata
			if (authConfig.getDisableAdminOps() || !ObjectCacheImpl.isMetadataElement(element)) {
				if (listener.isReceiveCacheUpdate()) {
					return true;
				}
			}
		} catch (Exception e) {
			// Return true if an exception happens.
			LOGGER.error("ServerGroupCachePeer : Exception while getting AuthConfiguration for cache put", e);
			return true;
		}
		return false;
	}

}
