/*
 * Runs client-managed transactions, each on its own pooled ClientThread, so that all work under
 * one transaction handle executes on the same thread. beginClientTransaction creates the thread
 * and runs a start call on it. The resulting TransactionInfo is stored on the thread.
 * processCallInClientTransaction routes later API join points to that thread, and
 * endClientTransaction runs a commit or rollback call there and then drops the thread from the
 * pool. Start, commit and rollback calls receive this service as their life cycle, and
 * startTransactions, commitTransactions and rollbackTransactions coordinate a message-service
 * transaction, an Ehcache transaction and a JPA transaction. init must run first because it
 * creates the pool, and checkForTimeout rolls back threads that have been idle too long.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.domain.configuration.data.ClientTransactionConfiguration;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.domain.transaction.ClientThread;
import com.zaldetra.arsys.server.domain.transaction.ClientThreadPool;
import com.zaldetra.arsys.server.domain.transaction.TransactionInfo;
import com.zaldetra.arsys.server.domain.transaction.callable.ClientTransactionCall;
import com.zaldetra.arsys.server.domain.transaction.callable.CommitClientTransactionCall;
import com.zaldetra.arsys.server.domain.transaction.callable.ProccedClientTransactionCall;
import com.zaldetra.arsys.server.domain.transaction.callable.RollbackClientTransactionCall;
import com.zaldetra.arsys.server.domain.transaction.callable.StartClientTransactionCall;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import net.sf.ehcache.TransactionController;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

public class ClientManagementTransactionServiceImpl implements ClientManagementTransactionService {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ClientManagementTransactionServiceImpl.class);
	private final ConfigurationRepository configRepository;
	/**
	 * Stays null until init runs; checkForTimeout returns early while it is null, but the other
	 * public methods would fail.
	 */
	private ClientThreadPool clientThreadPool;
	/**
	 * Taken from the cache manager in setCacheManager. While it is null, startTransactions marks
	 * every transaction as ignored.
	 */
	private TransactionController cacheTransactionManager;
	private MessageService messageService;
	private JpaTransactionManager jpaTransactionManager;
	
	public ClientManagementTransactionServiceImpl(ConfigurationRepository configRepository) {
		this.configRepository = configRepository;
	}

	@Override
	public void init() {
		this.clientThreadPool = new ClientThreadPool(configRepository);
	}
	public void setCacheManager(ARCacheManager cacheManager) {
		this.cacheTransactionManager = cacheManager.getTransactionController();
	}
	public void setMessageService(MessageService messageService) {
		this.messageService = messageService;
	}
	public void setJpaTransactionManager(JpaTransactionManager jpaTransactionManager) {
		this.jpaTransactionManager = jpaTransactionManager;
	}
	
	@Override
	public String beginClientTransaction(CallContext context) throws ARException {
		String transactionHandle = context.getClientTransactionHandle();
		// A context that already carries a handle is already inside a client transaction, so
		// nesting is rejected with error 899 below.
		if(transactionHandle == null){
			ClientThread clientThread = this.clientThreadPool.createClientThread();
			// If the pool returns no thread, nothing is started and the method logs and returns a
			// null handle.
			if(clientThread != null){
				transactionHandle = clientThread.getThreadId();
				ClientTransactionCall call = new StartClientTransactionCall(transactionHandle);
				call.setTransactionLifeCycle(this);
				// executeCall blocks until the start call has finished on the client thread, so
				// thread-bound state such as ThreadLocalStorage's cache transaction stack belongs
				// to that thread.
				TransactionInfo transactionInfo = (TransactionInfo)this.executeCall(clientThread, call); 
				clientThread.setTransactionInfo(transactionInfo);
			}
			
			LOGGER.info("ARBeginClientManagedTransaction-- transaction handle is--"+transactionHandle);
			return transactionHandle;
		}		
		throw new ARException(2, 899, 
				"Transaction handle: " + transactionHandle);

	}
	@Override
	public Object processCallInClientTransaction(ProceedingJoinPoint pjp, String transactionHandle) throws ARException {
		Object returnObj = null;
		String apiMethodName = pjp.getSignature().getName();
		LOGGER.info("Before executing entry Api " + apiMethodName +
				" call inside Client transaction, transactionHandle is " + transactionHandle);
		ClientThread clientThread = this.clientThreadPool.getClientThread(transactionHandle);
		// When the pool returns null for the handle, the join point is never proceeded and the
		// caller receives null.
		if(clientThread != null){
			ProccedClientTransactionCall call = new ProccedClientTransactionCall(clientThread.getThreadId());
			call.setJp(pjp);
			call.setTransactionInfo(clientThread.getTransactionInfo());
			returnObj = this.executeCall(clientThread, call);				
			LOGGER.info("Entry Api " + apiMethodName +
					" call executed inside Client transaction, transactionHandle is " + transactionHandle);
		}
		return returnObj;		
	}

	@Override
	public void endClientTransaction(CallContext context,
			ClientTransactionOperation clientTransactionOperation) throws ARException {
		String transactionHandle = context.getClientTransactionHandle();
		if(transactionHandle != null){
			ClientThread clientThread = this.clientThreadPool.getClientThread(transactionHandle);
			if(clientThread != null){
				ClientTransactionCall call = null;
				// Any operation other than COMMIT or ROLLBACK leaves call null, so nothing is run,
				// yet the thread is still removed below.
				switch (clientTransactionOperation) {
					case COMMIT:
						call = new CommitClientTransactionCall(transactionHandle);
						break;
					case ROLLBACK:
						call = new RollbackClientTransactionCall(transactionHandle);
						break;					
					default:
						break;
				}
				if(call != null){
					call.setTransactionLifeCycle(this);
					call.setTransactionInfo(clientThread.getTransactionInfo());
					this.executeCall(clientThread, call);
					LOGGER.info("Transaction with transactionHandle " + transactionHandle + " completed");
				}
				// Reached only if executeCall did not throw. A failed commit or rollback leaves
				// the thread in the pool, where checkForTimeout will try to roll it back later.
				this.clientThreadPool.removeClientThread(transactionHandle);
			}
			return;
		}
		
		throw new ARException(2, 898, 
				"Transaction handle is empty");
	}

	@Override
	public void verifyTransactionHandle(String transactionHandle) throws ARException {
		// The returned thread is discarded, so any validation here is whatever getClientThread
		// itself enforces.
		this.clientThreadPool.getClientThread(transactionHandle);
	}

	/**
	 * Submits the call to the client thread and waits on its FutureTask. A null future yields
	 * null, and any failure, including an ARException raised inside the call, is rewrapped as
	 * ARException 9905.
	 */
	private Object executeCall(ClientThread clientThread, ClientTransactionCall call) throws ARException{
		Object returnObj = null;
		try{
			FutureTask<Object> futureTask = clientThread.executeCall(call);
			if(futureTask != null){
				returnObj = futureTask.get();
			}
			return returnObj;
		}
		catch(Exception e){
			throw new ARException(2, 9905, e);
		}		
	}
	
	@Override
	public TransactionInfo startTransactions(String transactionId) throws Throwable { 
		LOGGER.info("Start Client Managed Transaction with transactionHandle " + transactionId);		
		TransactionInfo transactionInfo = new TransactionInfo();
		try{
			//Special case, if messageService or cache has not been initialized, return directly
			if (messageService == null || cacheTransactionManager == null) {
				transactionInfo.setIgnore(true);
				return transactionInfo;
			}
			
			if(!this.messageService.beginTransaction()) {
				transactionInfo.setIgnore(true);
				return transactionInfo;
			}
			if(cacheTransactionManager.getCurrentTransactionContext() == null) {
				cacheTransactionManager.begin();  
				// Pairs with the stack cleanup in commitCacheTransaction and
				// rollbackCacheTransaction, which both run it in a finally block.
				ThreadLocalStorage.initializeCacheTransactionStack();
			} else {
				// A cache transaction is already open on this thread, so the message transaction
				// begun above is undone and the whole client transaction is ignored rather than
				// joining the existing one.
				this.rollbackJmsTransaction(messageService);
				transactionInfo.setIgnore(true);
			}		
			if (!transactionInfo.isIgnore()) {
				TransactionStatus transactionStatus = this.startJpaTransaction(transactionId);
				transactionInfo.setJpaTransactionStatus(transactionStatus);
			}			
		}
		catch(Throwable e){
			// After a partial start, everything is rolled back unless the transaction was ignored,
			// and the original throwable is then rethrown.
			if (!transactionInfo.isIgnore()) {
				this.rollbackTransactions(transactionInfo, transactionId);
			}
			throw e;			
		}
		return transactionInfo;
	}
	
	
	private TransactionStatus startJpaTransaction(String transactionId) throws ARException{
		LOGGER.info("Start JPA Client Managed Transaction with transactionHandle " + transactionId);
		TransactionStatus transactionStatus = null;
		try{
			// With no JPA manager the status stays null, and commitJpaTransaction and
			// rollbackJpaTransaction then skip JPA entirely.
			if(jpaTransactionManager != null){
			    DefaultTransactionAttribute def = new DefaultTransactionAttribute();
			    def.setName(transactionId);
			    // Propagation value 0 is Spring's PROPAGATION_REQUIRED, which joins an existing
			    // JPA transaction or creates a new one.
			    def.setPropagationBehavior(0);
			    def.setReadOnly(false);
			    def.setIsolationLevel(Isolation.DEFAULT.value());
				transactionStatus = jpaTransactionManager.getTransaction(def);			
			}
			return transactionStatus;
	     }
	     catch(Throwable e) {
	    	 throw new ARException(2, 524, e);	    	 
	     }
	}

	
	@Override
	public void commitTransactions(TransactionInfo transactionInfo, String transactionId) 
			throws Exception { 
		LOGGER.info("Commit Client Managed Transaction with transactionHandle " + transactionId);
		Exception ex = null;
		// Commits run in the order JPA, cache, messaging. Each flag is cleared just before its own
		// commit, so only later resources are rolled back. If JPA fails, cache and messaging roll
		// back. If the cache fails, only messaging rolls back. If messaging fails, nothing rolls
		// back.
		boolean rollbackCacheTxn = true;
		boolean rollbackJmsTxn = true;
		// A null info means there is nothing to commit, and the method returns without error.
		if(transactionInfo == null) {
			return;
		}
		try {
			if(!transactionInfo.isIgnore()) {
				this.commitJpaTransaction(transactionInfo);
				rollbackCacheTxn = false;
				this.commitCacheTransaction(cacheTransactionManager);
				rollbackJmsTxn = false;
				this.commitJmsTransaction(messageService);
			}
		}
		catch(Exception e){
			ex = e;
			if(rollbackCacheTxn) {
				this.rollbackCacheTransaction(cacheTransactionManager);
			}
			if(rollbackJmsTxn) {
				this.rollbackJmsTransaction(messageService);
			}
		}
				
		// The first failure is rethrown only after the compensating rollbacks have run.
		if(ex != null) {
			throw ex;
		}
	}
	
	private void commitJmsTransaction(MessageService messageService) throws Exception{
		if (messageService != null) {		
			try {
				messageService.commitTransaction();
			} catch (Throwable e) {
				LOGGER.error("Exception from transaction commit", e);
				// Any Throwable, including Errors, is turned into a checked Exception so
				// commitTransactions can catch it.
				throw new Exception("Exception from transaction commit", e);
			} 		
		}
	}	
	
	private void commitJpaTransaction(TransactionInfo transactionInfo) throws Exception{
		if (jpaTransactionManager != null && transactionInfo != null) {
			TransactionStatus jpaTransactionStatus = transactionInfo.getJpaTransactionStatus();
			try {
				jpaTransactionManager.commit(jpaTransactionStatus);
			} catch (Exception e) {
				LOGGER.error("Exception from transaction commit", e);
				throw e;
			} 
		}
	}	
	private void commitCacheTransaction(TransactionController transactionManager) throws Exception{
		if(transactionManager != null){
			try{
				transactionManager.commit(true);
			}
			catch(Exception e){
				LOGGER.error("Exception from transaction commit", e);
				throw e;
			}
			finally {
				// Runs whether or not the commit succeeded, so the stack set up in
				// startTransactions is always released.
				ThreadLocalStorage.cleanupCacheTransactionStack();
			}
		}
	}
	
	@Override
	public void rollbackTransactions(TransactionInfo transactionInfo, String transactionId) throws Exception{		
		LOGGER.info("Rollback Client Managed Transaction with transactionHandle " + transactionId);
		
		// Rolls back messaging, then cache, then JPA. Each helper logs exceptions instead of
		// throwing, so a failure in one does not stop the following ones.
		if (transactionInfo != null && !transactionInfo.isIgnore()) {
			rollbackJmsTransaction(messageService);
			rollbackCacheTransaction(cacheTransactionManager);		
			rollbackJpaTransaction(transactionInfo);
		}	
		
		LOGGER.info("Transaction with transactionHandle " + transactionId + " has been rolled back");
	}

	private void rollbackJmsTransaction(MessageService messageService) throws Exception{
    	if (messageService != null) {
    		try {
    			messageService.rollbackTransaction();
    		}catch(Throwable e) {
    			LOGGER.error("Exception from transaction rollback", e);
    		}
    	}
	}
	private void rollbackCacheTransaction(TransactionController transactionManager) throws Exception{
		if(transactionManager != null){
	     try {	    	
	    	 transactionManager.rollback();
	     }
	     catch(Exception e) {	    	 
	    	 LOGGER.error("Exception from transaction rollback", e);
	     }
	     finally {
				ThreadLocalStorage.cleanupCacheTransactionStack();
			}
		}
	}	
	private void rollbackJpaTransaction(TransactionInfo transactionInfo) {
	    	if (jpaTransactionManager != null && transactionInfo != null) {
	            try {
	            	jpaTransactionManager.rollback(transactionInfo.getJpaTransactionStatus());
	            }catch(Exception e) {
	            	LOGGER.error("Exception from transaction rollback", e);
	            }
	    	}
	}
	
	@Override
	public void checkForTimeout() {
		if (this.clientThreadPool == null ) {
			return;
		}
		LOGGER.info("Client Managed Transaction Time Out checks");
		
	    long currentTimeMillis= System.currentTimeMillis();
		// A single internal admin context is reused for every expired handle, and its handle is
		// overwritten on each iteration.
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		//in seconds
		int clientManagedTransactionTimeout = 60;
		try{
			ClientTransactionConfiguration configuration = 
					configRepository.getConfiguration(ClientTransactionConfiguration.class);
			clientManagedTransactionTimeout = configuration.getClientManagedTransactionTimeout();
			
		}
		catch(ARException e){
			LOGGER.error("Failed to load ClientTransactionConfiguration from configurator", e);
		}
		//convert seconds to milliseconds
		int timeoutInMS = clientManagedTransactionTimeout * 1000;
		Map<String, ClientThread> threadPool = this.clientThreadPool.getThreadPool();
		Set<String> keySet = threadPool.keySet();
		for(String clientTransactionHandle: keySet){
			ClientThread clientThread = threadPool.get(clientTransactionHandle);
			// getTimeOut is treated as a millisecond timestamp. For example, a thread stamped
			// 100000 ms before now with the 60-second default gives a duration of 100000, which
			// exceeds 60000, so it is rolled back.
			long timeOut = clientThread.getTimeOut();
			long duration = currentTimeMillis - timeOut;
			if(duration > timeoutInMS){
				try{
					LOGGER.warn("Transaction time out, transactionHandle " + clientTransactionHandle);
					context.setClientTransactionHandle(clientTransactionHandle);
					// Failures are logged so that one stuck transaction does not stop checks on
					// the remaining handles.
					this.endClientTransaction(context, ClientTransactionOperation.ROLLBACK);
					
				}
				catch(Exception e){
					LOGGER.error(e.getMessage(), e);
				}
				
			}
		}

	}
	
}
