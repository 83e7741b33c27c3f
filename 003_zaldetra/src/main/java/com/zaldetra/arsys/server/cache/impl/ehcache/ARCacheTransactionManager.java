/*
 * Tracks nested ehcache local transactions per thread. An outer begin creates a
 * LocalTransactionContext, stores its id in a ThreadLocal and opens a list in contextMap under
 * that id, and each inner begin appends another context to that list. Commit and rollback find the
 * list through the calling thread's ThreadLocal, so they must run on the thread that began the
 * outer transaction. Inner rollbacks roll back and drop only the matching entries, while an outer
 * commit or rollback clears the ThreadLocal and the map entry so that a new outer begin can
 * succeed.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.sf.ehcache.transaction.TransactionException;
import net.sf.ehcache.transaction.TransactionID;
import net.sf.ehcache.transaction.TransactionIDFactory;
import net.sf.ehcache.transaction.TransactionIDFactoryImpl;
import net.sf.ehcache.transaction.TransactionTimeoutException;
import net.sf.ehcache.transaction.local.LocalTransactionContext;

/**
 * One instance can serve many threads: contextMap is shared, while each thread sees only its own
 * outer id through the ThreadLocal.
 */
public class ARCacheTransactionManager
{

    /**
     * Holds the calling thread's outer transaction id, set by an outer begin and cleared by an
     * outer commit or rollback; every method uses it as the key into contextMap.
     */
    private final ThreadLocal<TransactionID> currentTransactionIdThreadLocal = new ThreadLocal<TransactionID>();
    /**
     * Maps each outer id to its contexts in begin order, with the outer context first; for example
     * outer A then inner B and C gives A -> [A, B, C].
     */
    private final ConcurrentMap<TransactionID, List<NestedTransactionContext>> contextMap = new ConcurrentHashMap<TransactionID, List<NestedTransactionContext>>();
    private final TransactionIDFactory transactionIDFactory;

    /**
     * Timeout passed to every LocalTransactionContext created in begin.
     */
    private static final int DEFAULT_TIMEOUT = 1800;

    public ARCacheTransactionManager()
    {
        transactionIDFactory = new TransactionIDFactoryImpl();

    }

    /**
     * Returns the new context's id: after an outer begin it is also the thread's key, and after an
     * inner begin it only names that entry for a later rollback or commit.
     */
    public TransactionID begin(boolean isOuter, net.sf.ehcache.TransactionController transactionController) throws TransactionException
    {
        NestedTransactionContext nestedTransactionContext = new NestedTransactionContext();
        LocalTransactionContext newTx = null;
        TransactionID txId = currentTransactionIdThreadLocal.get();

        // Proceeds for an outer begin with no active thread transaction, or for any inner begin;
        // an outer begin while one is active goes to the else branch and throws.
        if (txId == null || !isOuter) {

            try {
                newTx = new LocalTransactionContext(DEFAULT_TIMEOUT, transactionIDFactory);

                nestedTransactionContext.setInternalTransactionId(newTx.getTransactionId());
                nestedTransactionContext.setLocalTransactionContext(newTx);
                nestedTransactionContext.setOuter(isOuter);
                // Start from a fresh list so lists already stored in contextMap are not wiped
                List<NestedTransactionContext> listOfnestedTransactions = new ArrayList<NestedTransactionContext>();

                if (isOuter) {
                    txId = newTx.getTransactionId();
                    currentTransactionIdThreadLocal.set(txId);
                } else {
                    // An inner begin needs the outer list already in the map; without it the
                    // exception propagates and the new context is never stored.
                    if (contextMap.get(txId) != null) {
                        listOfnestedTransactions = contextMap.get(txId);
                    } else {
                        throw new TransactionException("Begin Transaction exception : There is no transaction context in the contextMap");
                    }
                }
                listOfnestedTransactions.add(nestedTransactionContext);
                // For an inner begin this puts back the same list object that add has already
                // changed in place.
                contextMap.put(txId, listOfnestedTransactions);

            } catch (TransactionTimeoutException tte) {
                throw tte;
            } catch (TransactionException te) {
                throw te;
            }
        } else {
            throw new TransactionException("transaction already started");
        }

        return newTx.getTransactionId();
    }

    /**
     * Rolls back every entry whose internal id equals transactionId, or every entry for an outer
     * rollback, and keeps the rest. The key comes from this thread's ThreadLocal.
     */
    public void rollback(TransactionID transactionId, net.sf.ehcache.TransactionController transactionController, boolean isOuter) throws TransactionException
    {
        List<NestedTransactionContext> listOfnestedTransactionsAfterRollBack = new ArrayList<NestedTransactionContext>();

        TransactionID txId = currentTransactionIdThreadLocal.get();
        if (txId == null) {
            throw new TransactionException("no transaction started");
        }
        try {
            List<NestedTransactionContext> listOfnestedTransactions = contextMap.get(txId);

            if (listOfnestedTransactions != null) {
                for (Iterator<NestedTransactionContext> it = listOfnestedTransactions.iterator(); it.hasNext(); ) {
                    NestedTransactionContext txContext = it.next();
                    // An outer rollback rolls back every entry, the outer context included; an
                    // inner one matches against the id that begin returned.
                    if (isOuter || txContext.getInternalTransactionId().equals(transactionId)) {
                        txContext.getLocalTransactionContext().rollback();
                    } else {
                        listOfnestedTransactionsAfterRollBack.add(txContext);
                    }
                }
            } else {
                // The finally block still runs: an outer call clears the ThreadLocal, while
                // replace for an inner call has no effect because the key is absent.
                throw new TransactionException("Transaction rollback exception : There is no transaction associated with the transaction Id");
            }
        } catch (TransactionTimeoutException tte) {
            throw tte;
        } catch (TransactionException te) {
            throw te;
        } finally {
            // An inner rollback keeps only the entries that were not rolled back. An outer
            // rollback drops the thread's key and its whole list.
            if (!isOuter) {
                contextMap.replace(txId, listOfnestedTransactionsAfterRollBack);
            } else {
                currentTransactionIdThreadLocal.remove();
                contextMap.remove(txId);
            }
        }

    }

    /**
     * A call with isOuter false changes nothing, so inner contexts stay in the list until the
     * outer commit or rollback.
     */
    public void commit(TransactionID transactionId, net.sf.ehcache.TransactionController transactionController, boolean isOuter) throws TransactionException
    {
        TransactionID txId = currentTransactionIdThreadLocal.get();
        if (txId == null) {
            throw new TransactionException("no transaction started");
        }

        List<NestedTransactionContext> listOfnestedTransactions = contextMap.get(txId);

        try {
            // Only outer transactions are committed here
            if (isOuter) {
                if (listOfnestedTransactions != null) {
                    for (Iterator<NestedTransactionContext> it = listOfnestedTransactions.iterator(); it.hasNext(); ) {
                        NestedTransactionContext txContext = it.next();

                        // Only entries whose id equals transactionId are committed; the other
                        // entries are neither committed nor rolled back and are dropped when the
                        // map entry is removed below.
                        if (txContext.getInternalTransactionId().equals(transactionId)) {
                            txContext.getLocalTransactionContext().commit(true);
                        }

                    }
                    // Clearing both the ThreadLocal and the map entry lets the next outer begin on
                    // this thread succeed.
                    currentTransactionIdThreadLocal.remove();
                    contextMap.remove(txId);
                } else {
                    throw new TransactionException("There is no outer transaction to commit");
                }
            }
        } catch (TransactionTimeoutException tte) {
            throw tte;
        } catch (TransactionException te) {
            throw te;
        }
    }
}
