package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.sf.ehcache.transaction.TransactionException;
import net.sf.ehcache.transaction.TransactionID;
import net.sf.ehcache.transaction.TransactionIDFactory;
import net.sf.ehcache.transaction.local.LocalRecoveryManager;
import net.sf.ehcache.transaction.local.LocalTransactionContext;
import net.sf.ehcache.util.lang.VicariousThreadLocal;

import org.slf4j.Logger;
import org.slf4j.MDC;

/**
 * The server's cache transaction controller. TransactionControllerTransformer copies the bodies of
 * begin(int), commit(boolean), rollback(), setRollbackOnly(), getCurrentTransactionContext() and
 * getRecoveryManager() into ehcache's TransactionController, so these bodies use only fields that
 * ehcache's class declares with the same names and types (and no helper method of this class).
 * <p>
 * Unlike ehcache's controller, a thread may begin a transaction while one is open, as
 * ARTransactionalManager does for REQUIRES_NEW: each thread keeps the ids of its open transactions
 * as a stack; the newest is the current one, and committing or rolling it back makes the one it
 * interrupted current again.
 */
public final class TransactionController {

    private static final Logger LOG = PlatformLogFactory.getLogger(TransactionController.class);
    private static final String MDC_KEY = "ehcache-txid";

    /** The ids of the thread's open transactions, the current one on top. */
    private final VicariousThreadLocal<Deque<TransactionID>> currentTransactionIdThreadLocal = new VicariousThreadLocal<Deque<TransactionID>>();
    private final ConcurrentMap<TransactionID, LocalTransactionContext> contextMap = new ConcurrentHashMap<TransactionID, LocalTransactionContext>();
    private final TransactionIDFactory transactionIDFactory;
    private final LocalRecoveryManager localRecoveryManager;

    TransactionController(TransactionIDFactory transactionIDFactory) {
        this.transactionIDFactory = transactionIDFactory;
        this.localRecoveryManager = new LocalRecoveryManager(transactionIDFactory);
    }

    /**
     * Begins a transaction that becomes the thread's current one, inside any that is open.
     */
    public void begin(int transactionTimeout) {
        Deque<TransactionID> openTransactionIds = currentTransactionIdThreadLocal.get();
        if (openTransactionIds == null) {
            openTransactionIds = new ArrayDeque<TransactionID>();
            currentTransactionIdThreadLocal.set(openTransactionIds);
        }
        LocalTransactionContext newTx = new LocalTransactionContext(transactionTimeout, transactionIDFactory);
        contextMap.put(newTx.getTransactionId(), newTx);
        openTransactionIds.push(newTx.getTransactionId());
        MDC.put(MDC_KEY, newTx.getTransactionId().toString());
        LOG.debug("begun transaction {}, {} open on this thread", newTx.getTransactionId(), openTransactionIds.size());
    }

    /**
     * Commits the thread's current transaction; the one it was begun in is current again.
     */
    public void commit(boolean ignoreTimeout) {
        Deque<TransactionID> openTransactionIds = currentTransactionIdThreadLocal.get();
        TransactionID txId = openTransactionIds == null ? null : openTransactionIds.peek();
        if (txId == null) {
            throw new TransactionException("no transaction started");
        }
        LocalTransactionContext currentTx = contextMap.get(txId);
        try {
            currentTx.commit(ignoreTimeout);
        } finally {
            contextMap.remove(txId);
            transactionIDFactory.clear(txId);
            openTransactionIds.pop();
            if (openTransactionIds.isEmpty()) {
                currentTransactionIdThreadLocal.remove();
                MDC.remove(MDC_KEY);
            } else {
                MDC.put(MDC_KEY, openTransactionIds.peek().toString());
            }
        }
    }

    /**
     * Rolls back the thread's current transaction; the one it was begun in is current again.
     */
    public void rollback() {
        Deque<TransactionID> openTransactionIds = currentTransactionIdThreadLocal.get();
        TransactionID txId = openTransactionIds == null ? null : openTransactionIds.peek();
        if (txId == null) {
            throw new TransactionException("no transaction started");
        }
        LocalTransactionContext currentTx = contextMap.get(txId);
        try {
            currentTx.rollback();
        } finally {
            contextMap.remove(txId);
            transactionIDFactory.clear(txId);
            openTransactionIds.pop();
            if (openTransactionIds.isEmpty()) {
                currentTransactionIdThreadLocal.remove();
                MDC.remove(MDC_KEY);
            } else {
                MDC.put(MDC_KEY, openTransactionIds.peek().toString());
            }
        }
    }

    /**
     * Marks the thread's current transaction so that it can only be rolled back.
     */
    public void setRollbackOnly() {
        Deque<TransactionID> openTransactionIds = currentTransactionIdThreadLocal.get();
        TransactionID txId = openTransactionIds == null ? null : openTransactionIds.peek();
        if (txId == null) {
            throw new TransactionException("no transaction started");
        }
        contextMap.get(txId).setRollbackOnly();
    }

    /**
     * The thread's current transaction, or null when none is open.
     */
    public LocalTransactionContext getCurrentTransactionContext() {
        Deque<TransactionID> openTransactionIds = currentTransactionIdThreadLocal.get();
        TransactionID txId = openTransactionIds == null ? null : openTransactionIds.peek();
        if (txId == null) {
            return null;
        }
        return contextMap.get(txId);
    }

    public LocalRecoveryManager getRecoveryManager() {
        return localRecoveryManager;
    }
}
