package com.zaldetra.arsys.apiext.data;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Process-wide singleton. createPool must run before addTask, addMultipleTask, join or deletePool,
 * and again after the pool is shut down, since a shut-down pool rejects new tasks.
 */
public class JIThreadPoolExecutor {

	/* Thread pool */
	private ThreadPoolExecutor threadPool;
	/* Task Queue */
	private LinkedBlockingQueue<Runnable> taskQueue;
	/* Singleton Instance */
	private static JIThreadPoolExecutor instance = null;

	private Logger logger = Logger.getLogger("com.zaldetra.arsys.apiext.data");
	private List<Future<ImportOptions>> futures;

	public List<Future<ImportOptions>> getFuture() {
		return futures;
	}

	public void setFuture(List<Future<ImportOptions>> future) {
		this.futures = future;
	}

	public void deleteFuture() {
		futures.clear();
		logger.debug(ImportErrors.DELETE_FUTURE_OBJECTS.toDefMsg());
	}

	/* Constructor */
	private JIThreadPoolExecutor() {
		taskQueue = new LinkedBlockingQueue<Runnable>();
		futures = new LinkedList<Future<ImportOptions>>();
	}

	// create a thread pool with minimum(nThreads) and maximum(nThreads) number
	// of threads alive at a time
	// keepAliveTime=time to wait for additional tasks before terminating
	public void createPool(int nThreads, long keepAliveTime, TimeUnit unit) {
		// Core and maximum sizes are equal and the queue is unbounded, so at most nThreads run at
		// once and extra tasks wait instead of being rejected.
		threadPool = new ThreadPoolExecutor(nThreads, nThreads, keepAliveTime,
				unit, taskQueue);
		logger.debug(MessageFormat.format(
				ImportErrors.CREATING_THREADPOOL.toDefMsg(), nThreads));
	}

	/*
	 * Shut down the thread pool
	 */
	public void deletePool() {
		// Interrupts running tasks and drops queued ones. The queue is cleared because the next
		// createPool reuses it.
		threadPool.shutdownNow();
		taskQueue.clear();
		threadPool = null;
		logger.debug(ImportErrors.DELETE_THREADPOOL.toDefMsg());
	}

	public static synchronized JIThreadPoolExecutor getInstance() {
		if (instance == null) {
			instance = new JIThreadPoolExecutor();
		}
		return instance;
	}

	// let pending tasks run to completion without waiting for them, accepting
	// no more tasks
	public boolean stop() {
		logger.debug(ImportErrors.STOP_THREADPOOL.toDefMsg());
		if (threadPool != null) {
			threadPool.shutdown();
			return true;
		} else {
			return false;
		}
	}

	// execute a task immediately if a thread is available, otherwise
	// place task in queue pending a free thread
	public void addTask(Runnable t) {
		Future<?> future = threadPool.submit(t);
		// The future of a Runnable yields null, and the cast is unchecked. Futures accumulate
		// across runs until deleteFuture is called.
		futures.add((Future<ImportOptions>) future);
		logger.debug(ImportErrors.ADD_TASK.toDefMsg());
	}

	public void addMultipleTask(List<Callable<ImportOptions>> jThreads) {
		for (Callable<ImportOptions> jiThread : jThreads) {
			Future<?> f = threadPool.submit(jiThread);
			futures.add((Future<ImportOptions>) f);
		}
		logger.debug(MessageFormat.format(
				ImportErrors.ADD_MULTIPLE_TASK.toDefMsg(), jThreads.size()));

	}

	public boolean join() {

		try {
			logger.debug(ImportErrors.JOIN_THREADS_IN_POOL.toDefMsg());
			threadPool.shutdown();
			// Waits with no practical time limit for every queued task to finish.
			threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			logger.debug(MessageFormat.format(
					ImportErrors.JOIN_THREADS_COMPLETED.toDefMsg(),
					"successfully"));
			return true;
		} catch (InterruptedException ex) {
			logger.debug(MessageFormat.format(
					ImportErrors.JOIN_THREADS_COMPLETED.toDefMsg(),
					"with Error"));
			return false;
		}
	}

}
