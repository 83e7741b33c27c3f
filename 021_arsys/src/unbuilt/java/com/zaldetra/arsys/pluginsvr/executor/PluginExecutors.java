package com.zaldetra.arsys.pluginsvr.executor;

import com.zaldetra.arsys.pluginsvr.ARWorkQueueMonitor;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Factory for the selector and worker executors of the plug-in server.
 * The factory methods are guarded to avoid multiple instantiation in a multithreaded environment.
 */
public class PluginExecutors {
	private static Logger logger = Logger.getLogger(PluginExecutors.class);
	// Singleton
	private static Executor selectorExecutor;
	private static PluginThreadPoolExecutor workerExecutor;

	private static BlockingQueue<Runnable> workQueue;
	private static ThreadFactory threadFactory;

	/**
	 * One lock guards creating and stopping the worker pool. It is reentrant, so
	 * initWorkerExecutor can lock again while getWorkerExecutor already holds it.
	 */
	private static final ReentrantLock lock = new ReentrantLock();

	/**
	 * Get a task selector executor to route plug-in requests to plug-in worker threads.
	 * @return Selector Executor
	 */
	public static Executor getSelectorExecutor() {
		if (selectorExecutor == null) {
			initSelectorExecutor();
		}
		return selectorExecutor;
	}

	/**
	 * Get the plug-in worker threads.
	 * 
	 * @return Plug-in Task Executor.
	 */
	public static Executor getWorkerExecutor() {
		if (workerExecutor == null) {
			lock.lock();
			try{
				// Checked again under the lock, so two callers that both saw null create only one
				// pool.
				if(workerExecutor == null)
				initWorkerExecutor();
			}
			finally {
				lock.unlock();
			}
		}
		return workerExecutor;
	}
	/**
	 * Stop the worker threads
	 * 
	 */
	public static Executor stopWorkerExecutor() {
		if (workerExecutor != null) {
			lock.lock();
			try{
				if(workerExecutor != null){
					workerExecutor.shutdown();
					// Clearing the field lets a later getWorkerExecutor build a new pool. The
					// return value below is then null.
					workerExecutor = null;
				}
			}
			finally {
				lock.unlock();
			}
		}
		return workerExecutor;
	}

	/*
	 * Creates the plug-in worker thread pool, pre-starts its core threads and
	 * optionally starts the work queue monitor.
	 */
	private static void initWorkerExecutor() {
		if (PluginExecutors.workerExecutor == null) {
			lock.lock();
			try {
				if (PluginExecutors.workerExecutor == null) {
					PluginServerConfig config = PluginServerConfig.getInstance();

					// With an unbounded queue, ThreadPoolExecutor adds threads past the core size
					// only when the queue refuses a task. This queue never refuses, so at most
					// getNumCoreThreads threads run.
					workQueue = new LinkedBlockingQueue<Runnable>();
					
					logger.info("ARPluginSvrThreadPoolExecutor: coreT:" + config.getNumCoreThreads() + " maxT:" + config.getMaxThreads()
							+ " ThreadAliveIdleInSecond:" + config.getThreadTimeout());

					threadFactory = Executors.defaultThreadFactory();					
					long timeout = config.getThreadTimeout();
					// A configured timeout of 0 means idle threads are never reclaimed.
					// Long.MAX_VALUE seconds stands in for "forever".
					if (timeout == 0)
						timeout = Long.MAX_VALUE; // heavy-duty, forever alive, non-contracting

					PluginExecutors.workerExecutor = new PluginThreadPoolExecutor(config.getNumCoreThreads(), config.getMaxThreads(),
							timeout, TimeUnit.SECONDS, workQueue, threadFactory);

					// Pre-start all core Threads
					try {
						// A failure here is only logged, so the pool is still published and
						// returned.
						workerExecutor.prestartAllCoreThreads();
					} catch (Throwable e) {
						logger.error("Can not prestart all core threads: " + e);
					}

					// The monitor is started only for a positive log interval. It watches this
					// pool through the same queue and thread factory.
					if (config.getWorkQueueMonitorLogInterval() > 0)
						(new Thread(new ARWorkQueueMonitor(workerExecutor, threadFactory, workQueue))).start();
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/** the selector executor is the thread pool that does all the work as a router.
	 * 
	 */
	private static synchronized void initSelectorExecutor() {
		if (selectorExecutor == null) {
			// Core and maximum are both the selector thread count with an unbounded queue, so the
			// pool stays at that size and extra tasks wait. Core threads do not time out by
			// default, so the keep-alive of 0 has no effect.
			selectorExecutor = new ThreadPoolExecutor(PluginServerConfig.getInstance().getNumSelectorThreads(), PluginServerConfig
					.getInstance().getNumSelectorThreads(), 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}

	}

	@Override
	protected void finalize() throws Throwable {
		stopWorkerExecutor();
		super.finalize();
	}
}
