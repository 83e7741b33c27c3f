/*
 * A thread pool that gives each worker thread its own thread-local storage block, plug-in router
 * and native plug-in instances before the thread runs its first task. beforeExecute runs on the
 * worker itself and calls iniPlugins the first time a thread has no storage block.
 * prestartAllCoreThreads starts the core threads and then submits empty tasks until every core
 * thread has been initialized. When the number of initialized threads reaches the prestarted
 * count, readyForRpcCall is set and passed to ARPluginLoaderRouter. The counters and the ready
 * flag are static, so they are shared by all instances. shutdown cleans up every router's plug-ins
 * and the native instances before stopping the pool.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/*
 *  
 * Class ARPluginSvrThreadPoolExecutor
 */
public class ARPluginSvrThreadPoolExecutor extends ThreadPoolExecutor {

	private static Logger log = Logger.getLogger(ARPluginSvrThreadPoolExecutor.class);
	
	/**
	 * Set to true once, in iniPlugins, under the lock; nothing in this class resets it to false.
	 */
	private static volatile boolean readyForRpcCall = false;
	
	/**
	 * The number of core threads that super.prestartAllCoreThreads reports it started, and the
	 * target count for readiness.
	 */
	private static int prestartedThreadCount;
	
	/**
	 * Incremented only under the lock, once per iniPlugins call made before the server is ready.
	 */
	private static int prestartInitializedCount = 0;
	
	/**
	 * Incremented under the lock; each empty task that lands on an already initialized thread adds
	 * one, which raises the bound of the prestart loop.
	 */
	private static volatile int skipCount = 0;
	
	private static final ReentrantLock lock = new ReentrantLock();

	/**
	 * @param corePoolSize
	 * @param maximumPoolSize
	 * @param keepAliveTime
	 * @param unit
	 * @param workQueue
	 */
	public ARPluginSvrThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	/**
	 * @param corePoolSize
	 * @param maximumPoolSize
	 * @param keepAliveTime
	 * @param unit
	 * @param workQueue
	 * @param threadFactory
	 */
	public ARPluginSvrThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, 
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	@Override
	public int prestartAllCoreThreads() {
		prestartedThreadCount  = super.prestartAllCoreThreads();
		String msg = "Java plug-in server is initializing all plug-ins for " + prestartedThreadCount + " core threads. Please wait ...";
		if (log.isInfoEnabled())
			log.info(msg);
		else
			log.warn("INFO: " + msg);
		System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + msg);
		
		// feed empty runnables so that every core thread runs beforeExecute and initializes its plug-ins
		int i = 0;
		// For example, with 4 core threads, if one empty task reaches a thread a second time,
		// skipCount becomes 1 and the loop may run 5 times; it stops early once readiness is set.
		while(i < prestartedThreadCount + skipCount && !readyForRpcCall) {
			execute(new Runnable() {
				@Override
				public void run() { return; }
			});
			i++;
			// Once a full round has been submitted, each further task may be followed by a pause
			// so that the workers can catch up.
			if (i >= prestartedThreadCount) {
				checkSkipCountThread(i);
			}
		}
		return prestartedThreadCount;
	}


	/**
	 * @param i
	 */
	private void checkSkipCountThread(int i) {
		// Sleeps 100 ms when i reaches the current bound, or at each round boundary: with 4 core
		// threads, at i = 4, 8, 12 and so on.
		if (i >= prestartedThreadCount + skipCount || (0 == i % prestartedThreadCount)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		// Only after more than three rounds with skips, and not yet ready: with 4 core threads,
		// the first 5-second wait and progress log comes at i = 16.
		if (skipCount > 0 && i > prestartedThreadCount * 3 && !readyForRpcCall && 0 == i % prestartedThreadCount) {
			// print out progress information every 5 seconds if things take long time.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
			log.warn(
					new StringBuilder().append("ThreadPoolExecutor initialized ").append(
							prestartInitializedCount).append(
							" threads to receive RPC calls.").append(" SkipCount : ").append(skipCount).toString());
		}
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadPoolExecutor#beforeExecute(java.lang.Thread, java.lang.Runnable)
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		
		// beforeExecute runs on thread t itself, so this thread-local check applies to t.
		boolean flag =  ARPluginSvrThreadLocalStorageBlock.isTLBExist();
		if(!flag){
			log.info("Will iniPlugins for thread: " + t.getId() + " " + t);
			iniPlugins(t);

		} else if( !readyForRpcCall) {
			lock.lock();
			try {
				skipCount++; // counts the skipped empty runnables
			} finally {
				lock.unlock();
			}
			StringBuilder msg = new StringBuilder();
			msg.append("Same thread: " + t.getId() + " " + t);
			
			// The message tells apart a thread that already has a router from one that has none.
			ARPluginLoaderRouter router = ARPluginLoaderRouter.getPluginRouter(t);
			if (router != null) {
				msg.append(" already instantiated.");
			} else {
				msg.append(" skipped");
			}
			log.info(msg.toString());
		}
	}


	/**
	 * Returns false if setting up the storage block or router throws; a failure in the native step
	 * is logged but leaves the result true.
	 */
	protected boolean iniPlugins(Thread t){
		boolean flag = true;
		
		// register a thread local block for this thread and create its plug-in instances.
		try{
			try {
				ARPluginSvrThreadLocalStorageBlock localVar = new ARPluginSvrThreadLocalStorageBlock();
				localVar.init(t);
				// The thread's plug-in router (its instances of all Java plug-ins), kept by
				// ARPluginLoaderRouter under the thread.
				ARPluginLoaderRouter.addPluginRouter(t, new ARPluginLoaderRouter());
				ARThreadLocalStorageBlock.registerTLB(localVar);
				log.info("Done iniPlugins for thread: " + t.getId());
			} catch (Throwable e) {
				flag = false;
				log.error(CatalogReader.getInstance().getMessage(8790), e);
			}
			
			try {
				// if native plugins are loaded create its own instances.
				PluginProxy nativeProxy = PluginProxy.getInstance();
				if (nativeProxy != null)
					nativeProxy.createInstancesForThread();
			} catch(Throwable e) {
				log.error("Native plugin createInstancesForThread() failed.");
				log.error(CatalogReader.getInstance().getMessage(8790), e);
			}
		} finally {
			// Each call counts, even a failed one, so readiness comes after prestartedThreadCount
			// initialization attempts: with 4 core threads, the fourth call sets the flag, and
			// later calls skip this block.
			if (!readyForRpcCall){
				// synchronize the check.
				lock.lock();
				try {
					// The flag is checked again under the lock, so only one thread can reach the
					// count and announce readiness.
					if (!readyForRpcCall && prestartedThreadCount == ++prestartInitializedCount) {
						try {
							if (skipCount > 0)
								log.info("Skipped empty runnable: " + skipCount);
							
							String msg = "Java plug-in server has initialized plug-ins for all " + prestartedThreadCount + " core threads. The server is ready to receive RPC calls.";
							if (log.isInfoEnabled())
								log.info(msg);
							else
								log.warn("INFO: " + msg);
							System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + msg);
						} finally {
							// Setting the flag in finally means a failure while logging cannot
							// hold back readiness.
							readyForRpcCall = true;
							ARPluginLoaderRouter.setPluginServerReady(readyForRpcCall);
						}
					}
				} finally {
					lock.unlock();
				}
			}
		}
		return flag;
	}

	public boolean isReadyForRpcCall() {
		return readyForRpcCall;
	}
	
	@Override
	public void shutdown() {
		
		cleanUp();
		
		super.shutdown();
	}
	
	protected void cleanUp(){

		Set<Thread> threads = ARPluginLoaderRouter.getAllThreads();

		for (Iterator<Thread> iterator = threads.iterator(); iterator.hasNext();) {
			Thread t = iterator.next();
			// Threads that are no longer alive are skipped, so their routers are not cleaned up
			// here.
			if (t.isAlive()) {
				try{
					ARPluginLoaderRouter lr = ARPluginLoaderRouter.getPluginRouter(t);
					if (lr != null)
						lr.cleanUpPlugins();
				} catch (Throwable e) {
					log.debug("Clean up plugins for thread " + t.getId());
					log.error(CatalogReader.getInstance().getMessage(8794), e);
				}
			}
		}
		// The set returned by getAllThreads is cleared after every live router has been handled.
		threads.clear();
		log.info("Worker thread executor cleaned up routers and plugins.");
		try {
			// Native instances are deleted once, on the thread that calls shutdown, and only when
			// the native methods are accessible.
			if (PluginProxy.IsNativeMethodAccessible()) {
				log.info("clean up native plugins");
				PluginProxy nativeProxy = PluginProxy.getInstance();
				if (nativeProxy != null)
					nativeProxy.deleteInstancesForThread();
			}
		} catch(Throwable e) {
			log.error(CatalogReader.getInstance().getMessage(8790), e);
		}
	}
}
