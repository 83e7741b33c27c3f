/*
 * Bundles per-transaction state as plain fields: a JPA transaction status, an Ehcache local
 * transaction context with its transaction ID, and an ignore flag, each set and read through
 * accessors with no checks. Inside DBTransactionManager, the simple name TransactionInfo means
 * that class's own nested type, not this one.
 */
package com.zaldetra.arsys.server.domain.transaction;

import net.sf.ehcache.transaction.TransactionID;
import net.sf.ehcache.transaction.local.LocalTransactionContext;

import org.springframework.transaction.TransactionStatus;

public class TransactionInfo {

    /**
     * Defaults to false until setIgnore is called; this class attaches no behaviour to the flag.
     */
    private boolean ignore = false;

    private TransactionStatus jpaTransactionStatus;

    /**
     * Both Ehcache fields start null and are set separately, so one may be present without the
     * other.
     */
    private LocalTransactionContext localTransactionContext;

    private TransactionID transactionId;

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setJpaTransactionStatus(TransactionStatus jpaTransactionStatus) {
        this.jpaTransactionStatus = jpaTransactionStatus;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public TransactionStatus getJpaTransactionStatus() {
        return jpaTransactionStatus;
    }

    public LocalTransactionContext getLocalTransactionContext() {
        return localTransactionContext;
    }

    public void setLocalTransactionContext(LocalTransactionContext localTransactionContext) {
        this.localTransactionContext = localTransactionContext;
    }

    public TransactionID getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(TransactionID transactionId) {
        this.transactionId = transactionId;
    }

}
