/*
 * Wraps annotated methods in transactions that span an Ehcache cache, a messaging service, a
 * database transaction manager and a native transaction service, and coordinates how they commit
 * and roll back. Each advice chooses a path from the annotation it matched and from the
 * CallContext found among the call arguments. Whether the messaging and cache transactions were
 * begun is recorded per thread in ThreadLocalStorage, and the commit and rollback helpers read
 * those flags back to decide what to finish. On the entry API path the database commits first,
 * then the cache, then the post-phase publishers and the messaging transaction. A failure before
 * the database commit rolls the whole set back. Collaborators arrive through the setters or
 * through the manageDependencyInjection advice around injectDependencies.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.PostPhaseMessagePublisher;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.impl.ClientManagementTransactionServiceImpl;
import com.zaldetra.arsys.server.domain.transaction.AnnotationParser;
import com.zaldetra.arsys.server.domain.transaction.DBTransactionManager;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ClientManagedTransaction;
import com.zaldetra.arsys.server.internal.annotation.DBOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.InjectDependencies;
import com.zaldetra.arsys.server.internal.annotation.NotARNativeTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Savepoint;

import net.sf.ehcache.TransactionController;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAttribute;

/**
 * Aspect that manages the cache, JMS, database and native transactions around
 * methods carrying the transactional annotations.
 */
@Aspect
public class ARTransactionalManager {

	/**
	 * The single instance, created eagerly, that aspectOf hands to the woven code, so all field
	 * state is shared by every advised call on every thread.
	 */
	private static final ARTransactionalManager INSTANCE = new ARTransactionalManager();

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static ARTransactionalManager aspectOf() {
		return INSTANCE;
	}

	/**
	 * Always reports the aspect as present, since the instance exists as soon as the class loads.
	 */
	public static boolean hasAspect() {
		return true;
	}
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ARTransactionalManager.class);

    /**
     * Holds the controller taken from the cache manager; while it is null, every cache begin,
     * commit and rollback step is skipped.
     */
    private TransactionController cacheTransactionManager;
    private ClientManagementTransactionServiceImpl clientTransactionService;
    private ARNativeTransactionService arNativeTxnService;
    private JpaTransactionManager jpaTransactionManager;
    private DBTransactionManager dbTransactionManager;
    private MessageService messagingService;
    private PostPhaseMessagePublisher postPhaseMessagePublisher;
    private Configurator configurator;
	
	/**
	 * A null manager leaves any previously set controller in place rather than clearing it.
	 */
	public void setCacheManager(ARCacheManager cacheManager) {
		if(cacheManager != null) {
		  this.cacheTransactionManager = cacheManager.getTransactionController();
		}
	}

	public void setMessagingService(MessageService messagingService) {
		this.messagingService = messagingService;
	}

	public void setClientManagementTransactionService(ClientManagementTransactionServiceImpl clientTransactionService) {
		this.clientTransactionService = clientTransactionService;
	}
	
    public void setArNativeTxnService(ARNativeTransactionService arNativeTxnService) {
        this.arNativeTxnService = arNativeTxnService;
    }

	/**
	 * Also replaces dbTransactionManager with a fresh wrapper, so whichever of this and
	 * setDbTransactionManager runs last decides the database manager.
	 */
	public void setJpaTransactionManager(JpaTransactionManager jpaTransactionManager) {
		this.jpaTransactionManager = jpaTransactionManager;
		this.dbTransactionManager = new DBTransactionManager(jpaTransactionManager);
	}
	
	public void setDbTransactionManager(DBTransactionManager dbTransactionManager) {
		this.dbTransactionManager = dbTransactionManager;
	}
	
	public void setPostPhaseMessagePublisher(PostPhaseMessagePublisher postPhaseMessagePublisher) {
		this.postPhaseMessagePublisher = postPhaseMessagePublisher;
	}
	
	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}
    
    /**
     * Matches only methods that carry the annotation themselves, not methods of an annotated type,
     * unlike the other pointcuts here.
     */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.ClientManagedTransaction * *(..))")
    public void anyClientTransactionMethod() {};
    
    @Pointcut("execution(@org.springframework.transaction.annotation.Transactional * *(..)) || execution(* (@org.springframework.transaction.annotation.Transactional *).*(..))")
    public void anyTransactionalMethod() {};
    
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional * *(..)) || execution(* (@com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional *).*(..))")
    public void anyEntryApiTransactionalMethod() {};
    
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional * *(..)) || execution(* (@com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional *).*(..))")
    public void anyTransactionalCacheMethod() {};
    
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.DBOnlyTransactional * *(..)) || execution(* (@com.zaldetra.arsys.server.internal.annotation.DBOnlyTransactional *).*(..))")
    public void anyDBOnlyTransactionalMethod() {};
    
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.InjectDependencies * *(..)) || execution(* (@com.zaldetra.arsys.server.internal.annotation.InjectDependencies *).*(..))")
    public void anyInjectDependenciesMethod() {};
    
    /**
     * Runs the call inside the client's own transaction when the CallContext carries a handle. A
     * missing context, a missing handle, or a call already inside a bulk entry transaction just
     * proceeds, and that bulk case is never checked against the handle.
     */
    @Around("anyClientTransactionMethod()")
    public Object manageClientTransaction(ProceedingJoinPoint pjp) throws Throwable {
        Object returnObj = null;
        final CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
        final String transactionHandle = (callContext != null) ? callContext.getClientTransactionHandle() : null;
        // The null check on the handle comes first, so callContext is only dereferenced when it
        // was found, because a null context always yields a null handle.
        if (transactionHandle == null || callContext.isWithinBulkEntryTransaction()) {				
            returnObj = pjp.proceed();
        } else {
            // Rejects an unknown or stale handle before any work is attempted in that transaction.
            clientTransactionService.verifyTransactionHandle(transactionHandle);
            returnObj = clientTransactionService.processCallInClientTransaction(pjp, transactionHandle);
        }
        return returnObj;
    }
    
    
    /**
     * A non-null handle comes back only when the method also carries ClientManagedTransaction.
     * That method then also matches anyClientTransactionMethod, so this advice steps aside and
     * starts no JMS or cache transaction of its own.
     */
    @Around("anyTransactionalMethod()")
    public Object manageTransaction(ProceedingJoinPoint pjp) throws Throwable {
        Object returnObj = null;
        final String transactionHandle = getClientTransactionHandle(pjp);
        
        if (transactionHandle == null) {
            
        	returnObj = manageGeneralTransaction(pjp);
        	
        } else {
            returnObj = pjp.proceed();
        }
        return returnObj;
    }
    
    @Around("anyEntryApiTransactionalMethod()")
    public Object manageEntryApiTransaction(ProceedingJoinPoint pjp) throws Throwable {
        Object returnObj = null;
        final String transactionHandle = getClientTransactionHandle(pjp);
        
        if (transactionHandle == null) {
            returnObj = manageGeneralEntryApiTransaction(pjp);
        } else {
            returnObj = pjp.proceed();
        }
        return returnObj;
    }
    
    /**
     * Begins a cache transaction only when the annotation is found on the method or on the runtime
     * class. Any failure in the call, or in starting the transaction, rolls the cache back and
     * rethrows the original error.
     */
    @Around("anyTransactionalCacheMethod()")
    public Object manageCacheOnlyTransaction(ProceedingJoinPoint pjp) throws Throwable {
        Object returnObj = null;
        CacheOnlyTransactional transactional = getTransactionalCache(pjp);
        
        try {
            if (transactional != null) {
                startCacheOnlyTransaction(transactional.propagation());
            }
            
            returnObj = pjp.proceed();
            
        } catch (Throwable e) {
            rollbackCacheOnlyTransaction();
            throw e;
        }
        
        // Runs outside the try, so a failing cache commit propagates without a rollback here; the
        // commit helper still clears the cache stack in its finally block.
        commitCacheOnlyTransactions();
        
        return returnObj;
    }
    
    @Around("anyDBOnlyTransactionalMethod()")
    public Object manageDBOnlyTransaction(ProceedingJoinPoint pjp) throws Throwable {
        // A new parser is built for each call, so the propagation, isolation, timeout and rollback
        // rules are read fresh from the DBOnlyTransactional annotation.
        return manageDbTransaction(pjp, new DBOnlyTransactionAnnotationParser());
    }
    
    /**
     * Adapts DBOnlyTransactional to the generic AnnotationParser by copying its attributes,
     * including the numeric propagation and isolation values, into a Spring TransactionAttribute.
     */
    private class DBOnlyTransactionAnnotationParser extends AnnotationParser<DBOnlyTransactional> {

		public DBOnlyTransactionAnnotationParser() {
			super(DBOnlyTransactional.class);
		}

		@Override
		public TransactionAttribute parseTransactionAnnotation(DBOnlyTransactional ann) {
			return prepareTransactionAttribute(ann.propagation().value(), ann.isolation().value(), ann.timeout(), ann.readOnly(), ann.value(), ann.rollbackFor(), ann.rollbackForClassName(), ann.noRollbackFor(), ann.noRollbackForClassName());
		}
    }
    
	/**
	 * Shorthand that keeps SQL logging switched on.
	 */
	public <T extends Annotation> Object manageDbTransaction(ProceedingJoinPoint pjp, AnnotationParser<T> annotationParser) throws Throwable {
		return manageDbTransaction(pjp, annotationParser, true);
	}
	
	/**
	 * Brackets one call in a database transaction. It is created before the call, committed only
	 * on a normal return and rolled back on any throwable. Without a database manager the call
	 * simply proceeds untransacted.
	 */
	public <T extends Annotation> Object manageDbTransaction(ProceedingJoinPoint pjp, AnnotationParser<T> annotationParser, boolean isLogSql) throws Throwable {
		if (dbTransactionManager == null) {
			return pjp.proceed();
		}
        
        Object returnObj = null;
        
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        Method method = methodSignature.getMethod();
        
		dbTransactionManager.createTransactionIfNecessary(method, pjp.getSignature().getDeclaringType().getClass(), annotationParser, isLogSql);
		try {
		    try {
				returnObj = pjp.proceed();
			} catch (Throwable ex) {
				LOGGER.error("Error in the manageDbTransaction", ex);
		    	// If completing the rollback itself fails, that failure is only logged and the
		    	// caller still receives the exception thrown by the advised method.
		    	try {
		    		dbTransactionManager.completeTransactionAfterThrowing(ex, isLogSql);
		    	} catch (Throwable e) {
		    		LOGGER.error("Error in the manageDbTransaction", e);
		    		// Lets throw back original exception
		    		throw ex;
		    	}
		    	throw ex;
			}
	        dbTransactionManager.commitTransactionAfterReturning(isLogSql);
		} finally {
			// Runs on every path, including a failed commit, so the transaction info is always
			// cleared for the thread.
			dbTransactionManager.cleanupTransactionInfo();
		}
		
		return returnObj;
	}

	/**
	 * Rejects a call that is both inside an Rx instance transaction and a design (metadata) call.
	 * A null context passes.
	 */
	private void validateRxTransaction(CallContext callContext) {
		if (callContext != null && 
			callContext.isWithinRxInstanceTransaction() && 
			callContext.isDesignCall()) {
			throw new RuntimeException("Metadata and Rx Instance transactions cannot be mixed and matched. " +
					"Split your code into logically different methods and annotate them separately.");
		}
	}
    
    /**
     * Handles messaging and cache transactions only; no database transaction is opened here. The
     * Rx check runs before anything begins, so its exception leaves nothing to undo.
     */
    public Object manageGeneralTransaction(ProceedingJoinPoint jp) throws Throwable {
		CallContext callContext = ParameterLocator.locateCallContext(jp.getArgs());
		validateRxTransaction(callContext);

		Object obj = null;
	    Transactional transactional = getTransactional(jp); 
	    try {    	
		    if(transactional != null) {
		    	// Runs inside the try, so a failure while beginning JMS or cache still reaches the
		    	// rollback below.
		    	startJMSAndCacheTransactions(transactional.propagation(), transactional.timeout());
		    }
			obj = jp.proceed();
			
		} catch (Throwable e) {
			try {
				// The native rollback is skipped when the method or class carries
				// NotARNativeTransactional. Its failure is logged and swallowed so that the JMS
				// and cache rollback and the rethrow still happen.
				NotARNativeTransactional notARNativeTransactional = getNotARNativeTransactional(jp);
				if(arNativeTxnService != null && notARNativeTransactional == null) {
					arNativeTxnService.rollback(ThreadLocalStorage.getTopWorkflowContextItem());
				}
			} catch (Throwable t) {
				LOGGER.error("Transaction service rollback failed", t);
			}
			rollbackJMSAndCacheTransactions();
			throw e;
		}
	    
	    // Lies outside the try, so a commit failure is thrown to the caller without the native
	    // rollback above.
	    commitJMSAndCacheTransactions();
	    
	    return obj;
    }
    
    /**
     * Without the annotation the call proceeds with no transaction at all. With it, JMS, cache and
     * database are begun together, and a failure in any start step or in the call rolls back all
     * of them.
     */
    public Object manageGeneralEntryApiTransaction(ProceedingJoinPoint jp) throws Throwable {
		Object obj = null;
	    EntryApiTransactional transactional = getARTransactional(jp); 
		if(transactional != null) {
			try {
		   		startTransactions(jp, transactional);
				obj = jp.proceed();
			} catch (Throwable e) {
				rollbackTransactions(e);
				throw e;
			}
			// Called after the try, so a commit failure is not followed by rollbackTransactions
			// here; commitTransactions does its own partial rollback.
			commitTransactions(transactional.logSql());
		} else {
			obj = jp.proceed();
		}
	    return obj;
    }
    
    public void commitTransactions() throws Throwable {
    	commitTransactions(true);
    }
    
    /**
     * Commits the database before JMS and cache. If the database commit throws, dbCommitted is
     * still false, so JMS and cache are rolled back. If a later step throws after the database
     * committed, only commitJMSAndCacheTransactions' own handling applies. dbCommitted becomes
     * true whenever commitDBTransaction returns without throwing, whatever boolean it returns.
     */
    public void commitTransactions(boolean isLogSql) throws Throwable {
    	boolean dbCommitted = false;
    	try {
    		commitDBTransaction(isLogSql);
    		dbCommitted = true;
	    	commitJMSAndCacheTransactions();
    	} catch (Throwable e) {
    		if(!dbCommitted) {
    			LOGGER.error("Exception from database transaction commit.", e);
    			rollbackJMSAndCacheTransactions();
    		}
    		throw e;
    	} finally {
    		// The thread's entry-pending-commit flag is cleared on success and on failure alike.
    		ThreadLocalStorage.setEntryPendingCommit(false);
    	}
    }
    

    
    public boolean commitDBTransaction() {
    	return commitDBTransaction(true);
    }
    
    /**
     * Returns false when there is no database manager, otherwise the manager's own result. The
     * cleanup and the native commit sit in the finally block, so both run even when the database
     * commit throws.
     */
    public boolean commitDBTransaction(boolean isLogSql) {
		if(dbTransactionManager == null) {
			return false;
		} else {
			boolean committed = true;
			try {
    			committed = dbTransactionManager.commitTransactionAfterReturning(isLogSql);
			} finally {
	    		dbTransactionManager.cleanupTransactionInfo();
	    		if(arNativeTxnService != null) {
	    			arNativeTxnService.commit();
	    		}
			}
			return committed;
		}
    }
    
    /**
     * A null flag counts as started, so a thread that never recorded a state still commits.
     * rollbackJMSTxn stays true until the cache commit is over: a cache failure rolls back JMS,
     * while a failure in the publishers or the JMS commit does not. The caught error is rethrown
     * after this handling.
     */
    public void commitJMSAndCacheTransactions() throws Throwable {
    	Throwable ex = null;
    	boolean rollbackJMSTxn = true;
    	try {
    		Boolean state = ThreadLocalStorage.getCacheTransactionState();
    		if (state == null || state) {
    			commitCacheTransaction(this.cacheTransactionManager);
    		}
    		rollbackJMSTxn = false;
			state = ThreadLocalStorage.getJMSTransactionState();
			if (state == null || state) {
				//Run the post phase message publishers before committing the JMS transaction.
				postPhaseMessagePublisher.onCommit();
				commitJMSTransaction();
			}
    	} catch (Throwable e) {
    		ex = e;
    		if(rollbackJMSTxn) {
    			rollbackJMSTransaction();
    		}
    	}
    	if(ex != null) {
    		throw ex;
    	}
    }
    
    /**
     * Logs and rethrows a commit failure; does nothing when no messaging service is set.
     */
    private void commitJMSTransaction() throws Throwable {
    	if (messagingService != null){
    		try {
			   messagingService.commitTransaction();			   
		    } catch (Throwable e) {
		       LOGGER.error("Exception from JMS transaction commit.", e);
		       throw e;
		    }
    	}
    }

    /**
     * Clears the thread's cache transaction stack in the finally block, so the stack is reset even
     * when the commit throws.
     */
    private void commitCacheTransaction(TransactionController transactionManager) throws Throwable {
        if (transactionManager != null) {
            try {
                transactionManager.commit(true);
            } catch (Throwable e) {
                LOGGER.error("Exception from Cache transaction commit. Database transaction already committed." +
                                " JMS transaction will be rolledback. Server in potentially inconsistent state. Restart recommended.", e);
                throw e;
            } finally {
                ThreadLocalStorage.cleanupCacheTransactionStack();
            }
        }
    }

	/**
	 * Unlike the general path, commits only when the flag is explicitly true, so a null flag means
	 * nothing was begun. The full stack trace is logged only when debug logging is enabled;
	 * otherwise just the exception text is logged.
	 */
	private void commitCacheOnlyTransactions() throws Throwable {
	    Boolean txnStarted = ThreadLocalStorage.getCacheTransactionState();
	    if (txnStarted != null && txnStarted && this.cacheTransactionManager != null) {
	        try {
	            cacheTransactionManager.commit(true);
	        } catch (Throwable e) {
	            if(LOGGER.isDebugEnabled()) {
	                LOGGER.error("Exception from Cache transaction commit", e);
	            } else {
	                LOGGER.error(new StringBuilder("Exception from Cache transaction commit,").append(e.toString()).toString());
	            }
	            throw e;
	        } finally {
	        	ThreadLocalStorage.cleanupCacheTransactionStack();
	        }
	    }
	}

	/*Exception handling*/
    
    public void rollbackTransactions(Throwable t) {
    	// Shorthand that keeps SQL logging switched on.
    	rollbackTransactions(t, true);
    }
    
    /**
     * Rolls back the database first. The finally block then always rolls back JMS and cache. The
     * native rollback and clearing of the pending flag happen only when the database step reports
     * true, so with no database manager (result false) they are skipped here.
     */
    public void rollbackTransactions(Throwable t, boolean isLogSql) {
    	boolean rolledBack = true;
    	try {
        	rolledBack = rollbackDBTransaction(t, isLogSql);
     	} finally {
	    	rollbackJMSAndCacheTransactions();
	    	if(rolledBack && arNativeTxnService != null) {
	    		arNativeTxnService.rollback(ThreadLocalStorage.getTopWorkflowContextItem());
	    		ThreadLocalStorage.setEntryPendingCommit(false);
	    	}
     	}
    }
    
    public boolean rollbackDBTransaction(Throwable t) {
    	return rollbackDBTransaction(t, true);
    }

    /**
     * Starts with rolledBack as true, so if the manager's rollback throws, the error is logged and
     * the committed entries are still removed. Only a returned false skips
     * rollbackCommittedEntries.
     */
    public boolean rollbackDBTransaction(Throwable t, boolean isLogSql) {
		if(dbTransactionManager == null) {
			return false;
		} else {
			boolean rolledBack = true;
			try {
				rolledBack = dbTransactionManager.completeTransactionAfterThrowing(t, isLogSql);
			} catch (Throwable e) {
				LOGGER.error("Exception from database transaction rollback.", e);
			} finally {
	    		dbTransactionManager.cleanupTransactionInfo();	    		
	    		if(rolledBack) {
	    			rollbackCommittedEntries();
	    		}
			}
			return rolledBack;
		}
	}
    
    /**
     * A null flag again counts as started. Cache is rolled back before JMS, and any throwable from
     * either is swallowed so that a rollback never raises.
     */
    public void rollbackJMSAndCacheTransactions() {
    	try {
			Boolean txnStarted = ThreadLocalStorage.getCacheTransactionState();
			if (txnStarted == null || txnStarted) {
				rollbackCacheTransaction(this.cacheTransactionManager);
			}
			txnStarted = ThreadLocalStorage.getJMSTransactionState();
			if (txnStarted == null || txnStarted) {
				rollbackJMSTransaction();
			}
    	} catch(Throwable e) {
    	    //The JMS/Cache exceptions should not escape the rollback! 
    	}
    }
    
    /**
     * Invoked in case of error so as to remove all the committed entries for this transaction.
     */
    public void rollbackCommittedEntries() {
		// Does nothing without a native service, and logs rather than rethrows a failed rollback.
		if(arNativeTxnService != null) {
    		try {
    			//Call rollback() directly on the ARNativeTransactionService
    			arNativeTxnService.rollback(ThreadLocalStorage.getTopWorkflowContextItem());
    		} catch (Throwable e) {
    			LOGGER.error("Exception while explicitly deleting committed entries for this transaction.", e);
    		}
    	}
    }
    
    /**
     * A missing messaging service or a failed rollback leaves no trace; nothing is logged or
     * thrown.
     */
    private void rollbackJMSTransaction() throws Throwable {
    	if (messagingService != null){
		   try {
		      messagingService.rollbackTransaction();		  
		   } catch (Throwable e){
		      //do nothing, a failed JMS rollback is not reported
		   }
		}
    }
    
    /**
     * A failed cache rollback is logged but not rethrown, and the cache stack is cleared either
     * way.
     */
    private void rollbackCacheTransaction(TransactionController transactionManager) throws Throwable {
        if (transactionManager != null) {
            try {
                transactionManager.rollback();
            } catch (Throwable e) {
                LOGGER.error("Exception from Cache transaction rollback. Database transaction already rolled back. Server in inconsistent state. Restart recommended.", e);
            } finally {
                ThreadLocalStorage.cleanupCacheTransactionStack();
            }
        }
    }
    
    /**
     * Acts only when the flag is explicitly true and a controller exists; failures are logged and
     * the stack is always cleared.
     */
    private void rollbackCacheOnlyTransaction() {
        Boolean txnStarted = ThreadLocalStorage.getCacheTransactionState();
        if (txnStarted != null && txnStarted && this.cacheTransactionManager != null) {
            try {
                cacheTransactionManager.rollback();
            } catch (Throwable e) {
                LOGGER.error("Exception from Cache transaction rollback", e);
            } finally {
            	ThreadLocalStorage.cleanupCacheTransactionStack();
            }
        }
    }

    /*Start*/
    
    private void startTransactions(ProceedingJoinPoint pjp, EntryApiTransactional transactional) throws Throwable {
		// JMS and cache begin before the database, so a database start failure leaves the flags
		// already set for rollbackTransactions to find.
		startJMSAndCacheTransactions(transactional.propagation(), transactional.timeout());
    	startDBTransaction(pjp, transactional, null);
    }

    /**
     * Programmatic start for callers without an annotation. The id is passed only to the database
     * transaction.
     */
    public void startTransactions(String id) throws Throwable {
		startJMSAndCacheTransactions(id);
    	startDBTransaction(id);
    }
    
    /**
     * Passes the target's runtime class and the annotation's logSql setting. The parser argument
     * comes in as null from startTransactions.
     */
    private <T extends Annotation> void startDBTransaction(ProceedingJoinPoint pjp, EntryApiTransactional transactional, AnnotationParser<T> annotationParser) {
    	
    	if(dbTransactionManager == null) {
    		return;
    	}
        
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        Method method = methodSignature.getMethod();
		dbTransactionManager.createEntryTransactionIfNecessary(method, pjp.getTarget().getClass(), annotationParser, transactional.logSql());
    
    }
    
    public void startDBTransaction(String id) {
    	if(dbTransactionManager == null) {
    		return;
    	}
		dbTransactionManager.createTransaction(id);
    }
    
    /**
     * ignore[0] tracks JMS and ignore[1] tracks cache. The finally block stores their negations as
     * the thread's states, even when begin throws. With NOT_SUPPORTED, or with either service
     * missing, both states end up false. For example, REQUIRED while a cache transaction already
     * exists leaves ignore[1] true, so the cache state is false and the later commit skips the
     * cache.
     */
    public void startJMSAndCacheTransactions(Propagation propagation, int transactionTimeout) throws Throwable {
		final boolean[] ignore = new boolean[] {true, true};
   		try {
    			if ((propagation == null || !propagation.equals(Propagation.NOT_SUPPORTED))
    					&& messagingService != null
    					&& cacheTransactionManager != null) {
    					try {
    						// A failing or false JMS begin is swallowed and only marks JMS as not
    						// started, so the cache transaction can still begin.
    						final boolean jmsTransactionStatus = messagingService.beginTransaction();
    						if(jmsTransactionStatus) {
    							ignore[0] = false;
    						} else {
    							ignore[0] = true;
    						}
    					} catch(Throwable e) {
    						ignore[0] = true;
    					}
    				if(cacheTransactionManager.getCurrentTransactionContext() == null) {
    					// A negative timeout means the controller's begin without a timeout is
    					// used.
    					if(transactionTimeout >= 0) {
    						cacheTransactionManager.begin(transactionTimeout);
    					} else {
    						cacheTransactionManager.begin();
    					}
    					ThreadLocalStorage.initializeCacheTransactionStack();
    					ignore[1] = false;
    				} else if(propagation != null && propagation.equals(Propagation.REQUIRES_NEW)) {
    					if(transactionTimeout >= 0) {
    						cacheTransactionManager.begin(transactionTimeout);
    					} else {
    						cacheTransactionManager.begin();
    					}
    					ThreadLocalStorage.initializeCacheTransactionStack();
    					ignore[1] = false;
    				} else {
    					ignore[1] = true;
    				}
    			}
    		} catch (Throwable e) {
                throw e;
            } finally {
            	ThreadLocalStorage.setJMSTransactionState(!ignore[0]);
                ThreadLocalStorage.setCacheTransactionState(!ignore[1]);
            }
    }
	    
    /**
     * Unlike the annotated variant, there is no propagation check and no existing-context check.
     * The cache always begins when both services exist, and a throwing JMS begin propagates after
     * the finally block has recorded both flags as not started.
     */
    private void startJMSAndCacheTransactions(String id) throws Throwable {
		final boolean[] ignore = new boolean[] {true, true};
   		try {
    			if (messagingService != null
    					&& cacheTransactionManager != null) {
    				final boolean jmsTransactionStatus = messagingService.beginTransaction();
    				if(jmsTransactionStatus) {
    					ignore[0] = false;
    				} else {
    					ignore[0] = true;
    				}
    				cacheTransactionManager.begin();
    				ThreadLocalStorage.initializeCacheTransactionStack();
    				ignore[1] = false;
    			}
    		} catch (Throwable e) {
                throw e;
            } finally {
            	ThreadLocalStorage.setJMSTransactionState(!ignore[0]);
                ThreadLocalStorage.setCacheTransactionState(!ignore[1]);
            }
    }

    /**
     * Same decision rules as the cache part of startJMSAndCacheTransactions, but with no timeout
     * and only the cache state recorded.
     */
    private void startCacheOnlyTransaction(Propagation propagation) throws Throwable {
        boolean ignore = true;
   		try {
    			if ((propagation == null || !propagation.equals(Propagation.NOT_SUPPORTED))
    					&& cacheTransactionManager != null) {
    				if(cacheTransactionManager.getCurrentTransactionContext() == null) {
    					cacheTransactionManager.begin();
    					ThreadLocalStorage.initializeCacheTransactionStack();
    					ignore = false;
    				} else if(propagation != null && propagation.equals(Propagation.REQUIRES_NEW)) {
    					cacheTransactionManager.begin();
    					ThreadLocalStorage.initializeCacheTransactionStack();
    					ignore = false;
    				} else {
    					ignore = true;
    				}
    			}
    		} catch (Throwable e) {
                throw e;
            } finally {
            	ThreadLocalStorage.setCacheTransactionState(!ignore);
            }
    }
    
    /*Utility*/
    
    private Transactional getTransactional(ProceedingJoinPoint jp) {
 	   // Looks first at the method, then at the runtime class of the advised object. Class-level
 	   // lookup is impossible for static methods, where getThis is null.
 	   MethodSignature sig = (MethodSignature) jp.getStaticPart().getSignature();
 	   Transactional transactional = sig.getMethod().getAnnotation(Transactional.class);
 	   if (transactional == null && jp.getThis() != null) {
	  	  transactional = jp.getThis().getClass().getAnnotation(Transactional.class);
 	   }
 	   return transactional;
    }

    private EntryApiTransactional getARTransactional(ProceedingJoinPoint jp) {
 	   MethodSignature sig = (MethodSignature) jp.getStaticPart().getSignature();
 	   EntryApiTransactional transactional = sig.getMethod().getAnnotation(EntryApiTransactional.class);
 	   if (transactional == null && jp.getThis() != null) {
	  	  transactional = jp.getThis().getClass().getAnnotation(EntryApiTransactional.class);
 	   }
 	   return transactional;
    }
    
    private CacheOnlyTransactional getTransactionalCache(ProceedingJoinPoint jp) {
        MethodSignature sig = (MethodSignature) jp.getStaticPart().getSignature();
        CacheOnlyTransactional transactional = sig.getMethod().getAnnotation(CacheOnlyTransactional.class);
        if (transactional == null && jp.getThis() != null) {
           transactional = jp.getThis().getClass().getAnnotation(CacheOnlyTransactional.class);
        }
        return transactional;

    }
    
    /**
     * Only a ClientManagedTransaction on the method itself counts, not one on the class. Without
     * it null is returned even when the context carries a handle.
     */
    private String getClientTransactionHandle(ProceedingJoinPoint pjp) throws ARException {
        MethodSignature sig = (MethodSignature) pjp.getStaticPart().getSignature();
        ClientManagedTransaction clientManagedTransaction = sig.getMethod().getAnnotation(ClientManagedTransaction.class); 
        String transactionHandle = null;
        
        CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
		if(callContext != null) {
			transactionHandle = callContext.getClientTransactionHandle();
		}
		
		if(clientManagedTransaction != null) {
			return transactionHandle;
		} else {
			return null;
		}
    }
    
    /**
     * Same method-then-class lookup as getTransactional, used to decide whether a failure also
     * rolls back the native transaction.
     */
    private NotARNativeTransactional getNotARNativeTransactional(ProceedingJoinPoint jp) {
        MethodSignature sig = (MethodSignature) jp.getStaticPart().getSignature();
        NotARNativeTransactional notARNativeTransactional = sig.getMethod().getAnnotation(NotARNativeTransactional.class);
        if (notARNativeTransactional == null && jp.getThis() != null) {
           notARNativeTransactional = jp.getThis().getClass().getAnnotation(NotARNativeTransactional.class);
        }
        return notARNativeTransactional;

    }

	public void destroy() {
	}

	/**
	 * Returns null without a database manager; the two savepoint methods below become no-ops in
	 * that case.
	 */
	public Savepoint createSavePoint() {
    	if(dbTransactionManager == null) {
    		return null;
    	} else {
    		return dbTransactionManager.createSavePoint();
    	}
	}
	
	public void rollbackToSavePoint(Savepoint savePoint) {
    	if(dbTransactionManager != null) {
    		dbTransactionManager.rollbackToSavePoint(savePoint);
    	}
	}
	
	public void releaseSavePoint(Savepoint savePoint) {
    	if(dbTransactionManager != null) {
    		dbTransactionManager.releaseSavePoint(savePoint);
    	}
	}
	
	/**
	 * Needs dbTransactionManager to be set; unlike the savepoint methods there is no null guard
	 * here.
	 */
	public Connection getCurrentConnection() {
		return dbTransactionManager.getCurrentConnection();
	}
    
    /*Dependency Injection */
    
    @Around("anyInjectDependenciesMethod()")
    public Object manageDependencyInjection(ProceedingJoinPoint pjp) throws Throwable {
    	// Sets fields from the call's arguments by type, taking only the first matching branch for
    	// each argument. Null arguments match nothing and leave their fields untouched. A
    	// JpaTransactionManager argument also replaces dbTransactionManager through its setter.
    	for(Object arg : pjp.getArgs()) {
    		if(arg instanceof ARCacheManager) {
    			this.setCacheManager((ARCacheManager)arg);
    		} else if(arg instanceof MessageService) {
    			this.setMessagingService((MessageService)arg);
    		} else if(arg instanceof ClientManagementTransactionServiceImpl) {
    			this.setClientManagementTransactionService((ClientManagementTransactionServiceImpl)arg);
    		} else if(arg instanceof ARNativeTransactionService) {
    			this.setArNativeTxnService((ARNativeTransactionService)arg);
    		} else if(arg instanceof JpaTransactionManager) {
    			this.setJpaTransactionManager((JpaTransactionManager)arg);
    		} else if(arg instanceof PostPhaseMessagePublisher) {
    			this.setPostPhaseMessagePublisher((PostPhaseMessagePublisher)arg);
    		}
    	}
    	// Runs after the fields are set, so the advised method sees a fully wired aspect.
    	return pjp.proceed();
    }
    
    // The injection itself is done by manageDependencyInjection around this call.
    @InjectDependencies
    public void injectDependencies(ARCacheManager cacheManager, MessageService messagingService, 
    		ClientManagementTransactionServiceImpl clientTransactionService, 
    		ARNativeTransactionService arNativeTxnService) {}

}
