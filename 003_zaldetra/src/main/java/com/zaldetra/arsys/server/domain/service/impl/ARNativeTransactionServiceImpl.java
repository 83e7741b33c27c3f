/*
 * When commit-on-persist is on, entries are created in short transactions of their own, and each
 * created locator is recorded per workflow context item in thread-local storage. A later rollback
 * deletes those entries again, and commit forgets them. Each separate transaction runs through a
 * chain: a private method builds a join point and an advice closure for ARTransactionalManager.
 * That closure calls a static advice method, which wraps a body closure in Spring's annotation
 * transaction aspect, and the body method does the repository work. Until init loads the
 * configuration, commit-on-persist stays off and rollback and commit do nothing.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.transaction.DBTransactionManager;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ARNativeTransactionServiceImpl implements
		ARNativeTransactionService {
	private static final Logger LOGGER =
			PlatformLogFactory.getLogger(ARNativeTransactionServiceImpl.class);
	/**
	 * Transaction boundary messages are logged under the DBTransactionManager category rather than
	 * this class; persist and both static body methods share this logger.
	 */
	protected static final SqlLogger SQL_LOGGER = new SqlLogger(
			DBTransactionManager.class);

	/**
	 * Describes the two transactional methods, filled once by initJoinPointStaticParts in the
	 * static initializer; every join point and aspect call below reads these, so they are set
	 * before any instance method can run.
	 */
	private static JoinPoint.StaticPart persistForCreateStaticPart;
	private static JoinPoint.StaticPart deleteOneEntryStaticPart;

	static {
		initJoinPointStaticParts();
	}

	/**
	 * Set by init; while it is null, persist returns without creating anything and
	 * persistForCreateBody skips the create.
	 */
	private EntryRepository entryRepository;
	private Configurator configurator;
	/**
	 * Stays null when loading fails in init, which keeps isCommitOnPersistEnabled false.
	 */
	private CommonConfiguration config;
	/**
	 * Supplies the system form service for the user and group form names, and the user and group
	 * caches that deleteOneEntryBody cleans up.
	 */
	private AccessControlService accessControlService;

	@Override
	public void init(Configurator configuratorObj, EntryRepository entryDM, AccessControlService accessControlService) 
	{
		this.configurator = configuratorObj;
		this.entryRepository = entryDM;
		this.accessControlService = accessControlService;
		// A failure to load the configuration is swallowed here, so every later check treats
		// commit-on-persist as disabled.
		try {
			config = configuratorObj.getConfiguration(CommonConfiguration.class);
		} catch (ARException e) {

		}
	}

	/**
	 * Runs the create in a new transaction that rolls back on ARException. The arguments, with the
	 * boolean boxed, go into a join point and an advice closure. ARTransactionalManager runs that
	 * closure, which leads through persistForCreateAdvice and the Spring transaction aspect to
	 * persistForCreateBody.
	 */
	@Transactional(rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void persistForCreate(WorkflowExecutorContext filterExecContext,  CallContext callContext, Entry  entry, boolean updateCoreFieldValues) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(persistForCreateStaticPart, this, this,
					new Object[] {filterExecContext, callContext, entry, Conversions.booleanObject(updateCoreFieldValues)});
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// 69648 are the AspectJ closure flags for the linked join point
			manager.manageTransaction(new ARNativeTransactionServiceImpl$PersistForCreateAdviceClosure(
					new Object[] {this, filterExecContext, callContext, entry,
							Conversions.booleanObject(updateCoreFieldValues), joinPoint})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Any throwable from the chain leaves unwrapped, checked or not; rethrow never returns
			// normally.
			throw rethrow(t);
		}
	}
	
	/**
	 * Decides between a separately committed transaction and a plain create inside the caller's
	 * transaction.
	 */
	public void persist(WorkflowExecutorContext filterExecContext,  CallContext callContext, Entry anEntry, boolean updateCoreFieldValues) throws ARException {
		
		LogContext logContext = ThreadLocalStorage.getLogContext();
		// Without a repository, the call is a silent no-op and the entry id stays unset.
		if(entryRepository == null)
			return;
		
		// The separate transaction is used only when commit-on-persist is on, and the caller
		// manages neither the transaction nor a bulk-entry transaction. Bulk entry mode must also
		// not be START, no entry may be pending commit, and the call must not be in an archive
		// context. Failing any one check, for example a bulk START, falls to the direct create
		// below.
		if (isCommitOnPersistEnabled() && !callContext.isClientManagedOrBulkEntryTransaction() &&
				BulkEntryMode.START != ThreadLocalStorage.getBulkEntryMode() && !ThreadLocalStorage.isEntryPendingCommit() && !callContext.isArchiveContext()) {

			try {
				
				persistForCreate(filterExecContext,callContext,anEntry,updateCoreFieldValues);
		
			} catch(ARException e) {
				// Both catch branches log the rollback and rethrow the original exception
				// unchanged.
				SQL_LOGGER.debug(logContext,"ROLLBACK TRANSACTION");
				throw e;
			}catch (Throwable ex) {
				SQL_LOGGER.debug(logContext,"ROLLBACK TRANSACTION");
				throw rethrow(ex);
			} 
			
			//Entries are committed addentry into ThreadLocalStorage
			EntryLocator locator = anEntry.getLocator();
			// The locator is recorded under the current workflow context item only after the
			// separate transaction succeeded, so rollback for that item can delete the already
			// committed entry.
			WorkflowExecutorContextItem workflowExecutorContextItem = filterExecContext
					.getCurrentWorkflowContextItem();
			ThreadLocalStorage.addTransactionEntry(workflowExecutorContextItem, locator);
		} else {
			// The entry is written in whatever transaction is active, and the generated id is
			// stored back on the entry.
			String entryId = entryRepository.createEntry(filterExecContext, callContext, anEntry, updateCoreFieldValues);
			anEntry.setEntryId(entryId);
		}
	}

	/**
	 * Undoes the entries committed for one workflow context item by deleting them.
	 */
	public void rollback(WorkflowExecutorContextItem execContextItem) {

		// Nothing is done for a null item, when commit-on-persist is off, or when nothing was
		// recorded for the item.
		if(execContextItem == null)
			return;
		
		if (!isCommitOnPersistEnabled())
			return;
		
       // Maps each form name to the locators created under that form.
       Map<String, Set<EntryLocator>> entriesToDelete =
           ThreadLocalStorage.getTransactionEntries(execContextItem);
		if (entriesToDelete == null || entriesToDelete.isEmpty())
			return;
		
       // Recorded entries are dropped only after each delete was attempted; deleteOneEntryBody
       // catches and logs its own failures rather than throwing them.
       deleteCommittedEntries(entriesToDelete);
       ThreadLocalStorage.clearTransactionEntries(execContextItem);
	}

	/**
	 * Entries that reach commit are kept, so every locator recorded for the thread is forgotten;
	 * does nothing when commit-on-persist is off.
	 */
	public void commit() {
		if (!isCommitOnPersistEnabled())
			return;

		ThreadLocalStorage.clearTransactionEntries();
	}

	/**
	 * Deletes each recorded entry form by form, each in its own transaction, skipping null locator
	 * sets and null locators.
	 */
	private void deleteCommittedEntries(Map<String, Set<EntryLocator>> entriesToDelete) {

		// Switch to RELEASE bulk entry mode for the deletes and restore the previous mode afterwards.
		BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
		// RELEASE mode holds only during the deletes. The finally block restores the earlier mode
		// and empties the passed map, even when a delete throws.
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
		// Every delete uses the thread's call context, not one from the caller.
		CallContext callContext = ThreadLocalStorage.getCallContext();
		try {
			Set<String> formNames = entriesToDelete.keySet();
			for (String formName : formNames) {
				Set<EntryLocator> entryIds = entriesToDelete.get(formName);
				if (entryIds == null)
					continue;
				for (EntryLocator entryId : entryIds) {
					if (entryId == null)
						continue;
					deleteOneEntry(callContext, entryId, formName);
				}
			}
		} finally {
			ThreadLocalStorage.putBulkEntryMode(bulkEntryMode);
			entriesToDelete.clear();
		}
	}
	
	/**
	 * Uses the same join-point and closure chain as persistForCreate, ending in
	 * deleteOneEntryBody, but declares no rollback rule and no checked exception.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	private void deleteOneEntry(final CallContext callContext, 
			final EntryLocator entryLocator, final String formName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(deleteOneEntryStaticPart, this, this,
					new Object[] {callContext, entryLocator, formName});
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// 69648 are the AspectJ closure flags for the linked join point
			manager.manageTransaction(new ARNativeTransactionServiceImpl$DeleteOneEntryAdviceClosure(
					new Object[] {this, callContext, entryLocator, formName, joinPoint})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * True only when init stored a configurator, the configuration loaded, and it enables commit
	 * on persist.
	 */
	private boolean isCommitOnPersistEnabled() {
		return (configurator != null && config != null)? config
				.isTrasactionCommitOnPersistEnabled() : false;
	}

	/**
	 * Does the create inside the transaction opened by the Spring aspect; the BEGIN and COMMIT
	 * lines are only log markers written at info level.
	 */
	static final void persistForCreateBody(ARNativeTransactionServiceImpl service,
			WorkflowExecutorContext filterExecContext, CallContext callContext, Entry entry,
			boolean updateCoreFieldValues, JoinPoint joinPoint) {
		try {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			
			if (SQL_LOGGER.isInfoEnabled(logContext)) {
				SQL_LOGGER.info(logContext, "BEGIN TRANSACTION");
			}
			
			// A null repository skips the create, and the transaction still ends normally with no
			// entry id set.
			if(service.entryRepository != null) {
		        String entryId = service.entryRepository.createEntry(filterExecContext, callContext, entry, updateCoreFieldValues);
		        entry.setEntryId(entryId);
			}
					
			if (SQL_LOGGER.isInfoEnabled(logContext)) {
				SQL_LOGGER.info(logContext, "COMMIT TRANSACTION");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Hands the service as target, the body closure and the persistForCreate static part to the
	 * Spring transaction aspect's around advice. That advice applies the method's transactional
	 * settings and runs the closure inside them.
	 */
	static final void persistForCreateAdvice(ARNativeTransactionServiceImpl service,
			WorkflowExecutorContext filterExecContext, CallContext callContext, Entry entry,
			boolean updateCoreFieldValues, JoinPoint joinPoint) {
		AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
		transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new ARNativeTransactionServiceImpl$PersistForCreateBodyClosure(
						new Object[] {service, filterExecContext, callContext, entry,
								Conversions.booleanObject(updateCoreFieldValues), joinPoint}),
				persistForCreateStaticPart);
	}

	/**
	 * Deletes one entry during a rollback, first removing user or group entries from their caches,
	 * and lets no failure escape.
	 */
	static final void deleteOneEntryBody(ARNativeTransactionServiceImpl service, final CallContext callContext, 
			final EntryLocator entryLocator, final String formName, JoinPoint joinPoint) {
		
		// A failed previous delete leaves this flag set, and the next call consumes it and skips
		// its own delete. For example, when deleting A then B, A failing with a status other than
		// 302 sets the flag. B's call then resets it to false and returns without deleting B.
		if (ThreadLocalStorage.isFirstRollbackCallForDelete()) {
			ThreadLocalStorage.setFirstRollbackCallForDelete(false);
			return;
		}
		
		SQL_LOGGER.debug(callContext,"BEGIN TRANSACTION");
		try {
			// The passed form name is compared with these names to pick which cache, if any, to
			// clean; at most one branch runs.
			String userFormName = service.accessControlService.getSystemFormService().getFormName(SystemFormType.USER, false);
			String groupFormName = service.accessControlService.getSystemFormService().getFormName(SystemFormType.GROUP, false);
			if ((userFormName != null) && (userFormName.equals(formName)))
			{
				// delete the user entry in the cache table

				try {
					// The entry is read with a single field before deletion, and a read or cache
					// failure is ignored so the delete still proceeds.
					Entry userEntry = service.entryRepository.getEntry(callContext, entryLocator, Arrays.asList(101));
					service.accessControlService.getUserService().deleteFromUserCacheTable(userEntry);
				} catch (ARException are) { }
			}
			else if ((groupFormName != null) && (groupFormName.equals(formName)))
			{
				// delete the group entry from the group cache table

				try {
					Entry groupEntry = service.entryRepository.getEntry(callContext, entryLocator, Arrays.asList(105));
					service.accessControlService.getGroupService().deleteFromGroupCacheTable(callContext, groupEntry);
				} catch (ARException are) { }
			}
			
			// Runs for every form after any cache cleanup, with null passed as the first argument.
			service.entryRepository.deleteEntry(null, callContext, entryLocator);
		} catch (ARException are) {
			// An ARException whose first status has message number 302 is neither logged nor
			// flagged; any other ARException or throwable is logged and sets the skip flag.
			if (are.getLastStatus().first().getMessageNum() != 302) {
				LOGGER.error("Exception while deleting entry during transaction rollback " + entryLocator.toString(), are);
				ThreadLocalStorage.setFirstRollbackCallForDelete(true);
			}
		} catch (Throwable tex) {
			LOGGER.error("Exception while deleting entry during transaction rollback " + entryLocator.toString(), tex);
			ThreadLocalStorage.setFirstRollbackCallForDelete(true);
		}
		// This line is logged even after a failure, since every failure was caught above.
		SQL_LOGGER.debug(callContext,"COMMIT TRANSACTION");
	}

	/**
	 * Counterpart of persistForCreateAdvice for deletes, wrapping a DeleteOneEntryBodyClosure with
	 * the deleteOneEntry static part.
	 */
	static final void deleteOneEntryAdvice(ARNativeTransactionServiceImpl service, CallContext callContext,
			EntryLocator entryLocator, String formName, JoinPoint joinPoint) {
		AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
		transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new ARNativeTransactionServiceImpl$DeleteOneEntryBodyClosure(
						new Object[] {service, callContext, entryLocator, formName, joinPoint}),
				deleteOneEntryStaticPart);
	}

	/**
	 * Builds descriptions of the two private methods, giving their declaring class, parameter
	 * types and names, declared exceptions and void result.
	 */
	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("ARNativeTransactionServiceImpl.java", ARNativeTransactionServiceImpl.class);
		persistForCreateStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "persistForCreate",
				"com.zaldetra.arsys.server.domain.service.impl.ARNativeTransactionServiceImpl",
				"com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.entry.Entry:boolean",
				"filterExecContext:callContext:entry:updateCoreFieldValues", "com.zaldetra.arsys.domain.etc.ARException",
				"void"), 87);
		deleteOneEntryStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "deleteOneEntry",
				"com.zaldetra.arsys.server.domain.service.impl.ARNativeTransactionServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.EntryLocator:java.lang.String",
				"callContext:entryLocator:formName", "", "void"), 235);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception pass without a throws clause. The
		// RuntimeException return type lets callers write throw rethrow(t), although the method
		// always throws.
		throw (T) thrown;
	}
}
