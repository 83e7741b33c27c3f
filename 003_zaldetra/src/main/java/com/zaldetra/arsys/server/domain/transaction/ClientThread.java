/*
 * Runs the calls of one client-managed transaction, one at a time, on its own single-thread
 * executor, so every call from begin through commit or rollback runs in submission order on one
 * worker thread. executeCall records the time of the latest activity and queues the call as a
 * FutureTask. For COMMIT or ROLLBACK it also shuts the executor down and blocks for up to 20
 * seconds while queued work finishes, and later calls on this handle are refused. The handle also
 * carries the transaction info and call context that callers set and read.
 */
package com.zaldetra.arsys.server.domain.transaction;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.transaction.callable.ClientTransactionCall;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Client Thread operate a client CALL. This class is responsible to handle the
 * life cycle of an single thread the thread can handle an single client call or
 * he can handle an BEGIN_TRANSACTION --> APIs --> COMMIT_OR_ROLLBACK
 * transaction.
 * 
 */
public class ClientThread {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ClientThread.class);

	/**
	 * Seconds that executeCall waits for the executor to drain after a COMMIT or ROLLBACK before
	 * it returns.
	 */
	private static final int TIMEOUT_AFTER_COMMIT_SEC = 20;	

	private final String threadId;
	/**
	 * Wall-clock milliseconds of the latest executeCall, written by setTimeout; it holds a point
	 * in time, not a duration.
	 */
	private long timeOut;
	private final ExecutorService executor;
	private CallContext CallContext;
	private TransactionInfo transactionInfo;

	public ClientThread(String threadId) {
		// With a single worker, queued calls run strictly one after another, in the order they
		// were submitted.
		executor = Executors.newFixedThreadPool(1);
		this.threadId = threadId;
	}

	/**
	 * Synchronized so that the shutdown check, the submission and any shutdown for commit or
	 * rollback happen as one step with respect to other calls on this handle.
	 */
	public synchronized FutureTask<Object> executeCall(ClientTransactionCall call)
			throws ARException {
		LOGGER.info("Execute client transaction call - transactionHandle "
				+ threadId);		
		setTimeout();
		// Once a COMMIT or ROLLBACK has shut the executor down, every later call on this handle
		// fails here with error 9905.
		if (executor.isShutdown()) {
			throw new ARException(
					2,
					9905,
					"Thread with transaction handle" + threadId + " has been shutdown");
		}

		FutureTask<Object> futureTask = new FutureTask<Object>(call);
		// For operations other than COMMIT and ROLLBACK, the method returns without waiting, and
		// the caller uses the returned task to get the result.
		executor.execute(futureTask);
		setTimeout();
		try {
			switch (call.getOperation()) {
			case COMMIT:
				LOGGER.info("Block thread with transactionHandle " + threadId + " after COMMIT operation");
				// shutdown lets tasks already queued, including this commit, finish but rejects
				// new ones; awaitTermination then blocks the caller for up to 20 seconds.
				executor.shutdown();
				executor.awaitTermination(TIMEOUT_AFTER_COMMIT_SEC,
						TimeUnit.SECONDS);
				break;
			case ROLLBACK:
				LOGGER.info("Block and remove thread with transactionHandle " + threadId + " after ROLLBACK operation");
				executor.shutdown();
				executor.awaitTermination(TIMEOUT_AFTER_COMMIT_SEC,
						TimeUnit.SECONDS);
				break;
			default:
				break;
			}
		} catch (InterruptedException e) {
			throw new ARException(
					2,
					9905, e);
		}

		return futureTask;

	}

	/**
	 * Called both before and after submission, so the stamp reflects the moment the call was
	 * handed to the executor.
	 */
	private void setTimeout() {
		timeOut = System.currentTimeMillis();		
	}

	
	public long getTimeOut() {
		return timeOut;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setTransactionInfo(TransactionInfo transactionInfo) {
		this.transactionInfo = transactionInfo;		
	}

	public TransactionInfo getTransactionInfo() {
		return transactionInfo;
	}

	public CallContext getCallContext() {
		return CallContext;
	}

	public void setCallContext(CallContext callContext) {
		this.CallContext = callContext;
	}
}
