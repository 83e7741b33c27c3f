package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Client management transactions
 *
 */
public interface ClientManagementTransactionService extends TransactionLifeCycle, Initializer
{
	/**
	 * Initializes client management transactions.
	 */
	@Override
	void init();

	/**
	 * Begins a client management transaction
	 * @return String transactionHandle
	 */
	String beginClientTransaction(CallContext callContext) throws ARException;
	
	/**
	 * Runs the call in the client transaction identified by the given handle.
	 */
	Object processCallInClientTransaction(ProceedingJoinPoint thisJoinPoint, String transactionHandle) throws ARException;
	
	/**
	 * Counterpart of beginClientTransaction. The operation argument chooses how the open client
	 * transaction is finished.
	 */
	void endClientTransaction(CallContext callContext, ClientTransactionOperation clientTransactionOperation) throws ARException;

	/**
	 * Checks if there is an existing transaction and it times out after the given timeout
	 */
	void checkForTimeout() throws ARException;

	/**
	 * Ensures a transaction handle is current
	 *
	 * @param transactionHandle the transaction handle to check
	 * @throws ARException
	 */
	void verifyTransactionHandle(String transactionHandle) throws ARException;

}
