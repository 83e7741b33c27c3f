package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.server.scheduler.impl.ProxyExecutorService;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Utility class used to create per-tenant proxy executors used for Entry Event notifications.
 *
 * Use getInstance() to get a handle on the factory, then invoke the getEntryEventNotificationThreadPoolExecutor() 
 * method to get a ProxyExecutorService that you may use to submit tasks.
 * 
 * Before the ProxyExecutorService is used to submit tasks, use the init() method to create the
 * underlying ThreadPoolExecutor and pass in the desired pool size for the proxy executors.
 */
public final class EntryEventNotificationThreadPoolExecutorFactory {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile EntryEventNotificationThreadPoolExecutorFactory instance;

	/**
	 * Set by init, which must run before proxies are requested or shutdown is called.
	 */
	private ThreadPoolExecutor proxiedExecutor;
	/**
	 * The per-tenant proxy limit. It stays 5 until init or setMaximumThreadPoolSize changes it.
	 */
	private volatile int entryEventNotificationThreadPoolSize = 5;
	private final ConcurrentMap<String, ProxyExecutorService> entryEventNotificationExecutors = new ConcurrentHashMap<String, ProxyExecutorService>();
	private static final int KEEP_ALIVE_MINUTES = 15;

	public static EntryEventNotificationThreadPoolExecutorFactory getInstance() {
		if (instance == null) {
			synchronized (EntryEventNotificationThreadPoolExecutorFactory.class) {
				if (instance == null) {
					instance = new EntryEventNotificationThreadPoolExecutorFactory();
				}
			}
		}
		return instance;
	}

	private EntryEventNotificationThreadPoolExecutorFactory() {
	}

	/**
	 * Creates the proxied ThreadPoolExecutor and records the pool size
	 * used for the proxy executors created afterwards.
	 * Clients should use the getEntryEventNotificationThreadPoolExecutor() method
	 * to get hold of a ProxyExecutorService to submit tasks
	 * @param threadPoolSize Maximum number of tasks each proxy executor runs at once
	 */
	public void init(int threadPoolSize) {
		this.entryEventNotificationThreadPoolSize = threadPoolSize;
		// All tenants' proxies share this one pool. With a core size of 0, no thread is kept once
		// it has been idle past KEEP_ALIVE_MINUTES.
		this.proxiedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 
				KEEP_ALIVE_MINUTES, TimeUnit.MINUTES,
				new SynchronousQueue<Runnable>(),
				new NamedThreadFactory("EntryEventNotification"));
	}

	/**
	 * Resets the Maximum Thread Pool size for all the 
	 * proxy executors that this Factory created.
	 * @param threadPoolSize New Pool size to use
	 */
	public void setMaximumThreadPoolSize(int threadPoolSize) {
		this.entryEventNotificationThreadPoolSize = threadPoolSize;
		// Existing proxies are updated in place. Proxies created later read the new size from the
		// field.
		for (ProxyExecutorService entryEventNotificationExecutor :
			entryEventNotificationExecutors.values()) {
			entryEventNotificationExecutor.setMaxNumProxied(entryEventNotificationThreadPoolSize);
		}
	}

	/**
	 * Shuts down and removes all the proxy executors associated with this Factory,
	 * then shuts down the proxied ThreadPoolExecutor
	 */
	public void shutdown() {
		for (Iterator<? extends ExecutorService> itr = this.entryEventNotificationExecutors.values().iterator(); itr.hasNext();) {
			ExecutorService entryEventNotificationExecutor = itr.next();
			// ConcurrentHashMap iterators allow remove during iteration. Each proxy leaves the map
			// before it is stopped.
			itr.remove();
			entryEventNotificationExecutor.shutdownNow();
		}
		// The shared pool is stopped last, after every proxy has been shut down.
		proxiedExecutor.shutdownNow();
	}

	/**
	 * Returns the proxy executor for the given tenant, creating it when missing.
	 * Returns null for a null tenant id.
	 */
	public ProxyExecutorService getEntryEventNotificationThreadPoolExecutor(String tenantId) {
		if (tenantId == null) {
			return null;
		}

		ProxyExecutorService entryEventNotificationExecutor = entryEventNotificationExecutors.get(tenantId);
		if (entryEventNotificationExecutor == null) {
			// Two threads may both build a proxy here. putIfAbsent keeps the first one and the
			// extra is shut down, so each tenant maps to exactly one proxy.
			ProxyExecutorService newExecutor = new ProxyExecutorService(proxiedExecutor, entryEventNotificationThreadPoolSize);
			entryEventNotificationExecutor = entryEventNotificationExecutors.putIfAbsent(tenantId, newExecutor);
			if (entryEventNotificationExecutor == null) {
				entryEventNotificationExecutor = newExecutor;
			} else {
				newExecutor.shutdown();
			}
		}
		return entryEventNotificationExecutor;

	}

}
