package com.zaldetra.arsys.services.v1.platform.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The server's admin queue (RPC program 390600): design calls and other administrative work run
 * on its threads, one at a time with a single thread, in submission order. This server takes its
 * requests over REST, so the admin queue is the only RPC queue it runs.
 */
public class RpcExecutorFactoryImpl implements RpcExecutorFactory {

	public static final int ADMIN_QUEUE = 390600;

	private final ThreadPoolExecutor adminQueue;

	public RpcExecutorFactoryImpl(int adminQueueThreads) {
		int threads = Math.max(1, adminQueueThreads);
		// Threads are named "pool-Admin-thread-<n>": callers check that prefix to see whether they
		// already run on the admin queue.
		this.adminQueue = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ARContextThreadFactory("Admin", ADMIN_QUEUE));
	}

	@Override
	public Executor getAdminQueueExecutor() {
		return adminQueue;
	}

	/** The threads the queue has now; 0 for a queue this server does not run. */
	@Override
	public int getRPCQueueCurrentThreadCount(int queueId) {
		return queueId == ADMIN_QUEUE ? adminQueue.getPoolSize() : 0;
	}

	/** One line per queue: its id, threads, busy threads and waiting calls. */
	@Override
	public String getRPCQueueStatistic() {
		return ADMIN_QUEUE + " threads=" + adminQueue.getPoolSize() + " active=" + adminQueue.getActiveCount()
				+ " queued=" + adminQueue.getQueue().size();
	}
}
