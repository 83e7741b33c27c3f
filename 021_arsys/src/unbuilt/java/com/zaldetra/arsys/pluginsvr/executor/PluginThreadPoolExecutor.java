/*
 * Extends the standard thread pool so that each worker thread gets its plug-in state (a registered
 * thread-local storage block plus native plug-in instances) when it first runs a task. It also
 * tracks when all core threads have been set up. prestartAllCoreThreads creates the core threads
 * and then feeds empty tasks to wake them. beforeExecute initializes threads that lack a storage
 * block and counts repeat visits in skipCount. initPluginsForThread sets the static ready flag
 * once its count of initialized threads reaches coreThreadCount. shutdown cleans up every known
 * thread's router and native instances before stopping the pool.
 */
package com.zaldetra.arsys.pluginsvr.executor;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Worker thread pool that initializes the plug-in router of each thread
 * prior to its first runnable execution.
 */
public class PluginThreadPoolExecutor extends ThreadPoolExecutor {
	private static Logger logger = Logger.getLogger(PluginThreadPoolExecutor.class);

	/**
	 * Static, so it is shared by every instance; nothing shown resets it once it is true, and it
	 * stops both the wake-up loop and the skip counting.
	 */
	private static boolean ready = false;

	private static int coreThreadCount;
	private static int initializedThreadCount = 0;
	private static int skipCount = 0;

	private static final ReentrantLock readyLock = new ReentrantLock();

	public PluginThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public PluginThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	public int prestartAllCoreThreads() {

		// The number of threads that super reports as started becomes the target that
		// initializedThreadCount must reach before ready is set.
		coreThreadCount = super.prestartAllCoreThreads();

		// initializing all plugins on startup.
		String intro = "Java plug-in server is initializing all plug-ins for " + coreThreadCount + " core threads. Please wait ...";
		if (logger.isInfoEnabled()) {
			logger.info(intro);
		}else{
			logger.warn("INFO: "+intro);
		}

		System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + intro);

		int i = 0;
		// Each empty task lets a worker pass through beforeExecute. The bound grows with skipCount
		// because a task landing on an already initialized thread does not advance initialization.
		// Example: with 4 core threads and one repeat hit, skipCount becomes 1 and the bound
		// becomes 5, unless ready flips first.
		while (i < coreThreadCount+skipCount && !ready) {
			// just firing some tasks to the ThreadpoolExecutor for it to wake up the created threads
			execute(new Runnable() { 
				@Override
				public void run() {
				}
			});
			i++;
			// Pauses start only after the first coreThreadCount tasks have been sent, giving
			// workers time to initialize.
			if (i >= coreThreadCount)
				pauseDuringPrestart(i);
		}

		return coreThreadCount;
	}

	private void pauseDuringPrestart(int i) {
		// With 4 core threads and no skips, the fourth task makes i equal 4, so the method sleeps
		// 100 ms and then the loop ends.
		if (i >= coreThreadCount +skipCount|| i % coreThreadCount == 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		// check if insufficient number of threads were initialized.
		// if so then block and wait for the threads to become available to
		// accept rpc calls.
		if (skipCount > 0 && i > coreThreadCount * 3&& !ready) {
			if (i % coreThreadCount == 0) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				logger.warn("ThreadPoolExecutor initialized " + initializedThreadCount
						+ " threads to receive RPC calls." + " SkipCount : " + skipCount);
			}
		}
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);

		// A thread for which isTLBExist reports false is initialized now; otherwise, before ready,
		// the hit only raises skipCount and is logged.
		if (!ARPluginSvrThreadLocalStorageBlock.isTLBExist()) {
			logger.info("Will iniPlugins for thread: " + t.getId()+" "+t);
			initPluginsForThread(t);
		} else if (!ready) {
			skipCount++;// for valid checks
			StringBuilder sb = new StringBuilder();
			sb.append("Same thread: "+t.getId()+" "+t);
			if (JavaPluginLoader.getPluginRouter(t) != null) {
				sb.append(" already instantiated.");
			} else {
				sb.append(" skipped");
			}
			logger.info(sb.toString());
		}
	}

	/**
	 * Initializes the plug-ins for the given worker thread and marks the server ready
	 * once all core threads have been initialized.
	 * @param t
	 * @return success or failure.
	 */
	protected boolean initPluginsForThread(Thread t) {
		boolean success = true;
		try {
			try {
				
				// If creating, initializing or registering the block fails, the method returns
				// false but still goes on to native instances and readiness counting.
				ARPluginSvrThreadLocalStorageBlock pluginSvrTLSB = new ARPluginSvrThreadLocalStorageBlock();
				pluginSvrTLSB.init(t);
				ARThreadLocalStorageBlock.registerTLB(pluginSvrTLSB);
				
				logger.info("Done iniPlugins for thread: " + t.getId());
			} catch (Throwable y) {
				success = false;
				logger.error(CatalogReader.getInstance().getMessage(8790), y);
			}

			// Failures while creating native instances are only logged and do not change the
			// returned value.
			try {
				PluginProxy pp = PluginProxy.getInstance();
				if (pp != null) {
					pp.createInstancesForThread();
				}
			} catch (Throwable e) {
				logger.error("Native plugin createInstancesForThread() failed.");
				logger.error(CatalogReader.getInstance().getMessage(8790), e);
			}
		} finally {
			// Counting sits in finally, so a thread counts toward readiness even when its
			// initialization failed.
			if (!ready) {
				readyLock.lock();
				try {
					// Checked again under readyLock, so only the thread whose increment equals
					// coreThreadCount announces readiness; with 4 core threads, the fourth
					// initialized thread does.
					if (!ready && (coreThreadCount == ++initializedThreadCount)) {
						try {
							if (skipCount > 0) {
								logger.info("Skipped empty runnable: " + skipCount);
							}
							String intro = "Java plug-in server has initialized plug-ins for all " + coreThreadCount
									+ " core threads. The server is ready to receive RPC calls.";

							if (logger.isInfoEnabled()) {
								logger.info(intro);
							}else{
								logger.warn("INFO: "+intro);
							}

							System.out
									.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + intro);

						} finally {
							// Set in finally, so both ready and the loader's flag are set even if
							// logging throws.
							ready = true;
							JavaPluginLoader.setPluginServerReady(ready);
						}
					}
				} finally {
					readyLock.unlock();
				}
			}
		}

		return success;
	}

	public boolean isReady() {
		return ready;
	}

	public void shutdown() {
		// Routers and native instances are cleaned up before the pool stops accepting tasks.
		cleanUpThreads();
		super.shutdown();
	}

	protected void cleanUpThreads() {

		// clean up the 'routers' from all threads and plug-in instances
		Set<Thread> threads = JavaPluginLoader.getAllThreads();

		for (Thread t : threads) {
			// Only live threads are cleaned up; a failure for one thread is logged and the loop
			// moves on to the others.
			if (t.isAlive()) {
				try {
					JavaPluginLoader router = JavaPluginLoader.getPluginRouter(t);
					if (router != null)
						router.cleanUpPlugins();
				} catch (Throwable z) {
					logger.debug("Clean up plugins for thread " + t.getId());
					logger.error(CatalogReader.getInstance().getMessage(8794), z);
				}
			}
		}
		threads.clear();

		logger.info("Worker thread executor cleaned up routers and plugins.");

		// clean up native plugins
		try {
			// Native cleanup runs only when native methods are reported accessible, and its
			// failures are logged without stopping shutdown.
			if (PluginProxy.IsNativeMethodAccessible()) {
				logger.info("clean up native plugins");
				PluginProxy pp = PluginProxy.getInstance();
				if (pp != null)
					pp.deleteInstancesForThread();
			}
		} catch (Throwable e) {
			logger.error(CatalogReader.getInstance().getMessage(8790), e);
		}

	}
}
