/*
 * Starts the lifecycle transactions for a client transaction handle and returns whatever
 * startTransactions produces. Unlike the commit and rollback calls, the result replaces the base
 * call's null. It also catches Throwable rather than Exception, so errors are logged and wrapped
 * in an ARException with codes 2 and 9905 as well. With no lifecycle set, call() returns null.
 */
package com.zaldetra.arsys.server.domain.transaction.callable;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;

import org.slf4j.Logger;

/**
 * A callable for starting a client transaction
 * 
 *
 */
public class StartClientTransactionCall extends ClientTransactionCall {

	private final static Logger LOGGER = PlatformLogFactory.getLogger(StartClientTransactionCall.class);

	public StartClientTransactionCall(String transactionId) {
		super(transactionId);
	}

	@Override
	public Object call() throws ARException {

		LOGGER.info(new StringBuilder().append("Start Client Transaction (transaction handle ").append(transactionId).append(")").toString());

		Object returnObj = super.call();

		try {
			if (this.transactionLifeCycle != null) {
				returnObj = this.transactionLifeCycle.startTransactions(transactionId);
			}
		} catch (Throwable e) {
			LOGGER.error(new StringBuilder().append("Failed to Start Client Transaction (transaction handle ").append(transactionId).append(")").toString(), e);
			throw new ARException(2, 9905, e);
		}
		return returnObj;
	}

	public ClientTransactionOperation getOperation() {
		return ClientTransactionOperation.START;
	}

}
