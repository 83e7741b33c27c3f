/*
 * Declares a start, commit and rollback sequence around a TransactionInfo handle returned by
 * startTransactions.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.server.domain.transaction.TransactionInfo;

public interface TransactionLifeCycle
{

	/**
	 * Declares Throwable, so callers must catch or rethrow Throwable, Errors included.
	 */
	public abstract TransactionInfo startTransactions(String lockSchema) throws Throwable;


	/**
	 * Commit and rollback take the handle from startTransactions plus a typeStr, and both declare
	 * Exception.
	 */
	public abstract void commitTransactions(TransactionInfo transaction, String typeStr) throws Exception;


	public abstract void rollbackTransactions(TransactionInfo transaction, String typeStr) throws Exception;

}
