/*
 * Rolls back the lifecycle transactions for one client transaction handle. call() first marks the
 * thread through the base class, then passes the injected transaction info and the handle to
 * rollbackTransactions. Any exception is logged and wrapped in an ARException with codes 2 and
 * 9905. With no lifecycle set, nothing is rolled back and the base result, null, is returned.
 */
package com.zaldetra.arsys.server.domain.transaction.callable;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;

import org.slf4j.Logger;

/**
 * A callable for rollbacking a client transaction
 * 
 *
 */
public class RollbackClientTransactionCall extends ClientTransactionCall {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(RollbackClientTransactionCall.class);

	public RollbackClientTransactionCall(String transactionId) {
		super(transactionId);
	}

	public Object call() throws ARException {

		LOGGER.info(new StringBuilder().append("Rollback Client Transaction (transaction handle ").append(transactionId).append(")").toString());

		Object returnObj = super.call();
		try {
			if (this.transactionLifeCycle != null) {
				this.transactionLifeCycle.rollbackTransactions(this.transactionInfo, transactionId);
			}
		} catch (Exception e) {
			LOGGER.error(new StringBuilder().append("Failed to Rollback Client Transaction (transaction handle ").append(transactionId).append(")").toString(), e);
			throw new ARException(2, 9905, e);
		}

		return returnObj;
	}

	public ClientTransactionOperation getOperation() {
		return ClientTransactionOperation.ROLLBACK;
	}
}
