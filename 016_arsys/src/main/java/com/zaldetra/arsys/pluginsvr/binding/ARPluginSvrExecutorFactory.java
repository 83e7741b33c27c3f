/*
 * Lazily builds and holds two process-wide executors: a fixed-size selection pool and the RPC-call
 * pool, an ARPluginSvrThreadPoolExecutor. Pool sizes and the keep-alive time are read from
 * ARPluginServerConfiguration on first use. The RPC pool is built under a ReentrantLock with
 * repeated null checks and prestarts its core threads. It also starts a work-queue monitor if a
 * log interval is configured. terminateAllPlugins shuts that pool down and clears the reference,
 * so a later getRPCCallExecutor builds a new one from the current configuration.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARWorkQueueMonitor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class ARPluginSvrExecutorFactory {

	private static Logger log = Logger.getLogger(ARPluginSvrExecutorFactory.class);

	private static Executor selectionExecutor = null;

	private static ARPluginSvrThreadPoolExecutor rpcCallExecutor = null;

	/**
	 * Shared with the ARWorkQueueMonitor, which receives the same queue and thread factory as the
	 * pool.
	 */
	private static BlockingQueue<Runnable> workQueue;

	private static ThreadFactory threadFactory;

	/**
	 * Guards creation and shutdown of the RPC pool; it is reentrant, so createExecutor can lock
	 * again while getRPCCallExecutor already holds it.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	/**
	 * @return the selectionExecutor
	 */
	public static Executor getSelectionExecutor() {
		// The synchronized createSelectionExecutor repeats the null check, so concurrent first
		// calls create only one pool.
		if (selectionExecutor == null) {
			createSelectionExecutor();
		}
		return selectionExecutor;
	}

	/**
	 * @return the rpcCallExecutor
	 */
	public static Executor getRPCCallExecutor() {
		if (rpcCallExecutor == null) {
			lock.lock();
			try {
				if (rpcCallExecutor == null) {
					createExecutor();
				}
			} finally {
				lock.unlock();
			}
		}
		return rpcCallExecutor;
	}

	/**
	 * @return the rpcCallExecutor
	 */
	public static Executor terminateAllPlugins() {
		// After a shutdown the field is set to null, so the value returned is null unless another
		// thread has created a new pool in the meantime.
		if (rpcCallExecutor != null) {
			lock.lock();
			try {
				if (rpcCallExecutor != null) {
					// The overridden shutdown first cleans up the plug-ins of every router, and
					// only then stops the pool.
					rpcCallExecutor.shutdown();
					rpcCallExecutor = null;
				}
			} finally {
				lock.unlock();
			}
		}
		return rpcCallExecutor;
	}

	private static void createExecutor() {
		if (rpcCallExecutor == null) {
			lock.lock();
			try {
				if (rpcCallExecutor == null) {

					ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();

					workQueue = new LinkedBlockingQueue<Runnable>();

					log.info("ARPluginSvrThreadPoolExecutor: coreT:" + config.getNumCoreThreads()
								+" maxT:"+config.getMaxThreads()+" ThreadAliveIdleInSecond:"+config.getThreadTimeout());
					threadFactory = Executors.defaultThreadFactory();

					long timeOut = config.getThreadTimeout();
					if (timeOut == 0)
						timeOut = Long.MAX_VALUE;
					// The keep-alive time comes from the configured thread timeout, in seconds.
					rpcCallExecutor = new ARPluginSvrThreadPoolExecutor(config.getNumCoreThreads(), config
							.getMaxThreads(), config.getThreadTimeout(),
							TimeUnit.SECONDS, workQueue,threadFactory);

					try {
						// The overridden prestart also feeds empty tasks so that each core thread
						// initializes its plug-ins; if it throws, the error is logged and the pool
						// is still kept.
						rpcCallExecutor.prestartAllCoreThreads();
					} catch (Throwable e) {
						log.error("Can not prestart all core threads: "
								+ e);
					}
					// The monitor thread is started only when a positive log interval is
					// configured.
					if (config.getWorkQueueMonitorLogInterval() > 0) {
						Thread t1 = new Thread(new ARWorkQueueMonitor(rpcCallExecutor, threadFactory, workQueue));
						t1.start();
					}
				}
			} finally {
				lock.unlock();
			}
		}
	}

	private synchronized static void createSelectionExecutor() {
		// Core and maximum size are both the configured selector-thread count, with an unbounded
		// queue, so the pool stays at that fixed size.
		if (selectionExecutor == null)
			selectionExecutor = new ThreadPoolExecutor(ARPluginServerConfiguration.getInstance()
					.getNumSelectorThreads(), ARPluginServerConfiguration.getInstance().getNumSelectorThreads(), 0l,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the RPC pool and its plug-ins if the factory object is ever finalized.
		terminateAllPlugins();
		super.finalize();
	}
}
