/*
 * Reports whether the current work is inside a definition-level or an instance-level transaction.
 */
package com.zaldetra.arsys.domain.context;

public interface TransactionContext
{
	boolean isWithinRxDefinitionTransaction();

	boolean isWithinRxInstanceTransaction();
}
