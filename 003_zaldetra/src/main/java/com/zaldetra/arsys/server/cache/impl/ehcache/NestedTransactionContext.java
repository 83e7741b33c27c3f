package com.zaldetra.arsys.server.cache.impl.ehcache;

import net.sf.ehcache.transaction.TransactionID;
import net.sf.ehcache.transaction.local.LocalTransactionContext;

/**
 * Holds the Ehcache local transaction state for a context, so that an outer transaction and any
 * nested ones share one internal transaction id.
 */
public class NestedTransactionContext {

	/**
	 * Keep track of internal transaction id during  transaction and all nested transactions, if any
	 */
	private TransactionID internalTransactionId;
	
	/**
	 * localTransactionContext keep track of per-transaction metadata, on a per context basis
	 */
	private LocalTransactionContext localTransactionContext;
	
	/**
	 * Marks whether this context is the outer one. Callers set it, and it has no effect inside
	 * this class.
	 */
	private boolean isOuter;

	public TransactionID getInternalTransactionId() {
		return internalTransactionId;
	}

	public void setInternalTransactionId(TransactionID internalTransactionId) {
		this.internalTransactionId = internalTransactionId;
	}

	public LocalTransactionContext getLocalTransactionContext() {
		return localTransactionContext;
	}

	public void setLocalTransactionContext(LocalTransactionContext localTransactionContext) {
		this.localTransactionContext = localTransactionContext;
	}

	public boolean isOuter() {
		return isOuter;
	}

	public void setOuter(boolean isOuter) {
		this.isOuter = isOuter;
	}
}
