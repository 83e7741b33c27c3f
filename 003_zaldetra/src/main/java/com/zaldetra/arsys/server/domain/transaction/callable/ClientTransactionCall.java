/*
 * Base for callables that each run one step of a client transaction. call() only marks the current
 * thread as working in a client transaction through ThreadLocalStorage and returns null, so
 * subclasses call super.call() first and then do their own step. The lifecycle and transaction
 * info are injected by setters after construction.
 */
package com.zaldetra.arsys.server.domain.transaction.callable;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.server.domain.service.TransactionLifeCycle;
import com.zaldetra.arsys.server.domain.transaction.TransactionInfo;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.concurrent.Callable;

public abstract class ClientTransactionCall implements Callable<Object> {

	protected String transactionId;
	protected TransactionInfo transactionInfo;
	protected TransactionLifeCycle transactionLifeCycle;

	public ClientTransactionCall(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public Object call() throws ARException {
		ThreadLocalStorage.setClientTransaction();
		return null;
	}

	public abstract ClientTransactionOperation getOperation();

	/**
	 * May stay unset; each subclass that uses the lifecycle checks it for null and then skips its
	 * step.
	 */
	public void setTransactionLifeCycle(TransactionLifeCycle transactionLifeCycle) {
		this.transactionLifeCycle = transactionLifeCycle;
	}

	public void setTransactionInfo(TransactionInfo transactionInfo) {
		this.transactionInfo = transactionInfo;
	}


}
