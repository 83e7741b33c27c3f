/*
 * Records RLS auto-discovery observations on a background thread. submitTask wraps a discovery and
 * its service in a Runnable and hands it to one shared single-thread executor. That task looks up
 * the stored record by query hash, raises its count by one, keeps the larger max SQL duration and
 * saves it. If the lookup fails with last status message 302, the submitted discovery is created
 * as a new record instead. Thread-local storage is initialized at the start of each task and
 * cleaned up at its end.
 */
package com.zaldetra.arsys.server.domain;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscovery;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RLSAutoDiscoveryHandler {
	/**
	 * Holds one submitted observation plus the service it is written through; both are fixed at
	 * construction and read only by run.
	 */
	static class RLSSubqueryAutoDiscoveryUpdater implements Runnable{
		private RLSAutoDiscovery rlsAutoDiscovery;
		private RLSAutoDiscoveryService rlsAutodiscoveryService;
		RLSSubqueryAutoDiscoveryUpdater(RLSAutoDiscovery rlsAutoDiscovery, RLSAutoDiscoveryService rlsAutodiscoveryService){
			this.rlsAutoDiscovery = rlsAutoDiscovery;
			this.rlsAutodiscoveryService = rlsAutodiscoveryService;
		}
		@Override
		@EntryApiTransactional(rollbackFor=ARException.class, readOnly=false)
		public void run() {

			try {
				Thread.currentThread().setName(RLS_AUTO_DISCOVERY_THREAD_NAME);
				ThreadLocalStorage.initialize();
				// The query hash is the lookup key; the discovery's other fields are not used to
				// find the stored record.
				RLSAutoDiscovery cached = rlsAutodiscoveryService.get(rlsAutoDiscovery.getQueryHash());
				int count = cached.getRepeatCount();
				// The stored count is incremented by one per observation, so a record at 4 is
				// saved as 5.
				count++;
				cached.setCount(count);
				int cachedMaxSqlTime = cached.getMaxSqlDuration();
				int maxSqlTime = rlsAutoDiscovery.getMaxSqlDuration();
				// Keeps the larger duration: stored 120 with observed 90 leaves 120, while
				// observed 200 replaces it.
				if(maxSqlTime > cachedMaxSqlTime)
					cached.setMaxSqlDuration(maxSqlTime);
				rlsAutodiscoveryService.set(cached);				
				
			} catch (ARException e) {
				// Only the last status entry decides; any other message number ends the task with
				// nothing created or logged.
				int msgnum = e.getLastStatus().last().getMessageNum();
				if(msgnum==302) {

					try {
						rlsAutodiscoveryService.create(rlsAutoDiscovery);
					} catch (ARException e1) {
						// catch Entry already exists exception to avoid adding duplicate entries
						msgnum = e1.getLastStatus().last().getMessageNum();
						if(msgnum != 382)
							LOGGER.error("Error while creating or updating AR System:RLS Autodiscovery record" + e1.getMessage(),e1);
					}
				}
			}
			finally {
				// Runs whether the task succeeds or fails, since the pool reuses its single thread
				// for every later task.
				ThreadLocalStorage.cleanUp();
			}
		}
	}
	private static final String RLS_AUTO_DISCOVERY_THREAD_NAME = "RLS-AutoDiscovery-Thread";
	private static Logger LOGGER = LoggerFactory.getLogger(RLSAutoDiscoveryHandler.class);
	public static void submitTask(RLSAutoDiscovery rlsAutoDiscovery, RLSAutoDiscoveryService rlsAutodiscoveryService){
		RLSSubqueryAutoDiscoveryUpdater rlsSubqueryAutoDiscoveryUpdater = new RLSSubqueryAutoDiscoveryUpdater(rlsAutoDiscovery, rlsAutodiscoveryService);
		rlsSubqueryAutoDiscoveryExecutorService.submit(rlsSubqueryAutoDiscoveryUpdater);
	}
	/**
	 * Bounded to 100 waiting tasks while the one worker is busy.
	 */
	private static BlockingQueue<Runnable> linkedBlockingDeque = new LinkedBlockingDeque<Runnable>(100);
	/**
	 * With one thread and DiscardPolicy, a submission that finds the queue full, or comes after
	 * shutdown, is dropped without an exception, so observations can be lost under load.
	 */
	private static ExecutorService rlsSubqueryAutoDiscoveryExecutorService = new ThreadPoolExecutor(1,1,30,TimeUnit.SECONDS,linkedBlockingDeque, new ThreadPoolExecutor.DiscardPolicy());
	/**
	 * Queued tasks still run after this returns; it does not wait for them, and later submitTask
	 * calls are discarded.
	 */
	public static void shutdown() {
		rlsSubqueryAutoDiscoveryExecutorService.shutdown();
	}
}
